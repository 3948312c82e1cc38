/*
 * Turns the reply text into a JSONObject. Text that is not a single JSON object, such as an empty
 * body, throws JSONException.
 */
package com.talbevan.meet24.a;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the app server's JSON answer.
 */
public class JsonParser {
	public JSONObject parse(String answer) throws JSONException {
		return new JSONObject(answer);
	}
}
