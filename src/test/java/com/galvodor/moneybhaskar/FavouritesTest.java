/*
 * These tests walk from the home screen through Settings to the bookmarks list (FavoriteActivity)
 * and into one saved story (FavouriteDetailsActivity). Before each test, homeShown stores Hindi as
 * the chosen language and launches home. The tests then cover three cases: an empty list, a row
 * written straight into the database, and a story bookmarked from the detail screen and then
 * removed. Bookmarks are read and written through DatabaseManager, so a row added in one step is
 * visible to the screens opened later in the same test.
 */
package com.galvodor.moneybhaskar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galvodor.moneybhaskar.database.DatabaseManager;
import com.galvodor.moneybhaskar.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** Settings -> Bookmarks: the saved stories (FavoriteActivity) and one of them (FavouriteDetailsActivity). */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
	/**
	 * The activity each test starts from; homeShown sets it again before every test.
	 */
	private HomeActivity home;

	@Before
	public void homeShown() {
		// The language choice must be stored before launchToHome so that home loads the Hindi
		// sections and channel "1463".
		AppScreens.languageChosen("5", "1463", Constants.Lang_Hindi);
		home = AppScreens.launchToHome();
	}

	/**
	 * Goes through the real screens rather than building FavoriteActivity directly. It checks that
	 * the Bookmark entry in Settings targets FavoriteActivity, and returns the controller so a
	 * test can pause and resume the list.
	 */
	private ActivityController<FavoriteActivity> openBookmarks() {
		home.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
		SettingsActivity settings = AppScreens.follow(home, SettingsActivity.class);
		settings.findViewById(R.id.tvBookmark).performClick();
		Intent next = shadowOf(settings).getNextStartedActivity();
		assertEquals(FavoriteActivity.class.getName(), next.getComponent().getClassName());
		// The list is built from the intent Settings started, so it keeps whatever extras Settings
		// put on it; setup() takes it through create, start and resume.
		return Robolectric.buildActivity(FavoriteActivity.class, next).setup();
	}

	@Test
	public void withNoneSavedBookmarksShowsTheNoFavouriteAlert() {
		// No bookmark exists yet, so the list opens empty and its alert is the latest dialog.
		openBookmarks();
		TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_dia);
		assertEquals(home.getString(R.string.no_favorite_found), message.getText().toString());
	}

	@Test
	public void aFavouriteStoredWithoutItsJsonOpensAndItsMenusLeaveItBe() {
		// The row is written directly rather than saved from a story, so the details screen can
		// only use what this row holds.
		new DatabaseManager(home).addNewsDetailList(1, "1002", "Hindi Latest", "", "Rupee gains 12 paise against the dollar",
				"http://www.newsapp.example/images/1002_1.jpg", "1463");
		ActivityController<FavoriteActivity> bookmarks = openBookmarks();
		ListView list = (ListView) bookmarks.get().findViewById(R.id.favorite_list);
		// The row view is inflated from the adapter and clicked at position 0, the only bookmark.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		FavouriteDetailsActivity saved = AppScreens.follow(bookmarks.get(), FavouriteDetailsActivity.class);
		// The progress dialog is gone.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// These three items are only expected not to throw and, per the check at the end, not to
		// start an activity.
		for (int item : new int[] {R.id.dayNight, R.id.share, R.id.comment})
			saved.onOptionsItemSelected(new RoboMenuItem(item));
		saved.onOptionsItemSelected(new RoboMenuItem(R.id.font));
		MaterialDialog sizes = (MaterialDialog) ShadowDialog.getLatestDialog();
		// Idling the main looper lets the size dialog lay out its list, so child 4 (the fifth
		// size) exists to be clicked.
		shadowOf(Looper.getMainLooper()).idle();
		sizes.getRecyclerView().getChildAt(4).performClick();
		assertNull(shadowOf(saved).getNextStartedActivity());
	}

	@Test
	public void savedStoryIsListedOpensFromItsStoredJsonAndRemovingItDropsIt() {
		// Row index 1 of the Hindi list is story "1002", the id that is checked after the bookmark
		// is removed.
		NewsDetailPageFragmentActivity detail = AppScreens.openStory(home, 1);
		detail.onOptionsItemSelected(NewsDetailPageFragmentActivity.fav);

		ActivityController<FavoriteActivity> bookmarks = openBookmarks();
		ListView list = (ListView) bookmarks.get().findViewById(R.id.favorite_list);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Rupee gains 12 paise against the dollar",
				((TextView) row.findViewById(R.id.activity_dainik_bhashkar_row_text_headline_detail)).getText().toString());
		assertNotNull(((ImageView) row.findViewById(R.id.activity_dainik_bhashkar_row_image_left_icon)).getDrawable());

		list.performItemClick(row, 0, 0);
		// The list is paused while the details screen is in front, so the resume at the end acts
		// like a return to it; the count of 0 is read after that resume.
		bookmarks.pause();
		// Shown as created, before any background work could answer.
		FavouriteDetailsActivity saved = AppScreens.follow(bookmarks.get(), FavouriteDetailsActivity.class);
		assertEquals("Rupee gains 12 paise against the dollar",
				((TextView) saved.findViewById(R.id.news_detail_screen_news_header_txtVw)).getText().toString());
		// Only the prefix is fixed; whatever follows the separator varies.
		assertTrue(((TextView) saved.findViewById(R.id.news_detail_screen_news_sub_header_txtVw)).getText().toString().startsWith("Hindi Desk | "));
		RecyclerView body = (RecyclerView) saved.findViewById(R.id.news_details_recyclerView);
		assertTrue(((TextView) body.getChildAt(0).findViewById(R.id.news_detail_screen_news_detail_txtVw)).getText().toString()
				.startsWith("The rupee rose 12 paise"));

		// Selecting the bookmark item again on the saved story removes it and closes the screen.
		saved.onOptionsItemSelected(FavouriteDetailsActivity.fav);
		assertTrue(saved.isFinishing());
		assertFalse(new DatabaseManager(saved).checkFavorite("1002"));
		bookmarks.resume();
		assertEquals(0, list.getAdapter().getCount());
	}
}
