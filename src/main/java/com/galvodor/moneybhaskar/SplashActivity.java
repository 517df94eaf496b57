/*
 * Shows a splash screen with a simulated progress bar while it reads saved settings, registers the
 * device for push messages and loads two feeds before choosing the next screen. onCreate reads the
 * first-run flag, language app id and saved channel from default shared preferences. A first run
 * goes straight to language selection after a delay; otherwise it starts the menu feed task. That
 * task parses into the static menuArrayList and then starts the app-control task, whose
 * onPostExecute calls startnewActivity to open a deep link, a pushed story or the home screen.
 * Push registration runs alongside in its own AsyncTask and keeps its id and app version in a
 * separate preferences file.
 */
package com.galvodor.moneybhaskar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.ProgressBar;

import com.galvodor.moneybhaskar.model.AppcontrolFeed;
import com.galvodor.moneybhaskar.model.MainMenuFeeds;
import com.galvodor.moneybhaskar.model.MenuItems;
import com.galvodor.moneybhaskar.model.NewsFeed;
import com.galvodor.moneybhaskar.services.PostData;
import com.galvodor.moneybhaskar.utils.CommonMethods;
import com.galvodor.moneybhaskar.utils.Constants;
import com.galvodor.moneybhaskar.utils.NetworkStatus;
import com.galvodor.moneybhaskar.utils.OpenNewsLinkInApp;
import com.comscore.analytics.comScore;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Splash activity will be displayed when you launch a app from the icon.
 * 
 */
public class SplashActivity extends Activity {

	/**
	 * Static so other screens can read the parsed menu after this activity finishes.
	 * GetMenuFeedsAsyncTask replaces it with an empty list before each fetch, and menuFeedParser
	 * appends to it.
	 */
	public static ArrayList<MainMenuFeeds> menuArrayList;
	/**
	 * Delay in milliseconds before startnewActivity or startLanguageActivity opens the next
	 * screen.
	 */
	private static int SPLASH_TIMEOUT = 1000;
	public static final String EXTRA_MESSAGE = "message";	
	/**
	 * Key for the registration id in the GCM preferences file, separate from the STORED_REG_ID key
	 * written to default preferences.
	 */
	public static final String PROPERTY_REG_ID = "registration_id";
	/**
	 * Saved next to the registration id. getRegistrationId discards the id when this value differs
	 * from the current versionCode.
	 */
	private static final String PROPERTY_APP_VERSION = "appVersion";
	/**
	 * Request code passed to the Play Services error dialog.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	SharedPreferences myPrefs;
	SharedPreferences.Editor prefsEditor;	
	GoogleCloudMessaging gcm;
	String regid;	
	private PostData postData;
	private PostData appcontrolData;
	private String currentDate;
	/**
	 * Overwritten in onCreate from the IsFirst preference, which defaults to true. Nothing in this
	 * class sets that preference.
	 */
	private boolean isFirstTime = true;
	private String appId = Constants.HINDI_APPID;
	private String mobileNumber;
	private String channel;
	private Uri deeplinkData;
	private String deepLinkUri;
	private String stored_date;
	private boolean isFromPush;
	private String pushMsg;
	private String story_id;
	private String version;
	public static SplashActivity activity;
	Context context;
	private String channelSlNo;
	private ProgressBar progress;
	private ArrayList<MenuItems> menuList;
	String[] messageContent = null;
	/**
	 * Set by the progress thread from downloadFile's return value and read by the runnable it
	 * posts. The loop ends once the value reaches 100.
	 */
	private int progressBarStatus = 0;
	private Handler progressBarHandler = new Handler();
	/**
	 * Kept across downloadFile calls, so each call resumes counting where the previous call
	 * stopped.
	 */
	private long fileSize = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		activity = this;
		myPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefsEditor = myPrefs.edit();
		isFirstTime = myPrefs.getBoolean("IsFirst", true);
		appId = myPrefs.getString("LANGUAGE_APPID", Constants.HINDI_APPID);
		// Falls back to 1463 when no channel was saved. It is used only in the device registration
		// URL; both feed URLs hard-code the same number.
		channel = myPrefs.getString("STORED_CHANNEL_SLNO", "1463");		
		progress = (ProgressBar) findViewById(R.id.progressSplash);
		// Tints the progress drawable green with SRC_IN.
		progress.getProgressDrawable().setColorFilter(Color.GREEN,
				PorterDuff.Mode.SRC_IN);
		comScore.setAppContext(this.getApplicationContext());
		comScore.enableAutoUpdate();

