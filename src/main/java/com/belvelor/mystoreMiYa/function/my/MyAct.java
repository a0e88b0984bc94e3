package com.belvelor.mystoreMiYa.function.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.MyApp;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.helper.Config;
import com.belvelor.mystoreMiYa.function.my.employeeManage.EmployeeManageAct;
import com.belvelor.mystoreMiYa.function.my.errorProductManage.ErrorProductManageAct;
import com.belvelor.mystoreMiYa.function.my.myMiYaAccount.MiYaAccountAct;
import com.belvelor.mystoreMiYa.function.my.newsCenter.MyNewsAct;
import com.belvelor.mystoreMiYa.function.my.priceTagManage.PriceTagAct;
import com.belvelor.mystoreMiYa.function.my.setting.SettingAct;
import com.belvelor.mystoreMiYa.function.my.storeManage.StoreManageAct;
import com.belvelor.mystoreMiYa.function.my.supplierManage.SupplierManageAct;
import com.belvelor.mystoreMiYa.function.my.vipValueCard.MyPrePaidAct;
import com.belvelor.mystoreMiYa.net.DJ_API;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory;
import com.belvelor.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 个人中心页面 
 * 
 * 连按两次返回键才退出程序
 * 
 */
public class MyAct extends BaseFrgAct {
	private SimpleDraweeView headerImage;
	private TextView companyText;

	private LinearLayout shopLayout, employeeLayout, supplierLayout, problemLayout, priceTagLayout, settingLayout, prePaidLayout, merchantLayout, accountLayout;
	private BroadcastReceiver updateReceiver;

	/**
	 * 是否已按过一次返回键，等待再次按下以退出
	 */
	private boolean exitPending = false;


	@Override
	protected int getLayoutId() {
		return R.layout.act_my;
	}


	@Override
	protected void initView() {
		setTitleWithRightIcon("", R.mipmap.no_news_tips_ico);

		merchantLayout =  (LinearLayout ) findViewById(R.id.ll_merchant);
		accountLayout =  (LinearLayout ) findViewById(R.id.ll_account);

		headerImage = (SimpleDraweeView) findViewById(R.id.iv_header);
		companyText = (TextView) findViewById(R.id.tv_company);
		shopLayout = (LinearLayout) findViewById(R.id.ll_shop_layout);
		employeeLayout = (LinearLayout) findViewById(R.id.ll_employee_layout);
		supplierLayout = (LinearLayout) findViewById(R.id.ll_supplier_layout);
		problemLayout = (LinearLayout) findViewById(R.id.ll_problem_layout);
		priceTagLayout = (LinearLayout) findViewById(R.id.ll_price_tag_layout);
		settingLayout = (LinearLayout) findViewById(R.id.ll_setting_layout);
		prePaidLayout = (LinearLayout) findViewById(R.id.ll_pre_paid);

		merchantLayout.setOnClickListener(this);
		accountLayout.setOnClickListener(this);

		shopLayout.setOnClickListener(this);
		employeeLayout.setOnClickListener(this);
		supplierLayout.setOnClickListener(this);
		problemLayout.setOnClickListener(this);
		priceTagLayout.setOnClickListener(this);
		settingLayout.setOnClickListener(this);
		prePaidLayout.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		headerImage.setImageURI(Uri.parse(MyApp.getUser().face_domain + MyApp.getUser().face_url));
		companyText.setText(MyApp.getUser().name);

		//更新用户信息
		if(updateReceiver == null) {
			updateReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent i) {
					if (i.getAction().equals("com.belvelor.mystore.action.updateUser")) {
						initData();
					}
				}
			};
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.belvelor.mystore.action.updateUser");
			registerReceiver(updateReceiver, filter);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		//未读通知数
		loadUnreadNewsCount();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.ll_merchant:
			startActivity(new Intent(activity, MerchantEditAct.class));
			break;
		case R.id.ll_account:
			startActivity(new Intent(activity, MiYaAccountAct.class));
			break;
		case R.id.ll_shop_layout:
			startActivity(new Intent(activity, StoreManageAct.class));
			break;
		case R.id.ll_employee_layout:
			startActivity(new Intent(activity, EmployeeManageAct.class));
			break;
		case R.id.ll_supplier_layout:
			startActivity(new Intent(activity, SupplierManageAct.class));
			break;
		case R.id.ll_pre_paid:
			startActivity(new Intent(activity, MyPrePaidAct.class));
			break;
		case R.id.ll_problem_layout:
			startActivity(new Intent(activity, ErrorProductManageAct.class));
			break;
		case R.id.ll_price_tag_layout:
			startActivity(new Intent(activity, PriceTagAct.class));
			break;
		case R.id.ll_setting_layout:
			startActivityForResult(new Intent(activity, SettingAct.class), Config.REQUEST_CODE_REFRESH);
			break;
		case R.id.ib_title_right:	//消息通知
			startActivityForResult(new Intent(activity, MyNewsAct.class), Config.REQUEST_CODE_REFRESH);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(updateReceiver);
	}

	/**
	 * 请求未读新通知
	 */
	private void loadUnreadNewsCount() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userType", 2);
		DJ_API.instance().post(activity, "news/queryUnreadNewsCount", params, Integer.class, new VolleyFactory.BaseRequest<Integer>() {
			@Override
			public void requestSucceed(int reqTag, Integer count) {
				if(count != null && count > 0){
					setTitleWithRightIcon("", R.mipmap.news_tips_ico);
				}else{
					setTitleWithRightIcon("", R.mipmap.no_news_tips_ico);
				}
			}

			@Override
			public void requestFailed(int reqTag, String msg) {
			}
		}, false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//退出程序
			if(!exitPending){
				exitPending = true;
				ToastUtil.showShortToast(this, "再按一次退出程序");

				final Timer timer = new Timer();
				timer.schedule(new TimerTask()
				{
					@Override
					public void run() {
						exitPending = false;
						timer.cancel();
					}
				}, 2000L);
			} else
			{   // 关闭activity
				finish();
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		if(requestCode == Config.REQUEST_CODE_REFRESH)
		{
			if(MyApp.getUser().id <= 0){ //退出为未登录状态
				finish();
				System.exit(0);
			}
		}
	}
}
