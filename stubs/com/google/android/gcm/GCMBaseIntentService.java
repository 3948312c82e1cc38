/*
 * Stand-in for GCM's client library (com.google.android.gcm), which no package registry serves.
 * Written from its caller GCMIntentService: it hands the GCM intents to the four methods that
 * GCMIntentService overrides.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public abstract class GCMBaseIntentService extends IntentService {

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService-" + TextUtils.join(",", senderIds));
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		String action = intent.getAction();
		if ("com.google.android.c2dm.intent.REGISTRATION".equals(action)) {
			String registrationId = intent.getStringExtra("registration_id");
			String unregistered = intent.getStringExtra("unregistered");
			String error = intent.getStringExtra("error");
			if (registrationId != null) {
				registration(context, registrationId);
			} else if (unregistered != null) {
				userId(context, unregistered);
			} else if (error != null) {
				contactId(context, error);
			}
		} else if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
			login(context, intent);
		}
	}

	/** A message arrived. */
	protected abstract void login(Context context, Intent intent);

	/** The device was registered with this registration id. */
	protected abstract void registration(Context context, String registrationId);

	/** The device was unregistered. */
	protected abstract void userId(Context context, String registrationId);

	/** Registration failed with this error id. */
	protected abstract void contactId(Context context, String errorId);
}
