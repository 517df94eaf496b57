package com.example.s2ldemoapi.camera;

import android.graphics.Bitmap;

/**
 * Listens to the camera events.
 * @category   Device
 * @package    com.example.s2ldemoapi.camera
 */
public interface CameraListener {
	
	/**
	 * This event is fired after the picture has been taken.
	 * @param image the bitmap containing the picture.
	 * @param showImg if this flag is true the image will be displayed to the user for verification. If false the image will be sent to server instead.
	 * @param isCropped true if the image has been cropped.
	 */
	public void onPictureTaken(Bitmap image, boolean showImg, boolean isCropped);
	
}
