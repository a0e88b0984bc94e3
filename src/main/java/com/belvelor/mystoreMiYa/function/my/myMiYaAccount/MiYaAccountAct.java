/*
 * Shows the account income page of the currently selected store inside a WebView. initView asks
 * the user object to present store selection. Only in that callback does it set the title, set up
 * the WebView and load the income URL, built from the store's thsid and the user's thuid. Setup
 * writes the user's session id into a cookie before loading. The WebViewClient sends pay-scheme
 * links to other apps, turns a no-login marker into a re-login prompt, and keeps every other link
 * inside the same WebView.
 */
package com.belvelor.mystoreMiYa.function.my.myMiYaAccount;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belvelor.common.dialog.BaseDialogFragment.DialogClickListener;
import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.MyApp;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_Store;
import com.belvelor.mystoreMiYa.comm.bean.User;
import com.belvelor.mystoreMiYa.comm.dialog.ConfirmDialog;
import com.belvelor.mystoreMiYa.function.login.LoginAct;
import com.belvelor.mystoreMiYa.net.volleyHelp.BaseUrl;

public class MiYaAccountAct extends BaseFrgAct {
	private WebView webView;

	@Override
	protected int getLayoutId() {
		return R.layout.act_miya_account;
	}

	@Override
	protected void initView() {
		setTitleWithBack(true, "我的账户");
		MyApp.getUser().showStoreSelect(activity, new User.SelectStoreInterface() {

			@Override
			public void BackStore(NObj_Store store, int position) {
				titleView.setText(MyApp.getUser().curStore().store_name);
				// initWebView must run before loadUrl because it is what assigns webView; until a
				// store is picked, the field is null.
				initWebView();
				webView.loadUrl(BaseUrl.host_miya + "buyers/income?shop_id="+MyApp.getUser().curStore().thsid+"&user_id="+MyApp.getUser().thuid);
			}
		}, 1, false);
	}

	@Override
	protected void initData() {

	}

	protected void initWebView() {
		webView = (WebView) findViewById(R.id.wv_miya_account);
		// The cookie is written before the first load so that the page request carries the
		// session.
		syncCookies(webView.getContext(), BaseUrl.host_miya + "buyers/income?shop_id=" + MyApp.getUser().curStore().thsid + "&user_id=" + MyApp.getUser().thuid);
		WebSettings settings = webView.getSettings();
		settings.setBuiltInZoomControls(true);
		settings.setJavaScriptEnabled(true);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean isGoNext = true;
				// Payment links go to whichever installed app handles the scheme. If no app does,
				// the exception is only printed and the page stays as it is.
				if (url.startsWith("weixin://wap/pay?")) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri content_url = Uri.parse(url);
					intent.setData(content_url);
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				} else if (url.contains("zhaocaimao://nologin")) {// 给出返回的地址中是否包含返回本地app匹配的标识
					ConfirmDialog dialog = new ConfirmDialog(MiYaAccountAct.this, "登录失效，请重新登录", new DialogClickListener() {

						@Override
						public void onOkClick() {

							// Logging out, finishing this screen and starting login with NEW_TASK
							// and CLEAR_TASK leaves the login screen as the only screen in the
							// back stack.
							MyApp.logout();
							finish();
							Intent intent = new Intent(MiYaAccountAct.this, LoginAct.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(intent);
						}

						@Override
						public void onCancelClick() {

						}
					});
					dialog.show();
				} else {
					// Other URLs are loaded here by hand, and because the method returns true the
					// WebView does not load them a second time.
					view.loadUrl(url);
				}
				return isGoNext;
			}

		});
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ib_title_left) {
			finish();
		}
	}

	/**
	 * 同步cookkies
	 */
	public void syncCookies(Context context, String url) {
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// The cookie goes to one of two fixed hosts, chosen by MyApp.initialized. It is named
		// seller_merchant and holds the current session id; sync then writes the cookie store out
		// for the WebView.
		String host = MyApp.initialized ? "http://testapi.shop.example" : "http://www.shop.example";
		cookieManager.setCookie(host, "seller_merchant=" + MyApp.getUser().session_id);

		CookieSyncManager.getInstance().sync();
	}
}
