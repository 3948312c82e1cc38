/*
 * Listens for a broadcast carrying a "referrer" extra and, when that referrer begins with the
 * prefix tested in onReceive, reports the install to the ad-tracking URL built in InstallAdTask.
 * onReceive collects the app package name and the device's ANDROID_ID and hands them, with the
 * referrer, to InstallAdTask. That task sends one HTTPS GET on its own thread, so the receiver
 * returns without waiting on the network.
 */
package com.talbevan.meet24;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class AppiaReceiver extends BroadcastReceiver {
    private static class InstallAdTask implements Runnable {
        private final String packageName;

        private final String androidId;

        private final String referrer;

		public InstallAdTask(String packageName, String androidId, String referrer) {
			super();
			this.packageName = packageName;
			this.androidId = androidId;
			this.referrer = referrer;
		}
        
        public void start() {
            new Thread(this).start();
        }

        @Override
        public void run() {
            String urlStr = "";
            // Each value is URL-encoded so that characters such as & or = inside the referrer
            // cannot split it into extra query parameters.
            try {
                urlStr = "https://ads.appia.com/installAd.jsp?packageName=" + 
                                 URLEncoder.encode(packageName, "UTF-8") +
                                 "&androidId=" + URLEncoder.encode(androidId, "UTF-8") +
                                 "&referrer=" + URLEncoder.encode(referrer, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
            HttpURLConnection conn = null;
            try {
                URL url = new URL(urlStr);
                conn = (HttpURLConnection) url.openConnection();
                // Opening the input stream is what sends the request. The response body is never
                // read, and any IOException is dropped, including a MalformedURLException thrown
                // for an empty urlStr.
                conn.getInputStream();
            } catch (IOException e) {
            } finally {
            	if (conn != null) conn.disconnect();
            }
        }
    }

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		String referrer = extras.getString("referrer");
	    // toLowerCase makes the prefix test case-insensitive, so a referrer in any capitalisation
	    // of the prefix passes.
	    if (referrer != null && referrer.toLowerCase().startsWith("appia")){
	        String packageName = context.getPackageName();
	        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	        InstallAdTask installAdTask = new InstallAdTask(packageName, androidId, referrer);
	        installAdTask.start();
	    }
	}
}
