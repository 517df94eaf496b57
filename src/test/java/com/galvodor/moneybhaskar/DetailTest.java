/*
 * Before each test, Hindi is picked, Home is reached through Splash, and the first story of Home's
 * first tab is opened. The tests cover what the story screen shows and its menu items: read more,
 * related and recommended stories, share, day/night, text size, favourites stored through
 * DatabaseManager, and a story whose fetch fails. bodyRow idles the main looper before every
 * lookup, because taps and menu actions rebind the body rows.
 */
package com.galvodor.moneybhaskar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galvodor.moneybhaskar.database.DatabaseManager;
import com.galvodor.moneybhaskar.model.AppcontrolFeed;
import com.galvodor.moneybhaskar.model.NewsFeed;
import com.galvodor.moneybhaskar.utils.Constants;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** The story screen opened from Home: what it shows and what its menu items do. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {
	private HomeActivity home;
	/**
	 * Replaced in tests that open the story again, so the helpers always read the newest screen.
	 */
	private NewsDetailPageFragmentActivity detail;

	@Before
	public void firstStoryOpened() {
		AppScreens.languageChosen("5", "1463", Constants.Lang_Hindi);
		home = AppScreens.launchToHome();
		detail = AppScreens.openStory(home, 0);
	}

	private TextView text(int id) {
		return (TextView) detail.findViewById(id);
	}

	private View bodyRow(int i) {
		// Runs pending main-thread work so the RecyclerView rebinds its rows before the child is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		return ((RecyclerView) detail.findViewById(R.id.news_details_recyclerView)).getChildAt(i);
	}

	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(detail);
	}

	@Test
	public void storyShowsHeadlineProviderDateAndOnlyItsFirstPartUntilReadMoreIsTapped() {
		assertEquals("Market index opens higher on strong global cues", text(R.id.news_detail_screen_news_header_txtVw).getText().toString());
		// The sub-header is the provider, a pipe, then a date and a 12-hour time followed by IST.
		assertTrue(text(R.id.news_detail_screen_news_sub_header_txtVw).getText().toString()
				.matches("Hindi Desk \\| \\w{3} \\d{2}, \\d{4} \\d{2}:\\d{2} [AP]M IST"));
		TextView first = (TextView) bodyRow(0).findViewById(R.id.news_detail_screen_news_detail_txtVw);
		assertTrue(first.getText().toString().startsWith("The benchmark index opened 180 points higher"));
		// Only the first body part is shown until read more is tapped.
		assertEquals(View.GONE, bodyRow(1).findViewById(R.id.news_detail_screen_news_detail_txtVw).getVisibility());

		bodyRow(0).findViewById(R.id.read_more).performClick();

		TextView second = (TextView) bodyRow(1).findViewById(R.id.news_detail_screen_news_detail_txtVw);
		assertEquals(View.VISIBLE, second.getVisibility());
		assertEquals("Picture 2 of 2 for this story.", second.getText().toString().trim());
		// Read more disappears once it has revealed the other parts.
		assertEquals(View.GONE, bodyRow(0).findViewById(R.id.read_more).getVisibility());
	}

	@Test
	public void withReadMoreAndRecommendationsOffAllPartsShowAtOnceAndNoCards() {
		// App-control values are changed after launch; only a story opened from here on reads
		// them.
		AppcontrolFeed.readmore = "0";
		AppcontrolFeed.recommended = false;
		// A new story screen is opened from Home so the changed values take effect.
		detail = AppScreens.openStory(home, 0);
		assertEquals(View.VISIBLE, bodyRow(1).findViewById(R.id.news_detail_screen_news_detail_txtVw).getVisibility());
		assertEquals(View.GONE, bodyRow(0).findViewById(R.id.read_more).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.recom_news_detail_screen_news_layout).getVisibility());
		assertEquals(0, ((ViewGroup) detail.findViewById(R.id.recomList)).getChildCount());
	}

	@Test
	public void relatedAndRecommendedStoriesAreListedAndOpenWhenTapped() {
		ListView related = (ListView) detail.findViewById(R.id.relatedList);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.related_news_detail_screen_news_layout).getVisibility());
		assertEquals(3, related.getAdapter().getCount());
		View row = related.getAdapter().getView(1, null, related);
		assertEquals("Gold price slips for the second day",
				((TextView) row.findViewById(R.id.activity_dainik_bhashkar_row_text_headline_detail)).getText().toString());
		// Tapping the second related story starts a new story screen and finishes this one.
		related.performItemClick(row, 1, 0);
		NewsDetailPageFragmentActivity relatedStory = AppScreens.follow(detail, NewsDetailPageFragmentActivity.class);
		assertTrue(detail.isFinishing());

		ViewGroup cards = (ViewGroup) relatedStory.findViewById(R.id.recomList);
		// Recommendation cards are added later than the story, so the test waits for all three.
		AppScreens.waitUntil(() -> cards.getChildCount() == 3);
		assertEquals(View.VISIBLE, relatedStory.findViewById(R.id.recom_news_detail_screen_news_layout).getVisibility());
		assertEquals("Gold price slips for the second day", ((TextView) relatedStory.findViewById(R.id.news_detail_screen_news_header_txtVw)).getText().toString());
		TextView cardTitle = (TextView) cards.getChildAt(0).findViewById(R.id.recom_title);
		assertEquals("Private lender cuts home loan rates", cardTitle.getText().toString());
		cards.getChildAt(0).performClick();
		NewsDetailPageFragmentActivity recommended = AppScreens.follow(relatedStory, NewsDetailPageFragmentActivity.class);
		TextView headline = (TextView) recommended.findViewById(R.id.news_detail_screen_news_header_txtVw);
		AppScreens.waitUntil(() -> headline.getText().length() > 0);
		assertEquals("Private lender cuts home loan rates", headline.getText().toString());
	}

	@Test
	public void shareOffersAChooserWithTheTitleAndLink() {
		detail.onOptionsItemSelected(new RoboMenuItem(R.id.share));
		Intent chooser = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared text is the headline, a space, a newline and the story URL.
		assertEquals("Market index opens higher on strong global cues \nhttp://www.newsapp.example/news/1001.html",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void dayNightSwapsTheColoursAndIsStored() {
		// The first toggle stores true and switches to a black background with white text. The
		// second toggle stores false and restores a white background and #333333 body text.
		detail.onOptionsItemSelected(new RoboMenuItem(R.id.dayNight));
		assertTrue(prefs().getBoolean("ISDAYNIGHT", false));
		assertEquals(Color.BLACK, ((ColorDrawable) detail.findViewById(R.id.news_detail_screen_linear_parent).getBackground()).getColor());
		assertEquals(Color.WHITE, text(R.id.news_detail_screen_news_header_txtVw).getCurrentTextColor());
		assertEquals(Color.WHITE, ((TextView) bodyRow(0).findViewById(R.id.news_detail_screen_news_detail_txtVw)).getCurrentTextColor());

		detail.onOptionsItemSelected(new RoboMenuItem(R.id.dayNight));
		assertFalse(prefs().getBoolean("ISDAYNIGHT", true));
		assertEquals(Color.WHITE, ((ColorDrawable) detail.findViewById(R.id.news_detail_screen_linear_parent).getBackground()).getColor());
		assertEquals(Color.parseColor("#333333"), ((TextView) bodyRow(0).findViewById(R.id.news_detail_screen_news_detail_txtVw)).getCurrentTextColor());
	}

	@Test
	public void textSizeChoiceIsStoredAndTheBodyRendersAtThatSize() {
		// The text-size dialog offers five choices; position 4 is the last one.
		detail.onOptionsItemSelected(new RoboMenuItem(R.id.font));
		MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
		RecyclerView choices = dialog.getRecyclerView();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(5, choices.getAdapter().getItemCount());
		choices.getChildAt(4).performClick();

		float density = detail.getResources().getDisplayMetrics().density;
		float huge = detail.getResources().getDimension(R.dimen.news_detail_detail_huge) / density;
		// The size is stored divided by density, so a dimension of 48 px at density 2 is stored as
		// 24.
		assertEquals(huge, prefs().getFloat("SIZE", 0), 0.01f);
		assertEquals(4, prefs().getInt("SELECTED_ID", -1));
		assertFalse(dialog.isShowing());
		TextView body = (TextView) bodyRow(0).findViewById(R.id.news_detail_screen_news_detail_txtVw);
		// The stored value times scaledDensity gives the pixel size, so the body size is applied
		// in sp.
		assertEquals(huge * detail.getResources().getDisplayMetrics().scaledDensity, body.getTextSize(), 0.01f);
	}

	@Test
	public void aStoryWhoseFetchLosesTheNetworkLeavesItsMenusHarmless() {
		// Held before the tap, so the story's fetch waits in the list instead of running at once.
		List<Runnable> tasks = AppScreens.holdTasks();
		((RecyclerView) home.findViewById(R.id.dummyfrag_scrollableview)).getChildAt(1).performClick();
		NewsDetailPageFragmentActivity failed = AppScreens.follow(home, NewsDetailPageFragmentActivity.class);
		// The fetch runs with no active network, and the network is back before its result is
		// delivered.
		AppScreens.runWithNetworkDown(tasks);

		// Day/night, share and comment on a story with no data must not throw.
		for (int item : new int[] {R.id.dayNight, R.id.share, R.id.comment})
			failed.onOptionsItemSelected(new RoboMenuItem(item));
		// fav is the screen's static favourite menu item; on a story that failed to load it stays
		// "Add to Favourite".
		failed.onOptionsItemSelected(NewsDetailPageFragmentActivity.fav);
		assertEquals("Add to Favourite", NewsDetailPageFragmentActivity.fav.getTitle().toString());
		failed.onOptionsItemSelected(new RoboMenuItem(R.id.font));
		MaterialDialog sizes = (MaterialDialog) ShadowDialog.getLatestDialog();
		shadowOf(Looper.getMainLooper()).idle();
		sizes.getRecyclerView().getChildAt(4).performClick();
		// None of the menu actions started another screen, so share gave no chooser and comment
		// opened nothing.
		assertNull(shadowOf(failed).getNextStartedActivity());
	}

	@Test
	public void favouriteStoresTheStoryWithItsJsonAndASecondTapRemovesIt() throws Exception {
		// Opened on the story screen's context, so it reads the same database the favourite is
		// written to.
		DatabaseManager db = new DatabaseManager(detail);
		detail.onOptionsItemSelected(NewsDetailPageFragmentActivity.fav);
		List<NewsFeed> saved = db.getNewsDetailItems();
		assertEquals(1, saved.size());
		assertEquals("1001", saved.get(0).photoId);
		assertEquals("Market index opens higher on strong global cues", saved.get(0).photoTitle);
		// The stored row keeps the story's JSON, with its id and both photos.
		JSONObject json = new JSONObject(saved.get(0).newsDetailJsonFeed);
		assertEquals("1001", json.getString("story_id"));
		assertEquals(2, json.getJSONArray("photos").length());
		assertEquals("Remove from Favourite", NewsDetailPageFragmentActivity.fav.getTitle().toString());
		assertEquals(R.drawable.like_enable, shadowOf(NewsDetailPageFragmentActivity.fav.getIcon()).getCreatedFromResId());

		detail.onOptionsItemSelected(NewsDetailPageFragmentActivity.fav);
		// The second tap removes the story from the database and resets the title and icon.
		assertFalse(db.checkFavorite("1001"));
		assertEquals("Add to Favourite", NewsDetailPageFragmentActivity.fav.getTitle().toString());
		assertEquals(R.drawable.like_disable, shadowOf(NewsDetailPageFragmentActivity.fav.getIcon()).getCreatedFromResId());
	}
}
