// Stand-in for the native ads SDK ad: loads nothing from a network; loadAd posts onAdLoaded on the main thread
// after FETCH_MILLIS, the time a fetch would take,
// and the ad holds plain placeholder texts and an icon with an empty url.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

public class NativeAd implements Ad {

	private static final String TAG = "NativeAd";
	public static final long FETCH_MILLIS = 1000;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final String placementId;
	private AdListener adListener;

	public NativeAd(Context context, String placementId) {
		this.placementId = placementId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/**
	 * Never calls onError, unlike the real SDK, whose fetch can fail.
	 */
	public void loadAd() {
		Log.i(TAG, "loadAd " + placementId);
		mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (adListener != null)
					adListener.onAdLoaded(NativeAd.this);
			}
		}, FETCH_MILLIS);
	}

	public String getAdTitle() {
		return "Sponsored";
	}

	public String getAdBody() {
		return "Ad";
	}

	public String getAdSocialContext() {
		return "Sponsored";
	}

	public String getAdCallToAction() {
		return "Learn more";
	}

	public Image getAdIcon() {
		return new Image("");
	}

	// There is no ad to open, so the view's clicks are left to the caller.
	public void registerViewForInteraction(View view) {
	}

	// Nothing is downloaded: an image with an empty url leaves the view's own drawable in place.
	public static void downloadAndDisplayImage(Image image, ImageView imageView) {
		if (image == null || image.url.isEmpty())
			return;
		Log.i(TAG, "image not downloaded: " + image.url);
	}

	public static class Image {

		private final String url;

		Image(String url) {
			this.url = url;
		}
	}
}
