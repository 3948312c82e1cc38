/*
 * Handles push-service callbacks. On registration it reports the push id to the server, and on
 * each incoming message it turns the JSON payload into a system notification. onRegistered uses
 * the app-wide install-reported flag to choose between a one-time full install report
 * (sendInstall) and a short id update (sendUpdate); both are sent as PostRequests parsed with a
 * JsonParser. onMessage parses the payload and puts the target, target user and callback id into
 * the app's launch intent. It wraps that intent in a one-shot PendingIntent and then either shows
 * the notification directly or hands it to NotificationPictureTask when an image URL is present.
 */
package com.talbevan.meet24;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.talbevan.Notifications;
import com.talbevan.b.PostRequest;
import com.talbevan.b.Request;
import com.talbevan.b.RequestListener;
import com.talbevan.meet24.a.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService {
	private static final String TAG = "GCMIntentService";

	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}
	
	private void sendUpdate(String pushId, String androidId) {
		Request request = new PostRequest(PushReportListener.getInstance(), new JsonParser());
		request.addField("id", pushId);
		request.addField("gcm", "true");
		request.send(ServerUrl.C2DM_UPDATE_URL.toString());
	}
	
	/**
	 * Public and static so it can be called from outside this service. Every value goes out as a
	 * field, gcm is always "true", and the reply goes to the given listener.
	 */
	public static void sendInstall(String pushId, String androidId, 
			String imei, String uid, String partnerId, String appLocale, String appPackage, 
			String userAgent, String buildVersion, RequestListener listener) {
		Request request = new PostRequest(listener, new JsonParser());
		request.addField("id", pushId);
		request.addField("imei", imei);
		request.addField("uid", uid);
		request.addField("deviceId", androidId);
		request.addField("partner", partnerId);
		request.addField("appLocale", appLocale);
		request.addField("gcm", "true");
		request.addField("appPackage", appPackage);
		request.addField("userAgent", userAgent);
		request.addField("buildId", buildVersion);
		request.send(ServerUrl.C2DM_INSTALL_URL.toString());
	}

	@Override
	protected void onError(Context context, String errorId) {
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
	    String payload = intent.getStringExtra("payload");
	    // An empty or missing payload produces no notification.
	    if (TextUtils.isEmpty(payload)) {
	        return;
	    }
	    String title = null;
	    String msg = null;
	    int collapseKey = 0;
	    long targetUserId = 0;
	    String targetUrl = null;
	    String imageUrl = null;
	    String callbackId = null;
	    try {
	        JSONObject json = new JSONObject(payload);
	        title = json.optString("title", null);
	        // optString without a fallback gives "" for a missing key, so after a parse msg and
	        // targetUrl are non-null, while title, imageUrl and callbackId can stay null.
	        msg = json.optString("message");
	        targetUrl = json.optString("target");
	        // The long is cast to int, so values outside the int range wrap around.
	        collapseKey = (int) json.optLong("collapseKey", 0);
	        imageUrl = json.optString("imageUrl", null);
	        targetUserId = json.optLong("targetUserId", 0);
	        callbackId = json.optString("callbackId", null);
	    } catch (JSONException e) {
	        // If the payload is not valid JSON, the defaults above are kept and a notification is
	        // still built, with the app name as its title.
	        Log.e("C2DMReceiver", "Parsing JSON", e);
	    }
	    
	    if (title == null) {
	    	title = getResources().getString(R.string.app_name);
	    }
    	Intent launchIntent = Notifications.getLaunchIntent(getApplicationContext());
    	// Without a launch intent there is nothing to open, so no notification is shown.
    	if (launchIntent == null) {
    		return;
    	}
    	launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    	
    	Logo.TARGET.put(launchIntent, targetUrl);
    	Logo.TARGET_USER_ID.put(launchIntent, targetUserId);
    	Logo.CALLBACK_ID.put(launchIntent, callbackId);
    	
    	// Different identifiers give different request codes, so notifications do not share one
    	// PendingIntent and its extras. For example, collapseKey 5, a missing target and user 0
    	// give "5__0", and its hashCode becomes the request code.
    	String intentIdentifier = collapseKey + "_" + targetUrl + "_" + targetUserId;
    	PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 
    			intentIdentifier.hashCode(), launchIntent, 
    			PendingIntent.FLAG_ONE_SHOT);
    	
    	// getIdentifier looks up the icon by name at runtime and returns 0 when no drawable has
    	// that name.
    	int res = getResources().getIdentifier("notification_icon", "drawable", getPackageName());
    	// The image-backed path needs Honeycomb or later and a non-empty imageUrl, and it runs
    	// through ParallelTasks; otherwise the plain notification is shown at once.
    	if (!TextUtils.isEmpty(imageUrl) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
    		NotificationPictureTask task = 
    			new NotificationPictureTask(getApplicationContext(), collapseKey, title, msg, contentIntent, res, imageUrl);
    		ParallelTasks.execute(task);
    	} else {
    		Notifications.show(getApplicationContext(), collapseKey, title, msg, res, null, contentIntent);
    	}
	}

	@Override
	protected void onRegistered(Context context, String pushId) {
		final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		MeetApp application = MeetApp.getInstance();
		// Until the install is reported, the full device set is sent and setInstallReported() follows.
		// Otherwise only the push id is sent through sendUpdate.
		if (!application.isInstallReported()) {
			final String imei = application.getImei();
			final String uid = application.getUid();
			final String partnerId = application.getPartnerId();
			final String appLocale = MeetApp.getAppLocale();
			final String appPackage = MeetApp.getAppPackage();
			final String userAgent = System.getProperty("http.agent", "Android");
			final String buildId = MeetApp.getBuildVersion();
			final RequestListener listener = PushReportListener.getInstance();
			
			sendInstall(pushId, androidId, imei, uid, partnerId, appLocale, appPackage, 
					userAgent, buildId, listener);
			// The flag is set as soon as sendInstall returns, not from the listener.
			application.setInstallReported();
		} else {
			sendUpdate(pushId, androidId);
		}
	}

	@Override
	protected void onUnregistered(Context context, String pushId) {
	}

}
