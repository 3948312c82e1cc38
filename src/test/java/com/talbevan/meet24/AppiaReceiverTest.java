/*
 * Checks that install referrer broadcasts lead to an ad server request only for the matching
 * referrer. A URL handler factory swaps in fake https connections that record each requested URL
 * in CAUGHT and answer with an empty body. The test then broadcasts two referrers and reads the
 * queue.
 */
package com.talbevan.meet24;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppiaReceiverTest {

	/** The ad server is not rebuilt: every https request is caught here and answered empty. */
	private static final BlockingQueue<String> CAUGHT = new LinkedBlockingQueue<>();

	@Test
	public void reportsAppiaReferrersOnly() throws Exception {
		// The JVM accepts this factory only once and throws an Error on a second call, so only one
		// test per JVM can set it. Returning null for other protocols keeps the default handlers
		// for plain http.
		URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
			@Override
			protected URLConnection openConnection(URL url) {
				CAUGHT.add(url.toString());
				return new HttpURLConnection(url) {
					@Override
					public void connect() {
					}

					@Override
					public InputStream getInputStream() {
						return new ByteArrayInputStream(new byte[0]);
					}

					@Override
					public void disconnect() {
					}

					@Override
					public boolean usingProxy() {
						return false;
					}
				};
			}
		});
		Context context = RuntimeEnvironment.getApplication();
		// The android id appears in the reported URL as androidId=a1b2.
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");

		sendReferrer(context, "google");
		// The space in this referrer comes back as a plus in the expected URL, so the query is
		// form-encoded.
		sendReferrer(context, "APPIA_campaign 1");

		assertEquals("https://ads.appia.com/installAd.jsp?packageName=com.talbevan.meet24"
				+ "&androidId=a1b2&referrer=APPIA_campaign+1", CAUGHT.poll(5, TimeUnit.SECONDS));
		assertNull(CAUGHT.poll(200, TimeUnit.MILLISECONDS));
	}

	private static void sendReferrer(Context context, String referrer) {
		context.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
				.setPackage(context.getPackageName()).putExtra("referrer", referrer));
		// Idling the main looper delivers the broadcast to the receiver before the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
