package com.galvodor.moneybhaskar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galvodor.moneybhaskar.utils.Constants;

import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * The run command: starts the replacement server and the app in Robolectric, follows it from the
 * launcher as a user would, prints the texts the screen shows and writes a PNG of it to target/.
 * Argument: an activity class of the manifest to start instead of the launcher, or "fresh" for a
 * first launch (no language chosen yet).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp {

	public static void main(String[] args) {
		// JUnit passes no arguments to a test, so the choice travels as a system property; an
		// empty value means a normal launch.
		System.setProperty("run.start", args.length > 0 ? args[0] : "");
		Result result = JUnitCore.runClasses(RunApp.class);
		result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
		// A non-zero exit lets a calling script tell the run failed.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		StubServer.start();
		String start = System.getProperty("run.start");
		Activity screen;
		if (start.isEmpty() || start.equals("fresh")) {
			// Only the plain run picks Hindi; "fresh" leaves no language chosen.
			if (start.isEmpty())
				AppScreens.languageChosen("5", "1463", Constants.Lang_Hindi);
			SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			// A one-slot array, because the lambda can only write into an effectively final
			// holder.
			Intent[] next = new Intent[1];
			AppScreens.waitUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
			// Robolectric records the next activity Splash starts without creating it, so it is
			// built here from that intent.
			Class<? extends Activity> nextClass = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
			screen = Robolectric.buildActivity(nextClass, next[0]).setup().get();
			if (screen instanceof HomeActivity) {
				RecyclerView list = (RecyclerView) screen.findViewById(R.id.dummyfrag_scrollableview);
				// Home's list fills later; waiting keeps the printout and picture from showing an
				// empty list.
				AppScreens.waitUntil(() -> list.getChildCount() > 0);
			}
		} else {
			screen = Robolectric.buildActivity(Class.forName(start).asSubclass(Activity.class)).setup().get();
			// A device reports its preview surface; Robolectric's does not, so the run does it.
			SurfaceView preview = (SurfaceView) screen.findViewById(R.id.camera_preview);
			if (preview != null)
				for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks())
					callback.surfaceCreated(preview.getHolder());
		}
		AppScreens.waitUntil(() -> true);
		System.out.println("== " + screen.getClass().getSimpleName() + ": " + screen.getTitle());
		print(screen.getWindow().getDecorView(), "");
		ListView drawer = (ListView) screen.findViewById(R.id.left_drawer);
		if (drawer != null) {
			System.out.println("== drawer (closed):");
			for (int i = 0; i < drawer.getChildCount(); i++)
				print(drawer.getChildAt(i), " ");
		}
		View root = screen.getWindow().getDecorView();
		// The decor view's size comes from the qualifiers: 360x640 dp at xhdpi, twice the pixels,
		// gives a 720x1280 bitmap.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// target/ must already exist; FileOutputStream does not create folders.
		String png = "target/screen-" + screen.getClass().getSimpleName() + ".png";
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== screen written to " + png);
	}

	/** Prints each shown text of the view tree, indented by depth. */
	private static void print(View view, String indent) {
		// A view that is not visible hides its whole subtree, so nothing under it is printed.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(indent + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent + " ");
	}
}
