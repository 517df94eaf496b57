/*
 * These tests cover home's search, the NSE/BSE ticker switch, and the update prompt, each after a
 * later launch in Hindi. Search and the prompt read app-control values kept in static fields of
 * AppcontrolFeed. appControlAsServed resets those fields after every test, so a changed version or
 * session count does not carry into the next test.
 */
package com.galvodor.moneybhaskar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvodor.moneybhaskar.model.AppcontrolFeed;
import com.galvodor.moneybhaskar.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Home's search, ticker and update prompt, after a later launch in Hindi. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Before
	public void hindiChosen() {
		AppScreens.languageChosen("5", "1463", Constants.Lang_Hindi);
	}

	@After
	public void appControlAsServed() {
		// Version 1 does not exceed the app's versionCode 1, so with these values no update prompt
		// is due.
		AppcontrolFeed.update_popup_version = 1;
		AppcontrolFeed.session = 0;
	}

	@Test
	public void searchShowsOneSearchPageWithTheMatchingStories() {
		HomeActivity home = searchFromHome("tax");

		ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
		// A search replaces the section pages with a single page titled "Search", and the action
		// bar shows the query in quotes.
		assertEquals(1, pager.getAdapter().getCount());
		assertEquals("Search", pager.getAdapter().getPageTitle(0));
		assertEquals("'tax'", home.getSupportActionBar().getTitle());
		// The four Hindi stories holding "tax" (not the Gujarati ones), newest first, and the ad at 3.
		RecyclerView list = (RecyclerView) pager.findViewById(R.id.dummyfrag_scrollableview);
		// The count of 5 is four matching stories plus the ad. More than two children are needed
		// so that rows 0 to 2 can be read.
		AppScreens.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5 && list.getChildCount() > 2);
		String[] titles = {"Five things to check before filing your tax return", "Tax collections beat the target",
				"New tax regime or old: how to choose"};
		// Only rows 0 to 2 are compared, because row 3 is the ad.
		for (int i = 0; i < titles.length; i++)
			assertEquals(titles[i], ((TextView) list.getChildAt(i).findViewById(R.id.listitem_name)).getText().toString());
	}

	@Test
	public void aSearchShorterThanTheAdPositionPutsTheAdAfterItsStory() {
		HomeActivity home = searchFromHome("cement");
		// One story, below app control's position_1 (3): the ad goes at the end of the list.
		RecyclerView list = (RecyclerView) ((ViewPager) home.findViewById(R.id.viewpager)).findViewById(R.id.dummyfrag_scrollableview);
		// The count of 2 is the one matching story plus the ad, and both rows must be laid out
		// before they are read.
		AppScreens.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
		assertEquals("Cement maker reports 20 percent profit growth",
				((TextView) list.getChildAt(0).findViewById(R.id.listitem_name)).getText().toString());
		assertEquals(R.id.ad_unit, list.getChildAt(1).getId());
	}

	@Test
	public void tickerPopupSwitchesThePageAndTheButtonToBse() {
		HomeActivity home = AppScreens.launchToHome();
		WebView ticker = (WebView) home.findViewById(R.id.webview_ticker);
		// The ticker starts on the NSE page.
		assertTrue(shadowOf(ticker).getLastLoadDataWithBaseURL().data.contains("/NSETickerPlayPause.html"));

		Button nseBse = (Button) home.findViewById(R.id.nsebse_menu);
		nseBse.performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// Child 1 of the popup is the BSE choice; its text is checked before it is clicked.
		TextView bse = (TextView) ((ViewGroup) popup.getContentView()).getChildAt(1);
		assertEquals("BSE", bse.getText().toString());
		bse.performClick();

		assertFalse(popup.isShowing());
		// Choosing BSE closes the popup, reloads the ticker with the BSE page, and relabels the
		// button.
		assertTrue(shadowOf(ticker).getLastLoadDataWithBaseURL().data.contains("/BSETickerPlayPause.html"));
		assertEquals("BSE", nseBse.getText().toString());
	}

	@Test
	public void updatePromptShowsForANewerVersionUntilNever() {
		StubServer.start();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// This is a one-slot array so that the waiting lambda can store the splash screen's next
		// intent.
		Intent[] toHome = new Intent[1];
		AppScreens.waitUntil(() -> (toHome[0] = shadowOf(splash).getNextStartedActivity()) != null);
		// App control as the server leaves it when version 2 (above versionCode 1) is out.
		AppcontrolFeed.update_popup_version = 2;
		AppcontrolFeed.update_popup_message = "Version 2 is out.";

		Dialog prompt = promptOnNewHome(toHome[0]);
		assertEquals("Version 2 is out.", ((TextView) prompt.findViewById(R.id.txt_dia)).getText().toString());
		prompt.findViewById(R.id.textCancel).performClick();
		assertFalse(prompt.isShowing());
		// Cancel closes the prompt and raises the session count from 0 to 1.
		assertEquals(1, AppcontrolFeed.session);

		// A new process counts sessions from 0 again.
		AppcontrolFeed.session = 0;
		prompt = promptOnNewHome(toHome[0]);
		prompt.findViewById(R.id.textOk).performClick();
		assertEquals(1, AppcontrolFeed.session);
		// OK starts a view intent whose id parameter is the app's package name, and the session
		// count still reaches 1.
		Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(RuntimeEnvironment.getApplication().getPackageName(), store.getData().getQueryParameter("id"));

		AppcontrolFeed.session = 0;
		promptOnNewHome(toHome[0]).findViewById(R.id.textNever).performClick();
		// Never stores the served version, 2, under latest_version. The home screen created next
		// adds no dialog.
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(splash).getInt("latest_version", 0));
		int shown = ShadowDialog.getShownDialogs().size();
		Robolectric.buildActivity(HomeActivity.class, toHome[0]).create();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	/**
	 * Launches home, waits until the toolbar menu holds the search item, then sets the query with
	 * submit set to true, which runs the search.
	 */
	private static HomeActivity searchFromHome(String query) {
		HomeActivity home = AppScreens.launchToHome();
		Toolbar toolbar = (Toolbar) home.findViewById(R.id.toolbar);
		AppScreens.waitUntil(() -> toolbar.getMenu().findItem(R.id.menu_search) != null);
		((SearchView) toolbar.getMenu().findItem(R.id.menu_search).getActionView()).setQuery(query, true);
		return home;
	}

	/**
	 * Creates a home screen (create only) from the splash screen's intent. It requires exactly one
	 * new dialog, showing, and returns that dialog as the prompt.
	 */
	private static Dialog promptOnNewHome(Intent toHome) {
		int shown = ShadowDialog.getShownDialogs().size();
		Robolectric.buildActivity(HomeActivity.class, toHome).create();
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		return prompt;
	}
}
