package com.belvelor.mystoreMiYa.function.business.goodsManage.zxing;

import android.content.Context;

import com.belvelor.mystoreMiYa.function.business.goodsManage.zxing.camera.CameraManager;

/**
 * 扫码界面的闪光灯开关，用摄像头的常亮补光。
 */
public class AmbientLightManager {

	public AmbientLightManager(Context context) {
		CameraManager.init(context.getApplicationContext());
	}

	/**
	 * True when the light is now on; false without an open camera or a torch.
	 */
	public boolean openLight() {
		return setLight(true);
	}

	/**
	 * True when the light is now off.
	 */
	public boolean closeLight() {
		return setLight(false);
	}

	private boolean setLight(boolean on) {
		return CameraManager.get().setTorch(on);
	}
}
