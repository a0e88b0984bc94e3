/*
 * Draws the scan overlay around the rectangle from CameraManager.getFramingRect(): a dimming mask
 * outside it, L-shaped corner marks, and a red line that steps down inside it. Each onDraw
 * schedules a redraw of only the frame area 30 ms later, so the line keeps moving for as long as
 * the view is drawn. drawViewfinder forces a full redraw.
 */
package com.belvelor.mystoreMiYa.function.business.goodsManage.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.belvelor.mystoreMiYa.function.business.goodsManage.zxing.camera.CameraManager;

/**
 * 盖在摄像头预览上的取景框：框外半透明遮罩，框的四角，框里一条上下移动的扫描线。
 */
public final class ViewfinderView extends View {

	private static final long ANIMATION_DELAY = 30L;
	/**
	 * These are ARGB values, where the high byte is alpha: the mask is part-transparent black and
	 * the frame color is fully opaque.
	 */
	private static final int MASK_COLOR = 0x60000000;
	private static final int FRAME_COLOR = 0xffff7e00;
	private static final int LASER_COLOR = Color.RED;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int cornerLength;
	private final int cornerWidth;
	private int laserTop = -1;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Corner sizes are given in dp and converted to pixels. On a density 3 screen a corner is
		// 60 px long and 12 px thick.
		float density = context.getResources().getDisplayMetrics().density;
		cornerLength = (int) (20 * density);
		cornerWidth = (int) (4 * density);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		CameraManager cameraManager = CameraManager.get();
		// Nothing is drawn until CameraManager.get() returns a manager.
		if (cameraManager == null) {
			return;
		}
		Rect frame = cameraManager.getFramingRect();
		int width = getWidth();
		int height = getHeight();

		paint.setColor(MASK_COLOR);
		// Four bands (above, left of, right of and below the frame) cover the rest of the view
		// without overlapping the frame.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);

		paint.setColor(FRAME_COLOR);
		// Each corner is two bars that share its outer point: a horizontal one of cornerLength by
		// cornerWidth and a vertical one of cornerWidth by cornerLength.
		canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + cornerWidth, paint);
		canvas.drawRect(frame.left, frame.top, frame.left + cornerWidth, frame.top + cornerLength, paint);
		canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + cornerWidth, paint);
		canvas.drawRect(frame.right - cornerWidth, frame.top, frame.right, frame.top + cornerLength, paint);
		canvas.drawRect(frame.left, frame.bottom - cornerWidth, frame.left + cornerLength, frame.bottom, paint);
		canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + cornerWidth, frame.bottom, paint);
		canvas.drawRect(frame.right - cornerLength, frame.bottom - cornerWidth, frame.right, frame.bottom, paint);
		canvas.drawRect(frame.right - cornerWidth, frame.bottom - cornerLength, frame.right, frame.bottom, paint);

		// the scan line walks down the frame and starts again at the top
		if (laserTop < frame.top || laserTop > frame.bottom - cornerWidth) {
			laserTop = frame.top;
		} else {
			laserTop += cornerWidth;
		}
		paint.setColor(LASER_COLOR);
		// The line is 2 px tall and is inset by cornerWidth on each side, so it runs between the
		// vertical corner bars.
		canvas.drawRect(frame.left + cornerWidth, laserTop, frame.right - cornerWidth, laserTop + 2, paint);

		// Only the frame rectangle is invalidated, so the mask bands outside it are not repainted
		// on each animation step.
		postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
	}

	public void drawViewfinder() {
		invalidate();
	}
}
