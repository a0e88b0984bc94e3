package com.belvelor.mystoreMiYa.function.business.goodsManage.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * 扫码用的摄像头：打开后竖屏预览，按请求取一帧给解码线程，并给出取景框的位置。
 */
@SuppressWarnings("deprecation")
public final class CameraManager {

	private static CameraManager cameraManager;

	private final Context context;
	private Camera camera;
	private Rect framingRect;
	private Rect framingRectInPreview;

	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager(context);
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	private CameraManager(Context context) {
		this.context = context;
	}

	/**
	 * Opens the back camera, shows its preview on the holder's surface and starts it. Does
	 * nothing when the camera is already open.
	 */
	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera != null) {
			return;
		}
		Camera theCamera = Camera.open();
		if (theCamera == null) {
			throw new IOException("no camera");
		}
		try {
			theCamera.setPreviewDisplay(holder);
			// The screens are portrait, the sensor is landscape.
			theCamera.setDisplayOrientation(90);
			Camera.Parameters parameters = theCamera.getParameters();
			List<String> focusModes = parameters.getSupportedFocusModes();
			if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			} else if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			}
			theCamera.setParameters(parameters);
			theCamera.startPreview();
		} catch (IOException e) {
			theCamera.release();
			throw e;
		} catch (RuntimeException e) {
			theCamera.release();
			throw e;
		}
		camera = theCamera;
		framingRectInPreview = null;
	}

	public void closeDriver() {
		if (camera != null) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/**
	 * Sends the next preview frame to the handler as message what, with the frame's width and
	 * height as arg1 and arg2 and the YUV bytes as obj. Without an open camera nothing is sent.
	 */
	public void requestPreviewFrame(final Handler handler, final int what) {
		if (camera == null) {
			return;
		}
		if (Camera.Parameters.FOCUS_MODE_AUTO.equals(camera.getParameters().getFocusMode())) {
			try {
				camera.autoFocus(null);
			} catch (RuntimeException e) {
				// some devices refuse a focus request while one is running
			}
		}
		camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
			@Override
			public void onPreviewFrame(byte[] data, Camera theCamera) {
				Camera.Size size = theCamera.getParameters().getPreviewSize();
				handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
			}
		});
	}

	/**
	 * Turns the torch on or off. False when no camera is open or it has no torch.
	 */
	public boolean setTorch(boolean on) {
		if (camera == null) {
			return false;
		}
		Camera.Parameters parameters = camera.getParameters();
		String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
		List<String> flashModes = parameters.getSupportedFlashModes();
		if (flashModes == null || !flashModes.contains(mode)) {
			return false;
		}
		parameters.setFlashMode(mode);
		camera.setParameters(parameters);
		return true;
	}

	/**
	 * The viewfinder in screen pixels: centred, three quarters of the screen width wide and two
	 * thirds of that high.
	 */
	public Rect getFramingRect() {
		if (framingRect == null) {
			Point screen = getScreenResolution();
			int width = screen.x * 3 / 4;
			int height = width * 2 / 3;
			int left = (screen.x - width) / 2;
			int top = (screen.y - height) / 3;
			framingRect = new Rect(left, top, left + width, top + height);
		}
		return framingRect;
	}

	/**
	 * Turns a landscape preview frame into a portrait one and cuts out the viewfinder part.
	 */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		// rotate the luminance plane by 90 degrees clockwise
		byte[] rotated = new byte[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				rotated[x * height + height - y - 1] = data[x + y * width];
			}
		}
		int portraitWidth = height;
		int portraitHeight = width;
		Rect rect = getFramingRectInPreview(portraitWidth, portraitHeight);
		return new PlanarYUVLuminanceSource(rotated, portraitWidth, portraitHeight,
				rect.left, rect.top, rect.width(), rect.height(), false);
	}

	private Rect getFramingRectInPreview(int previewWidth, int previewHeight) {
		if (framingRectInPreview == null) {
			Rect rect = new Rect(getFramingRect());
			Point screen = getScreenResolution();
			rect.left = rect.left * previewWidth / screen.x;
			rect.right = rect.right * previewWidth / screen.x;
			rect.top = rect.top * previewHeight / screen.y;
			rect.bottom = rect.bottom * previewHeight / screen.y;
			framingRectInPreview = rect;
		}
		return framingRectInPreview;
	}

	private Point getScreenResolution() {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return new Point(metrics.widthPixels, metrics.heightPixels);
	}
}
