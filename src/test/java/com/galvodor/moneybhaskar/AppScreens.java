package com.galvodor.moneybhaskar;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubserver.StubServer;

/** Drives the app as a user would: starts the replacement server, waits on the app's tasks, follows its intents. */
final class AppScreens {

	private AppScreens() {
	}

	/**
	 * Runs the main looper, its clock moving on about as fast as real time, until the condition
	 * holds; the app's AsyncTasks run on real threads.
	 */
	static void waitUntil(BooleanSupplier condition) {
		// A cap in real time, because the tasks run on real threads.
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			// Moves the looper clock by 20 ms and runs what falls due. Together with the 20 ms
			// sleep below, this keeps pace with real time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** From now on the app's AsyncTasks wait in the returned list until runHeld or runWithNetworkDown. */
	static List<Runnable> holdTasks() {
		List<Runnable> held = new ArrayList<>();
		// From here on, a task's background work is added to the list instead of running.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		return held;
	}

	/** Runs the held tasks' background parts here, in order, and empties the list. */
	static void runHeld(List<Runnable> held) {
		// Copied and cleared first: tasks queued while these run stay held until the next call.
		List<Runnable> now = new ArrayList<>(held);
		held.clear();
		now.forEach(Runnable::run);
	}

	/** The network drops while the held tasks fetch, and is back before their results arrive. */
	static void runWithNetworkDown(List<Runnable> held) {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so that the same network can be put back afterwards.
		NetworkInfo up = connectivity.getActiveNetworkInfo();
		// A null active network makes NetworkStatus.isConnected return false.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		runHeld(held);
		shadowOf(connectivity).setActiveNetworkInfo(up);
		// The held tasks' results are delivered on the main looper only now, with the network up
		// again.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The preferences a first launch leaves after the given language was picked. */
	static void languageChosen(String appId, String channel, String lang) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("IsFirst", false).putString("LANGUAGE_APPID", appId)
				.putString("STORED_CHANNEL_SLNO", channel).putString("selected_lang", lang).commit();
	}

	/** Waits for the activity to start another one and starts that one in turn. */
	static <T extends Activity> T follow(Activity from, Class<T> expected) {
		final Intent[] next = new Intent[1];
		// The array carries the intent out of the lambda, which can only capture effectively final
		// locals.
		waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertNotNull(next[0].getComponent());
		// Fails with the name of the class that was actually started.
		if (!next[0].getComponent().getClassName().equals(expected.getName()))
			throw new AssertionError("started " + next[0].getComponent().getClassName());
		return Robolectric.buildActivity(expected, next[0]).setup().get();
	}

	/** A later launch: Splash fetches menu and app control, then Home opens with the first section. */
	static HomeActivity launchToHome() {
		StubServer.start();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		HomeActivity home = follow(splash, HomeActivity.class);
		// Lets Home's posted startup work run before the caller looks at it.
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	/** Taps the row of Home's first tab and waits for the story's detail screen to show its headline. */
	static NewsDetailPageFragmentActivity openStory(HomeActivity home, int row) {
		RecyclerView list = (RecyclerView) home.findViewById(R.id.dummyfrag_scrollableview);
		// Waits until the row exists, since the list fills after the section's fetch.
		waitUntil(() -> list.getAdapter() != null && list.getChildCount() > row);
		list.getChildAt(row).performClick();
		NewsDetailPageFragmentActivity detail = follow(home, NewsDetailPageFragmentActivity.class);
		TextView headline = (TextView) detail.findViewById(R.id.news_detail_screen_news_header_txtVw);
		waitUntil(() -> headline.getText().length() > 0);
		return detail;
	}
}
