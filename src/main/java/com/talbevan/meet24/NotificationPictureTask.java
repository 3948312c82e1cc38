/*
 * Downloads a picture off the main thread, then posts the notification on the main thread. The
 * picture is shown big when the download succeeds; when it gives null, the notification is posted
 * plain. The static download method is shared with Picture. All notification fields are fixed at
 * construction, and like any AsyncTask the task runs only once.
 */
package com.talbevan.meet24;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.talbevan.Notifications;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a notification's picture in the background, then posts the notification with it,
 * or without it when the download fails.
 */
public class NotificationPictureTask extends AsyncTask<Void, Void, Bitmap> {
	private static final String TAG = "NotificationPictureTask";

	private final Context context;
	private final int id;
	private final String title;
	private final String text;
	private final PendingIntent contentIntent;
	private final int icon;
	private final String imageUrl;

	public NotificationPictureTask(Context context, int id, String title, String text, PendingIntent contentIntent,
			int icon, String imageUrl) {
		this.context = context;
		this.id = id;
		this.title = title;
		this.text = text;
		this.contentIntent = contentIntent;
		this.icon = icon;
		this.imageUrl = imageUrl;
	}

	/** Downloads and decodes a picture; null when that fails. */
	public static Bitmap download(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// getInputStream sends the GET and throws an IOException for error statuses, which
			// lands in the catch below.
			InputStream in = conn.getInputStream();
			try {
				// decodeStream gives null, not an exception, when the bytes are not an image, so
				// null covers both kinds of failure.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.w(TAG, "Downloading " + url, e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		return download(imageUrl);
	}

	@Override
	protected void onPostExecute(Bitmap picture) {
		// Runs on the main thread. A null picture still posts the notification, only without the
		// big-picture style.
		Notifications.show(context, id, title, text, icon, picture, contentIntent);
	}
}
