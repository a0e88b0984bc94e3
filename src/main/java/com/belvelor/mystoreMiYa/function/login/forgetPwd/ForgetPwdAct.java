/*
 * First step of a password reset: request an SMS code for a phone number, then check that code
 * with the server. initData clears the logged-in user and builds two request objects. Their fixed
 * type fields are set once, and the phone and code are filled from the inputs on each click.
 * Requesting a code disables the button and starts a 120-second countdown that shows the seconds
 * left. The button comes back at the end of the countdown, or at once if sending fails. A code the
 * server accepts sends the verification request object on to ResetPwdAct, which adds the new
 * password to it.
 */
package com.belvelor.mystoreMiYa.function.login.forgetPwd;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.MyApp;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_UserverCode;
import com.belvelor.mystoreMiYa.comm.bean.Obj_BUserAppSms;
import com.belvelor.mystoreMiYa.net.DJ_API;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory;
import com.belvelor.util.ToastUtil;

/**
 * 忘记密码/点击重置密码进入时界面
 */

public class ForgetPwdAct extends BaseFrgAct {
    private EditText phoneInput;
    private EditText codeInput;
    private Button getCodeButton,nextStepButton;
    private Obj_BUserAppSms smsRequest;//发送验证码
    private NObj_UserverCode verifyRequest;//校验验证码

    /**
     * Countdown for the latest code request; it is replaced on each request and cancelled on send
     * failure or in onDestroy.
     */
    private ResendCodeTimer resendTimer;

    @Override
    protected int getLayoutId() {
        return R.layout.act_forget_pwd;
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the remaining ticks, which would otherwise keep changing the button of
        // a destroyed screen.
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void initView() {
        //设置标题
        setTitleWithBack(true,"重置密码");
        phoneInput=(EditText)findViewById(R.id.et_phone);
        codeInput=(EditText)findViewById(R.id.et_verification_code);
        getCodeButton=(Button)findViewById(R.id.btn_get_verification_code);
        nextStepButton=(Button)findViewById(R.id.bt_next_step);
        getCodeButton.setOnClickListener(this);
        nextStepButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.btn_get_verification_code:
                if(TextUtils.isEmpty(phoneInput.getText().toString().trim())){
                    ToastUtil.showShortToast(activity,"请输入手机号");
                }else {
                    // 发送验证码，显示发送时间
                    smsRequest.phone = phoneInput.getText().toString().trim();
                    requestVerificationCode();
                    // The button is locked before the response arrives, so no second request can
                    // start until the countdown ends or the send fails.
                    getCodeButton.setEnabled(false);
                    getCodeButton.setClickable(false);
                    // 120,000 ms in total, with a tick every 1,000 ms.
                    resendTimer = new ResendCodeTimer(120 * 1000, 1000);
                    resendTimer.start();
                }
                break;
                case R.id.bt_next_step:
                    if(TextUtils.isEmpty(phoneInput.getText().toString().trim())){
                        ToastUtil.showShortToast(activity,"请输入手机号");
                    }else if(TextUtils.isEmpty(codeInput.getText().toString().trim())){
                        ToastUtil.showShortToast(activity,"请输入验证码");

                    }else {
                        //校验验证码
                        verifyRequest.phone=phoneInput.getText().toString().trim();
                        verifyRequest.verCode=codeInput.getText().toString().trim();
                       submitVerificationCode();
                    }
                    break;
        }
    }

    @Override
    protected void initData() {
        // Calls MyApp.logout() on entry, and again each time initData runs after a successful
        // check.
        MyApp.logout();
        smsRequest = new Obj_BUserAppSms();
        smsRequest.smsType = 2;
        smsRequest.smsCheckType = 1;
        verifyRequest = new NObj_UserverCode();
        verifyRequest.smsType = 2;
    }

    //获取验证码
    private void requestVerificationCode() {
        // userType is set on every send rather than once in initData, and it is always 2.
        smsRequest.userType = 2;
        DJ_API.instance().post(activity, "verification/sendVerCode", smsRequest, NObj_UserverCode.class, new VolleyFactory.BaseRequest() {
            @Override
            public void requestSucceed(int code, Object result) {
                onVerificationCodeSent(code, (NObj_UserverCode) result);
            }

            public void onVerificationCodeSent(int code, NObj_UserverCode result) {
            }

            @Override
            public void requestFailed(int code, String msg) {
                // A failed send undoes the click: it stops the countdown, restores the button's
                // label and state, then shows the server message.
                if (resendTimer != null) {
                    resendTimer.cancel();
                }
                getCodeButton.setEnabled(true);
                getCodeButton.setClickable(true);
                getCodeButton.setText("获取验证码");
                ToastUtil.showShortToast(activity, msg);
            }
        },true);
            }

    //提交验证码
    private void submitVerificationCode() {
        DJ_API.instance().post(activity, "verification/checkVerCode", verifyRequest, Object.class, new VolleyFactory.BaseRequest<Object>() {
            @Override
            public void requestSucceed(int code, Object result) {
                // Only code 0 counts as verified; any other code in a successful response is shown
                // as a failed check.
                if (code == 0) {
                    Intent intent = new Intent(ForgetPwdAct.this, ResetPwdAct.class);
                    // The key is the class name, which ResetPwdAct reads with
                    // getSerializableExtra. The object carries phone, verCode and smsType.
                    intent.putExtra(NObj_UserverCode.class.getName(), verifyRequest);
                    startActivity(intent);
                    // Rebuilds both request objects after the old one is handed to ResetPwdAct, so
                    // a later attempt fills fresh objects.
                    initData();
                } else {
                    ToastUtil.showShortToast(activity, "验证码验证不通过");
                }
            }

            @Override
            public void requestFailed(int code, String msg) {
                ToastUtil.showShortToast(activity, msg);
            }
        },true);
    }

    class ResendCodeTimer extends CountDownTimer {
        /**
         * A counter kept apart from millisUntilFinished; it starts at the full duration and drops
         * by 1,000 on every tick.
         */
        private long remainingMillis;

        public ResendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            remainingMillis = millisInFuture;
        }

        @Override
        public void onFinish() {
            // Restores the button in case the ticks have not already done so.
            getCodeButton.setEnabled(true);
            getCodeButton.setClickable(true);
            getCodeButton.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            remainingMillis -= 1000;
            // Integer division gives whole seconds. For example, 120,000 becomes 119,000 on the
            // first tick and shows "(119)秒后，重新获取".
            if (remainingMillis / 1000 >= 0) {
                getCodeButton.setText("(" + remainingMillis / 1000 + ")秒后，重新获取");
            }
            // When the counter reaches 1,000 (1 second), the label set just above is replaced at
            // once. The button is re-enabled before onFinish runs.
            if (remainingMillis / 1000 < 2) {
                getCodeButton.setEnabled(true);
                getCodeButton.setClickable(true);
                getCodeButton.setText("获取验证码");
            }
        }
    }
}
