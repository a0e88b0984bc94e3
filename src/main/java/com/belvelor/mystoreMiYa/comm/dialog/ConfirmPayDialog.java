/*
 * Shows a payment or withdrawal confirmation that collects a six-digit pay password and, for pay
 * ways 2 and 3, an SMS check code, then hands both to an OnOkClickListener. The constructors store
 * the pay way, request id, listener and withdrawal flag. initView binds the layout's views, and
 * initData then adapts them, starts the resend countdown and wires the buttons. A MyCount
 * countdown held in countTimer keeps the resend button disabled and relabelled while it runs. The
 * resend handler, the failure callback and onDestroyView each cancel it before replacing it or
 * leaving.
 */
package com.belvelor.mystoreMiYa.comm.dialog;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvelor.common.dialog.BaseDialogFragment;
import com.belvelor.util.StringUtil;
import com.belvelor.util.ToastUtil;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.QueryPayCheckCodeBean;
import com.belvelor.mystoreMiYa.net.DJ_API;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory;
import com.belvelor.widget.payview.GridPasswordView;

public class ConfirmPayDialog extends BaseDialogFragment {
    private GridPasswordView psw_paypwd;
    private TextView tv_title;
    private EditText et_checkcode;
    private LinearLayout ll_checkcode;
    private Button btn_checkcode, btn_ok, btn_cancel;
    /**
     * Only the values 2 and 3 turn on the check-code row, the countdown at startup and the
     * check-code requirement on OK; any other value skips all three.
     */
    private int payWayType;
    private String requestid;
    /**
     * Holds the most recently started countdown; code that starts a new one cancels this one
     * first, so two timers don't drive the button label at once.
     */
    private MyCount countTimer;
    /**
     * Called without a null check on both OK and cancel, so a listener must be passed in.
     */
    protected OnOkClickListener mListener;
    private boolean isCash;//是否是提现

    public ConfirmPayDialog(Context context, int payWayType, String requestid, OnOkClickListener listener) {
        super(context, false);
        this.payWayType = payWayType;
        this.requestid = requestid;
        this.mListener = listener;
    }

    public ConfirmPayDialog(Context context, int payWayType, String requestid, OnOkClickListener listener,boolean isCash) {
        super(context, false);
        this.payWayType = payWayType;
        this.requestid = requestid;
        this.mListener = listener;
        this.isCash = isCash;
    }

    @Override
    protected int initViewId() {
        return R.layout.dialog_confirm_pay;
    }

    @Override
    protected void initView(View contentView) {
        tv_title = (TextView) contentView.findViewById(R.id.tv_title);
        psw_paypwd = (GridPasswordView) contentView.findViewById(R.id.psw_paypwd);
        et_checkcode = (EditText) contentView.findViewById(R.id.et_checkcode);
        ll_checkcode = (LinearLayout) contentView.findViewById(R.id.ll_checkcode);
        btn_checkcode = (Button) contentView.findViewById(R.id.btn_checkcode);
        btn_ok = (Button) contentView.findViewById(R.id.btn_ok);
        btn_cancel = (Button) contentView.findViewById(R.id.btn_cancel);
    }

    @Override
    protected void initData() {
        // pay ways 2 and 3 also need an SMS check code
        if (payWayType == 2 || payWayType == 3) {
            ll_checkcode.setVisibility(View.VISIBLE);
            btn_checkcode.setEnabled(false);
            btn_checkcode.setClickable(false);
            // Two minutes (120000 ms) with a tick each second; the button stays disabled until
            // MyCount.onTick re-enables it near the end.
            countTimer = new MyCount(2 * 60 * 1000, 1000);
            countTimer.start();
        }
        if(isCash){
            tv_title.setText("提现");
            btn_ok.setText("确认提现");
            btn_cancel.setText("取消提现");
        }
        btn_checkcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QueryPayCheckCodeBean bean = new QueryPayCheckCodeBean();
                bean.user_type = 2;
                bean.requestid = requestid;
                // The request carries user type 2 and the dialog's request id. Success leaves the
                // running countdown alone, while failure stops it and restores the button so the
                // user can retry at once.
                DJ_API.instance().post(mContext, "account/sendPaySmsAgin", bean, String.class, new VolleyFactory.BaseRequest<String>() {
                    @Override
                    public void requestSucceed(int requestCode, String result) {

                    }

                    @Override
                    public void requestFailed(int requestCode, String message) {
                        if (countTimer != null)
                            countTimer.cancel();
                        btn_checkcode.setEnabled(true);
                        btn_checkcode.setClickable(true);
                        btn_checkcode.setText("获取验证码");
                        ToastUtil.showShortToast(mContext, message);
                    }
                });
                // The countdown restarts right after the request is issued, not in the success
                // callback, so the button locks as soon as it is tapped.
                if (countTimer != null)
                    countTimer.cancel();
                btn_checkcode.setEnabled(false);
                btn_checkcode.setClickable(false);
                countTimer = new MyCount(2 * 60 * 1000, 1000);
                countTimer.start();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order and stop at the first failure with a toast: empty password,
                // then fewer than 6 characters, then a missing check code only for pay ways 2 and
                // 3.
                if (StringUtil.isEmpty(psw_paypwd.getPassword())) {
                    ToastUtil.showShortToast(mContext, "请输入支付密码");
                } else if (psw_paypwd.getPassword().length() < 6) {
                    ToastUtil.showShortToast(mContext, "请输入6位支付密码");
                } else if ((payWayType == 2 || payWayType == 3) && StringUtil.isEmpty(et_checkcode.getText().toString().trim())) {
                    ToastUtil.showShortToast(mContext, "请输入验证码");
                } else {
                    // The trimmed check code is passed for every pay way, so callers using other
                    // pay ways receive whatever the hidden field holds.
                    mListener.onOkClick(psw_paypwd.getPassword(), et_checkcode.getText().toString().trim());
                    dismiss();
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onCancelClick();
                dismiss();
            }
        });
        // Focusing the password grid and asking the input method to show the keyboard lets the
        // user type as soon as the dialog opens.
        psw_paypwd.setFocusable(true);
        psw_paypwd.requestFocus();
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(psw_paypwd,0);
    }

    @Override
    public void onDestroyView() {
        // Stopping the timer here keeps onTick from updating btn_checkcode after the dialog's
        // views are torn down.
        if (countTimer != null)
            countTimer.cancel();
        super.onDestroyView();
    }

    public interface OnOkClickListener {
        void onOkClick(String password, String smsCode);

        void onCancelClick();
    }

    /**
     * Keeps its own copy of the remaining time and lowers it by a fixed 1000 on each tick, instead
     * of using the millisUntilFinished value it is given.
     */
    class MyCount extends CountDownTimer {
        private long millisInFuture;

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.millisInFuture = millisInFuture;
        }

        /**
         * Nothing happens on finish; the button is re-enabled only in onTick.
         */
        @Override
        public void onFinish() {
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Example: starting from 120000, the first tick makes it 119000 and shows (119). When
            // it reaches 1000, the integer division gives 1, which is below 2, so the button is
            // re-enabled and its original label overwrites the countdown text.
            millisInFuture -= 1000;
            if (millisInFuture / 1000 >= 0)
                btn_checkcode.setText("(" + millisInFuture / 1000 + ")秒后，重新获取");
            if (millisInFuture / 1000 < 2) {
                btn_checkcode.setEnabled(true);
                btn_checkcode.setClickable(true);
                btn_checkcode.setText("获取验证码");
            }
        }
    }

}
