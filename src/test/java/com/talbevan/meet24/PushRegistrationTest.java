/*
 * Drives GCM registration intents through GCMIntentService and checks the reports it POSTs to a
 * LocalServer playing the app server. The first registration sends the full install report to
 * c2dm/install and sets the install flag; later ones send only id and gcm to c2dm/update.
 * Robolectric gives each test a fresh application, so each test starts unreported. startService is
 * shared with PushMessageTest.
 */
package com.talbevan.meet24;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {
	private LocalServer server;

	@Before
	public void setUp() throws Exception {
		// server_url points at port 8024 of this machine.
		server = new LocalServer("localhost", 8024, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
	}

	@After
	public void tearDown() {
		// Stopping the server here frees the fixed port for the next test.
		server.close();
	}

	/** Starts GCMIntentService on a GCM intent as the host does, and waits for its worker. */
	static void startService(Intent intent) {
		GCMIntentService service = Robolectric.buildService(GCMIntentService.class, intent).create()
				.startCommand(0, 1).get();
		// mServiceLooper is a private field of the platform IntentService read by reflection, so
		// this breaks if the platform renames it.
		shadowOf((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).idle();
	}

	private static Intent registration(String id) {
		return new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", id);
	}

	private Map<String, String> nextPost(String path) throws Exception {
		// poll gives null after 5 seconds without a request, which fails here with a
		// NullPointerException. The split limit of 3 keeps the whole body as the third part.
		String[] request = server.requests.poll(5, TimeUnit.SECONDS).split(" ", 3);
		assertEquals("POST", request[0]);
		assertEquals(path, request[1]);
		Map<String, String> fields = new HashMap<>();
		for (String field : request[2].split("&")) {
			// Limit 2 keeps any further equals signs in the value, and a repeated name keeps its
			// last value.
			String[] pair = field.split("=", 2);
			fields.put(pair[0], URLDecoder.decode(pair[1], "UTF-8"));
		}
		return fields;
	}

	@Test
	public void reportsInstallFirstThenUpdates() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "android-1");
		shadowOf(context.getSystemService(TelephonyManager.class)).setDeviceId("imei-1");

		startService(registration("reg-1"));
		Map<String, String> install = nextPost("/c2dm/install");
		assertEquals("reg-1", install.get("id"));
		assertEquals("true", install.get("gcm"));
		assertEquals("android-1", install.get("deviceId"));
		assertEquals("imei-1", install.get("imei"));
		assertEquals("com.talbevan.meet24", install.get("appPackage"));
		assertEquals(Locale.getDefault().toString(), install.get("appLocale"));
		// The uid is generated on first use and stored, so reading it here returns the value the
		// install report sent.
		assertEquals(MeetApp.getInstance().getUid(), install.get("uid"));
		assertEquals("direct", install.get("partner"));
		assertEquals(System.getProperty("http.agent", "Android"), install.get("userAgent"));
		// 24 is the app's version code as MeetApp.getBuildVersion gives it.
		assertEquals("24", install.get("buildId"));
		assertTrue(MeetApp.getInstance().isInstallReported());

		startService(registration("reg-2"));
		Map<String, String> update = nextPost("/c2dm/update");
		// Exactly two fields: the update carries none of the install details.
		assertEquals(2, update.size());
		assertEquals("reg-2", update.get("id"));
		assertEquals("true", update.get("gcm"));
	}

	@Test
	public void serverErrorReachesTheListener() throws Exception {
		server.status = 500;
		// A 500 reply makes PostRequest call onFailure, which logs at error level under
		// PushReport.
		startService(registration("reg-1"));
		nextPost("/c2dm/install");
		// The log is read right after startService, so the failed report has already finished by
		// then.
		assertEquals(Log.ERROR, ShadowLog.getLogsForTag("PushReport").get(0).type);
	}
}
