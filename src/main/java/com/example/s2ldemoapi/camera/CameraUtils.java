package com.example.s2ldemoapi.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.util.Log;

import com.example.s2ldemoapi.Constants;

import java.io.ByteArrayOutputStream;

/**
 * Few methods used when manipulating immages.
 * @category   Device
 * @package    com.example.s2ldemoapi.camera
 */
public class CameraUtils {
	
	/**
	 * Converts a camera preview frame into a full-frame JPEG at quality 100. The preview size and
	 * format are read from the parameters, so they must describe the frame that was passed in.
	 * Returns null for null input or on any failure.
	 */
	public static byte[] createJpeg(byte[] rawImage, Camera.Parameters cameraParameters) {

		byte[] image = null;
		try {
			if(rawImage != null){
				Camera.Size previewSize  = cameraParameters.getPreviewSize();
			    YuvImage yuvimage = new YuvImage(
			            rawImage,                // byte array
			            cameraParameters.getPreviewFormat(),        // format
			            previewSize.width,       // width (A)
			            previewSize.height,      // height (B)
			            null);
			    ByteArrayOutputStream baos = new ByteArrayOutputStream();
			    // The rectangle covers the whole preview, so nothing is cropped here.
			    yuvimage.compressToJpeg(new Rect(0, 0, previewSize.width, previewSize.height), 100, baos);
			    image = baos.toByteArray();
			    baos.close();
			}
		} catch (Exception ex) {
			Log.e(Constants.GLOBAL_LOGTAG, "CameraUtils::createJpeg", ex);
		}

		return image;
	}
	
	/**
	 * Returns null and logs the error if compression fails, for example when the bitmap is null.
	 */
	public static byte[] createJpeg(Bitmap sourceBitmap){
		byte[] image = null;
		
		try {
		    ByteArrayOutputStream baos = new ByteArrayOutputStream();
		    sourceBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		    image = baos.toByteArray();
		} catch (Exception ex) {
			Log.e(Constants.GLOBAL_LOGTAG, "CameraUtils::createJpeg", ex);
		}
		
		return image;
	}
	
	/**
	 * Decodes JPEG bytes and halves the resolution on each failure. For example, inSampleSize goes
	 * 1, 2, 4, 8, and so on. Returns null for null input.
	 */
	public static Bitmap createBitmap(byte[] image){
		final BitmapFactory.Options options=new BitmapFactory.Options();

		Bitmap sourceBitmap = null;
		if (image != null) {
			// Provides a 16 KB decode buffer (1 << 14 = 16384 bytes).
			options.inTempStorage=new byte[1 << 14];
			options.inPurgeable=true;
			options.inInputShareable=false;
			options.inSampleSize=1;
			
			// retry with a larger sample size while decoding runs out of memory
			for(;;){
				try{
					sourceBitmap = BitmapFactory.decodeByteArray(image, 0, image.length, options);
					// Leaves the loop even when decode returns null for unreadable data, so the
					// method can still return null.
					break;
				}catch(OutOfMemoryError me){
					Log.e(Constants.GLOBAL_LOGTAG, "CameraUtils::createBitmap", me);
					if (sourceBitmap!=null) {
						sourceBitmap.recycle();
						sourceBitmap=null;
					}
					System.gc();
				}catch(Exception me){
					Log.e(Constants.GLOBAL_LOGTAG, "CameraUtils::createBitmap", me);
					if (sourceBitmap!=null) {
						sourceBitmap.recycle();
						sourceBitmap=null;
					}
					System.gc();
				}

				options.inSampleSize*=2;
			}
		}
		
		return sourceBitmap;
	}
	
	/**
	 * Scales down with the aspect ratio kept, so the result fits inside desWidth by desHeight. For
	 * example, 600x400 into 300x300 gives a ratio of min(0.5, 0.75) = 0.5, so the result is
	 * 300x200. Smaller images are returned as the same object, not a copy.
	 */
	public static Bitmap resizeBitmap(Bitmap sourceBitmap, int desWidth, int desHeight){
		Bitmap bitmap = null;
		
		try {
			if (sourceBitmap.getWidth() > desWidth || sourceBitmap.getHeight() > desHeight) {
				float wRatio = desWidth / (float) sourceBitmap.getWidth();
				float hRatio = desHeight / (float) sourceBitmap.getHeight();
				float ratio = wRatio < hRatio ? wRatio : hRatio;
				int newWidth = (int) (sourceBitmap.getWidth() * ratio);
				int newHeight = (int) (sourceBitmap.getHeight() * ratio);
				
				bitmap = Bitmap.createScaledBitmap(sourceBitmap, newWidth, newHeight, false);
			}else{
				bitmap = sourceBitmap;
			}		
			
		} catch (Exception ex) {
			Log.e(Constants.GLOBAL_LOGTAG, "CameraUtils::resizeBitmap", ex);
		}
		
		return bitmap;
	}
	
	/**
	 * Crops a bitmap using the specified source coordinates. If the target rectangle is larger than the source image the operation will fail.
	 * @param image the source bitmap
	 * @return the cropped image.
	 */
	private static Bitmap cropBitmap(Bitmap image, int x0, int y0, int x1, int y1){
		int width = x1 - x0;
		int height = y1 - y0;
		
		if (x0 + width > image.getWidth()) {
			x0 = image.getWidth() - width;
		}
		if (y0 + height > image.getHeight()) {
			y0 = image.getHeight() - height;
		}
		
		if (x0 + width > image.getWidth()) {
			width = image.getWidth() - x0;
		}
		if (y0 + height > image.getHeight()) {
			height = image.getHeight() - y0;
		}
		
		if (x0 < 0) {
			x0 = 0;
		}
		if (y0 < 0) {
			y0 = 0;
		}
		
		return Bitmap.createBitmap(image, x0, y0, width, height);
	}
	
	/**
	 * Crops an image using coordinates valid for another image size (actually the screen resolution). The final image coordinates will be computed automatically.
	 * The source image is treated as rotated relative to the screen.
	 * @param sourceBitmap the source image to be cropped.
	 * @param currentwidth the screen width.
	 * @param currentheight the screen height.
	 */
	public static Bitmap cropBitmap(Bitmap sourceBitmap, int currentwidth, int currentheight, int x0, int y0, int x1, int y1){	
		// The screen width is mapped onto the bitmap height, and the screen height onto the bitmap
		// width, because the bitmap is treated as rotated relative to the screen.
		float wCropRatio = sourceBitmap.getHeight() / (float) currentwidth;
		float hCropRatio = sourceBitmap.getWidth() / (float) currentheight;
		
		x0 = (int) (x0 * wCropRatio);
		x1 = (int) (x1 * wCropRatio);
		
		y0 = (int) (y0 * hCropRatio);
		y1 = (int) (y1 * hCropRatio);
		
		if(x1 < 0)
			x1 = 0;
		
		if(y0 < 0)
			y0 = 0;
		
		// Swaps the axes for the rotated image. The screen x becomes the bitmap y, measured from
		// the bottom edge.
		return cropBitmap(sourceBitmap, y0, sourceBitmap.getHeight() - x0, y1, sourceBitmap.getHeight() - x1);
	}
}
