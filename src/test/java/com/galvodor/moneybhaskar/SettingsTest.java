/*
 * Covers the settings screen: how it is reached from home, the notification switch and its stored
 * flag, the notification-centre row that depends on the app id, and the intents its other rows
 * start. Every test but the first opens Settings through open, which makes the language choice
 * first. App id "5" gets channel 1463 and Hindi; any other id gets 4371 and Gujarati. Clicks are
 * read back through click, which returns the next activity Robolectric recorded as started, and
 * chosen unwraps a chooser to the intent inside it. No server is started in this file.
 */
package com.galvodor.moneybhaskar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galvodor.moneybhaskar.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void homesSettingsItemAndTheDrawersSettingsEntryOpenSettings() {
		AppScreens.languageChosen("5", "1463", Constants.Lang_Hindi);
		HomeActivity home = AppScreens.launchToHome();
		// The menu item is passed straight to onOptionsItemSelected, since no real action bar menu
		// is tapped.
		home.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
		AppScreens.follow(home, SettingsActivity.class);

		ListView drawer = (ListView) home.findViewById(R.id.left_drawer);
		// The drawer's adapter is filled asynchronously, so the test waits until it has at least
		// one entry.
		AppScreens.waitUntil(() -> drawer.getAdapter() != null && drawer.getAdapter().getCount() > 0);
		int last = drawer.getAdapter().getCount() - 1;
		// The last drawer position is checked against SplashActivity's static menu list at the
		// same index, which relies on the drawer keeping that list's order.
		assertEquals("Settings", SplashActivity.menuArrayList.get(last).nameSlug);
		// performItemClick needs a row view, a position and an id; getView with a null convertView
		// builds a fresh row for it.
		drawer.performItemClick(drawer.getAdapter().getView(last, null, drawer), last, drawer.getAdapter().getItemId(last));
		AppScreens.follow(home, SettingsActivity.class);
	}

	@Test
	public void notificationSwitchFlipsTheStoredFlagAndItsImage() {
		SettingsActivity settings = open("5");
		ImageView toggle = (ImageView) settings.findViewById(R.id.ivNotification);
		// getCreatedFromResId tells which drawable resource the image was built from; the switch
		// starts in the on state.
		assertEquals(R.drawable.on_btn, shadowOf(toggle.getDrawable()).getCreatedFromResId());

		toggle.performClick();
		// The default of true makes this pass only if false was actually stored.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("notification_state", true));
		assertEquals(R.drawable.off_btn, shadowOf(toggle.getDrawable()).getCreatedFromResId());
		// A freshly opened Settings reads the stored flag, so it shows the off image too.
		ImageView reopened = (ImageView) open("5").findViewById(R.id.ivNotification);
		assertEquals(R.drawable.off_btn, shadowOf(reopened.getDrawable()).getCreatedFromResId());

		toggle.performClick();
		// Here the default is false, for the same reason: only a stored true passes.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("notification_state", false));
		assertEquals(R.drawable.on_btn, shadowOf(toggle.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void notificationCentreRowShowsOnlyForAppId5() {
		SettingsActivity hindi = open("5");
		assertEquals(View.VISIBLE, hindi.findViewById(R.id.tvNotificationCenter).getVisibility());
		// The row is visible for app id 5, and clicking it starts NotificationCenterActivity.
		assertEquals(NotificationCenterActivity.class.getName(), click(hindi, R.id.tvNotificationCenter).getComponent().getClassName());

		assertEquals(View.GONE, open("6").findViewById(R.id.tvNotificationCenter).getVisibility());
	}

	@Test
	public void bookmarksAndRateOpenTheirScreens() throws Exception {
		SettingsActivity settings = open("5");
		assertEquals(FavoriteActivity.class.getName(), click(settings, R.id.tvBookmark).getComponent().getClassName());

		Intent rate = click(settings, R.id.tvRateApp);
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		// On this first click Robolectric does not check for a handler, so the market intent is
		// recorded as it is.
		assertEquals("market://details?id=com.galvodor.moneybhaskar", rate.getDataString());

		// With no app for market: links, only a browser, Rate opens the store's web page.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// A made-up browser is registered with a VIEW filter for https in the DEFAULT category.
		// With checkActivities on, the market link has no handler, and the second click must start
		// the store's https page instead.
		ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
		shadowOf(settings.getPackageManager()).addActivityIfNotPresent(browser);
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("https");
		shadowOf(settings.getPackageManager()).addIntentFilterForActivity(browser, web);
		assertEquals("https://play.google.com/store/apps/details?id=com.galvodor.moneybhaskar&hl=en",
				click(settings, R.id.tvRateApp).getDataString());
	}

	@Test
	public void shareAndFeedbackOpenChoosersWithTheirTexts() {
		SettingsActivity settings = open("5");
		// The share chooser wraps a text/plain intent whose text holds the invitation line and
		// ends with a newline and the app's short link.
		Intent share = chosen(click(settings, R.id.tvShareApp));
		assertEquals("text/plain", share.getType());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Why don't you check it out on your Android phone?"));
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("\nhttps://goo.gl/iTZO62"));

		// The feedback chooser wraps a message/rfc822 intent whose first recipient is the support
		// address.
		Intent mail = chosen(click(settings, R.id.tvFeedback));
		assertEquals("message/rfc822", mail.getType());
		assertEquals("feedback@support.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void privacyPolicyShowsThePolicyText() {
		SettingsActivity settings = open("5");
		settings.findViewById(R.id.tvPrivacyPolicy).performClick();
		PrivacyPolicyActivity policy = AppScreens.follow(settings, PrivacyPolicyActivity.class);
		// The policy screen's content view is a ScrollView whose first child is the TextView; its
		// text must equal the privacy_policy string exactly.
		ScrollView page = (ScrollView) ((ViewGroup) policy.findViewById(android.R.id.content)).getChildAt(0);
		TextView text = (TextView) page.getChildAt(0);
		assertEquals(policy.getString(R.string.privacy_policy), text.getText().toString());
	}

	private static SettingsActivity open(String appId) {
		AppScreens.languageChosen(appId, appId.equals("5") ? "1463" : "4371", appId.equals("5") ? Constants.Lang_Hindi : Constants.Lang_Gujarati);
		// setup runs the lifecycle up to resume, so the screen reads the language choice made just
		// before it.
		return Robolectric.buildActivity(SettingsActivity.class).setup().get();
	}

	private static Intent click(Activity screen, int row) {
		screen.findViewById(row).performClick();
		// getNextStartedActivity removes the intent it returns, so each click's start is read once
		// and a later call sees only later starts.
		return shadowOf(screen).getNextStartedActivity();
	}

	private static Intent chosen(Intent chooser) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}
}
