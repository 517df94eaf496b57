/*
 * Overlay view that draws a red guide frame over the camera preview, only while CameraFragment
 * reports the "Ready" state. With two tracked fingers it draws the axis-aligned rectangle whose
 * opposite corners are the finger points, shifted from screen to view coordinates by the camera
 * offsets. Otherwise it draws a fixed frame inset from the canvas edges. Finger positions and the
 * tracking flag are read from the hosting CameraFragment on each draw, so callers must invalidate
 * the view when they change.
 */
package com.example.s2ldemoapi.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.example.s2ldemoapi.DeviceInfoManager;

/**
 * Overlay view used when taking finger snap. Also draw the frame when taking full shot snap.
 * @category   Device
 * @package    com.example.s2ldemoapi.camera
 */
public class FingerView extends View {
	public final int MAX_RESULTS_AT_ONCE = 5;
	public final float CAM_PADDING = 20;
	public final int PADDING = 10;
	private int _cameraTopPad=0;
	private int _cameraleftPad=0;

	public final int IMAGE_MAX_RES = 300;
	public final int THUMBNAIL_WIDTH = 40;
	public final int THUMBNAIL_HEIGHT = 40;
	public final int THUMBNAIL_MED_WIDTH = 120;
	public final int THUMBNAIL_MED_HEIGHT = 120;
	public final int DIFF_AREA = 4000;
	public final int MIN_SIDE = 60;
	
	public int screenWidth;
	public int screenHeight;

	private CameraFragment parent = null;
	private Paint redPaint = null;
	private Paint redPaintAlpha = null;
	private Paint fingerPaint = null;
	private Paint greyPaint = null;
	private Paint textPaint = null;

	/**
	 * The context must be the CameraFragment itself, as it is cast to one. Both offsets get
	 * PADDING added, so a top pad of 100 is stored as 110.
	 */
	public FingerView(Context context, int cameraTopPad, int cameraLeftPad) {
		super(context);
		_cameraTopPad=cameraTopPad;
		_cameraleftPad = cameraLeftPad;
		_cameraTopPad+=PADDING;
		_cameraleftPad+=PADDING;
		parent = (CameraFragment) context;

		redPaint = new Paint();
		redPaint.setStyle(Paint.Style.FILL);
		redPaint.setColor(Color.parseColor("#bd0a01"));
		redPaint.setStrokeWidth(4);
		
		redPaintAlpha = new Paint();
		redPaintAlpha.setStyle(Paint.Style.FILL);
		redPaintAlpha.setColor(Color.parseColor("#bd0a01"));
		redPaintAlpha.setStrokeWidth(3);
		
		fingerPaint = new Paint();
		fingerPaint.setStyle(Paint.Style.FILL);
		fingerPaint.setColor(Color.parseColor("#bd0a01"));
		
		fingerPaint.setStrokeWidth(10*2);

		greyPaint = new Paint();
		greyPaint.setStyle(Paint.Style.FILL);
		greyPaint.setColor(0x99000000);
		
		textPaint = new Paint();
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(20);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);  
		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn in any other state, leaving the preview uncovered.
		if(CameraFragment.state=="Ready"){
			// Each point is shifted by the stored pads: with pads of 60 left and 110 top, a finger
			// at (110, 210) lands at (50, 100). The four lines join the two points through the
			// corners that mix their x and y values.
			if (parent.fingers != null && parent.fingers.length==2 && parent.trackingFingers) {
				canvas.drawLine(parent.fingers[0].x-_cameraleftPad, parent.fingers[0].y-_cameraTopPad, parent.fingers[1].x-_cameraleftPad, parent.fingers[0].y-_cameraTopPad, redPaint);
				canvas.drawLine(parent.fingers[0].x-_cameraleftPad, parent.fingers[0].y-_cameraTopPad, parent.fingers[0].x-_cameraleftPad, parent.fingers[1].y-_cameraTopPad, redPaint);
				canvas.drawLine(parent.fingers[1].x-_cameraleftPad, parent.fingers[1].y-_cameraTopPad, parent.fingers[1].x-_cameraleftPad, parent.fingers[0].y-_cameraTopPad, redPaint);
				canvas.drawLine(parent.fingers[1].x-_cameraleftPad, parent.fingers[1].y-_cameraTopPad, parent.fingers[0].x-_cameraleftPad, parent.fingers[1].y-_cameraTopPad, redPaint);
			}
			else{				
				// The frame sits CAM_PADDING in from the sides and top, and its bottom is raised
				// by the bar height as well. On a 480x800 canvas with a bar of 10 it spans (20,
				// 20) to (460, 770).
				canvas.drawLine(CAM_PADDING, CAM_PADDING,canvas.getWidth()-CAM_PADDING, CAM_PADDING, redPaint);
				canvas.drawLine(CAM_PADDING, CAM_PADDING,CAM_PADDING, canvas.getHeight()-CAM_PADDING-DeviceInfoManager.getBarHeight(), redPaint);
				canvas.drawLine(CAM_PADDING, canvas.getHeight()-CAM_PADDING-DeviceInfoManager.getBarHeight(),canvas.getWidth()-CAM_PADDING, canvas.getHeight()-CAM_PADDING-DeviceInfoManager.getBarHeight(), redPaint);
				canvas.drawLine(canvas.getWidth()-CAM_PADDING, canvas.getHeight()-CAM_PADDING-DeviceInfoManager.getBarHeight(),canvas.getWidth()-CAM_PADDING, CAM_PADDING, redPaint);
			}
		}
		
		
	}
}
