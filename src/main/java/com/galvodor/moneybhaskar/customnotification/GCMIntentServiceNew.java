/*
 * Turns incoming cloud-messaging intents into status-bar notifications for pushed stories.
 * onHandleIntent sorts intents by message type. For data messages, when the stored notification
 * preference allows, it calls onMessage, which flattens the extras into messageContent. notifyUser
 * then rechecks a preference, and startDBNewsPendingIntent builds the tap intent and the
 * notification and posts it. The chain shares state through fields (messageContent,
 * mSharedPrefsUser, remote_picture), so onMessage must fill them before any builder method reads
 * them.
 */
package com.galvodor.moneybhaskar.customnotification;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.galvodor.moneybhaskar.NewsDetailPageFragmentActivity;
import com.galvodor.moneybhaskar.R;
import com.galvodor.moneybhaskar.SplashActivity;
import com.galvodor.moneybhaskar.utils.AirBopImageDownloader;
import com.galvodor.moneybhaskar.utils.Constants;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.List;

public class GCMIntentServiceNew extends IntentService {
	public static final String TAG = "GCM Demo";
	/**
	 * Holds the current push in a fixed order: message, catId, storyId, sound, image URL,
	 * formatType, title, storyUrl, channel. Later methods read it only by index, such as [3] for
	 * sound and [8] for channel.
	 */
	private String[] messageContent ;
	private Bitmap remote_picture;
	public GCMIntentServiceNew() {
		super("GcmIntentService");
	}

	private SharedPreferences mSharedPrefsUser;

