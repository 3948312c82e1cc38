/*
 * Holds a picture URL and loads it into an ImageView through a parallel AsyncTask that reuses
 * NotificationPictureTask.download.
 */
package com.talbevan.meet24.a;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.talbevan.meet24.NotificationPictureTask;
import com.talbevan.meet24.ParallelTasks;

/**
 * A picture at a URL, shown in an ImageView once it is downloaded.
 */
public class Picture {
	private final String url;

	public Picture(String url) {
		this.url = url;
	}

	/** Clears the view, downloads the picture in the background and then shows it there. */
	public void show(final ImageView view) {
		// The view is cleared first so that it shows nothing, rather than an older picture, while
		// this one loads.
		view.setImageDrawable(null);
		ParallelTasks.execute(new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				return NotificationPictureTask.download(url);
			}

			@Override
			protected void onPostExecute(Bitmap picture) {
				// A failed download gives null and leaves the view empty.
				if (picture != null) {
					view.setImageBitmap(picture);
				}
			}
		});
	}
}