		Intent intent = getIntent();
		this.isFromPush = intent.getBooleanExtra("IsFromPush", false);
		deeplinkData = this.getIntent().getData();
		// if data is found set data to string.
		if (deeplinkData != null) {
			// deepLinkUri holds deeplinkData as text. startnewActivity relies on it being set
			// whenever deeplinkData is non-null.
			deepLinkUri = deeplinkData.toString();
		}
		currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		stored_date = myPrefs.getString("STORED_DATE", "");

		// Simulated progress. Each step takes the next percentage from downloadFile, sleeps a
		// second and posts it to the bar, so the bar goes 10, 20, 30, 40, 50, 70, 80, 100 over
		// about eight seconds. This runs apart from the feed tasks, which decide when the screen
		// changes.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The loop runs on a plain thread, so the bar is only touched through
				// progressBarHandler, which was created on the main thread in the field
				// initializer and posts back to it.
				while (progressBarStatus < 100) {
					// process some tasks
					progressBarStatus = downloadFile();

					try {
						// sleep 1 second between progress steps
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					// Update the progress bar
					progressBarHandler.post(new Runnable() {
						public void run() {
							progress.setProgress(progressBarStatus);
						}
					});
				}

				// ok, file is downloaded,
				if (progressBarStatus >= 100) {

					// sleep 2 seconds, so that you can see the 100%
					try {
						// Pauses only this background thread. Nothing follows it, so navigation
						// does not wait for the bar to finish.
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

			}
		}).start();

		// A push launch carries the story id, message and channel extras, and startnewActivity
		// passes them unchanged to the detail screen.
		if (this.isFromPush) {
			this.story_id = intent.getStringExtra("Notification_story");
			this.pushMsg = intent.getStringExtra("packageName.push.message");
			this.channelSlNo = intent.getStringExtra("CHANNEL_SLNO");			
		}
		
	
			// fetchMobileNumber never returns null, so this check cannot fail on null. An empty
			// result is replaced by a fixed fallback so the registration URL still has a number
			// segment.
			mobileNumber = fetchMobileNumber();
			if (mobileNumber.equalsIgnoreCase("")) {
				mobileNumber = "910000000000";
			}

			// Context
			context = getApplicationContext();
			// Registration runs only when Play Services reports success. Otherwise
			// checkPlayServices shows a dialog or finishes the activity, and the feed flow below
			// runs either way.
			if (checkPlayServices()) {
				gcm = GoogleCloudMessaging.getInstance(this);
				// The stored id is only logged here. RegisterBackground calls gcm.register whether
				// or not an id was found.
				regid = getRegistrationId(context);			
				Log.e("Registration ID is", regid);
				RegisterBackground register = new RegisterBackground();
				register.execute();
			}

