/*
 * Builds the app's launch intent and posts notifications through the system NotificationManager.
 * show fills a Notification.Builder with the icon, title, text and tap intent. It adds the
 * big-picture style only when a bitmap is given, then posts the result under the caller's id.
 */
package com.talbevan;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

/**
 * The app's launch intent and its notifications.
 */
public class Notifications {

	/** The launch intent of this package, or null when it has none. */
	public static Intent getLaunchIntent(Context context) {
		return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
	}

	/**
	 * Posts a notification under the id, cancelled when tapped. A picture, when given, shows big.
	 */
	public static void show(Context context, int id, String title, String text, int icon,
			Bitmap picture, PendingIntent intent) {
		Notification.Builder builder = new Notification.Builder(context)
				.setSmallIcon(icon)
				.setContentTitle(title)
				.setContentText(text)
				.setContentIntent(intent)
				.setAutoCancel(true);
		if (picture != null) {
			// setSummaryText gives the expanded picture form the same line of text as the
			// collapsed one.
			builder.setStyle(new Notification.BigPictureStyle().bigPicture(picture).setSummaryText(text));
		}
		NotificationManager manager =
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Posting again under an id that is already shown replaces that notification, so callers
		// reuse an id to update it rather than stack a new one.
		manager.notify(id, builder.build());
	}
}
