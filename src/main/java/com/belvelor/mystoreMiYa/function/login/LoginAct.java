/*
 * Manual login screen. The login button checks that the account and the password are non-empty and
 * shows a hint toast for the first empty one. It then posts the trimmed values to the login
 * endpoint. The returned user is written to DataCache under several keys and set as MyApp's user
 * before MainAct opens and this screen finishes; LoadingAct reads some of these keys back during
 * auto-login. The forgot-password link opens ForgetPwdAct on top of this screen, and Back finishes
 * it with result code 1.
 */
package com.belvelor.mystoreMiYa.function.login;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.MyApp;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.User;
import com.belvelor.mystoreMiYa.comm.bean.business.LoginReq;
import com.belvelor.mystoreMiYa.function.MainAct;
import com.belvelor.mystoreMiYa.function.login.forgetPwd.ForgetPwdAct;
import com.belvelor.mystoreMiYa.net.DJ_API;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory;
import com.belvelor.util.DataCache;
import com.belvelor.util.StringUtil;
import com.belvelor.util.ToastUtil;

/**
 * 登录页面
 */
public class LoginAct extends BaseFrgAct {

	private EditText accountInput, pwdInput;
	private Button loginButton;
	private TextView forgetPwdView;

	@Override
	protected int getLayoutId() {
		return R.layout.act_login;
	}

	@Override
	protected void initView() {
		// 初始化界面控件引用
		accountInput = (EditText) findViewById(R.id.al_et_account);
		pwdInput = (EditText) findViewById(R.id.al_et_pwd);
		loginButton = (Button) findViewById(R.id.al_bt_login);
		forgetPwdView=(TextView)findViewById(R.id.tv_forget_pwd) ;

		loginButton.setOnClickListener(this);//登录
		forgetPwdView.setOnClickListener(this);//忘记密码

	}

	@Override
	protected void initData() {

	}

	/**
	 * 控件统一监听
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.al_bt_login://登录
				if (StringUtil.isEmpty(accountInput.getText().toString())) {
					// 用户名不能为空
					ToastUtil.showToastFromResource(activity,
							R.string.login_account_hint);
				} else if (StringUtil.isEmpty(pwdInput.getText().toString())) {
					// 密码不能为空
					ToastUtil.showToastFromResource(activity,
							R.string.login_pwd_hint);
				} else {
					LoginReq login = new LoginReq();
					login.login_phone = accountInput.getText().toString().trim();
					login.login_password = pwdInput.getText().toString().trim();
					DJ_API.instance().post(activity, "business/login", login, User.class, new VolleyFactory.BaseRequest() {

						@Override
						public void requestSucceed(int code, Object result) {
							User user = (User) result;
							saveLoginAndEnter(code,user);
						}
						@Override
                        public void requestFailed(int code, String msg) {
						}

						public void saveLoginAndEnter(int code, User u) {
							// When the server returns an empty uname, contact_name is copied into
							// it before the user is cached and set on MyApp.
							if (StringUtil.isEmpty(u.uname))
								u.uname = u.contact_name;

							DataCache.getInstance(activity).put("token",u.token);
							DataCache.getInstance(activity).put("user_id",u.id);
							DataCache.getInstance(activity).put("uid",  u.uid);
							// "seid" holds the same value as "user_id", namely u.id.
							DataCache.getInstance(activity).put("seid", u.id);
							// 并保存用户信息
							DataCache.getInstance(activity).put("user",u);
							// LoadingAct takes thuid, th_type and session_id only from these three
							// keys after an automatic login, so they must be stored here for those
							// fields to be restored.
							DataCache.getInstance(activity).put("thuid", u.thuid);
							DataCache.getInstance(activity).put("th_type", u.th_type);
							DataCache.getInstance(activity).put("session_id", u.session_id);
							// MyApp's user is set only after every cache write, and before MainAct
							// starts.
							MyApp.setUser(u);
							Intent intent = new Intent(activity, MainAct.class);
							startActivity(intent);
							finish();
						}
					},true);
				}
				break;
			case R.id.tv_forget_pwd:
				// Starts ForgetPwdAct without finishing, so this screen stays below it in the
				// task. ResetPwdAct relies on that when it returns here with
				// FLAG_ACTIVITY_CLEAR_TOP.
				startActivity(new Intent(this, ForgetPwdAct.class));
				break;
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Result code 1 tells a caller that used startActivityForResult that the user left
			// with Back.
			setResult(1);
			finish(); // 退出界面
			return true;
		}
		// Only Back is reported as handled; other keys reach the default handling.
		return super.onKeyDown(keyCode, event);
	}
}
