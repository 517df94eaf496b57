// Stand-in for the ads SDK publisher banner view: loads nothing from a network; loadAd posts onAdLoaded to the
// listener on the main thread and shows a plain "Advertisement" placeholder in the slot.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

import java.util.Arrays;

public class PublisherAdView extends FrameLayout {

	private static final String TAG = "PublisherAdView";

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private String adUnitId;
	private AdSize[] adSizes;
	private AdListener adListener;
	private boolean loading;

	public PublisherAdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdSizes(AdSize... adSizes) {
		this.adSizes = adSizes;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(PublisherAdRequest request) {
		Log.i(TAG, "loadAd " + adUnitId + " " + Arrays.toString(adSizes) + " " + request);
		loading = true;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!loading)
					return;
				loading = false;
				showPlaceholder();
				// The listener read now is the one the ad reports to, even if it was set after loadAd.
				if (adListener != null)
					adListener.onAdLoaded();
			}
		});
	}

	private void showPlaceholder() {
		removeAllViews();
		TextView label = new TextView(getContext());
		label.setText("Advertisement");
		label.setTextColor(Color.DKGRAY);
		label.setBackgroundColor(Color.LTGRAY);
		label.setGravity(Gravity.CENTER);
		label.setPadding(16, 16, 16, 16);
		addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public boolean isLoading() {
		return loading;
	}

	public void pause() {
	}

	public void resume() {
	}

	// A destroyed view reports no pending load.
	public void destroy() {
		loading = false;
		adListener = null;
	}
}
