/*
 * Checks where the splash screen goes. A first launch with no language chosen goes to language
 * selection after a delay. A network drop during either startup fetch keeps splash from moving on.
 * The app-control parser accepts ad values that are missing or blank.
 */
package com.galvodor.moneybhaskar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.galvodor.moneybhaskar.model.AppcontrolFeed;
import com.galvodor.moneybhaskar.utils.Constants;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Test
	public void freshInstallOpensLanguageSelectionAfterItsDelay() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Nothing is started at once; the move waits for a delayed post on the main looper.
		assertNull(shadowOf(splash).getNextStartedActivity());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(LanguageSelectionActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void aNetworkDropDuringTheMenuOrAppControlFetchLeavesSplashOnScreen() {
		AppScreens.languageChosen("5", "1463", Constants.Lang_Hindi);
		StubServer.start();
		// Background tasks from the splashes built next are collected in tasks, so each fetch can
		// be run by hand with the network up or down.
		List<Runnable> tasks = AppScreens.holdTasks();
		SplashActivity menuLost = Robolectric.buildActivity(SplashActivity.class).setup().get();
		AppScreens.runWithNetworkDown(tasks);
		// The first splash held only its menu fetch; failing it leaves nothing queued.
		assertTrue(tasks.isEmpty());

		SplashActivity appControlLost = Robolectric.buildActivity(SplashActivity.class).setup().get();
		AppScreens.runHeld(tasks);
		shadowOf(Looper.getMainLooper()).idle();
		// The second splash's menu fetch succeeds, and after idling exactly one new task is held,
		// the app-control fetch, which then fails.
		assertEquals(1, tasks.size());
		AppScreens.runWithNetworkDown(tasks);

		// Two seconds of looper time covers any delayed move; neither splash may have started an
		// activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(shadowOf(menuLost).getNextStartedActivity());
		assertNull(shadowOf(appControlLost).getNextStartedActivity());
	}

	@Test
	public void appControlWithAPositionOrCountMissingOrBlankStillParses() {
		// Seeded with 99 so the test can show that this feed leaves the count untouched.
		AppcontrolFeed.interstital_page_count = 99;
		assertTrue(AppcontrolFeed.appControlFeedParser("{\"favcy\":{},\"updatepopup\":{},\"readmore\":{\"isactive\":\"1\"},"
				+ "\"LAdsPos\":{\"position_1\":\"3\",\"position_2\":\"\"},\"NewAdsPos\":{\"adtime\":\"\"},"
				+ "\"recommended\":{\"isactive\":\"1\"}}"));
		assertEquals(3, AppcontrolFeed.native_Ad_Position_1);
		// position_1 "3" parses to 3, while the blank position_2 gives 0 instead of failing the
		// parse.
		assertEquals(0, AppcontrolFeed.native_Ad_Position_2);
		assertEquals(99, AppcontrolFeed.interstital_page_count);
		assertTrue(AppcontrolFeed.recommended);
	}
}
