/*
 * Shows an in-app purchasing web page for a store the user picks. Opening the screen first asks
 * the user to choose a store through showStoreSelect; only inside that callback are the title set,
 * the WebView configured and the category page loaded with the store's thsid and the user's thuid.
 * Before the page loads, syncCookie stores the session id as a seller_merchant cookie so the web
 * pages receive the session. Link taps then go through shouldOverrideUrlLoading, which sends
 * WeChat pay links to an outside app, turns a nologin marker into a re-login prompt and loads
 * every other URL in the same WebView.
 */
package com.belvelor.mystoreMiYa.function.miYaShop;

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

import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.MyApp;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_Store;
import com.belvelor.mystoreMiYa.comm.bean.User;
import com.belvelor.mystoreMiYa.comm.dialog.ConfirmDialog;
import com.belvelor.mystoreMiYa.function.login.LoginAct;
import com.belvelor.mystoreMiYa.net.volleyHelp.BaseUrl;
import com.belvelor.common.dialog.BaseDialogFragment;

/**
 * 描述：在线采货页面
 */
public class MiYaShopAct extends BaseFrgAct
{

	/**
	 * Assigned only in initWebView, so it stays null until a store has been chosen in the
	 * selection callback.
	 */
	private WebView webView;

	@Override
	protected int getLayoutId()
	{
		return R.layout.act_miya_shop;
	}

	@Override
	protected void initView()
	{
		setTitleWithBack(true, "在线采货");
		leftButton.setImageResource(R.mipmap.icon_title_close);
		// All page setup runs inside this callback, so the title and WebView stay unset until a
		// store is picked.
		MyApp.getUser().showStoreSelect(activity, new User.SelectStoreInterface()
		{

			@Override
			public void BackStore(NObj_Store store, int position)
			{
				titleView.setText(MyApp.getUser().curStore().store_name);
				initWebView();
				//加载在线采货首页
				String url = BaseUrl.host_miya + "cate/cate/getcate?shop_id=" + MyApp.getUser().curStore().thsid + "&user_id=" + MyApp.getUser().thuid;
				webView.loadUrl(url);
			}
		}, 1, false);
	}

	@Override
	protected void initData()
	{

	}

	/**
	 * Initializes the WebView object.
	 * 初始化WebView的对象
	 */
	protected void initWebView()
	{
		webView = (WebView) findViewById(R.id.wv_miya_shop);
		String url = BaseUrl.host_miya + "cate/cate/getcate?shop_id=" + MyApp.getUser().curStore().thsid + "&user_id=" + MyApp.getUser().thuid;
		// The cookie is written before any loadUrl, so the first page request already carries the
		// session.
		syncCookie(webView.getContext(), url);

		WebSettings settings = webView.getSettings();
		settings.setBuiltInZoomControls(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				boolean isCanShouldOverride = true;
				// The WebView cannot open this scheme itself, so it is handed to ACTION_VIEW; if
				// no app handles it, the exception is only printed and the current page stays.
				if (url.startsWith("weixin://wap/pay?"))
				{ //微信支付，交给外部应用处理
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
				else if (url.contains("zhaocaimao://nologin"))
				{ //判断是否登录失效
					// OK logs out, closes this screen and starts LoginAct with NEW_TASK and
					// CLEAR_TASK, which empties the back stack so Back cannot return here; Cancel
					// leaves the page as it is.
					ConfirmDialog dialog = new ConfirmDialog(MiYaShopAct.this, "登录失效，请重新登录", new BaseDialogFragment.DialogClickListener()
					{

						@Override
						public void onOkClick()
						{
							MyApp.logout();
							MiYaShopAct.this.finish();

							Intent intent =new Intent(MiYaShopAct.this, LoginAct.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(intent);
						}

						@Override
						public void onCancelClick()
						{
						}
					});
					dialog.show();
					isCanShouldOverride = true;
				}
				else
				{
					// Other links open in this same WebView rather than an outside browser.
					view.loadUrl(url);
				}
				// True on every path, so the WebView never loads a link on its own; each branch
				// above decides what happens.
				return isCanShouldOverride;
			}
		});
		webView.setWebChromeClient(new WebChromeClient()
		{
			@Override
			public void onProgressChanged(WebView view, int newProgress)
			{
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	/**
	 * createInstance must run before CookieSyncManager.getInstance, which fails if no instance was
	 * created.
	 */
	public void syncCookie(Context context, String url)
	{
		//seller_merchant
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// The cookie host is picked by MyApp.initialized.
		String urlCookie = MyApp.initialized ? "http://testapi.mall.example" : "http://www.mall.example";
		cookieManager.setCookie(urlCookie, "seller_merchant=" + MyApp.getUser().session_id);
		// Flushes the cookie so the WebView sees it on its next request.
		CookieSyncManager.getInstance().sync();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	public void onClick(View v)
	{
		//处理头部返回按钮
		if (v.getId() == R.id.ib_title_left)
		{
			// The caller receives result code 1 when the header back button closes this screen.
			setResult(1);
			finish();
		}
	}
}
