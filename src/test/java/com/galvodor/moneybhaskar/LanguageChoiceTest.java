/*
 * These tests cover choosing a language: on a fresh install from the splash screen, offline, and
 * by changing it from home. The flow is splash, then language selection, then the update-menu
 * screen, then home. HINDI and GUJARATI hold the drawer labels expected for each language, and
 * sections() reads the labels back from the drawer. After a choice, the tests check the stored
 * preferences and which toolbar item carries a colour span.
 */
package com.galvodor.moneybhaskar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.widget.ListView;
import android.widget.TextView;

import com.galvodor.moneybhaskar.utils.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LanguageChoiceTest {

	/**
	 * The four drawer labels expected for each language, in drawer order.
	 */
	private static final List<String> HINDI = Arrays.asList("Hindi Top News", "Hindi Business",
			"Hindi Personal Finance", "Hindi Settings");
	private static final List<String> GUJARATI = Arrays.asList("Gujarati Top News", "Gujarati Business",
			"Gujarati Personal Finance", "Gujarati Settings");

	@Test
	public void freshInstallPicksGujaratiAndOpensHomeWithTheGujaratiMenu() {
		// No language has been chosen, so the splash screen leads to language selection.
		StubServer.start();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		LanguageSelectionActivity lang = AppScreens.follow(splash, LanguageSelectionActivity.class);
		lang.findViewById(R.id.btnGujarati).performClick();

		UpdateMenuActivity update = AppScreens.follow(lang, UpdateMenuActivity.class);
		HomeActivity home = AppScreens.follow(update, HomeActivity.class);
		// Both screens in between must be finishing, so that home is not left with them beneath
		// it.
		assertTrue(lang.isFinishing() && update.isFinishing());
		assertEquals(GUJARATI, sections(home));
		// The title is set after the load, so the test waits for it.
		AppScreens.waitUntil(() -> "Gujarati Top News".equals(String.valueOf(home.getSupportActionBar().getTitle())));

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(home);
		// Gujarati is stored as app id "6" and channel "4371", the same pair the home test below
		// passes to languageChosen. IsFirst is read with a default of true, so a missing key would
		// fail the check.
		assertEquals("6", prefs.getString("LANGUAGE_APPID", null));
		assertEquals("4371", prefs.getString("STORED_CHANNEL_SLNO", null));
		assertEquals(Constants.Lang_Gujarati, prefs.getString("selected_lang", null));
		assertFalse(prefs.getBoolean("IsFirst", true));
	}

	@Test
	public void pickingALanguageOfflineShowsTheNoNetworkAlertOnTheUpdateScreen() {
		StubServer.start();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		LanguageSelectionActivity lang = AppScreens.follow(splash, LanguageSelectionActivity.class);
		// The network is cut after the language screen is up, so the pick still opens the
		// update-menu screen, which then has no connection.
		shadowOf((ConnectivityManager) lang.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		lang.findViewById(R.id.btnHindi).performClick();

		UpdateMenuActivity update = AppScreens.follow(lang, UpdateMenuActivity.class);
		String alert = update.getString(R.string.no_networkAlert);
		AppScreens.waitUntil(() -> ShadowDialog.getLatestDialog() != null
				&& alert.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_dia)).getText().toString()));
		// The update-menu screen moves on to no other screen.
		assertNull(shadowOf(update).getNextStartedActivity());
	}

	@Test
	public void changingLanguageFromHomeShowsTheOtherLanguagesSectionsAndHighlightsIt() {
		AppScreens.languageChosen("6", "4371", Constants.Lang_Gujarati);
		HomeActivity home = AppScreens.launchToHome();
		assertEquals(GUJARATI, sections(home));

		home.onOptionsItemSelected(new RoboMenuItem(R.id.change_lang));
		LanguageSelectionActivity lang = AppScreens.follow(home, LanguageSelectionActivity.class);
		// The "from" extra set to "home" marks that the language screen was opened from home.
		assertEquals("home", lang.getIntent().getStringExtra("from"));
		lang.findViewById(R.id.btnHindi).performClick();

		HomeActivity newHome = AppScreens.follow(AppScreens.follow(lang, UpdateMenuActivity.class), HomeActivity.class);
		// The old home is finishing, and the new one shows the Hindi sections with channel "1463"
		// stored.
		assertTrue(home.isFinishing());
		assertEquals(HINDI, sections(newHome));
		assertEquals("1463", PreferenceManager.getDefaultSharedPreferences(newHome).getString("STORED_CHANNEL_SLNO", null));

		// Idling lets the new home build its toolbar menu before the menu is read.
		shadowOf(Looper.getMainLooper()).idle();
		Menu menu = ((Toolbar) newHome.findViewById(R.id.toolbar)).getMenu();
		assertTrue(highlighted(menu, 0));
		assertFalse(highlighted(menu, 1));
	}

	/**
	 * Inflates each drawer row through the adapter, with no view to reuse, and collects the label
	 * text in order.
	 */
	private static List<String> sections(HomeActivity home) {
		ListView drawer = (ListView) home.findViewById(R.id.left_drawer);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < drawer.getAdapter().getCount(); i++)
			names.add(((TextView) drawer.getAdapter().getView(i, null, drawer)
					.findViewById(R.id.slide_menu_row_text__menu_detail)).getText().toString());
		return names;
	}

	/**
	 * Returns true only when the item's title is a Spanned that carries at least one
	 * ForegroundColorSpan; a plain string title returns false.
	 */
	private static boolean highlighted(Menu menu, int index) {
		CharSequence title = menu.getItem(index).getTitle();
		return title instanceof Spanned
				&& ((Spanned) title).getSpans(0, title.length(), ForegroundColorSpan.class).length > 0;
	}
}
