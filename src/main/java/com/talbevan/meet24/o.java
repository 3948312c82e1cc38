package com.talbevan.meet24;

import android.util.Log;

import com.talbevan.b.c_2;

import org.json.JSONObject;

/**
 * The listener of the install and update reports: it logs their outcome.
 */
public class o implements c_2 {
	private static final String TAG = "PushReport";

	private static final o INSTANCE = new o();

	public static c_2 login() {
		return INSTANCE;
	}

	@Override
	public void onSuccess(JSONObject result) {
		Log.i(TAG, "Reported: " + result);
	}

	@Override
	public void onFailure(Exception error) {
		Log.e(TAG, "Report failed", error);
	}
}
