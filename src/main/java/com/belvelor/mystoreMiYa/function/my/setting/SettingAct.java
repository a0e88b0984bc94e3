/*
 * Settings screen that sends taps on four controls to their actions: opening the about page,
 * sharing through the system, checking the server for a newer version, and logging out after
 * confirmation. The activity is the click listener for all four, and onClick tells them apart by
 * view id. A version check posts the installed version code and compares it with the code the
 * server returns. After logout the login screen is started for a result, and if no user is logged
 * in when it returns, this screen closes with result 1.
 */
package com.belvelor.mystoreMiYa.function.my.setting;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TableRow;

import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.MyApp;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_Version;
import com.belvelor.mystoreMiYa.comm.bean.Obj_UpgradeParam;
import com.belvelor.mystoreMiYa.comm.dialog.ConfirmDialog;
import com.belvelor.mystoreMiYa.comm.dialog.UpgradeDialog;
import com.belvelor.mystoreMiYa.comm.helper.Config;
import com.belvelor.mystoreMiYa.function.login.LoginAct;
import com.belvelor.mystoreMiYa.net.DJ_API;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory;
import com.belvelor.util.AppInfo;
import com.belvelor.util.ToastUtil;
import com.belvelor.common.dialog.BaseDialogFragment;
import com.belvelor.widget.dialog.MessageDialog;

/**
 * 设置
 */
public class SettingAct extends BaseFrgAct {

    private TableRow aboutUsRow, recommendRow, checkVersionRow;
    private Button logoutButton;

    @Override
    protected int getLayoutId() {
        return R.layout.act_setting;
    }

    @Override
    protected void initView() {
        aboutUsRow = (TableRow) findViewById(R.id.tr_about_us);
        recommendRow = (TableRow) findViewById(R.id.tr_recommend);
        checkVersionRow = (TableRow) findViewById(R.id.tr_check_version);
        logoutButton = (Button) findViewById(R.id.bt_logout);
        bindListeners();
    }

    private void bindListeners() {
        aboutUsRow.setOnClickListener(this);
        recommendRow.setOnClickListener(this);
        checkVersionRow.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        setTitleWithBack(true, "设置");
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click before the id checks below; a click that matches none of
        // the four ids is left to it.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tr_about_us) {
            startActivity(new Intent(this, AboutUsAct.class));
        } else if (id == R.id.tr_recommend) {
            Intent intent = new Intent();
            // An implicit ACTION_SEND intent with a plain-text type lets any app that accepts
            // plain text receive the share.
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, "");
            startActivity(intent);
        } else if (id == R.id.tr_check_version) {
            checkVersion();
        } else if (id == R.id.bt_logout) {
            new ConfirmDialog(this, "是否确认退出登录?", new BaseDialogFragment.DialogClickListener() {
                @Override
                public void onOkClick() {
                    MyApp.logout();
                    finish();
                    Intent intent = new Intent(SettingAct.this, LoginAct.class);
                    // NEW_TASK together with CLEAR_TASK starts the login screen in a task whose
                    // existing activities are cleared, so back cannot return to pages of the
                    // logged-out session.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // REQUEST_CODE_REFRESH is matched in onActivityResult below.
                    startActivityForResult(intent, Config.REQUEST_CODE_REFRESH);
                }

                @Override
                public void onCancelClick() {

                }
            }).show();
        }
    }

    private void checkVersion() {
        Obj_UpgradeParam param = new Obj_UpgradeParam();
        // The request carries the installed version code and a fixed system type, and the server
        // answers with a version record for that type.
        param.sys_type = 12;
        param.v_code = AppInfo.getVersionCode(this);
        DJ_API.instance().post(this, "version/findVersionBySysType", param, NObj_Version.class,
                new VolleyFactory.BaseRequest() {

                    @Override
                    public void requestSucceed(int code, Object object) {
                        onVersionLoaded(code, (NObj_Version) object);
                    }

                    @Override
                    public void requestFailed(int code, String msg) {

                    }

                    public void onVersionLoaded(int code, NObj_Version version) {
                        // Only a strictly higher server code offers an upgrade: installed 5
                        // against server 6 opens the dialog, while 6 against 6, or 7 against 6,
                        // shows the up-to-date toast.
                        if (AppInfo.getVersionCode(activity) < version.v_code) {
                            new UpgradeDialog(activity, version, new UpgradeDialog.OnStartDownLoadListener() {

                                @Override
                                public void onStart() {
                                    // Once the upgrade dialog reports that the download has
                                    // started, a message dialog asks the user to wait.
                                    new MessageDialog(SettingAct.this, false, "提示",
                                            "下载中，请稍后...").show();
                                }
                            }).show();
                        } else {
                            ToastUtil.showShortToast(activity, "恭喜您,已是最新版本");
                        }
                    }
                }, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the return from the login screen opened at logout is handled here. A user id of
        // zero or below means no login happened, so result 1 is passed back and this screen closes
        // as well.
        if (requestCode == Config.REQUEST_CODE_REFRESH) {
            if (MyApp.getUser().id <= 0) {
                setResult(1);
                finish();
            }
        }
    }
}
