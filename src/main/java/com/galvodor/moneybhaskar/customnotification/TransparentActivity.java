/*
 * Shows a pushed item in an overlay activity, choosing between two layouts from the TYPE extra.
 * For TYPE "6", it shows the TITLE text and a bitmap downloaded from URL on a background task. For
 * any other type, it loads URL into a WebView with JavaScript, zoom, DOM storage, cache and
 * cookies turned on. The intent must carry TITLE, TYPE and URL extras. Back and the cancel handler
 * simply finish the activity.
 */
package com.galvodor.moneybhaskar.customnotification;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvodor.moneybhaskar.R;
import com.galvodor.moneybhaskar.utils.AirBopImageDownloader;
import com.squareup.picasso.Picasso;

public class TransparentActivity extends Activity {

	RelativeLayout normalLayout;
	RelativeLayout webViewLayout;
	WebView mWebView;
	String title = "";
	String formatType = "";
	String url = "";
	Bitmap bmp = null;
	ImageView imageView;
	WebSettings webSettings;
	String url2 = "http://i9.dainikbhaskar.com/thumbnail/300x259/web2images/www.galvodor.com/2015/03/10/dp-yadav_1425980063.jpg";
	private TextView text_msg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transparent_activity);

		Bundle bundle = getIntent().getExtras();
		title = bundle.getString("TITLE");
		formatType = bundle.getString("TYPE");
		url = bundle.getString("URL");

		normalLayout = (RelativeLayout) findViewById(R.id.normal_layout);
		webViewLayout = (RelativeLayout) findViewById(R.id.webview_layout);
		imageView = (ImageView) findViewById(R.id.img);
		text_msg = (TextView) findViewById(R.id.text_view);
		mWebView = (WebView) findViewById(R.id.webview);

		webSettings = mWebView.getSettings();

		// Both layouts start hidden, so only the one chosen below is shown.
		normalLayout.setVisibility(View.GONE);
		webViewLayout.setVisibility(View.GONE);
		// The compare ignores case, but on a digit string that changes nothing. Only "6" picks the
		// text-and-image layout.
		if(formatType.equalsIgnoreCase("6")){
			normalLayout.setVisibility(View.VISIBLE);
			text_msg.setText(title);
			ImageDownloadAsynctask imageDownloadAsynctask = new ImageDownloadAsynctask();
			// The download runs off the main thread through ImageDownloadAsynctask, and the view
			// is updated in onPostExecute.
			imageDownloadAsynctask.execute();
		}else{
			webViewLayout.setVisibility(View.VISIBLE);
			webSettings.setJavaScriptEnabled(true);
			webSettings.setPluginState(WebSettings.PluginState.ON);
			webSettings.setBuiltInZoomControls(true);
			webSettings.setSupportZoom(true);
			webSettings.setLoadsImagesAutomatically(true);
			webSettings.setDomStorageEnabled(true);
			webSettings.setAppCacheEnabled(true);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

			webSettings.setSupportMultipleWindows(true);

			// Cookies are accepted globally through the shared CookieManager before the page
			// loads.
			CookieManager.getInstance().setAcceptCookie(true);
			mWebView.loadUrl(url);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

		// Checks the orientation of the screen
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Picasso.with(this).load(url2)
					.placeholder(R.drawable.db_thumb)
					.error(R.drawable.db_thumb).into(imageView);

		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			Picasso.with(this).load(url2)
					.placeholder(R.drawable.db_thumb)
					.error(R.drawable.db_thumb).into(imageView);

		}
	}

	public void cancelActivity(View v) {
		finish();
	}

	public class ImageDownloadAsynctask extends
			AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {

			// Runs on a worker thread and hands the bitmap over through the outer bmp field, which
			// onPostExecute reads on the main thread.
			bmp = AirBopImageDownloader.downloadBitmap(url);
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// doInBackground always returns true, so the image view is set even when the download
			// produced null.
			if (result) {
				imageView.setImageBitmap(bmp);
			}
			super.onPostExecute(result);
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}
}
