/*
 * Checks device registration on launch, push messages turned into posted notifications, and story
 * and scan links routed by the manifest, all against the StubServer with Hindi chosen before each
 * test. A push is simulated by broadcasting the receive intent and idling the main looper so the
 * receiver starts GCMIntentServiceNew. The test then runs that service by hand and waits until the
 * wake lock taken for it is released, after which the notifications held by the
 * NotificationManager shadow are returned. Tapping a notification or following a link is replayed
 * by building SplashActivity with the saved or resolved intent and following it to the detail
 * screen, where showsStory waits for the headline.
 */
package com.galvodor.moneybhaskar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.galvodor.moneybhaskar.customnotification.GCMIntentServiceNew;
import com.galvodor.moneybhaskar.utils.Constants;

import java.net.URLEncoder;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PushAndLinksTest {

	/**
	 * The Robolectric application, used by the helpers for broadcasts, services, preferences and
	 * package queries.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void hindiChosen() {
		AppScreens.languageChosen("5", "1463", Constants.Lang_Hindi);
		StubServer.start();
	}

	@Test
	public void launchRegistersTheDeviceWithTheServerAndStoresTheId() {
		// Only the splash launch is needed. Registration finishes in the background, so the test
		// waits until the id appears in the preferences file named after HomeActivity.
		Robolectric.buildActivity(SplashActivity.class).setup();
		SharedPreferences gcm = app.getSharedPreferences(HomeActivity.class.getSimpleName(), Context.MODE_PRIVATE);
		AppScreens.waitUntil(() -> gcm.contains("registration_id"));

		// The id is kept in two places: in the default preferences and in HomeActivity's file,
		// alongside app version 1. Both copies must match.
		String regId = PreferenceManager.getDefaultSharedPreferences(app).getString("STORED_REG_ID", "");
		assertTrue(regId.startsWith("stub-"));
		assertEquals(regId, gcm.getString("registration_id", null));
		assertEquals(1, gcm.getInt("appVersion", 0));
		// The expected registration path must be among those the server recorded; if it is not,
		// the failure message lists all of them.
		assertTrue(StubServer.registrations.toString(), StubServer.registrations.contains(
				"/device_registration_money/" + regId + "/Android/0.0/0.0/910000000000/&nbsp/?channel_slno=1463"));
	}

	@Test
	public void pushPostsANotificationThatOpensTheStoryAsNewsUpdate() {
		// One push for story 1003 on the default channel must post exactly one notification.
		List<Notification> posted = receivePush("1003");
		assertEquals(1, posted.size());
		Notification n = posted.get(0);
		// commas are taken out of the message
		assertEquals("Gold slips jewellers see thin demand", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertNotNull(n.getLargeIcon());

		// The content intent is a PendingIntent; its saved intent is what a tap would start. It
		// targets SplashActivity and carries IsFromPush as true.
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
		assertTrue(tap.getBooleanExtra("IsFromPush", false));
		// Replays the tap: SplashActivity is built with that intent and followed to the detail
		// screen it starts.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, tap).setup().get();
		NewsDetailPageFragmentActivity detail = AppScreens.follow(splash, NewsDetailPageFragmentActivity.class);
		showsStory(detail, "Gold price slips for the second day");
		// Back from a story the push opened leads home.
		detail.onBackPressed();
		assertEquals(HomeActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aPushOnTheOtherLanguagesChannelOpensItsStoryOnThatChannel() {
		// Pushed on channel 4371 while 1463 is the chosen channel. The detail screen must get the
		// push's channel in its CHANNEL_SLNO extra, not the chosen one.
		Intent tap = shadowOf(receivePush("2001", "4371").get(0).contentIntent).getSavedIntent();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, tap).setup().get();
		NewsDetailPageFragmentActivity detail = AppScreens.follow(splash, NewsDetailPageFragmentActivity.class);
		assertEquals("4371", detail.getIntent().getStringExtra("CHANNEL_SLNO"));
		showsStory(detail, "Surat diamond exports recover");
	}

	@Test
	public void noNotificationOnceTheUserTurnsThemOffInSettings() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// One click on the switch turns notifications off, as SettingsTest checks through the
		// stored flag.
		settings.findViewById(R.id.ivNotification).performClick();

		// receivePush still asserts that the service starts and the wake lock is held, so only the
		// posting is skipped.
		assertEquals(0, receivePush("1003").size());
	}

	@Test
	public void storyLinkOpensThatStorysDetailAndTheScanUriOpensHome() {
		// The link goes through resolved, so the manifest's filters, not the test, pick
		// SplashActivity.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.newsapp.example/news/1002.html"));
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, resolved(link)).setup().get();
		showsStory(AppScreens.follow(splash, NewsDetailPageFragmentActivity.class), "Rupee gains 12 paise against the dollar");

		// The scan URI also resolves to SplashActivity, but it is followed to HomeActivity instead
		// of to a story.
		Intent scan = new Intent(Intent.ACTION_VIEW, Uri.parse("moneybhaskarandroid://scan/"));
		AppScreens.follow(Robolectric.buildActivity(SplashActivity.class, resolved(scan)).setup().get(), HomeActivity.class);
	}

	@Test
	public void aLinkWithItsOwnQueryReachesTheServerWhole() throws Exception {
		String link = "http://www.newsapp.example/news/1002.html?ref=share&lang=hi";
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, resolved(new Intent(Intent.ACTION_VIEW, Uri.parse(link)))).setup().get();
		showsStory(AppScreens.follow(splash, NewsDetailPageFragmentActivity.class), "Rupee gains 12 paise against the dollar");
		// The whole link, its own query included, must appear URL-encoded between "&url=" and
		// "&t=". Encoding turns its "?" into %3F and its "&" into %26, so the link's query cannot
		// split into the request's own parameters.
		String sent = "&url=" + URLEncoder.encode(link, "UTF-8") + "&t=";
		// The scan holds the list's monitor so it does not run while a request is recorded under
		// the same lock.
		synchronized (StubServer.feedRequests) {
			assertTrue(StubServer.feedRequests.stream().anyMatch(r -> r.contains(sent)));
		}
	}

	/** A GCM broadcast for the story; runs the service it starts and returns what is then posted. */
	private List<Notification> receivePush(String storyId) {
		// Defaults to channel 1463, the one chosen before each test.
		return receivePush(storyId, "1463");
	}

	private List<Notification> receivePush(String storyId, String channel) {
		// The message contains a comma, which the posted text must lose; catId, sound and title
		// are the same for every push.
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Gold slips, jewellers see thin demand")
				.putExtra("storyId", storyId).putExtra("catId", "101").putExtra("channel_slno", channel)
				.putExtra("sound", "default").putExtra("title", "Markets");
		app.sendBroadcast(push);
		// Idling the main looper delivers the broadcast, so the receiver runs and records the
		// service start.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GCMIntentServiceNew.class.getName(), started.getComponent().getClassName());
		// The receiver must hold a wake lock while handing work to the service; its later release
		// marks the end of that work.
		PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(wakeLock.isHeld());
		// Robolectric does not run a started service by itself, so the test creates one from the
		// recorded intent and calls onStartCommand with start id 1.
		Robolectric.buildService(GCMIntentServiceNew.class, started).create().startCommand(0, 1);
		// Notifications are read only after the wake lock is released, because the service's work
		// may still be running before then.
		AppScreens.waitUntil(() -> !wakeLock.isHeld());
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/** The intent as the system hands it on: to the one activity the manifest's filters pick. */
	private Intent resolved(Intent intent) {
		List<android.content.pm.ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
		// Exactly one activity may match; if two filters matched, the system would ask the user to
		// choose.
		assertEquals(1, found.size());
		assertEquals(SplashActivity.class.getName(), found.get(0).activityInfo.name);
		return intent;
	}

	/**
	 * Waits because the story arrives asynchronously, then checks that the action bar reads "News
	 * Update", as it must for every story opened from a push or a link.
	 */
	private static void showsStory(NewsDetailPageFragmentActivity detail, String title) {
		TextView headline = (TextView) detail.findViewById(R.id.news_detail_screen_news_header_txtVw);
		AppScreens.waitUntil(() -> headline.getText().toString().equals(title));
		assertEquals("News Update", detail.getSupportActionBar().getTitle().toString());
	}
}
