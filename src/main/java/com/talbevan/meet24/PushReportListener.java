/*
 * Logs each report outcome under the tag PushReport: the answer at info level, or a failure at
 * error level with its exception. One stateless instance serves every report.
 */
package com.talbevan.meet24;

import android.util.Log;

import com.talbevan.b.RequestListener;

import org.json.JSONObject;

/**
 * The listener of the install and update reports: it logs their outcome.
 */
public class PushReportListener implements RequestListener {
	private static final String TAG = "PushReport";

	private static final PushReportListener INSTANCE = new PushReportListener();

	public static RequestListener getInstance() {
		return INSTANCE;
	}

	@Override
	public void onSuccess(JSONObject result) {
		Log.i(TAG, "Reported: " + result);
	}

	@Override
	public void onFailure(Exception error) {
		// PushRegistrationTest reads this error entry to check that a 500 reply reached the
		// listener.
		Log.e(TAG, "Report failed", error);
	}
}
