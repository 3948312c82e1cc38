package com.talbevan.meet24.a;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.talbevan.meet24.ad;
import com.talbevan.meet24.r;

/**
 * A picture at a URL, shown in an ImageView once it is downloaded.
 */
public class Picture {
	private final String url;

	public Picture(String url) {
		this.url = url;
	}

	/** Clears the view, downloads the picture in the background and then shows it there. */
	public void login(final ImageView view) {
		view.setImageDrawable(null);
		r.login(new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				return ad.download(url);
			}

			@Override
			protected void onPostExecute(Bitmap picture) {
				if (picture != null) {
					view.setImageBitmap(picture);
				}
			}
		}, new Void[0]);
	}
}
