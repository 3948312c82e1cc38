/*
 * Receives the single outcome of a send: the parsed JSON answer or the exception that stopped it.
 */
package com.talbevan.b;

import org.json.JSONObject;

/**
 * Hears how a request to the app server ended: the parsed answer, or the failure.
 */
public interface RequestListener {
	void onSuccess(JSONObject result);

	void onFailure(Exception error);
}
