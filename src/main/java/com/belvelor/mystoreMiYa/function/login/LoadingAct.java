/*
 * Startup screen that chooses between the login screen and an automatic login. initData checks the
 * cache for a stored user. With none, a delayed message opens LoginAct after 2.5 seconds.
 * Otherwise it posts the id, token and login type from MyApp.getUser() to the auto-login endpoint.
 * Success caches the returned user, copies thuid, th_type and session_id back from the cache into
 * MyApp.getUser(), and opens MainAct. Failure opens LoginAct. Every path finishes this activity,
 * so Back does not return to it.
 */
package com.belvelor.mystoreMiYa.function.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.MyApp;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.Obj_LoginParamApp;
import com.belvelor.mystoreMiYa.comm.bean.User;
import com.belvelor.mystoreMiYa.function.MainAct;
import com.belvelor.mystoreMiYa.net.DJ_API;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory;
import com.belvelor.util.DataCache;

/**
 * 启动Activity
 */

public class LoadingAct extends BaseFrgAct {
	/**
	 * Runs when the delayed message from initData arrives; the message contents are ignored and
	 * any message opens the login screen.
	 */
	private Handler autoLoginHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			startActivity(new Intent(activity,LoginAct.class));
			finish();
		}
	};
	@Override
	protected int getLayoutId() {
		return R.layout.act_loading;
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {

		// The cached user only decides which path to take; the auto-login request itself reads its
		// fields from MyApp.getUser().
		User userNoLogin=(User) DataCache.getInstance(activity).getObject("user",User.class);
		if(null == userNoLogin){
			autoLoginHandler.sendEmptyMessageDelayed(0, 2500);
		}else {
			Obj_LoginParamApp loginParamApp = new Obj_LoginParamApp();
			loginParamApp.id = MyApp.getUser().id;
			loginParamApp.token = MyApp.getUser().token;
			loginParamApp.loginUserType = MyApp.getUser().loginUserType;
			DJ_API
					.instance()
					.post(activity,
							"business/autoLogin",
							loginParamApp,
							User.class,
							new VolleyFactory.BaseRequest() {
								@Override
								public void requestSucceed(int code, Object result) {
									User user = (User) result;
									saveLoginAndEnter(code, user);
								}
								@Override
								public void requestFailed(int code, String msg) {
									Intent intent = new Intent(activity, LoginAct.class);
									// Forwards a "bundlePush" bundle this activity received, so
									// the login screen still gets it after a failed auto-login.
									if (null != getIntent().getBundleExtra("bundlePush")) {
										intent.putExtra("bundlePush", getIntent().getBundleExtra("bundlePush"));
									}
									startActivity(intent);
									finish();
								}
								public void saveLoginAndEnter(int code, User u) {
									// Overwrites the cached token, ids and user with the server's
									// answer. Unlike LoginAct, it caches no thuid, th_type or
									// session_id, so the values read back below are the ones
									// LoginAct stored at the last manual login.
									DataCache.getInstance(activity).put("token", u.token);
									DataCache.getInstance(activity).put("user_id",u.id);
									DataCache.getInstance(activity).put("user",u);
									DataCache.getInstance(activity).put("uid", u.uid);

									//restore thuid, th_type and session_id from the cache
									MyApp.getUser().thuid = DataCache.getInstance(activity).getString("thuid");
									MyApp.getUser().th_type = DataCache.getInstance(activity).getInt("th_type");
									MyApp.getUser().session_id = DataCache.getInstance(activity).getString("session_id");
									Intent intent = new Intent(activity, MainAct.class);

									startActivity(intent);
									finish();
								}
							});
		}
	}
}
