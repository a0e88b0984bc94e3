/*
 * Opens the ShareSDK one-key share UI preset to WeChat or QQ. It shares either a purchase-order
 * link passed in by the caller or a fixed invitation to the platform. Each call builds a new
 * OnekeyShare, disables SSO during authorization, fills in text, image and link, fixes the target
 * platform and shows the UI on the given context.
 */
package com.belvelor.mystoreMiYa.comm.helper;

import android.content.Context;

import cn.sharesdk.onekeyshare.OnekeyShare;

public class ShareHelper {

	@SuppressWarnings("deprecation")
	public static void shareWechatStock(Context context, String url) {
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setText("这是我通过店+平台给您下的进货单，快点击查看吧");
		
		oks.setImageUrl("http://dfile.shopplus.example/share_stock.png");
		oks.setUrl(url);
		// The WeChat methods pass the link through setUrl, while the QQ methods set a title and
		// pass the link through setTitleUrl. Moving a share between platforms means swapping these
		// setters too.
		oks.setPlatform("Wechat");
        // 启动分享GUI
        oks.show(context);
	}
	
	@SuppressWarnings("deprecation")
	public static void shareQQStock(Context context, String url) {
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setTitle("店+");
		oks.setText("这是我通过云铺平台给您下的进货单，快点击查看吧");
		
		oks.setTitleUrl(url);
		oks.setImageUrl("http://dfile.shopplus.example/share_stock.png");
		oks.setPlatform("QQ");
        // 启动分享GUI
        oks.show(context);
	}
	
	@SuppressWarnings("deprecation")
	public static void shareWechatMerchant(Context context) {
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setText("云铺产品可以使供货商与商家直接线上打通，进行进货与结算，快去注册吧.");
		
		oks.setImageUrl("http://dfile.shopplus.example/share_stock.png");
		oks.setUrl("http://www.shopplus.example");
		oks.setPlatform("Wechat");
        // 启动分享GUI
        oks.show(context);
	}
	
	@SuppressWarnings("deprecation")
	public static void shareQQMerchant(Context context) {
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setTitle("店+");
		oks.setText("云铺产品可以使供货商与商家直接线上打通，进行进货与结算，快去注册吧.");
		
		oks.setTitleUrl("http://www.shopplus.example");
		oks.setImageUrl("http://dfile.shopplus.example/share_stock.png");
		oks.setPlatform("QQ");
        // 启动分享GUI
        oks.show(context);
	}
}
