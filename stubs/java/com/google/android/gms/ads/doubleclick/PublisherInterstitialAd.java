// Stand-in for the ads SDK publisher interstitial: loads nothing from a network; loadAd posts onAdLoaded on the
// main thread, and show only logs (there is no full-screen ad to open).
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdListener;

public class PublisherInterstitialAd {

	private static final String TAG = "PublisherInterstitial";

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private String adUnitId;
	private AdListener adListener;
	private boolean loaded;

	public PublisherInterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(PublisherAdRequest request) {
		Log.i(TAG, "loadAd " + adUnitId + " " + request);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				loaded = true;
				if (adListener != null)
					adListener.onAdLoaded();
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	// An interstitial shows once; it must be loaded again before the next show.
	public void show() {
		Log.i(TAG, "show " + adUnitId);
		loaded = false;
	}
}
