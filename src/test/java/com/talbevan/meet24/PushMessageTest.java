/*
 * Feeds GCM RECEIVE intents through GCMIntentService and checks the notifications it posts, read
 * back from Robolectric's shadow NotificationManager. collapseKey becomes the notification id, and
 * title and message become its texts. target, targetUserId and callbackId become extras of the
 * intent that opens Logo. imageUrl becomes a downloaded big picture.
 */
package com.talbevan.meet24;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final ShadowNotificationManager notifications =
			shadowOf(context.getSystemService(NotificationManager.class));

	private static void receive(String payload) {
		PushRegistrationTest.startService(
				new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("payload", payload));
	}

	@Test
	public void messageOpensTheLauncherActivityWithItsTarget() {
		receive("{\"title\":\"Hi\",\"message\":\"New visitor\",\"target\":\"chat\",\"collapseKey\":5,"
				+ "\"targetUserId\":42,\"callbackId\":\"cb\"}");
		// Read right after receive, so without imageUrl the notification is posted while the
		// service handles the intent.
		Notification notification = notifications.getNotification(5);
		assertEquals("Hi", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("New visitor", notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(R.drawable.notification_icon, notification.getSmallIcon().getResId());
		Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(Logo.class.getName(), opened.getComponent().getClassName());
		assertEquals("chat", opened.getStringExtra("target"));
		// The number 42 in the JSON arrives as a long extra.
		assertEquals(42L, opened.getLongExtra("targetUserId", 0));
		assertEquals("cb", opened.getStringExtra("callbackId"));
	}

	@Test
	public void untitledMessageShowsTheAppName() {
		receive("{\"message\":\"New visitor\"}");
		// With no title the app name is used, and with no collapseKey the id is 0.
		assertEquals("Meet", notifications.getNotification(0).extras.getString(Notification.EXTRA_TITLE));
	}

	@Test
	public void imageUrlIsDownloadedIntoTheNotification() throws Exception {
		// The png is 40 by 20, so its width identifies the downloaded picture.
		try (LocalServer images = new LocalServer("127.0.0.1", 0, "image/png", LocalServer.png(40, 20))) {
			receive("{\"message\":\"Look\",\"collapseKey\":7,\"imageUrl\":\"" + images.url("/p.png") + "\"}");
			// The picture downloads on a worker thread and the notification is posted from the
			// main looper, so the looper is idled until id 7 exists.
			LocalServer.idleMainUntil(() -> notifications.getNotification(7) != null);
		}
		Bitmap picture = notifications.getNotification(7).extras.getParcelable(Notification.EXTRA_PICTURE);
		assertNotNull(picture);
		assertEquals(40, picture.getWidth());
	}

	@Test
	public void noPayloadNoNotification() {
		// With no payload extra at all, nothing may be posted.
		PushRegistrationTest.startService(new Intent("com.google.android.c2dm.intent.RECEIVE"));
		assertEquals(0, notifications.size());
	}
}
