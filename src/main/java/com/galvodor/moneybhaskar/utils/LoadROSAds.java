/*
 * Keeps one process-wide PublisherAdView for the multi-size slot. It is created and loaded once,
 * with version and section targeting taken from Constants.Category at construction. Every caller
 * of getPublisherAdView receives that same view.
 */
package com.galvodor.moneybhaskar.utils;

import android.app.Activity;
import android.util.Log;

import com.galvodor.moneybhaskar.R;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

public class LoadROSAds {

	private static String TAG = LoadROSAds.class.getSimpleName();

	private PublisherAdView adView;
	private Activity mActivity;

	public static LoadROSAds instance;

	/**
	 * Only the first caller's activity is used; later calls return the existing instance and
	 * ignore their argument.
	 */
	public static LoadROSAds getInstance(Activity activity) {
		if (instance == null) {
			synchronized (LoadROSAds.class) {
				if (instance == null)
					instance = new LoadROSAds(activity);
			}
		}
		return instance;
	}

	private LoadROSAds(Activity activity) {
		try {
			mActivity = activity;
			String adUnitId = mActivity.getResources().getString(R.string.ad_unit_id_banner_300x250_BTF_ROS);
			adView = new PublisherAdView(mActivity);
			adView.setAdUnitId(adUnitId);
			adView.setAdSizes(new AdSize(300,250),new AdSize(336,280),new AdSize(320,100));
			// Constants.Category is read only here, so later category changes do not affect
			// targeting, and a null category is sent as "APP_null".
			PublisherAdRequest adRequest= new PublisherAdRequest.Builder().addCustomTargeting("app_version","1.4")
					.addCustomTargeting("Section","APP_"+Constants.Category)
					.build();
			Log.i("verson name","1.4");
			Log.i("Section","APP_"+Constants.Category);
			adView.loadAd(adRequest);
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	public PublisherAdView getPublisherAdView() {
		return adView;
	}

}
