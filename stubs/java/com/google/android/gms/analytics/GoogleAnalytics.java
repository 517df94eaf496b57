// Stand-in for the analytics SDK entry point: hands out trackers that log their hits; nothing is dispatched.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

	private static GoogleAnalytics instance;

	private final Logger logger = new Logger();

	private GoogleAnalytics() {
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null)
			instance = new GoogleAnalytics();
		return instance;
	}

	public Logger getLogger() {
		return logger;
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker(trackingId);
	}

	public void setLocalDispatchPeriod(int dispatchPeriodInSeconds) {
	}
}
