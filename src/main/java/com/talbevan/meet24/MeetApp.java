/*
 * Keeps the running application in a static field and supplies the device and install values that
 * the server reports need. The install-reported flag and the generated uid live in a private
 * preferences file, so they persist across starts. The static getters go through the instance and
 * need onCreate to have run first.
 */
package com.talbevan.meet24;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import java.util.Locale;
import java.util.UUID;

/**
 * The application. Keeps the install's own values in SharedPreferences so that they last across
 * starts.
 */
public class MeetApp extends Application {
	private static final String PREFS = "meet24";
	private static final String KEY_INSTALL_REPORTED = "installReported";
	private static final String KEY_UID = "uid";

	private static MeetApp instance;

	@Override
	public void onCreate() {
		super.onCreate();
		// Application.onCreate runs before the app's activities, services and receivers start, so
		// they can rely on this. Until then getInstance gives null, and ServerUrl and the static
		// getters fail.
		instance = this;
	}

	/** The running application. */
	public static MeetApp getInstance() {
		return instance;
	}

	private SharedPreferences prefs() {
		return getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** Whether the install was already reported to the app server. */
	public boolean isInstallReported() {
		return prefs().getBoolean(KEY_INSTALL_REPORTED, false);
	}

	/** Records that the install was reported. */
	public void setInstallReported() {
		// commit writes synchronously, so the flag is stored by the time this returns.
		prefs().edit().putBoolean(KEY_INSTALL_REPORTED, true).commit();
	}

	/** The device's IMEI, or null when the device has none. */
	public String getImei() {
		return ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
	}

	/** The id of this install, made the first time it is asked for. */
	public String getUid() {
		String uid = prefs().getString(KEY_UID, null);
		if (uid == null) {
			// The first call makes a random UUID and saves it. Later calls return the same value
			// until the app's data is cleared.
			uid = UUID.randomUUID().toString();
			prefs().edit().putString(KEY_UID, uid).commit();
		}
		return uid;
	}

	/** The partner id. */
	public String getPartnerId() {
		return getString(R.string.partner_id);
	}

	/** The app's locale. */
	public static String getAppLocale() {
		// In Locale.toString form, such as en_US.
		return Locale.getDefault().toString();
	}

	public static String getAppPackage() {
		return instance.getPackageName();
	}

	/** The build: the manifest's version code. */
	public static String getBuildVersion() {
		try {
			// The version code as text, so 24 gives "24". The result is null when the package
			// lookup fails.
			return String.valueOf(instance.getPackageManager().getPackageInfo(getAppPackage(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
