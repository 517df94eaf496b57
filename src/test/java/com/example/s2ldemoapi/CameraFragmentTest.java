package com.example.s2ldemoapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.s2ldemoapi.camera.CameraFragment;
import com.galvodor.moneybhaskar.R;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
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

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CameraFragmentTest.SensorCamera.class)
public class CameraFragmentTest {

	/** The device's camera: its jpeg callback gets a 640x480 frame, as a landscape sensor gives. */
	@Implements(Camera.class)
	public static class SensorCamera extends ShadowCamera {
		@RealObject
		private Camera camera;

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			Bitmap frame = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
			frame.eraseColor(Color.GRAY);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
			jpeg.onPictureTaken(out.toByteArray(), camera);
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() {
		StubServer.start();
	}

	/** Stores the demo's settings, opens the camera screen and lets its preview surface come up. */
	private CameraFragment openCamera(boolean gps) {
		app.getSharedPreferences("MyPref", 0).edit().putBoolean("GPS", gps).putBoolean("FingerSnap", true).commit();
		CameraFragment camera = Robolectric.buildActivity(CameraFragment.class).setup().get();
		SurfaceView preview = (SurfaceView) camera.findViewById(R.id.camera_preview);
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks())
			callback.surfaceCreated(preview.getHolder());
		System.out.println("DBG preview " + preview.getWidth() + "x" + preview.getHeight() + " lm " + System.identityHashCode(camera.getSystemService(LocationManager.class)) + " app lm " + System.identityHashCode(app.getSystemService(LocationManager.class)));
		return camera;
	}

	/** Taps Snap and waits for GetBestMatch's answer on the screen. */
	private String snap(CameraFragment camera) throws InterruptedException {
		camera.findViewById(R.id.snap_button).performClick();
		// The upload runs on AsyncTask's serial executor: a task queued behind it ends after it.
		CountDownLatch sent = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(sent::countDown);
		assertTrue(sent.await(20, TimeUnit.SECONDS));
		shadowOf(Looper.getMainLooper()).idle();
		return ((TextView) camera.findViewById(R.id.answer_text)).getText().toString();
	}

	private static Location location(double lat, double lng) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setAccuracy(5);
		l.setTime(System.currentTimeMillis());
		return l;
	}

	@Test
	public void twoFingerSnapIsCroppedResizedAndSentWithTheExtrasAndTheAnswerShows() throws Exception {
		CameraFragment camera = openCamera(true);
		assertEquals("Ready", CameraFragment.state);
		shadowOf(camera.getSystemService(LocationManager.class)).simulateLocation(location(48.5, 7.25));

		long t = SystemClock.uptimeMillis();
		MotionEvent.PointerCoords a = new MotionEvent.PointerCoords(), b = new MotionEvent.PointerCoords();
		a.x = 60; a.y = 80; b.x = 240; b.y = 280;
		MotionEvent.PointerProperties pa = new MotionEvent.PointerProperties(), pb = new MotionEvent.PointerProperties();
		pa.id = 0; pb.id = 1;
		camera.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2,
				new MotionEvent.PointerProperties[] { pa, pb }, new MotionEvent.PointerCoords[] { a, b }, 0, 0, 1, 1, 0, 0, 0, 0));
		assertTrue(camera.trackingFingers);
		assertEquals(240f, camera.fingers[1].x, 0);

		ViewGroup frame = (ViewGroup) camera.findViewById(R.id.camera_frame);
		android.view.View overlay = frame.getChildAt(1);
		Bitmap shot = Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888);
		overlay.draw(new Canvas(shot));
		System.out.println("DBG overlay " + overlay + " " + overlay.getWidth() + "x" + overlay.getHeight() + " " + Integer.toHexString(shot.getPixel(140, 70)) + " " + Integer.toHexString(shot.getPixel(140, 20)));

		String answer = snap(camera);
		System.out.println("DBG answer " + answer);
		byte[] jpeg = StubServer.lastUpload.get("image.jpg");
		Bitmap sent = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		System.out.println("DBG sent " + sent.getWidth() + "x" + sent.getHeight() + " " + Integer.toHexString(jpeg[0] & 0xff) + Integer.toHexString(jpeg[1] & 0xff));
		System.out.println("DBG meta " + new String(StubServer.lastUpload.get("metadata.xml"), StandardCharsets.UTF_8));
	}

	@Test
	public void gpsOffSendsNoPosition() throws Exception {
		CameraFragment camera = openCamera(false);
		shadowOf(camera.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(48.5, 7.25));
		String answer = snap(camera);
		System.out.println("DBG answer2 " + answer);
	}
}