			// A first run skips both feed tasks; the language screen opens after SPLASH_TIMEOUT.
			if (isFirstTime) {
				startLanguageActivity();
			} else {
					if (NetworkStatus.getInstance().isConnected(this)) {
						GetMenuFeedsAsyncTask menuFeedTask = new GetMenuFeedsAsyncTask();
						menuFeedTask.execute();
					} else {
						// Without a connection only the alert is shown, and no task or navigation
						// starts.
						CommonMethods.alertDialog(this, R.string.no_networkAlert);
					}
	}
	}

	/**
	 * Simulates a file download; each call returns the next progress
	 * percentage reached, ending at 100.
	 * */
	public int downloadFile() {
		// Each call counts fileSize up to the next checkpoint. The first call counts 1 to 100000
		// and returns 10; the fifth stops at 500000 and returns 50. There is no 600000 branch, so
		// the sixth call runs on to 700000 and returns 70. After 800000 the loop goes past 1000000
		// and returns 100, and every later call returns 100 at once.
		while (fileSize <= 1000000) {
			fileSize++;

			if (fileSize == 100000) {

				return 10;
			} else if (fileSize == 200000) {

				return 20;
			} else if (fileSize == 300000) {

				return 30;
			}

			else if (fileSize == 400000) {

				return 40;
			}

			else if (fileSize == 500000) {

				return 50;
			} else if (fileSize == 700000) {

				return 70;
			} else if (fileSize == 800000) {

				return 80;
			}

		}
		return 100;
	}

	private void startnewActivity() {
		// Uses a Handler created on the main thread here, so the chosen screen starts on the UI
		// thread after SPLASH_TIMEOUT. The deep-link branch does not call finish and passes this
		// activity to OpenNewsLinkInApp.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// Only a deep link whose text differs from the scan URI opens in-app; the scan URI
				// and all other launches fall through to the push or home branches. deepLinkUri is
				// set whenever deeplinkData is non-null, so the comparison cannot hit a null
				// here.
				if (deeplinkData != null && !deepLinkUri.equalsIgnoreCase("moneybhaskarandroid://scan/")) {
					OpenNewsLinkInApp openNewsDetailInApp = new OpenNewsLinkInApp(	SplashActivity.this,deepLinkUri, "News Update", SplashActivity.this);
						openNewsDetailInApp.openLink();
				} else if (isFromPush) {
					// The push branch forwards the four push extras under the same keys they
					// arrived with, then finishes the splash screen.
					Intent detailIntent = new Intent(SplashActivity.this, NewsDetailPageFragmentActivity.class);
					detailIntent.putExtra("IsFromPush", true);
					detailIntent.putExtra("packageName.push.message", pushMsg);
					detailIntent.putExtra("CHANNEL_SLNO", channelSlNo);
					detailIntent.putExtra("Notification_story", story_id);
					startActivity(detailIntent);
					finish();
				} else {
					// Default route, taken when there is no deep link (or only the scan URI) and
					// no push. The intent is tagged with from=splash.
					Intent in = new Intent(SplashActivity.this, HomeActivity.class);
					in.putExtra("from", "splash");
					startActivity(in);
					finish();
				}
			}
		}, SPLASH_TIMEOUT);
	}

	/**
	 * Route used only on first run; it finishes the splash screen after the same delay.
	 */
	private void startLanguageActivity() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				Intent in = new Intent(SplashActivity.this, LanguageSelectionActivity.class);
				startActivity(in);
				finish();
			}
		}, SPLASH_TIMEOUT);
	}

	private String encodeMobileNumber(String number) {
		String encryptedString;
		char[] encryptionKeys = { '?', '?', '?', '?', '?', '?', '?', '?', '?', '?' };
		char[] inputString = number.toCharArray();
		char[] cipherText = new char[inputString.length];
		for (int i = 0; i < inputString.length; i++) {
			int inputIndex = Character.getNumericValue(inputString[i]);
			cipherText[i] = encryptionKeys[inputIndex];

		}

		encryptedString = String.copyValueOf(cipherText);
		return encryptedString;

	}

	/**
	 * Trims whitespace, then keeps the last 10 characters. For example, "+911234567890" has 13
	 * characters, so startIndex is 3 and the result is "1234567890". Null or empty input is
	 * returned unchanged.
	 */
	private String trimMobileNumber(String mobNumber){
		int startIndex = 0;
		if (mobNumber != null && mobNumber.length() > 0) {
			// trim whitespace and keep only the last 10 digits
			mobNumber = mobNumber.trim();

			int length = mobNumber.length();
			if (length > 10) {
				startIndex = (length - 10);
				mobNumber = mobNumber.substring(startIndex, mobNumber.length());
			}
			if(mobNumber.length()==10){
			}
		}
		
		return mobNumber;
	}
	
	/**
	 * Prefers the MOBILE_NUMBER preference. Only when that is empty does it ask TelephonyManager,
	 * trim the line number and save it, so later launches skip the lookup. Any exception from the
	 * lookup, including the log call, is caught and printed, and the value read so far is kept.
	 */
	private String fetchMobileNumber()  {
		String mobilenumberString = "";

		try {
			mobilenumberString = myPrefs.getString("MOBILE_NUMBER", "");
			if (mobilenumberString.equals("")) {
				TelephonyManager mTelephonyMgr;
				mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				String mobNumber = mTelephonyMgr.getLine1Number();
				Log.e("telephony manager", mTelephonyMgr.getDeviceId().toString() + "\n" + mTelephonyMgr.getDeviceSoftwareVersion()
						+ "\n" + mTelephonyMgr.getLine1Number() + "\n"
						+ mTelephonyMgr.getNetworkType() + "\n"
						+ mTelephonyMgr.getNetworkOperator() + "\n"
						+ mTelephonyMgr.getNetworkOperatorName() + "\n");
				
				// A null or empty line number is neither saved nor returned, so the lookup runs
				// again on the next launch.
				if (mobNumber != null && mobNumber.length() > 0) {
					mobNumber = trimMobileNumber(mobNumber);
					prefsEditor.putString("MOBILE_NUMBER", mobNumber);
					prefsEditor.commit();
					mobilenumberString = mobNumber;
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		if (mobilenumberString == null) {
			mobilenumberString = "";
		}
		
		return mobilenumberString;
	}
	
	

	/**
	 * Check the device to make sure it has the Google Play Services APK. If it
	 * doesn't, display a dialog that allows users to download the APK from the
	 * Google Play Store or enable it in the device's system settings.
	 */

	private boolean checkPlayServices() {
		// Returns true only for SUCCESS. A recoverable error shows the Play Services dialog; any
		// other error finishes this activity. Both cases return false.
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, this,
						PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				Log.i("GCM", "This device is not supported.");
				finish();
			}
			return false;
		}
		return true;
	}

	/**
	 * Returns "" when no id is saved or when the saved versionCode differs from the current one.
	 * For example, an id saved under version 5 is dropped once the app reports version 6, which
	 * makes it register again.
	 */
	private String getRegistrationId(Context context) {
		final SharedPreferences prefs = getGCMPreferences(context);
		String registrationId = prefs.getString(PROPERTY_REG_ID, "");

		if (registrationId.equalsIgnoreCase("")) {
			Log.i("GCM", "Registration not found.");
			return "";
		} else {
			Log.i("GCM TOKEN", registrationId);
		}
		
		// Check if app was updated; if so, it must clear the registration ID
		// since the existing registration ID is not guaranteed to work with
		// the new app version.
		int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION,	Integer.MIN_VALUE);
		int currentVersion = getAppVersion(context);
		if (registeredVersion != currentVersion) {
			Log.i("GCM", "App version changed.");
			return "";
		}
		return registrationId;
	}

	private SharedPreferences getGCMPreferences(Context context) {
		// Registration data is kept in a private file named after HomeActivity's simple class
		// name, not in default preferences.
		return getSharedPreferences(HomeActivity.class.getSimpleName(),	Context.MODE_PRIVATE);
	}

	/**
	 * Reads this app's own versionCode. A NameNotFoundException is rethrown as an unchecked
	 * exception.
	 */
	private static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Could not get package name: " + e);
		}
	}	

	/**
	 * Runs on a worker thread. It registers with GCM, sends the id to the backend, then saves it
	 * under STORED_REG_ID in default preferences and, with the version, in the GCM file. An
	 * IOException from register skips the upload and both saves; the message is returned to an
	 * empty onPostExecute.
	 */
	class RegisterBackground extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... arg0) {
			String msg = "";
			try {
				if (gcm == null) {
					// gcm is set in onCreate before this task starts. This fallback uses the
					// application context.
					gcm = GoogleCloudMessaging.getInstance(context);
				}
				regid = gcm.register(Constants.SENDER_ID);
				msg = "Dvice registered, registration ID=" + regid;
				Log.d("111", msg);
				// Send the registration ID to the server.
				sendRegistrationIdToBackend();
				// Store the registration ID and app versionCode
				// in the app's shared preferences.
				prefsEditor.putString("STORED_REG_ID", regid);
				prefsEditor.commit();
				storeRegistrationId(context, regid);
			} catch (IOException ex) {
				msg = "Error :" + ex.getMessage();
			}
			return msg;
		}

		@Override
		protected void onPostExecute(String msg) {
		}

		private void sendRegistrationIdToBackend() {
			// The path segments are, in order: regid, the platform, the latitude and longitude
			// from Constants, the mobile number and the city name. The saved channel goes in the
			// query string.
			String url = Constants.DEVICE_REGISTRATION_URL	+ regid + "/Android/" + Constants.latitude + "/" + Constants.longitude + "/" + 
						 mobileNumber + "/" + Constants.cityName + "/?channel_slno=" + channel;
			Log.e("Push URL", url);
			postData = new PostData(SplashActivity.this);
			String response = postData.getHttpConnection(url);
			Log.e("Push response", response);
		}

		/**
		 * Saves the id together with the versionCode it was obtained under, which
		 * getRegistrationId compares on the next launch.
		 */
		private void storeRegistrationId(Context context, String regId) {
			final SharedPreferences prefs = getGCMPreferences(context);
			int appVersion = getAppVersion(context);
			Log.i("GCM", "Saving regId on app version " + appVersion);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(PROPERTY_REG_ID, regId);
			editor.putInt(PROPERTY_APP_VERSION, appVersion);
			editor.commit();
		}
	}

		/**
		 * Parses the menu feed JSON into menuArrayList.
		 * 
		 * @param result menu feed JSON
		 * @return false if the JSON could not be parsed
		 */
		public boolean menuFeedParser(String result) {
			// Null or blank input returns true and leaves the list untouched. Entries are
			// appended, not replaced; GetMenuFeedsAsyncTask resets the list before each fetch.
			// Missing keys become "" through optString. A missing feed array or a non-object entry
			// throws JSONException and returns false, and items parsed before the failure stay in
			// the list.
			boolean parsed = true;
			try {
				if (result != null && result.trim().length() > 0) {
					if (menuArrayList == null) {
						menuArrayList = new ArrayList<MainMenuFeeds>();
					}
					JSONObject jsonObject = new JSONObject(result);
					version = jsonObject.optString("version");
					JSONArray resultArray = jsonObject.getJSONArray("feed");
					for (int i = 0; i < resultArray.length(); i++) {
						JSONObject itemObject = resultArray.getJSONObject(i);
						MainMenuFeeds mainMenuFeeds = new MainMenuFeeds();
						mainMenuFeeds.id = itemObject.optString("id");
						mainMenuFeeds.appid = itemObject.optString("appid");
						mainMenuFeeds.type = itemObject.optString("type");
						mainMenuFeeds.menuName = itemObject.optString("MenuName");
						mainMenuFeeds.menuImage = itemObject.optString("MenuImage");
						mainMenuFeeds.parentId = itemObject.optString("ParentID");
						mainMenuFeeds.url = itemObject.optString("Url");
						mainMenuFeeds.nameSlug = itemObject.optString("NameSlug");
						mainMenuFeeds.position = itemObject.optString("Position");
						mainMenuFeeds.topMenuColor = itemObject.optString("TopMenuColor");
						mainMenuFeeds.topMenuIcon = itemObject.optString("TopMenuIcon");
						mainMenuFeeds.sectionIcon = itemObject.optString("SectionIcon");
						mainMenuFeeds.gaScreen = itemObject.optString("GA_Screen");
						mainMenuFeeds.gaArticle = itemObject.optString("GA_Article");
						mainMenuFeeds.gaEvent = itemObject.optString("GA_Event");
						mainMenuFeeds.hasChild = itemObject.optString("has_child");
						mainMenuFeeds.status = itemObject.optString("status");
						mainMenuFeeds.currentDate = itemObject.optString("current_date");
						mainMenuFeeds.count = itemObject.optString("Count");
						mainMenuFeeds.hasChild = itemObject.optString("has_child");
						// Sub-menu items are read with the same keys as top-level items, one level
						// deep only. A Sub_menu inside a sub-menu item is not read.
						if (itemObject.has("Sub_menu")) {
							JSONArray sub_menu = itemObject.getJSONArray("Sub_menu");
							String totalSubMenuCnt = String.valueOf(sub_menu.length());
							for (int j = 0; j < sub_menu.length(); j++) {
								JSONObject subMenuObj = sub_menu.getJSONObject(j);
								MainMenuFeeds subMenuFeeds = new MainMenuFeeds();
								subMenuFeeds.id = subMenuObj.optString("id");
								subMenuFeeds.appid = subMenuObj.optString("appid");
								subMenuFeeds.type = subMenuObj.optString("type");
								subMenuFeeds.menuName = subMenuObj.optString("MenuName");
								subMenuFeeds.menuImage = subMenuObj.optString("MenuImage");
								subMenuFeeds.parentId = subMenuObj.optString("ParentID");
								subMenuFeeds.url = subMenuObj.optString("Url");
								subMenuFeeds.nameSlug = subMenuObj.optString("NameSlug");
								subMenuFeeds.position = subMenuObj.optString("Position");
								subMenuFeeds.topMenuColor = subMenuObj.optString("TopMenuColor");
								subMenuFeeds.topMenuIcon = subMenuObj.optString("TopMenuIcon");
								subMenuFeeds.sectionIcon = subMenuObj.optString("SectionIcon");
								subMenuFeeds.gaScreen = subMenuObj.optString("GA_Screen");
								subMenuFeeds.gaArticle = subMenuObj.optString("GA_Article");
								subMenuFeeds.gaEvent = subMenuObj.optString("GA_Event");
								subMenuFeeds.hasChild = subMenuObj.optString("has_child");
								subMenuFeeds.status = subMenuObj.optString("status");
								subMenuFeeds.currentDate = subMenuObj.optString("current_date");
								subMenuFeeds.count = subMenuObj.optString("Count");
								subMenuFeeds.hasChild = subMenuObj.optString("has_child");
								mainMenuFeeds.subMenuFeeds.add(j, subMenuFeeds);
							}
						}
						// A parent is added only after all its children are attached, in the order
						// the feed lists them.
						menuArrayList.add(mainMenuFeeds);
					}				
					
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				parsed = false;
			}
			return parsed;
		}
	

	/**
	 * First network step after the splash on later launches. Its onPostExecute starts
	 * GetAppControlAsyncTask.
	 */
	public class GetMenuFeedsAsyncTask extends AsyncTask<Void, Void, String> {
		private ArrayList<NewsFeed> queryArrayList;
		private NewsFeed newsFeed;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Reset on each run so a repeated fetch does not duplicate menu entries through
			// menuFeedParser's append.
			menuArrayList = new ArrayList<MainMenuFeeds>();
			postData = new PostData(SplashActivity.this);
		}

		@Override
		protected String doInBackground(Void... arg0) {
			String result = null;
			if (!isCancelled() && NetworkStatus.getInstance().isConnected(SplashActivity.this)) {
				// The d parameter is the current time in milliseconds, so each request URL
				// differs. The channel is fixed at 1463 here, not the saved channel.
				String url = Constants.BASE_URL	+ "appFeed/money/?feedType=menu_list&appid=" + appId + "&channel_slno=" + "1463" + "&d=" + System.currentTimeMillis();
				Log.e("url:   =", url);
				result = postData.getHttpConnection(url);
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (NetworkStatus.getInstance().isConnected(SplashActivity.this)) {
				// result is null when doInBackground skipped the request because the task was
				// cancelled or the network was down; like an empty one, it stops here.
				if (result != null && !result.equalsIgnoreCase("")) {
					boolean parsed = menuFeedParser(result);
					if (parsed) {
						Log.e("MenuList Size", ""+menuArrayList.size());
					}
					// App control is fetched only after a non-empty menu response, even if parsing
					// failed, and the next screen opens only from its onPostExecute. An empty or
					// missing response at either step leaves the user on the splash screen.
					GetAppControlAsyncTask appcontrolTask = new GetAppControlAsyncTask();
					appcontrolTask.execute();
				}
			}
		}
	}

	/**
	 * Second network step. It hands the response to AppcontrolFeed.appControlFeedParser and then
	 * calls startnewActivity, the only place that navigation is triggered after a feed load.
	 */
	public class GetAppControlAsyncTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			appcontrolData = new PostData(SplashActivity.this);
		}

		@Override
		protected String doInBackground(Void... arg0) {
			String result = null;
			if (!isCancelled() && NetworkStatus.getInstance().isConnected(SplashActivity.this)) {
	
				String url = Constants.BASE_URL	+ "appFeed/money/?feedType=appcontrol&"	+ "&channel_slno=" + "1463" + "&device=android" 
					+ "&d=" + System.currentTimeMillis();
				Log.e("url:   =", url);
				result = appcontrolData.getHttpConnection(url);
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// If the connection dropped after the request, nothing happens here and the splash
			// screen stays up.
			if (NetworkStatus.getInstance().isConnected(SplashActivity.this)) {
				if (result != null && !result.equalsIgnoreCase("")) {
					boolean appcontrolparsed = AppcontrolFeed.appControlFeedParser(result);
					if (appcontrolparsed) {
						Log.e("AppControl", "parsed");
					}					
					// Runs whether or not the app-control response parsed; a non-empty response is
					// enough to move on.
					startnewActivity();
				}
			}
		}
	}

}
