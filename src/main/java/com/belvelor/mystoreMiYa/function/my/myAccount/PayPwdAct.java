/*
 * Sets the payment password after an SMS check. The phone field is filled from MyApp.getUser() and
 * locked. The code button posts an SMS request, and on success onCodeSent starts an SmsCountdown
 * that keeps the button disabled and shows the seconds left. The OK button checks the fields in
 * order, posts the encrypted password with the phone and code, and handleResetResult closes the
 * screen on success. onDestroy cancels the countdown so that its callbacks stop touching the
 * button.
 */
package com.belvelor.mystoreMiYa.function.my.myAccount;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belvelor.util.StringUtil;
import com.belvelor.util.ToastUtil;
import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.MyApp;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.PayPwdBean;
import com.belvelor.mystoreMiYa.comm.bean.QueryCheckCodeBean;
import com.belvelor.mystoreMiYa.net.DJ_API;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory;

public class PayPwdAct extends BaseFrgAct
{
    private EditText newPwdInput;
    private EditText confirmPwdInput;
    private EditText phoneInput;
    private EditText checkCodeInput;
    private Button sendCodeButton;
    private Button okButton;
    /**
     * Null until the first code is sent; each successful send replaces it with a new timer.
     */
    private SmsCountdown codeCountdown;

    @Override
    protected int getLayoutId()
    {
        return R.layout.act_pay_pwd;
    }

    @Override
    protected void initView()
    {
        setTitleWithBack(true, "支付密码");
        newPwdInput = (EditText) findViewById(R.id.et_new_pwd);
        confirmPwdInput = (EditText) findViewById(R.id.et_confirm_pwd);
        phoneInput = (EditText) findViewById(R.id.et_phone);
        checkCodeInput = (EditText) findViewById(R.id.et_checkcode);
        sendCodeButton = (Button) findViewById(R.id.btn_checkcode);
        okButton = (Button) findViewById(R.id.btn_ok);
        sendCodeButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    @Override
    protected void initData()
    {
        phoneInput.setText(MyApp.getUser().phone);
        // The phone cannot be edited, so the code goes to the number stored for the logged-in
        // user.
        phoneInput.setEnabled(false);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_checkcode:
                // The button stays enabled while this request is in flight; it is disabled only
                // after the server accepts the send.
                if (StringUtil.isEmpty(phoneInput.getText().toString().trim()))
                {
                    ToastUtil.showShortToast(activity, "输入手机号");
                }
                else
                {
                    QueryCheckCodeBean bean = new QueryCheckCodeBean();
                    bean.userType = 2;
                    bean.smsType = "8";
                    bean.phone = phoneInput.getText().toString().trim();
                    DJ_API.instance().post(activity, "account/sendChangePayPasswordSms", bean, String.class, new VolleyFactory.BaseRequest<String>()
                    {
                        @Override
                        public void requestSucceed(int code, String resData)
                        {
                            onCodeSent(code, resData);
                        }

                        @Override
                        public void requestFailed(int code, String result)
                        {
                            // Resets the button and shows the server's result text as the toast.
                            sendCodeButton.setEnabled(true);
                            sendCodeButton.setClickable(true);
                            sendCodeButton.setText("获取验证码");
                            ToastUtil.showShortToast(activity, result);
                        }
                    });
                }
                break;
            case R.id.btn_ok:
                // The checks run in order, and the first failing one shows its toast and stops the
                // submit.
                if (StringUtil.isEmpty(newPwdInput.getText().toString().trim()))
                {
                    ToastUtil.showShortToast(activity, "输入支付密码");
                }
                else if (StringUtil.isEmpty(confirmPwdInput.getText().toString().trim()))
                {
                    ToastUtil.showShortToast(activity, "输入确认密码");
                }
                else if (!newPwdInput.getText().toString().trim().equals(confirmPwdInput.getText().toString().trim()))
                {
                    ToastUtil.showShortToast(activity, "两次密码不一致");
                }
                else if (StringUtil.isEmpty(phoneInput.getText().toString().trim()))
                {
                    ToastUtil.showShortToast(activity, "输入手机号");
                }
                else if (StringUtil.isEmpty(checkCodeInput.getText().toString().trim()))
                {
                    ToastUtil.showShortToast(activity, "输入验证码");
                }
                else
                {
                    PayPwdBean bean = new PayPwdBean();
                    bean.userType = 2;
                    bean.smsType = "8";
                    bean.phone = phoneInput.getText().toString().trim();
                    bean.verCode = checkCodeInput.getText().toString().trim();
                    // The confirm field is sent; the equality check above makes it the same as the
                    // new password. It is encrypted before it goes into the request.
                    bean.payPassword = StringUtil.encryptPassword(confirmPwdInput.getText().toString().trim());
                    DJ_API.instance().post(activity, "account/modifyPayPassword", bean, String.class, new VolleyFactory.BaseRequest<String>()
                    {
                        @Override
                        public void requestSucceed(int code, String resData)
                        {
                            handleResetResult(code, resData);
                        }

                        @Override
                        public void requestFailed(int code, String result)
                        {

                        }
                    }, true);
                }
                break;
        }
    }

    private void onCodeSent(int code, String result)
    {
        sendCodeButton.setEnabled(false);
        sendCodeButton.setClickable(false);
        // 120000 ms at 1000 ms steps gives about 120 ticks before onFinish.
        codeCountdown = new SmsCountdown(120000L, 1000L);
        codeCountdown.start();
    }

    private void handleResetResult(int code, String result)
    {
        ToastUtil.showShortToast(activity, "设置成功");
        finish();
    }

    @Override
    protected void onDestroy()
    {
        // cancel stops any pending onTick and onFinish calls, which would otherwise update the
        // buttons of a destroyed screen.
        if (codeCountdown != null)
        {
            codeCountdown.cancel();
        }
        super.onDestroy();
    }

    /**
     * Counts down with its own counter instead of millisUntilFinished. onFinish also re-enables
     * the button in case ticks were skipped.
     */
    class SmsCountdown extends CountDownTimer
    {

        /**
         * Starts at millisInFuture and drops by 1000 on each tick.
         */
        private long remainingMillis;

        public SmsCountdown(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);
            this.remainingMillis = millisInFuture;
        }

        @Override
        public void onFinish()
        {
            sendCodeButton.setEnabled(true);
            sendCodeButton.setClickable(true);
            sendCodeButton.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished)
        {

            // Example: from 120000 the first tick leaves 119000 and shows (119). When the value
            // reaches 1000, 1000 / 1000 is 1, which is below 2, so in the same tick the button is
            // re-enabled and its countdown text is overwritten.
            remainingMillis -= 1000;
            if (remainingMillis / 1000 >= 0)
            {
                sendCodeButton.setText("(" + remainingMillis / 1000 + ")秒后，重新获取");
            }
            if (remainingMillis / 1000 < 2)
            {
                sendCodeButton.setEnabled(true);
                sendCodeButton.setClickable(true);
                sendCodeButton.setText("获取验证码");
            }
        }
    }
}
