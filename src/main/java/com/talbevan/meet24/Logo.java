/*
 * Declares the launcher activity and the keys of the extras that a notification's content intent
 * carries into it. Each Extra writes its value under its own key.
 */
package com.talbevan.meet24;

import android.app.Activity;
import android.content.Intent;

/**
 * The launcher activity. Its fields name the extras that a push notification opens it with.
 */
public class Logo extends Activity {
	/** The target URL. */
	public static final Extra TARGET = new Extra("target");

	/** The target user id. */
	public static final Extra TARGET_USER_ID = new Extra("targetUserId");

	/** The callback id. */
	public static final Extra CALLBACK_ID = new Extra("callbackId");

	/** One extra of the launch intent, under its own key. */
	public static class Extra {
		public final String key;

		Extra(String key) {
			this.key = key;
		}

		public void put(Intent intent, String value) {
			intent.putExtra(key, value);
		}

		/**
		 * targetUserId is read back with getLongExtra, which gives the default for a value stored
		 * as a String, so that extra needs this overload.
		 */
		public void put(Intent intent, long value) {
			intent.putExtra(key, value);
		}
	}
}
