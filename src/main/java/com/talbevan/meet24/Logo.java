package com.talbevan.meet24;

import android.app.Activity;
import android.content.Intent;

/**
 * The launcher activity. Its fields name the extras that a push notification opens it with.
 */
public class Logo extends Activity {
	/** The target URL. */
	public static final Extra login = new Extra("target");

	/** The target user id. */
	public static final Extra userId = new Extra("targetUserId");

	/** The callback id. */
	public static final Extra registration = new Extra("callbackId");

	/** One extra of the launch intent, under its own key. */
	public static class Extra {
		public final String key;

		Extra(String key) {
			this.key = key;
		}

		public void login(Intent intent, String value) {
			intent.putExtra(key, value);
		}

		public void login(Intent intent, long value) {
			intent.putExtra(key, value);
		}
	}
}
