package com.example.s2ldemoapi.camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.s2ldemoapi.Constants;
import com.example.s2ldemoapi.DeviceInfoManager;
import com.example.s2ldemoapi.Settings;
import com.example.s2ldemoapi.ir.GetBestMatch;
import com.galvodor.moneybhaskar.R;

/**
 * The camera screen: preview with the FingerView overlay, snap, and the best match answer.
 * @category   Device
 * @package    com.example.s2ldemoapi.camera
 */
public class CameraFragment extends Activity implements SurfaceHolder.Callback, Camera.PictureCallback, CameraListener, GetBestMatch.GetBestMatchListener {

	/**
	 * The camera state. FingerView draws only when it is "Ready".
	 */
	public static String state = "";

	/**
	 * The two finger positions in window coordinates, read by FingerView.
	 */
	public PointF[] fingers = new PointF[] { new PointF(), new PointF() };

	/**
	 * True once two fingers have been put on the screen.
	 */
	public boolean trackingFingers = false;

	/**
	 * Opened in onCreate and released in onDestroy, where it is set back to null.
	 */
	private Camera camera = null;
	private Settings settings = null;
	private SurfaceView preview = null;
	private FingerView fingerView = null;
	private TextView answerText = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_fragment);

		DeviceInfoManager.instance(this);
		settings = new Settings(this);
		// Stores the same value again; with GPS on this starts the polling.
		settings.SetGPS(settings.GetGPS());

		preview = (SurfaceView) findViewById(R.id.camera_preview);
		preview.getHolder().addCallback(this);

		// The frame sits 10px from the window corner, which FingerView's PADDING accounts for.
		fingerView = new FingerView(this, 0, 0);
		((FrameLayout) findViewById(R.id.camera_frame)).addView(fingerView,
				new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		answerText = (TextView) findViewById(R.id.answer_text);

		findViewById(R.id.snap_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A snap needs a running preview: surfaceCreated sets "Ready" and surfaceDestroyed
				// clears it.
				if (camera != null && "Ready".equals(state)) {
					camera.takePicture(null, null, CameraFragment.this);
				}
			}
		});

		// Opened after the views are set up. The surface callbacks that use it come only after
		// onCreate returns.
		camera = Camera.open();
	}

	@Override
	protected void onDestroy() {
		DeviceInfoManager.stopGpsPolling();
		if (camera != null) {
			camera.release();
			camera = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only two-pointer touches with finger snap on are kept. All other touches go to the
		// default handling.
		if (settings.GetFingerSnap() && event.getPointerCount() == 2) {
			fingers[0].set(event.getX(0), event.getY(0));
			fingers[1].set(event.getX(1), event.getY(1));
			// Nothing resets this flag, so the last two-finger positions keep cropping later
			// snaps.
			trackingFingers = true;
			fingerView.invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// The back camera sensor is landscape; CameraUtils.cropBitmap expects the portrait
			// screen rotated onto it.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			state = "Ready";
			fingerView.invalidate();
		} catch (Exception e) {
			Log.e(Constants.GLOBAL_LOGTAG, "CameraFragment::surfaceCreated", e);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clearing the state stops snaps and FingerView drawing until the surface returns.
		state = "";
		if (camera != null) {
			camera.stopPreview();
		}
	}

	/**
	 * The jpeg callback of Camera.takePicture.
	 */
	@Override
	public void onPictureTaken(byte[] data, Camera cam) {
		// The preview stops after a picture, restart it for the next snap.
		cam.startPreview();

		Bitmap image = CameraUtils.createBitmap(data);
		// Nothing to send if the data did not decode.
		if (image == null)
			return;
		boolean isCropped = false;

		if (settings.GetFingerSnap() && trackingFingers) {
			// Finger positions relative to the preview.
			int[] loc = new int[2];
			preview.getLocationInWindow(loc);
			// Casting truncates. Fingers at (300,200) and (100,500) over a preview at (0,50) give
			// left 100, right 300, top 150, bottom 450.
			int left = (int) Math.min(fingers[0].x, fingers[1].x) - loc[0];
			int right = (int) Math.max(fingers[0].x, fingers[1].x) - loc[0];
			int top = (int) Math.min(fingers[0].y, fingers[1].y) - loc[1];
			int bottom = (int) Math.max(fingers[0].y, fingers[1].y) - loc[1];

			// The rotation inside cropBitmap wants x0 as the right and x1 as the left edge.
			image = CameraUtils.cropBitmap(image, preview.getWidth(), preview.getHeight(), right, top, left, bottom);
			isCropped = true;
		}

		// The picture is not shown. isCropped tells the listener whether the finger crop was
		// applied.
		onPictureTaken(image, false, isCropped);
	}

	@Override
	public void onPictureTaken(Bitmap image, boolean showImg, boolean isCropped) {
		// The image is scaled to an IMAGE_SIZE square before it is JPEG-encoded.
		Bitmap resized = CameraUtils.resizeBitmap(image, Constants.IMAGE_SIZE, Constants.IMAGE_SIZE);
		byte[] jpeg = CameraUtils.createJpeg(resized);

		// Finger snap is sent as the text "True" or "False", not as a boolean.
		new GetBestMatch(this, this, settings.GetGPS(), settings.GetFingerSnap() ? "True" : "False").execute(jpeg);
	}

	@Override
	public void onGetBestMatch(String data) {
		answerText.setText(data);
	}
}
