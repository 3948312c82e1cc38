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
				onRegistered(context, registrationId);
			} else if (unregistered != null) {
				onUnregistered(context, unregistered);
			} else if (error != null) {
				onError(context, error);
			}
		} else if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
			// Every RECEIVE intent goes to onMessage here, whereas the GCM library hands those
			// with message_type deleted_messages to onDeletedMessages instead.
			onMessage(context, intent);
		}
	}

	/** A message arrived. */
	protected abstract void onMessage(Context context, Intent intent);

	/** The device was registered with this registration id. */
	protected abstract void onRegistered(Context context, String registrationId);

	/** The device was unregistered. */
	protected abstract void onUnregistered(Context context, String registrationId);

	/** Registration failed with this error id. */
	protected abstract void onError(Context context, String errorId);
}
