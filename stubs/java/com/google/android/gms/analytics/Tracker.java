// Stand-in for the analytics SDK tracker: send logs each hit (with the current screen name) to android.util.Log.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class Tracker {

	private static final String TAG = "AnalyticsTracker";

	private final String trackingId;
	private String screenName;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void enableAutoActivityTracking(boolean enabled) {
	}

	public void enableAdvertisingIdCollection(boolean enabled) {
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> params) {
		Map<String, String> hit = new LinkedHashMap<>(params);
		if (screenName != null)
			hit.put("&cd", screenName);
		Log.i(TAG, trackingId + " " + hit);
	}
}
