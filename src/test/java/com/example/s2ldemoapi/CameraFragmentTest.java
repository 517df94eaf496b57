package com.example.s2ldemoapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.s2ldemoapi.camera.CameraFragment;
import com.galvodor.moneybhaskar.R;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import stubserver.StubServer;

/** The demo's camera screen: snap, crop/resize/JPEG, upload to best25, answer on screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CameraFragmentTest.SensorCamera.class)
public class CameraFragmentTest {

	/** The device's camera; its jpeg callback gets a 640x480 frame, as a landscape sensor gives. */
	@Implements(Camera.class)
	public static class SensorCamera extends ShadowCamera {
		@RealObject
		private Camera camera;

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			// A landscape 640x480 gray frame, compressed to JPEG the way the device hands it over.
			Bitmap frame = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
			frame.eraseColor(Color.GRAY);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
			// The callback runs inside takePicture, before the click that snapped returns.
			jpeg.onPictureTaken(out.toByteArray(), camera);
		}
	}

	/** A new process: DeviceInfoManager builds itself (and takes its LocationManager) on first use. */
	@Before
	public void freshProcess() throws Exception {
		StubServer.start();
		// Clears the singleton so this test's first use builds it anew with this test's
		// LocationManager.
		Field instance = DeviceInfoManager.class.getDeclaredField("_instance");
		instance.setAccessible(true);
		instance.set(null, null);
		DeviceInfoManager.currentLocation = null;
		// Reset so that "Ready" in a test can only come from that test's own screen.
		CameraFragment.state = "";
	}

	/** Stores the demo's settings, opens the camera screen and lets its preview surface come up. */
	private static CameraFragment openCamera(boolean gps, boolean fingerSnap) {
		// commit writes synchronously, so the activity sees both flags as soon as it starts.
		RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", 0).edit()
				.putBoolean("GPS", gps).putBoolean("FingerSnap", fingerSnap).commit();
		CameraFragment camera = Robolectric.buildActivity(CameraFragment.class).setup().get();
		SurfaceView preview = (SurfaceView) camera.findViewById(R.id.camera_preview);
		// Tells every registered callback that the surface exists, so the preview can start before
		// Snap.
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks())
			callback.surfaceCreated(preview.getHolder());
		return camera;
	}

	/** Two fingers on the screen at (x0,y0) and (x1,y1), window coordinates. */
	private static void twoFingers(CameraFragment camera, float x0, float y0, float x1, float y1) {
		MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		// The first pointer keeps id 0 and the second gets id 1.
		ids[1].id = 1;
		at[0].x = x0; at[0].y = y0; at[1].x = x1; at[1].y = y1;
		// POINTER_DOWN for index 1 with two pointers means a second finger lands while the first
		// one stays down.
		camera.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
				2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	/** Taps Snap and waits for GetBestMatch's answer on the screen. */
	private static String snap(CameraFragment camera) throws InterruptedException {
		camera.findViewById(R.id.snap_button).performClick();
		// The upload runs on AsyncTask's serial executor: a task queued behind it ends after it.
		CountDownLatch sent = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(sent::countDown);
		// Bounded at 20 s, so a stuck upload fails the test instead of hanging it.
		assertTrue(sent.await(20, TimeUnit.SECONDS));
		// Runs the result that the finished task posted to the main thread, so the answer is on
		// screen.
		shadowOf(Looper.getMainLooper()).idle();
		return ((TextView) camera.findViewById(R.id.answer_text)).getText().toString();
	}

	private static Location fix() {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(48.5);
		l.setLongitude(7.25);
		// Sent back as "5.0" in Modus-Gps-Acc.
		l.setAccuracy(5);
		l.setTime(System.currentTimeMillis());
		return l;
	}

	private static Bitmap drawn(View view) {
		Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shot));
		return shot;
	}

	@Test
	public void twoFingerSnapIsCroppedResizedSentWithTheExtrasAndTheAnswerShows() throws Exception {
		CameraFragment camera = openCamera(true, true);
		assertEquals("Ready", CameraFragment.state);
		LocationManager lm = camera.getSystemService(LocationManager.class);
		assertFalse(shadowOf(lm).getLocationUpdateListeners().isEmpty());
		shadowOf(lm).simulateLocation(fix());

		// The overlay covers the preview and draws the frame 20 px in, then the fingers' rectangle (10 px margin).
		View overlay = ((ViewGroup) camera.findViewById(R.id.camera_frame)).getChildAt(1);
		View preview = camera.findViewById(R.id.camera_preview);
		assertEquals(preview.getWidth() + "x" + preview.getHeight(), overlay.getWidth() + "x" + overlay.getHeight());
		// On the frame line drawn 20 px in, before any finger is down.
		assertEquals(0xffbd0a01, drawn(overlay).getPixel(140, 20));
		twoFingers(camera, 60, 80, 240, 280);
		assertTrue(camera.trackingFingers);
		assertEquals(240, camera.fingers[1].x, 0);
		Bitmap withFingers = drawn(overlay);
		// y 70 is 10 px above the upper finger at y 80: the top edge of the fingers' rectangle.
		assertEquals(0xffbd0a01, withFingers.getPixel(140, 70));
		// Once fingers are tracked, the plain frame line is no longer drawn.
		assertEquals(0, withFingers.getPixel(140, 20));

		String answer = snap(camera);
		byte[] jpeg = StubServer.lastUpload.get("image.jpg");
		// Every JPEG starts with the bytes FF D8.
		assertTrue("JPEG", jpeg[0] == (byte) 0xff && jpeg[1] == (byte) 0xd8);
		Bitmap sent = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		// The finger rectangle of the 640x480 frame, scaled to fit 300 px (the whole frame would be 300x225).
		assertEquals("300x242", sent.getWidth() + "x" + sent.getHeight());
		// The answer repeats the size of the image the server received.
		assertTrue(answer, answer.contains("\"width\":300,\"height\":242"));
		assertTrue(answer, answer.contains("\"Modus-Dev-Os\":\"35\""));
		assertTrue(answer, answer.contains("\"Modus-Gps\":\"48.5,7.25\",\"Modus-Gps-Acc\":\"5.0\",\"Modus-2fs\":\"True\""));
	}

	@Test
	public void aFingerBelowThePreviewShiftsTheCropBackInsteadOfCuttingIt() throws Exception {
		CameraFragment camera = openCamera(false, true);
		View preview = camera.findViewById(R.id.camera_preview);
		int[] at = new int[2];
		// at[1] is the preview's top in window coordinates, the same ones twoFingers uses.
		preview.getLocationInWindow(at);
		// 40 px below the preview the rectangle, 587x288 of the frame, runs 71 px past its edge: it
		// is moved back whole and sent as 300x147 (cut at the edge it would be 515x288, so 300x167).
		twoFingers(camera, 60, 80, 240, at[1] + preview.getHeight() + 40);
		String answer = snap(camera);
		assertTrue(answer, answer.contains("\"width\":300,\"height\":147"));
	}

	@Test
	public void withGpsAndFingerSnapOffTheWholeFrameIsSentWithoutPosition() throws Exception {
		CameraFragment camera = openCamera(false, false);
		LocationManager lm = camera.getSystemService(LocationManager.class);
		// With GPS off, no location listener is registered at all.
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
		// Even a last known fix is not sent when GPS is off, so the header stays "0,0".
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix());
		twoFingers(camera, 60, 80, 240, 280);
		// With FingerSnap off, a two-finger touch is ignored.
		assertFalse(camera.trackingFingers);

		String answer = snap(camera);
		// The whole 640x480 frame fitted to 300 px wide: 480 * 300 / 640 = 225.
		assertTrue(answer, answer.contains("\"width\":300,\"height\":225"));
		assertTrue(answer, answer.contains("\"Modus-Gps\":\"0,0\",\"Modus-Gps-Acc\":\"0\",\"Modus-2fs\":\"False\""));
	}
}
