/*
 * Runs barcode decoding on a background HandlerThread, while the scan state and the calls into
 * ProductScanAct stay on the main looper. The constructor configures one MultiFormatReader, starts
 * the decode thread and requests the first frame. On the decode thread, each DECODE message is
 * decoded and answered with DECODE_SUCCEEDED, carrying the Result, or DECODE_FAILED, sent back to
 * this handler. This handler then either passes the result to the activity and waits in SUCCESS,
 * or requests another frame. Once quit() sets DONE, any reply still arriving is ignored.
 */
package com.belvelor.mystoreMiYa.function.business.goodsManage.zxing.decoding;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.belvelor.mystoreMiYa.function.business.goodsManage.ProductScanAct;
import com.belvelor.mystoreMiYa.function.business.goodsManage.zxing.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * 扫码界面的解码循环：向摄像头要一帧，交给解码线程，解不出来就再要一帧；
 * 解出来后交给 ProductScanAct，然后停下，等 restartScan() 再开始。
 */
public final class CaptureActivityHandler extends Handler {

	/**
	 * DECODE is handled only by decodeHandler; the other two codes are replies handled only by
	 * this handler.
	 */
	private static final int DECODE = 1;
	private static final int DECODE_SUCCEEDED = 2;
	private static final int DECODE_FAILED = 3;

	/**
	 * PREVIEW while a frame request is outstanding, SUCCESS after a result until restartScan, and
	 * DONE after quit; nothing leaves DONE.
	 */
	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	private final ProductScanAct activity;
	private final HandlerThread decodeThread;
	private final Handler decodeHandler;
	private State state;

	public CaptureActivityHandler(ProductScanAct activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		// Binding to the main looper makes handleMessage, the state changes and the activity
		// callbacks run on the UI thread, whichever thread builds the handler.
		super(Looper.getMainLooper());
		this.activity = activity;

		// The reader is created once and used only inside decodeHandler, so it is touched by the
		// decode thread alone.
		final MultiFormatReader reader = new MultiFormatReader();
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// No formats given means product barcodes and QR codes.
		if (decodeFormats == null || decodeFormats.isEmpty()) {
			decodeFormats = new Vector<BarcodeFormat>();
			decodeFormats.add(BarcodeFormat.EAN_13);
			decodeFormats.add(BarcodeFormat.EAN_8);
			decodeFormats.add(BarcodeFormat.UPC_A);
			decodeFormats.add(BarcodeFormat.UPC_E);
			decodeFormats.add(BarcodeFormat.CODE_128);
			decodeFormats.add(BarcodeFormat.CODE_39);
			decodeFormats.add(BarcodeFormat.ITF);
			decodeFormats.add(BarcodeFormat.QR_CODE);
		}
		// POSSIBLE_FORMATS limits which formats the reader tries: either the caller's vector or
		// the default set above.
		hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		// With a null characterSet no CHARACTER_SET hint is added.
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		reader.setHints(hints);

		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message message) {
				// Any other message code reaching the decode thread is ignored.
				if (message.what != DECODE) {
					return;
				}
				Result result = null;
				try {
					BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(CameraManager.get()
							.buildLuminanceSource((byte[]) message.obj, message.arg1, message.arg2)));
					// decodeWithState uses the hints set once in the constructor instead of taking
					// them again for each frame.
					result = reader.decodeWithState(bitmap);
				} catch (ReaderException e) {
					// nothing found in this frame
				} finally {
					// reset runs whether the decode succeeded or threw, so the next frame starts
					// from a reset reader.
					reader.reset();
				}
				if (result != null) {
					CaptureActivityHandler.this.obtainMessage(DECODE_SUCCEEDED, result).sendToTarget();
				} else {
					// A failed frame is still reported, so the main handler can ask for the next
					// frame and keep the loop going.
					CaptureActivityHandler.this.sendEmptyMessage(DECODE_FAILED);
				}
			}
		};

		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		// After quit, replies that were already on their way are dropped, so no frame is requested
		// and no result reaches the activity.
		if (state == State.DONE) {
			return;
		}
		switch (message.what) {
			case DECODE_SUCCEEDED:
				// Leaving the state at SUCCESS ends the loop: no new frame is requested until
				// restartScan.
				state = State.SUCCESS;
				activity.onDecodeResult((Result) message.obj, null);
				break;
			case DECODE_FAILED:
				state = State.PREVIEW;
				CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
				break;
		}
	}

	/**
	 * Scans again after a result was handled. Does nothing while a scan is still running.
	 */
	public void restartScan() {
		// Only SUCCESS restarts. In PREVIEW a frame request is already outstanding, and in DONE
		// the decode thread has quit.
		if (state == State.SUCCESS) {
			restartPreviewAndDecode();
		}
	}

	/**
	 * Stops decoding for good; the screen builds a new handler when it resumes.
	 */
	public void quit() {
		state = State.DONE;
		// Quitting the looper ends the decode thread. Removing the two reply codes drops replies
		// that were queued before this call.
		decodeThread.quit();
		removeMessages(DECODE_SUCCEEDED);
		removeMessages(DECODE_FAILED);
	}

	/**
	 * Shared by the constructor and restartScan: it sets PREVIEW, makes one frame request and
	 * redraws the viewfinder.
	 */
	private void restartPreviewAndDecode() {
		state = State.PREVIEW;
		CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
		activity.drawViewfinder();
	}
}
