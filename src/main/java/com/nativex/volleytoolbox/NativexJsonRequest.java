/*
 * Sends a JSON object request whose headers come from its own map instead of the base class, and
 * every constructor puts a JSON Accept header in that map. setHeader adds or replaces entries
 * before the request goes out, and priority is also held here, falling back to NORMAL until set.
 */
package com.nativex.volleytoolbox;

import com.nativex.network.volley.AuthFailureError;
import com.nativex.network.volley.Request;
import com.nativex.network.volley.Response;
import com.nativex.network.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NativexJsonRequest extends JsonObjectRequest {

	private static final String ACCEPT = "Accept";
	private static final String ACCEPT_TYPE = "application/json";

	/**
	 * getHeaders hands back this same map, so later setHeader calls change what is sent, and a
	 * repeated key, Accept included, overwrites the earlier value.
	 */
	private Map<String, String> headers = new HashMap<String, String>();
	private Request.Priority priority = null;

	public NativexJsonRequest(int method, String url, String requestBody, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super(method, url, requestBody, listener, errorListener);
		setHeader(ACCEPT, ACCEPT_TYPE);
	}

	public NativexJsonRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super(method, url, jsonRequest, listener, errorListener);
		setHeader(ACCEPT, ACCEPT_TYPE);
	}
	public NativexJsonRequest(String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super(url, jsonRequest, listener, errorListener);
		setHeader(ACCEPT, ACCEPT_TYPE);
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return headers;
	}

	public void setHeader(String header, String value) {
		headers.put(header, value);
	}

	public void setPriority(Request.Priority priority) {
		this.priority = priority;
	}

	@Override
	public Request.Priority getPriority() {
		// A null priority, whether the default or set explicitly, reports NORMAL.
		return priority != null ? priority : Request.Priority.NORMAL;
	}
}
