/*
 * Shows the main screen as a TabActivity whose tabs are driven by a radio group. The merchant and
 * "me" buttons switch TabHost content, while the middle button launches the shop activity for a
 * result instead. selectedTabId remembers the last real tab, so onActivityResult can re-check that
 * tab's button when the shop returns. On creation it also asks the server for the latest version
 * and offers an upgrade if the installed version code is lower. The static resumed flag is set on
 * resume and cleared on destroy.
 */
package com.belvelor.mystoreMiYa.function;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import com.belvelor.util.AppInfo;
import com.belvelor.mystoreMiYa.MyApp;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_Version;
import com.belvelor.mystoreMiYa.comm.bean.Obj_UpgradeParam;
import com.belvelor.mystoreMiYa.comm.dialog.UpgradeDialog;
import com.belvelor.mystoreMiYa.comm.helper.Config;
import com.belvelor.mystoreMiYa.function.miYaShop.MiYaShopAct;
import com.belvelor.mystoreMiYa.function.my.MyAct;
import com.belvelor.mystoreMiYa.net.DJ_API;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory;
import com.belvelor.widget.dialog.MessageDialog;

@SuppressWarnings("deprecation")
public class MainAct extends TabActivity{

	TabHost tabHost;

	private RadioGroup tabGroup;
	private RadioButton manageRadio;
	private RadioButton activityRadio;
	private RadioButton myRadio;
	private int selectedTabId = 0;
	
	public static boolean resumed = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.act_main);
		
		MyApp.activities.add(this);

		tabHost = getTabHost();

		Intent merchantIntent = new Intent().setClass(this, MerchantAct.class);
		TabSpec merchantSpec = tabHost.newTabSpec("商家").setIndicator("商家").setContent(merchantIntent);
		tabHost.addTab(merchantSpec);

		Intent purchaseIntent = new Intent();
		TabSpec purchaseSpec = tabHost.newTabSpec("在线采货").setIndicator("在线采货").setContent(purchaseIntent);
		tabHost.addTab(purchaseSpec);

		Intent myIntent = new Intent().setClass(this, MyAct.class);
		TabSpec mySpec = tabHost.newTabSpec("我").setIndicator("我").setContent(myIntent);
		tabHost.addTab(mySpec);

		tabGroup = (RadioGroup) findViewById(R.id.main_tab_group);
		tabGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Only the manage and "me" cases record selectedTabId. The activity case leaves it
				// unchanged, so the previous tab can be restored later.
				switch (checkedId) {
				case R.id.rb_manage:
					selectedTabId = R.id.rb_manage;
					tabHost.setCurrentTabByTag("商家");
					break;
				case R.id.rb_activity:
					// Launching instead of switching tabs keeps the current tab content on screen
					// behind the shop activity.
					Intent miYaShopIntent = new Intent(MainAct.this, MiYaShopAct.class);
					startActivityForResult(miYaShopIntent, Config.REQUEST_CODE_REFRESH);
					break;
				case R.id.rb_my:
					selectedTabId = R.id.rb_my;
					tabHost.setCurrentTabByTag("我");
					break;

				default:
					break;
				}
			}
		});

		manageRadio = ((RadioButton) findViewById(R.id.rb_manage));
		activityRadio = ((RadioButton) findViewById(R.id.rb_activity));
		myRadio = ((RadioButton) findViewById(R.id.rb_my));

        // Checking this button fires the listener registered above, which sets selectedTabId and
        // shows the merchant tab. The listener must therefore be attached before this call.
        manageRadio.setChecked(true);

		checkUpgrade();
	}

	private void checkUpgrade() {
		// Sends the system type and the installed version code to the version endpoint. The reply
		// is parsed as NObj_Version.
		Obj_UpgradeParam upgradeParam = new Obj_UpgradeParam();
		upgradeParam.sys_type = 12;
		upgradeParam.v_code = AppInfo.getVersionCode(this);

		DJ_API.instance().post(this,
                "version/findVersionBySysType", upgradeParam,
				NObj_Version.class, new VolleyFactory.BaseRequest() {

					@Override
					public void requestSucceed(int id, Object object) {
						doVersionRet(id, (NObj_Version) object);
					}

					// Failures are ignored, so no upgrade prompt appears and startup continues.
					@Override
					public void requestFailed(int id, String errMsg) {}

					public void doVersionRet(int id, NObj_Version newVersion) {
						// Example: installed code 5 and server code 6 shows the dialog. Equal or
						// lower server codes show nothing.
						if(AppInfo.getVersionCode(MainAct.this) < newVersion.v_code){//需要更新
							// shown in the tab's screen: the dialog needs a FragmentActivity, which a TabActivity is not
							UpgradeDialog upgradeDialog = new UpgradeDialog(getCurrentActivity(), newVersion, new UpgradeDialog.OnStartDownLoadListener() {
								
								@Override
								public void onStart() {
									// When the download starts, a "downloading, please wait"
									// message is shown on the tab host.
									new MessageDialog(MainAct.this, false, "提示", "下载中，请稍后...").show();
								}
							});
							upgradeDialog.show();
						}
					}
				});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// resumed is cleared only in onDestroy, not in onPause. It therefore means "resumed at
		// least once and not yet destroyed", not "currently in the foreground".
		resumed = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		resumed = false;
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for any result code, including a cancel. Example: the user is on the "me" tab and
		// taps the middle button, which checks rb_activity while selectedTabId stays rb_my. On
		// return, myRadio.setChecked(true) fires the listener and shows "我" again.
		if (requestCode == Config.REQUEST_CODE_REFRESH) {
			if (selectedTabId == R.id.rb_manage) {
				manageRadio.setChecked(true);
			} else if (selectedTabId == R.id.rb_my) {
				myRadio.setChecked(true);
			}

		}
	}

}