	@Override
	protected void onHandleIntent(Intent intent) {
		Log.i(TAG,"on Handle intent");
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		mSharedPrefsUser = PreferenceManager.getDefaultSharedPreferences(this);
		// Reread for every intent, and true when the key was never stored, so notifications stay
		// on by default.
		isNotificationActive = mSharedPrefsUser.getBoolean(Constants.NOTIFICATION, true);
		String messageType = gcm.getMessageType(intent);

		// Intents with no extras skip every branch but are still passed to completeWakefulIntent
		// below.
		if (!extras.isEmpty()) {
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
					.equals(messageType)) {
				onError("Send error: " + extras.toString());
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
					.equals(messageType)) {
				// deleted-messages notices are ignored
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
					.equals(messageType)) {
				Log.i(TAG, "Completed work @ " + SystemClock.elapsedRealtime());
				if (isNotificationActive) {
					onMessage(intent);
				}

				Log.i(TAG, "Received: " + extras.toString());
			}
		}
		// Runs after the type checks whatever branch was taken, including deleted notices and
		// suppressed messages.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	protected void onError(String error) {
		Log.v("onError PUSH::", "" + error);
	}

	protected void onMessage(Intent intent) {
		try {
			mSharedPrefsUser = PreferenceManager.getDefaultSharedPreferences(this);
			String pushmsg = intent.getExtras().toString();
			Log.v("Push Message:", pushmsg);

			String message = intent.getStringExtra("message");
			// Strips commas so the message can lead the comma-joined preference string built
			// later; "Sensex, Nifty up" becomes "Sensex Nifty up".
			if (message != null && !message.equals("") && message.contains(",")) {
				message = message.replace(",", "");
			}
			String catId = intent.getStringExtra("catId");
			String storyId = intent.getStringExtra("storyId");
			// For catId "4", the story id is replaced by the "sign" extra, which then drives the
			// image URL and the stored story.
			if(catId  !=null && catId.equalsIgnoreCase("4"))
			{
				storyId = intent.getStringExtra("sign");
			}
			String sound = intent.getStringExtra("sound");
			String formatType = intent.getStringExtra("formatType");
			// A missing or whitespace-only formatType falls back to "1".
			if (formatType == null || formatType.trim().length() < 1) {
				formatType = "1";
			}
			String title = intent.getStringExtra("title");
			String webUrl = intent.getStringExtra("storyUrl");
			String channel = intent.getStringExtra("channel_slno");
			String image_url = "";
			if (channel == null)
				channel = "";
			if (webUrl == null)
				webUrl = "";
			// The image URL is built only when a story id exists. With storyId "55" and no
			// channel_slno, the channel becomes "1463" and the URL ends in "/1463/55/". Without a
			// story id, image_url stays empty.
			if (storyId != null && !storyId.equals("")) {
				if (channel == null || channel.equals("")) {
					channel = "1463";
				}

				image_url = "http://www1.galvodor.com/appFeed/NewsImg/"
						+ channel + "/" + storyId + "/";

			}

			// If message is null, messageContent is cleared, and the exception that notifyUser
			// then raises is caught below.
			if (message != null) {
				messageContent = new String[] { message, catId, storyId,
						sound, image_url, formatType, title, webUrl, channel };
			} else {
				messageContent = null;
			}
			notifyUser();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean isEnable, isNotificationActive;

	private void notifyUser() {
		Log.v("Notify User", "Notify user---------");
		// A second gate on the key "NOTIFICATION", also defaulting to true when absent.
		isEnable = mSharedPrefsUser.getBoolean("NOTIFICATION", true);
		if (isEnable) {
			startDBNewsPendingIntent();
		}
	}

	private void startDBNewsPendingIntent() {
		Log.v("Notify User", "Start Pending Intent-------");
		// Generate intent and pending intent for notification
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Intent startUserCreatePushIntent = startUserCreatePushIntent();
		// The request code comes from the persistent counter, so each push gets its own
		// PendingIntent rather than reusing an earlier one with older extras.
		PendingIntent pushContentIntent = PendingIntent.getActivity(this,
				getNotificationCount(), startUserCreatePushIntent, 0);

		Notification notification = generateNotification(getBaseContext(),
				getResources().getString(R.string.app_name), messageContent[0],
				messageContent[4], pushContentIntent);
		// Send notification
		mNotificationManager.notify("dbhaskarmoney", getNotificationCount(),
				notification);
	}

	// Increments and persists the notification counter, returning the new value
	int getNotificationCount() {
		// Starts from 1000 when unset, so the first call returns 1001, then 1002, and so on across
		// restarts. commit writes synchronously, so the next call sees the new value.
		int counter = mSharedPrefsUser.getInt("notification_counter", 1000);
		++counter;
		mSharedPrefsUser.edit().putInt("notification_counter", counter)
				.commit();
		return counter;
	}

	/**
	 * Returns true when any running task's top activity belongs to this package. The number of
	 * tasks requested equals the current count of running app processes.
	 */
	public static boolean isApplicationRunningBackground(
			final Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am
				.getRunningTasks(am.getRunningAppProcesses().size());

		for (ActivityManager.RunningTaskInfo runningTaskInfo : tasks) {
			if (runningTaskInfo.topActivity.getPackageName().equals(
					context.getPackageName())) {

				Log.i("UTIL", "packageName:"
						+ runningTaskInfo.topActivity.getPackageName());
				Log.i("UTIL",
						"className" + runningTaskInfo.topActivity.getClassName());
				return true;
			}
		}

		return false;
	}

	private Intent startUserCreatePushIntent() {
		String classname;
		Intent target;
		classname = "class";

		Log.e("startUserCreatePush ", classname + " ");

		// Taps go straight to the detail page when the app already has a task on top, and to the
		// splash screen otherwise.
		if (isApplicationRunningBackground(this))
			target = new Intent(this, NewsDetailPageFragmentActivity.class);
		else
			target = new Intent(this, SplashActivity.class);

		SharedPreferences.Editor prefsEditor = mSharedPrefsUser.edit();
		// Message, catId and storyId are joined with commas. The message had its commas removed
		// earlier, so it is the text before the first comma.
		prefsEditor.putString("packageName.push.message", messageContent[0]
				+ "," + messageContent[1] + "," + messageContent[2]);
		prefsEditor.putString("Notification_story", messageContent[2]);
		prefsEditor.commit();

		target.putExtra("IsFromPush", true);
		target.putExtra("packageName.push.message", messageContent);
		target.putExtra("CHANNEL_SLNO", messageContent[8]);
		target.putExtra("Notification_story", messageContent[2]);

		// FLAG_ACTIVITY_CLEAR_TOP makes an existing instance of the target come forward, with the
		// activities above it closed.
		target.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return target;
	}

	private Notification generateNotification(Context context, String title,
			String message, String url, PendingIntent pushIntent) {
		Notification notification;

		final long when = System.currentTimeMillis();
		final NotificationManager requestNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		if (title == null || title.equals(""))
			title = context.getString(R.string.app_name);

		try {

			// A failed download leaves remote_picture null, so no earlier push's bitmap is used.
			remote_picture = null;
			// The url passed in is messageContent[4], which is empty when the push had no story
			// id.
			remote_picture = AirBopImageDownloader.downloadBitmap(url);

		} catch (Exception e) {
			e.printStackTrace();
		}
NotificationCompat.Builder bigTextNoti = new NotificationCompat.Builder(
					context);

			notification = bigTextNoti
					.setContentIntent(pushIntent)
					.setWhen(when)
					.setSmallIcon(getNotificationIcon())
					.setColor(
							context.getResources().getColor(
									R.color.green_money_bhaskar))
					.setContentTitle(title)
					.setContentText(message)
					.setLargeIcon(remote_picture)
					.setStyle(
							new NotificationCompat.BigTextStyle()
									.bigText(message)).build();
		// Auto-cancel removes the notification once the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// Sound handling is keyed on exact strings. "default" adds the system sound, "vibrate" and
		// "silent" clear sound, and "sound_vibrate" adds both. Any other value leaves the
		// builder's settings as they are.
		if (messageContent[3] != null && !messageContent[3].equals("")) {
			if (messageContent[3].equals("default")) {
				notification.defaults |= Notification.DEFAULT_SOUND;
			}

			if (messageContent[3].equals("vibrate")) {
				notification.sound = null;
				// In Android vibrate patterns, values alternate between off and on durations: wait
				// 0 ms, vibrate 100, pause 200, vibrate 300.
				notification.vibrate = new long[] { 0, 100, 200, 300 };
			}

			if (messageContent[3].equals("silent")) {
				notification.sound = null;
			}
			if (messageContent[3].equals("sound_vibrate")) {
				notification.defaults |= Notification.DEFAULT_SOUND;
				notification.vibrate = new long[] { 0, 100, 200, 300 };
			}
		}

		// Default lights are added for every push, whatever the sound setting.
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		return notification;
	}
	private int getNotificationIcon() {

		// From Lollipop on the money_bag drawable is used, and appicon on earlier releases.
		boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
		return useWhiteIcon ? R.drawable.money_bag : R.drawable.appicon;
	}
}
