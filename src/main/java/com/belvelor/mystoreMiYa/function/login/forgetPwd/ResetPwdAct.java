/*
 * Second step of a password reset. initData takes the verification request that ForgetPwdAct
 * passed in, which still holds the phone, code and SMS type. Submit validates the new password in
 * a fixed order: non-empty, accepted by PasswordUtil, confirmation non-empty, both entries equal.
 * It stops with a toast at the first failure. Otherwise it adds the password to that request and
 * posts it. On code 0 it returns to the existing LoginAct and clears the reset screens above it.
 */
package com.belvelor.mystoreMiYa.function.login.forgetPwd;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_UserverCode;
import com.belvelor.mystoreMiYa.function.login.LoginAct;
import com.belvelor.mystoreMiYa.net.DJ_API;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory;
import com.belvelor.util.PasswordUtil;
import com.belvelor.util.ToastUtil;

public class ResetPwdAct extends BaseFrgAct {
    private EditText newPwdInput;
    private EditText confirmPwdInput;
    private Button submitButton;
    private NObj_UserverCode resetRequest;

    @Override
    protected int getLayoutId() {
        return R.layout.act_reset_pwd;
    }

    @Override
    protected void initView() {
        setTitleWithBack(true, "重置密码");
        newPwdInput = (EditText) findViewById(R.id.et_new_pwd);
        confirmPwdInput = (EditText) findViewById(R.id.et_confirm_pwd);
        submitButton = (Button) findViewById(R.id.bt_submit);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.bt_submit) {
            if (TextUtils.isEmpty(newPwdInput.getText().toString().trim())) {
                ToastUtil.showShortToast(activity, "请输入新密码");
            } else if (!PasswordUtil.isValid((newPwdInput.getText().toString().trim()))) {
                // The input's hint text serves as the error message when PasswordUtil rejects the
                // password.
                ToastUtil.showShortToast(activity, newPwdInput.getHint().toString());
            } else if (TextUtils.isEmpty(confirmPwdInput.getText().toString().trim())) {
                ToastUtil.showShortToast(activity, "请输入确认密码");
            } else if (!newPwdInput.getText().toString().trim().equals(confirmPwdInput.getText().toString().trim())) {
                ToastUtil.showShortToast(activity, "两次输入的密码不一致");
            } else {
                resetRequest.password = newPwdInput.getText().toString().trim();
                submitNewPassword();
            }

        }
    }

    @Override
    protected void initData() {
        //获取上一界面传入的验证码信息
        resetRequest = (NObj_UserverCode) getIntent().getSerializableExtra(NObj_UserverCode.class.getName());
    }

    private void submitNewPassword() {
        DJ_API.instance().post(activity, "business/foagetPassword", resetRequest, Object.class, new VolleyFactory.BaseRequest<Object>() {
            @Override
            public void requestSucceed(int code, Object result) {
                // As in the check step, only code 0 counts as success.
                if (code == 0) {
                    ToastUtil.showShortToast(ResetPwdAct.this, "密码重置成功，请登录");
                    Intent intent = new Intent(ResetPwdAct.this, LoginAct.class);
                    // With CLEAR_TOP, the LoginAct left under ForgetPwdAct comes forward, and this
                    // screen and ForgetPwdAct are removed, so no explicit finish is needed.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    ToastUtil.showShortToast(activity, "密码重置失败");
                }
            }

            @Override
            public void requestFailed(int code, String msg) {
                ToastUtil.showShortToast(activity, msg);
            }
        },true);
    }

}
