/*
 * Builds a PublisherAdView for one of two ad slot types, loads it with a targeting request, and
 * places it in a supplied LinearLayout. loadAdds stores the layout, activity and isNeeded flag in
 * fields that the listener callbacks read later. On load or failure, a true isNeeded puts the view
 * into the layout directly; otherwise showAdWhenNeeded adds it only while a load is still in
 * progress. pauseView, resumeView and destroyView forward lifecycle calls to the current view.
 */
package com.galvodor.moneybhaskar.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.util.Log;
import android.widget.LinearLayout;

import com.galvodor.moneybhaskar.NewsDetailPageFragmentActivity;
import com.galvodor.moneybhaskar.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

@SuppressWarnings("unused")
public class LoadAdViewInEveryActivity {
	private PublisherAdView adView;
	/**
	 * Static, so it holds the last error code from whichever instance failed most recently.
	 */
	public static int errorcode = 0;
	PublisherAdRequest adRequest;
	private Activity mActivity;
	private LinearLayout mLlAdLayout;
	private boolean mIsNeeded;

	public void loadAdds(Activity act, LinearLayout llAdLayout,
			final String type, boolean isNeeded) {
		try {
			mLlAdLayout = llAdLayout;
			mActivity = act;
			mIsNeeded = isNeeded;

			Resources res = act.getResources();
			int banner_width = res.getInteger(R.integer.banner_width);
			int banner_height = res.getInteger(R.integer.banner_height);
			AdSize customSize = new AdSize(banner_width, banner_height);

			// For any type other than the two handled below, adUnitId stays null.
			String adUnitId = null;
			if(type.equalsIgnoreCase("BTF_HP")) {
				adUnitId = mActivity.getResources().getString(R.string.ad_unit_id_banner_btf_hp);
			}

			else if(type.equalsIgnoreCase("300x250_BTF_ROS")) {
				int banner_width_big= res.getInteger(R.integer.banner_width_big);
				int banner_height_big = res.getInteger(R.integer.banner_height_big);
				AdSize customSizebig = new AdSize(banner_width_big, banner_height_big);
				adUnitId = res.getString(R.string.ad_unit_id_banner_300x250_BTF_ROS);
			}
			// A final copy lets the anonymous listener use the ID in its log messages.
			final String Adunitid=adUnitId;

			adView = new PublisherAdView(act);
			adView.setAdUnitId(Adunitid);

			// The large slot offers three sizes (300x250, 336x280, 320x100) for the server to
			// choose from; other types use the standard banner.
			if(type.equalsIgnoreCase("300x250_BTF_ROS")) {
				adView.setAdSizes(new AdSize(300,250),new AdSize(336,280),new AdSize(320,100));

			}else {
				adView.setAdSizes(AdSize.BANNER);

			}

			adView.setAdListener(new AdListener() {

				@Override
				public void onAdClosed() {

					String message = "onAdClosed " + Adunitid;
					Log.d("BannerAdListener", message);

				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					errorcode = errorCode;
					String message = "onAdFailedToLoad: "
							+ getErrorReason(errorCode) + " " + Adunitid;
					Log.d("BannerAdListener", message);

					// Even on failure, an isNeeded layout is cleared and given the ad view.
					if (mIsNeeded) {
						mLlAdLayout.removeAllViews();
						mLlAdLayout.addView(adView);

					} else {
						showAdWhenNeeded();
					}

				}

				@Override
				public void onAdLeftApplication() {

					String message = "onAdLeftApplication " + Adunitid;
					Log.d("BannerAdListener", message);

				}

				@Override
				public void onAdOpened() {
					String message = "onAdOpened " + Adunitid;
					Log.d("BannerAdListener", message);

				}

				@Override
				public void onAdLoaded() {
					String message = "onAdLoaded " + Adunitid;
					Log.d("BannerAdListener", message);

					try {
						// Clearing the layout first means a repeated load leaves only one ad view
						// in it.
						if (mIsNeeded) {
							mLlAdLayout.removeAllViews();
							mLlAdLayout.addView(adView);

						} else {
							showAdWhenNeeded();
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			});

			// A section such as "Markets" is sent as "APP_Markets"; when the static category is
			// null, the Section key is omitted.
			String Section=NewsDetailPageFragmentActivity.Category;

			if(Section!=null) {
			adRequest = new PublisherAdRequest.Builder()
					.addCustomTargeting("app_version","1.4")
					.addCustomTargeting("Section","APP_"+Section)
					.build();
					Log.i("SectionLoadEverywhare","APP_"+Section);
			}
			else {
				adRequest = new PublisherAdRequest.Builder()
						.addCustomTargeting("app_version","1.4")
						.build();
			}

			adView.loadAd(adRequest);
		}
			catch (Exception e) {
			e.printStackTrace();
		}

	}

	// attaches the ad view to the layout while it is still loading
	public void showAdWhenNeeded() {
		// Requires an earlier loadAdds; otherwise adView and mLlAdLayout are null.
		if (adView.isLoading()) {
			mLlAdLayout.removeAllViews();
			mLlAdLayout.addView(adView);
		}
	}

	/**
	 * Codes not listed produce an empty string.
	 */
	private String getErrorReason(int errorCode) {
		String errorReason = "";
		switch (errorCode) {
		case AdRequest.ERROR_CODE_INTERNAL_ERROR:
			errorReason = "Internal error";
			break;
		case AdRequest.ERROR_CODE_INVALID_REQUEST:
			errorReason = "Invalid request";
			break;
		case AdRequest.ERROR_CODE_NETWORK_ERROR:
			errorReason = "Network Error";
			break;
		case AdRequest.ERROR_CODE_NO_FILL:
			errorReason = "No fill";
			break;
		}
		return errorReason;
	}

	/**
	 * Nulling adView after destroy turns later pauseView and resumeView calls into no-ops until
	 * loadAdds builds a new view.
	 */
	public void destroyView() {
		try {
			if (adView != null) {
				adView.destroy();
				adView = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void pauseView() {
		try {
			if (adView != null) {
				adView.pause();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void resumeView() {
		try {
			if (adView != null) {
				adView.resume();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
