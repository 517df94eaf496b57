/*
 * These tests cover a later launch for a user who has already chosen Hindi: the drawer, the tabs,
 * the first section's story list with its thumbnails, the native ad slot, grey titles for opened
 * stories, pull-to-refresh and paging. They also cover a refresh that loses the network and a
 * launch with no network at all. Stories come from StubServer, which records each feed request so
 * that requested() can check the query sent. Loading runs in the background, so checks wait
 * through AppScreens.waitUntil rather than reading the views at once.
 */
package com.galvodor.moneybhaskar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvodor.moneybhaskar.utils.Constants;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeLaunchTest {

	@Before
	public void hindiChosen() {
		AppScreens.languageChosen("5", "1463", Constants.Lang_Hindi);
	}

	@Test
	public void laterLaunchShowsTheStoredLanguagesSectionsAndTheFirstSectionsStories() {
		HomeActivity home = AppScreens.launchToHome();

		ListView drawer = (ListView) home.findViewById(R.id.left_drawer);
		AppScreens.waitUntil(() -> drawer.getAdapter() != null && drawer.getAdapter().getCount() > 0);
		// Four sections are expected in the drawer, which matches the length of the HINDI list in
		// LanguageChoiceTest.
		assertEquals(4, drawer.getAdapter().getCount());

		TabLayout tabs = (TabLayout) home.findViewById(R.id.tabanim_tabs);
		AppScreens.waitUntil(() -> tabs.getTabCount() == 3);
		// The first tab is a subsection ("Hindi Latest"), while the action bar shows the section's
		// own name.
		assertEquals("Hindi Latest", tabs.getTabAt(0).getText().toString());
		assertEquals("Hindi Top News", home.getSupportActionBar().getTitle().toString());

		RecyclerView list = (RecyclerView) home.findViewById(R.id.dummyfrag_scrollableview);
		// The wait needs at least one laid-out child, not just an adapter, because the rows are
		// read next.
		AppScreens.waitUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
		View first = list.getChildAt(0);
		assertEquals("Market index opens higher on strong global cues", title(list, 0).getText().toString());
		assertTrue(((TextView) first.findViewById(R.id.listitem_subname)).getText().length() > 0);
		// The thumbnail is the server's 120x104 image (the placeholder is 48x48).
		ImageView thumb = (ImageView) first.findViewById(R.id.thumb_image);
		AppScreens.waitUntil(() -> thumb.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) thumb.getDrawable()).getBitmap().getHeight() == 104);
	}

	@Test
	public void theListPlacesTheAdGreysOpenedStoriesRefreshesAndPages() {
		HomeActivity home = AppScreens.launchToHome();
		RecyclerView list = (RecyclerView) home.findViewById(R.id.dummyfrag_scrollableview);
		// 11 stories, then the native ad at app control's position_1 (3).
		AppScreens.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 12
				&& list.getChildAt(3).getId() == R.id.ad_unit);
		// The third story is 90 minutes old.
		assertEquals("1 hours ago", ((TextView) list.getChildAt(2).findViewById(R.id.listitem_subname)).getText().toString());

		list.getChildAt(0).performClick();
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertEquals(NewsDetailPageFragmentActivity.class.getName(), detail.getComponent().getClassName());
		// A click on row 0 opens story "1001", the first id in the list.
		assertEquals("1001", detail.getStringExtra("STORY_ID"));
		// The detail screen gets the ids of the 11 stories in list order, without the ad.
		ArrayList<String> ids = detail.getStringArrayListExtra("NEWS_FEED");
		assertEquals(11, ids.size());
		assertEquals(Arrays.asList("1001", "1002", "1003", "1004"), ids.subList(0, 4));

		// Pull-to-refresh asks again from the top; its stories take the places of those held, the ad
		// keeps its own, and the rows bind again: the opened story stays grey from the database.
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
		// The spinner is turned on first, as a real pull would leave it. The listener is read from
		// the layout's private mListener field because the test cannot drag.
		swipe.setRefreshing(true);
		((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
		// Both conditions are needed: the spinner going off marks the end of the load, and an
		// empty layout queue means the rows have bound again before their colours are read.
		AppScreens.waitUntil(() -> !swipe.isRefreshing() && !list.isLayoutRequested());
		// The refresh starts at offset 0 and asks for 11 stories, with sort=2.
		assertTrue(requested("catid=101&channel_slno=1463&limit=0-11&sort=2&"));
		assertEquals(12, list.getAdapter().getItemCount());
		assertEquals(R.id.ad_unit, list.getChildAt(3).getId());
		// Row 0 is story "1001", opened above, so its title is grey; row 1 was never opened and
		// stays black.
		assertEquals(Color.parseColor("#aaaaaa"), title(list, 0).getCurrentTextColor());
		assertEquals(Color.BLACK, title(list, 1).getCurrentTextColor());

		// The next page starts after the 11 stories held: the ad is not counted.
		list.scrollToPosition(11);
		AppScreens.waitUntil(() -> requested("catid=101&channel_slno=1463&limit=11-11&sort=3&"));
	}

	@Test
	public void aRefreshThatLosesTheNetworkStillStopsItsSpinner() {
		HomeActivity home = AppScreens.launchToHome();
		RecyclerView list = (RecyclerView) home.findViewById(R.id.dummyfrag_scrollableview);
		AppScreens.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 12);
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
		// The refresh's pending work is collected in tasks and handed to runWithNetworkDown, so
		// the request finds no network.
		List<Runnable> tasks = AppScreens.holdTasks();
		swipe.setRefreshing(true);
		((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
		AppScreens.runWithNetworkDown(tasks);
		// Even though the load failed, the spinner is off and the 12 items already shown remain.
		assertFalse(swipe.isRefreshing());
		assertEquals(12, list.getAdapter().getItemCount());
	}

	@Test
	public void launchWithoutNetworkShowsTheAlertAndStaysOnSplash() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the splash screen sees no connection.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

		Dialog alert = ShadowDialog.getLatestDialog();
		assertTrue(alert.isShowing());
		assertEquals(splash.getString(R.string.no_networkAlert), ((TextView) alert.findViewById(R.id.txt_dia)).getText().toString());
		// Five seconds of main-looper time pass so that any delayed move off the splash screen
		// would already have run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertFalse(splash.isFinishing());
	}

	/**
	 * Fails at once if the row has no title view, for example when the row at that index is the
	 * ad.
	 */
	private static TextView title(RecyclerView list, int row) {
		TextView title = (TextView) list.getChildAt(row).findViewById(R.id.listitem_name);
		assertNotNull(title);
		return title;
	}

	/**
	 * The check holds the lock on the request list, so it cannot read the list while other code
	 * holding the same lock is adding to it.
	 */
	private static boolean requested(String part) {
		synchronized (StubServer.feedRequests) {
			return StubServer.feedRequests.stream().anyMatch(r -> r.contains(part));
		}
	}
}
