/*
 * Drives the notification centre through Robolectric against the local StubServer, with Hindi
 * chosen before each test. Most tests reach the centre the way a user does: they tap its row in
 * Settings, follow the activity that starts, and then wait until the list has an adapter and at
 * least two rows laid out. The tests check the rows' titles and thumbnails, the share chooser, the
 * grey title a story gets once opened, and the empty text for a channel with no notifications.
 * Small helpers find the list and a row's title by view id and turn a drawable into a "WxH"
 * string.
 */
package com.galvodor.moneybhaskar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvodor.moneybhaskar.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NotificationCenterTest {

	/**
	 * Runs before each test. The language choice for app id 5 and channel 1463 is made first, then
	 * the server is started, so every screen opens as for a user who already picked Hindi.
	 */
	@Before
	public void hindiChosen() {
		AppScreens.languageChosen("5", "1463", Constants.Lang_Hindi);
		StubServer.start();
	}

	@Test
	public void listsTheChannelsNotificationsWithTitleAndThumbnail() {
		RecyclerView list = list(openFromSettings());
		// The count comes from the adapter, not from the laid-out children, so rows off screen are
		// counted too.
		assertEquals(4, list.getAdapter().getItemCount());
		View first = list.getChildAt(0);
		assertEquals("Market index opens higher on strong global cues", title(first).getText().toString());
		// The thumbnail is loaded asynchronously, so the check below polls instead of asserting at
		// once.
		ImageView thumb = (ImageView) first.findViewById(R.id.thumb_image);
		// The server draws each picture at the size its path names: 120x104 is the thumbnail URL.
		AppScreens.waitUntil(() -> size(thumb.getDrawable()).equals("120x104"));
	}

	@Test
	public void shareIconOpensAChooserWithTitleAndLink() {
		NotificationCenterActivity centre = openFromSettings();
		// The share icon sits inside the first row; clicking it starts a chooser rather than
		// opening the story.
		list(centre).getChildAt(0).findViewById(R.id.img_share).performClick();
		Intent chooser = shadowOf(centre).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The expected text is the title, a space, a newline and then the story's link, in that
		// order.
		assertEquals("Market index opens higher on strong global cues \nhttp://www.newsapp.example/news/1001.html",
				share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void tapOpensNewsUpdateAndTheStoryIsGreyedAfterwards() {
		NotificationCenterActivity centre = openFromSettings();
		list(centre).getChildAt(1).performClick();
		NewsDetailPageFragmentActivity detail = AppScreens.follow(centre, NewsDetailPageFragmentActivity.class);
		assertEquals("News Update", detail.getSupportActionBar().getTitle().toString());

		// Opening the centre again builds a new list, so the grey title must come from something
		// kept between the two activities, not from the first list's views.
		RecyclerView again = list(openFromSettings());
		assertEquals(Color.BLACK, title(again.getChildAt(0)).getCurrentTextColor());
		// Row 0 stays black because only row 1 was opened; row 1's title becomes #aaaaaa.
		assertEquals(Color.parseColor("#aaaaaa"), title(again.getChildAt(1)).getCurrentTextColor());
	}

	@Test
	public void channelWithoutNotificationsShowsTheEmptyText() {
		// Gujarati: Settings offers no centre row, the data has no Gujarati notifications.
		AppScreens.languageChosen("6", "4371", Constants.Lang_Gujarati);
		// Started directly rather than from Settings. With no rows to lay out, openFromSettings
		// would wait forever for a second child, so this test waits for the progress bar to go
		// instead.
		NotificationCenterActivity centre = Robolectric.buildActivity(NotificationCenterActivity.class).setup().get();
		AppScreens.waitUntil(() -> centre.findViewById(R.id.ProgressBar).getVisibility() == View.GONE);
		TextView blank = (TextView) centre.findViewById(R.id.blank_text);
		assertEquals(View.VISIBLE, blank.getVisibility());
		assertEquals("No news found", blank.getText().toString());
		// With nothing to list, no adapter is ever set on the list.
		assertNull(list(centre).getAdapter());
	}

	private static NotificationCenterActivity openFromSettings() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		settings.findViewById(R.id.tvNotificationCenter).performClick();
		NotificationCenterActivity centre = AppScreens.follow(settings, NotificationCenterActivity.class);
		RecyclerView list = list(centre);
		// Callers use getChildAt(0) and getChildAt(1), which are null until two rows exist, hence
		// the wait for more than one child.
		AppScreens.waitUntil(() -> list.getAdapter() != null && list.getChildCount() > 1);
		return centre;
	}

	private static RecyclerView list(NotificationCenterActivity centre) {
		return (RecyclerView) centre.findViewById(R.id.dummyfrag_scrollableview);
	}

	private static TextView title(View row) {
		return (TextView) row.findViewById(R.id.listitem_name);
	}

	private static String size(Drawable d) {
		// Any drawable that is not a BitmapDrawable, including null or a placeholder of another
		// type, gives "", so a waiting check keeps polling until the loaded bitmap arrives. For
		// example, a bitmap 120 wide and 104 high gives "120x104".
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() + "x" + ((BitmapDrawable) d).getBitmap().getHeight() : "";
	}
}
