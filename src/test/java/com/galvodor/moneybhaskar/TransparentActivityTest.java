/*
 * Builds TransparentActivity from an intent carrying TITLE, TYPE and URL extras, as a push would,
 * and checks the two layouts it switches between. Type "6" shows the card with the title and a
 * picture downloaded from the URL, and the card's last child closes the screen. Type "1" hides the
 * card and loads the URL into the web view instead. Only the picture test starts the server,
 * because only it fetches from it.
 */
package com.galvodor.moneybhaskar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvodor.moneybhaskar.customnotification.TransparentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TransparentActivityTest {

	@Test
	public void pictureTypeShowsTheTitleAndTheDownloadedPictureAndCloses() {
		StubServer.start();
		// A push's picture URL, as GCMIntentServiceNew builds it from channel and story id.
		TransparentActivity push = open("6", "http://www1.galvodor.com/appFeed/NewsImg/1463/1001/");
		// For the picture type the card is shown and the web view layout is gone.
		assertEquals(View.VISIBLE, push.findViewById(R.id.normal_layout).getVisibility());
		assertEquals(View.GONE, push.findViewById(R.id.webview_layout).getVisibility());
		assertEquals("Budget day: markets rally", ((TextView) push.findViewById(R.id.text_view)).getText().toString());
		ImageView picture = (ImageView) push.findViewById(R.id.img);
		// The server's picture is 100x100; the layout's placeholder is 48x48.
		AppScreens.waitUntil(() -> picture.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 100);

		ViewGroup card = (ViewGroup) push.findViewById(R.id.normal_layout);
		// The close control is the card's last child, so it is found by position; clicking it
		// finishes the activity.
		card.getChildAt(card.getChildCount() - 1).performClick();
		assertTrue(push.isFinishing());
	}

	@Test
	public void otherTypesShowTheWebView() {
		TransparentActivity push = open("1", "http://www.newsapp.example/news/1001.html");
		assertEquals(View.GONE, push.findViewById(R.id.normal_layout).getVisibility());
		assertEquals(View.VISIBLE, push.findViewById(R.id.webview_layout).getVisibility());
		// Robolectric's WebView records the last URL given to it without loading any page.
		assertEquals("http://www.newsapp.example/news/1001.html",
				shadowOf((WebView) push.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	private static TransparentActivity open(String type, String url) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransparentActivity.class)
				.putExtra("TITLE", "Budget day: markets rally").putExtra("TYPE", type).putExtra("URL", url);
		// setup drives the activity through resume, so the views are already in their final state
		// when it is returned.
		return Robolectric.buildActivity(TransparentActivity.class, intent).setup().get();
	}
}
