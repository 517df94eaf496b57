/*
 * Wraps a Google Analytics Tracker to send screen views, events and timings. Each
 * getGoogleAnalyticsInstance call builds a new wrapper, which creates a tracker for a fixed
 * tracking ID with automatic activity tracking off and advertising-ID collection on. The view and
 * event senders do nothing while the tracker is null and print any exception instead of rethrowing
 * it. The sendEvent overloads simply forward to the sendEventWithoutLang overloads.
 */
package com.galvodor.moneybhaskar.utils;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GoogleAnalyticsUtils {

	private static final String TRACKING_IDnew = "UA-00000000-0";

	/**
	 * Overwritten by every getGoogleAnalyticsInstance call, so it holds only the most recently
	 * built wrapper.
	 */
	private static GoogleAnalyticsUtils analyticsInstance = null;

	public static final String Action_Tab_Clicked = "Tab Clicked";
	public static final String Action_Related_Clicked = "Related Article";
	public static final String Action_Recommendation_Clicked = "Recommendation";
	public static final String Article_End = "Article_End";
	public static final String Action_CategorySelection = "CategorySelection";

	private Activity activity;
	private GoogleAnalytics mGaInstance;
	private Tracker mGaTrackernew;

	private static String TAG = "GA Screen View";

	/**
	 * initializeTrackerInstance sets a dispatch period of 30, which setDispatchPeriod(70) then
	 * overrides. If initialization failed, mGaInstance is null, and the resulting
	 * NullPointerException is caught here.
	 */
	private GoogleAnalyticsUtils(Activity activity) {
		try {
			this.activity = activity;
			initializeTrackerInstance(activity);
			setDispatchPeriod(70);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Always constructs a new wrapper and tracker; it never returns an earlier instance.
	 */
	public static GoogleAnalyticsUtils getGoogleAnalyticsInstance(Activity activity) {
			analyticsInstance = new GoogleAnalyticsUtils(activity);
		return analyticsInstance;
	}
	/**
	 * Formats in the default time zone; for example, 0 in UTC gives "01 01 1970
	 * 00:00:00.000+0000".
	 */
	public  static String getTimeStampInFormat(long timeStamp)throws Exception {
			SimpleDateFormat dateFormat = new SimpleDateFormat("MM dd yyyy HH:mm:ss.SSSZ");
		    Date dateObj = new Date(timeStamp);
		    return dateFormat.format(dateObj);
	}
	/**
	 * The period is in seconds and must be called only after initializeTrackerInstance has set
	 * mGaInstance.
	 */
	public void setDispatchPeriod(int dispatchPeriod) {
		mGaInstance.setLocalDispatchPeriod(dispatchPeriod);
	}

	public void initializeTrackerInstance(Activity activity) {
		try {
			mGaInstance = GoogleAnalytics.getInstance(activity);
			GoogleAnalytics.getInstance(activity).getLogger().setLogLevel(0);
			mGaTrackernew = mGaInstance.newTracker(TRACKING_IDnew);
			mGaTrackernew.enableAutoActivityTracking(false);
			mGaTrackernew.enableAdvertisingIdCollection(true);
			mGaInstance.setLocalDispatchPeriod(30);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	public void destroyTrackerInstance() {
	}

	/**
	 * Same hit as sendView but without the log line.
	 */
	public void sendViewWithoutLang(String screenName) {
		try {
			if (mGaTrackernew != null) {
				mGaTrackernew.setScreenName(screenName);
				mGaTrackernew.send(new HitBuilders.AppViewBuilder().build());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendView(String screenName){
			try {
				if (mGaTrackernew != null) {
					mGaTrackernew.setScreenName(screenName);
					Log.i(TAG, "GA Screen View : "+ screenName);
					mGaTrackernew.send(new HitBuilders.AppViewBuilder().build());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	/**
	 * The value argument is ignored; each event is sent with value 1.
	 */
	public void sendEventWithoutLang(String category,String action,String label,Long value) {
		try {
			if (mGaTrackernew != null) {
				Log.i(TAG, "GA Event : "+ "Category:" + category+" Action:" + action+ " Label:" + label);
				mGaTrackernew.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).setValue(1).build());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both ztCategory and value are ignored; the hit matches the four-argument overload.
	 */
	public void sendEventWithoutLang(String category,String ztCategory,String action, String label, Long value) {
		try {
			if (mGaTrackernew != null) {
				Log.i(TAG, "GA Event : "+ "Category:" +category+"Action:" + action+ "Label:" + label);
				mGaTrackernew.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).setValue(1).build());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendEvent(String category, String action, String label,Long value) {
			sendEventWithoutLang(category, action, label, value);
	}

	public void sendEvent(String category, String ztCategory, String action,String label, Long value) {
			sendEventWithoutLang(category,ztCategory, action, label, value);
	}

	private String encodeMobileNumber(String mobileNo){

		char[] encryptionKeys = { 'C', 'D' , 'E' , 'F' , 'G' ,'H' , 'I' ,'J' ,'K' ,'L'};
		char[] inputString = mobileNo.toCharArray();
		char[] cipherText = new char[inputString.length];

		for (int i =0; i <inputString.length;i++){
			int inputIndex = Character.getNumericValue(inputString[i]);
			cipherText[i] = encryptionKeys[inputIndex];
		}

		String result = String.copyValueOf(cipherText);
		return result;
	}

	/**
	 * Unlike the other senders this has no try/catch, so exceptions reach the caller, and a null
	 * valueInMilliseconds fails when it is unboxed.
	 */
	public void  sendTiming(String category, String timingVariable, String timingLabel, Long valueInMilliseconds){
		if(mGaTrackernew!=null)
			mGaTrackernew.send(new HitBuilders.TimingBuilder().setCategory(category).setValue(valueInMilliseconds).setVariable(timingVariable).setLabel(timingLabel).build());
	}


}
