/*
 * Each onLoadInterstial call builds a new interstitial, records it as the current one and requests
 * an ad. The listener shows the ad only if it is still the current one when it loads. onPause and
 * onResume set a flag that defers the show: a load while paused is shown by the next onResume.
 * onDestroy drops the current ad, so a load that finishes later is ignored. The owning activity
 * has to forward its onPause, onResume and onDestroy for this to work.
 */
package com.galvodor.moneybhaskar.utils;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

/**
 * Loads one interstitial per onLoadInterstial call and shows it once it has loaded. An ad that
 * loads while the activity is paused waits for onResume.
 */
public class LoadInterestialAds {

	private static String TAG = LoadInterestialAds.class.getSimpleName();

	private static final String AD_UNIT_ID_INTERSTITIAL = "YOUR_INTERSTITIAL_AD_UNIT";

	private PublisherInterstitialAd interstitialAd;
	private boolean isPaused;
	private boolean showOnResume;

	public void onLoadInterstial(Activity activity) {
		try {
			final PublisherInterstitialAd ad = new PublisherInterstitialAd(activity);
			// Set before loadAd so the identity check in onAdLoaded has the newest ad to compare
			// against.
			interstitialAd = ad;
			ad.setAdUnitId(AD_UNIT_ID_INTERSTITIAL);
			ad.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					Log.d(TAG, "onAdLoaded " + AD_UNIT_ID_INTERSTITIAL);
					// A newer request or onDestroy has replaced this ad.
					if (ad != interstitialAd)
						return;
					if (isPaused)
						showOnResume = true;
					else
						showInterstitial();
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					Log.d(TAG, "onAdFailedToLoad " + errorCode + " " + AD_UNIT_ID_INTERSTITIAL);
				}
			});
			PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
					.addCustomTargeting("app_version", "1.4")
					.build();
			ad.loadAd(adRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showInterstitial() {
		// Cleared first so a later onResume does not show the same ad again.
		showOnResume = false;
		if (interstitialAd != null && interstitialAd.isLoaded())
			interstitialAd.show();
	}

	public void onResume() {
		isPaused = false;
		if (showOnResume)
			showInterstitial();
	}

	public void onPause() {
		isPaused = true;
	}

	public void onDestroy() {
		// Makes the identity check in onAdLoaded fail for a load still in flight.
		interstitialAd = null;
		showOnResume = false;
	}
}
