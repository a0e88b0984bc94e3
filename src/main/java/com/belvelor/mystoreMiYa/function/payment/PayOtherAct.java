/*
 * Pays an order with a bank card that is entered on the spot: the launching intent supplies the
 * order data, the payment request and the card kind, and the screen collects the card details.
 * initData shows the amount and any preset bank, and shows the expiry and CVV2 rows for credit
 * cards. The bank row loads a bank list the user picks from. The pay button checks the inputs,
 * puts a card-binding bean into payConfirm and runs two server steps: create the request, then
 * submit it with the password and SMS code taken in a confirm dialog. payConfirm is the one shared
 * object every step writes into, and the result goes out as a PayResultEvent on EventBus before
 * the screen closes.
 */
package com.belvelor.mystoreMiYa.function.payment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.MyApp;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.BankBean;
import com.belvelor.mystoreMiYa.comm.bean.BankBindCardBean;
import com.belvelor.mystoreMiYa.comm.bean.BankPageBean;
import com.belvelor.mystoreMiYa.comm.bean.PayConfirmBean;
import com.belvelor.mystoreMiYa.comm.bean.PayConfirmRepBean;
import com.belvelor.mystoreMiYa.comm.bean.PaySourceBean;
import com.belvelor.mystoreMiYa.comm.bean.QueryBankBean;
import com.belvelor.mystoreMiYa.comm.bean.event.PayResultEvent;
import com.belvelor.mystoreMiYa.comm.dialog.BankListDialog;
import com.belvelor.mystoreMiYa.comm.dialog.ConfirmPayDialog;
import com.belvelor.mystoreMiYa.comm.helper.BankLogoHelper;
import com.belvelor.mystoreMiYa.function.my.myAccount.PayPwdAct;
import com.belvelor.mystoreMiYa.net.DJ_API;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory;
import com.belvelor.util.InputMethodHelper;
import com.belvelor.util.StringUtil;
import com.belvelor.util.ToastUtil;

import de.greenrobot.event.EventBus;

/**
 * 银行卡支付
 */
public class PayOtherAct extends BaseFrgAct {

    private TextView amountText;

    private TextView bankNameText;

    private ImageButton bankChangeButton;

    private EditText bankCodeInput;

    private EditText bankOwnerInput;

    private EditText ownerIdInput;

    private EditText timeInput;

    private EditText cvv2Input;

    private EditText telInput;

    private LinearLayout timeLayout;

    private LinearLayout cvv2Layout;

    private ImageView timeDescIcon;

    private ImageView cvv2DescIcon;

    private View bankChangeLayout;

    private Button payButton;

    //支付订单数据
    private PaySourceBean paySource;

    //支付数据(传参)
    private PayConfirmBean payConfirm;

    //付款方式
    private int payType;

    //请求ID
    private String requestId;

    @Override
    protected int getLayoutId() {
        return R.layout.act_pay_other;
    }

    /**
     * Binds the views and sends the two help icons, the pay button and the bank row to this
     * activity's onClick, which tells them apart by view id.
     */
    @Override
    protected void initView() {
        amountText = (TextView) findViewById(R.id.tv_total_amount);
        bankNameText = (TextView) findViewById(R.id.tv_bank_name);
        bankChangeButton = (ImageButton) findViewById(R.id.iv_bank_change);
        bankCodeInput = (EditText) findViewById(R.id.et_bank_code);
        bankOwnerInput = (EditText) findViewById(R.id.et_bank_owner);
        ownerIdInput = (EditText) findViewById(R.id.et_bank_owner_id);
        timeInput = (EditText) findViewById(R.id.et_bank_time);
        cvv2Input = (EditText) findViewById(R.id.et_bank_cvv2);
        telInput = (EditText) findViewById(R.id.et_bank_tel);
        timeLayout = (LinearLayout) findViewById(R.id.ll_bank_time);
        cvv2Layout = (LinearLayout) findViewById(R.id.ll_bank_cvv2);
        timeDescIcon = (ImageView) findViewById(R.id.iv_time_desc);
        cvv2DescIcon = (ImageView) findViewById(R.id.iv_cvv2_desc);
        bankChangeLayout = findViewById(R.id.ll_bank_chang);
        payButton = (Button) findViewById(R.id.btn_pay);

        timeDescIcon.setOnClickListener(this);
        cvv2DescIcon.setOnClickListener(this);
        payButton.setOnClickListener(this);
        bankChangeLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Both beans are read under their class names as extra keys; if either is missing, the
        // amount, bank and title are left unset.
        paySource = (PaySourceBean) getIntent().getSerializableExtra(PaySourceBean.class.getName());
        payConfirm = (PayConfirmBean) getIntent().getSerializableExtra(PayConfirmBean.class.getName());
        // Defaults to 2 when the caller passes no value; only 1 is treated as a credit card
        // throughout this screen, and every other value takes the debit path.
        payType = getIntent().getIntExtra("payType", 2);
        // The caller's request id is copied into payConfirm just before the create step.
        requestId = getIntent().getStringExtra("extra_request_id");

        if (paySource != null && payConfirm != null) {
            amountText.setText("支付金额：" + payConfirm.cardAmount);
            if (!TextUtils.isEmpty(payConfirm.bankname)) {
                bankNameText.setText(payConfirm.bankname);
                // setCompoundDrawables draws nothing unless the drawable has bounds, so they are
                // set to its minimum size first.
                Drawable logoDraw = getResources().getDrawable(BankLogoHelper.getBankLogo(payConfirm.bankcode));
                logoDraw.setBounds(0, 0, logoDraw.getMinimumWidth(), logoDraw.getMinimumHeight());
                bankNameText.setCompoundDrawables(logoDraw, null, null, null);
            }
            if (payType == 1) {
                setTitleWithBack(true, "信用卡支付");
                // The expiry and CVV2 rows are hidden otherwise, and the pay checks ask for them
                // only when payType is 1, matching this branch.
                timeLayout.setVisibility(View.VISIBLE);
                cvv2Layout.setVisibility(View.VISIBLE);
            } else {
                setTitleWithBack(true, "银行卡支付");
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_time_desc) {
            showDescPopup(v, R.mipmap.credit_date_desc);
        } else if (id == R.id.iv_cvv2_desc) {
            showDescPopup(v, R.mipmap.credit_cvv2_desc);
        } else if (id == R.id.ll_bank_chang) {
            QueryBankBean bean = new QueryBankBean();
            // Asks for banks of use type 2, with payType as the subtype, so credit and debit
            // screens get different bank lists.
            bean.yeepayBankUseType = 2;
            bean.yeepayBankUseTypeSub = payType;
            DJ_API.instance().post(activity, "account/queryYeepayUseBank", bean, BankPageBean.class, new VolleyFactory.BaseRequest() {
                @Override
                public void requestSucceed(int code, Object value) {
                    onBankPageLoaded(code, (BankPageBean) value);
                }

                @Override
                public void requestFailed(int code, String msg) {

                }

                // Builds a dialog from the returned rows; picking one writes that bank's name and
                // code into payConfirm, which the pay button requires and copies into the binding
                // bean.
                public void onBankPageLoaded(int code, final BankPageBean bankPage) {
                    BankListDialog bankDialog = new BankListDialog(activity, bankPage.rows, new BankListDialog.OnOkClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // Each row is cast to BankBean to read its name and code.
                            payConfirm.bankname = ((BankBean) bankPage.rows.get(position)).bank_name;
                            payConfirm.bankcode = ((BankBean) bankPage.rows.get(position)).bank_code;
                            bankNameText.setText(payConfirm.bankname);
                            // Same logo setup as in initData, so the bank line looks the same
                            // whether the bank was preset or picked here.
                            Drawable logoDraw = getResources().getDrawable(BankLogoHelper.getBankLogo(payConfirm.bankcode));
                            logoDraw.setBounds(0, 0, logoDraw.getMinimumWidth(), logoDraw.getMinimumHeight());
                            bankNameText.setCompoundDrawables(logoDraw, null, null, null);
                        }
                    });
                    bankDialog.show();
                }
            }, true);

        } else if (id == R.id.btn_pay) {
            //所属银行
            if (StringUtil.isEmpty(payConfirm.bankcode)) {
                // The checks run top to bottom and return at the first empty field, so only one
                // toast shows per tap; the inputs are trimmed, so a field holding only spaces
                // counts as empty.
                ToastUtil.showShortToast(activity, "请选择所属银行");
                return;
            }
            //卡号
            if (StringUtil.isEmpty(bankCodeInput.getText().toString().trim())) {
                ToastUtil.showShortToast(activity, "请输入卡号");
                return;
            }
            //持卡人姓名
            if (StringUtil.isEmpty(bankOwnerInput.getText().toString().trim())) {
                ToastUtil.showShortToast(activity, "请输入持卡人姓名");
                return;
            }
            //身份证号
            if (StringUtil.isEmpty(ownerIdInput.getText().toString().trim())) {
                ToastUtil.showShortToast(activity, "请输入身份证号");
                return;
            }
            //如果为信用卡
            if (payType == 1) {
                //有效期
                if (StringUtil.isEmpty(timeInput.getText().toString().trim())) {
                    // Expiry and CVV2 are required only when payType is 1, since only then are
                    // their rows shown.
                    ToastUtil.showShortToast(activity, "请输入有效期");
                    return;
                }
                //cvv2
                if (StringUtil.isEmpty(cvv2Input.getText().toString().trim())) {
                    ToastUtil.showShortToast(activity, "请输入卡背后3位数");
                    return;
                }
            }
            //预留手机号
            if (StringUtil.isEmpty(telInput.getText().toString().trim())) {
                ToastUtil.showShortToast(activity, "输入预留手机号");
                return;
            }
            // Builds the card-binding record from the same trimmed inputs, with the logged-in
            // user's id and user type 1.
            BankBindCardBean bindCardBean = new BankBindCardBean();
            bindCardBean.user_id = MyApp.getUser().uid;
            bindCardBean.user_type = 1;
            bindCardBean.bankcardnum = bankCodeInput.getText().toString().trim();
            bindCardBean.cardname = bankOwnerInput.getText().toString().trim();
            bindCardBean.idcard = ownerIdInput.getText().toString().trim();
            bindCardBean.mobilephone = telInput.getText().toString().trim();
            // Credit cards also carry CVV2, expiry and type "CREDIT"; all others are "DEBIT", the
            // same value the card-list adapter checks when choosing its label.
            if (payType == 1) {
                bindCardBean.cvv2 = cvv2Input.getText().toString().trim();
                bindCardBean.expiredate = timeInput.getText().toString().trim();
                bindCardBean.cardtype = "CREDIT";
            } else {
                bindCardBean.cardtype = "DEBIT";
            }
            bindCardBean.bankname = payConfirm.bankname;
            bindCardBean.bankcode = payConfirm.bankcode;
            // The caller's request id goes out with the create step; the server's reply then
            // replaces it.
            payConfirm.requestid = requestId;
            payConfirm.objBYeepayBindBankCard = bindCardBean;
            // Step one: the server creates the payment request from payConfirm and replies with
            // its own request and external ids.
            DJ_API.instance().post(activity, "account/payStepCreateRequest", payConfirm, PayConfirmRepBean.class, new VolleyFactory.BaseRequest() {
                @Override
                public void requestSucceed(int code, Object value) {
                    onPayConfirmLoaded(code, (PayConfirmRepBean) value);
                }

                @Override
                public void requestFailed(int code, String msg) {

                }

                public void onPayConfirmLoaded(int code, final PayConfirmRepBean bean) {
                    // The ids from the reply overwrite those in payConfirm, so the submit step
                    // refers to the request the server just created; the confirm dialog is also
                    // given the new request id.
                    payConfirm.requestid = bean.requestid;
                    payConfirm.externalid = bean.externalid;
                    ConfirmPayDialog confirmPayDialog = new ConfirmPayDialog(activity, payConfirm.payWayType, bean.requestid, new ConfirmPayDialog.OnOkClickListener() {
                        @Override
                        public void onOkClick(final String pwd, String smsCode) {
                            // The password is passed through StringUtil.encryptPassword before it
                            // is stored. The SMS code is copied only for pay-way types 2 and 3,
                            // and for other types smscode keeps whatever payConfirm already held.
                            payConfirm.payPassword = StringUtil.encryptPassword(pwd);
                            if (payConfirm.payWayType == 2 || payConfirm.payWayType == 3) {
                                payConfirm.smscode = smsCode;
                            }
                            // The order source data is attached only now, for the submit step.
                            payConfirm.payDetailSourceData = paySource;
                            // Step two: the server checks and submits the payment; a success reply
                            // is read as a plain String.
                            DJ_API.instance().post(activity, "account/payStepCheckAndSubmit", payConfirm, String.class, new VolleyFactory.BaseRequest() {
                                @Override
                                public void requestSucceed(int code, Object value) {
                                    onPaySucceeded(code, (String) value);
                                }

                                @Override
                                public void requestFailed(int code, String msg) {
                                    // Failure code 106 shows the server message and opens
                                    // PayPwdAct while this screen stays open; code 107 posts an
                                    // order-error event and closes the screen. Only these two
                                    // codes are acted on here.
                                    if (code == 106) {
                                        ToastUtil.showShortToast(PayOtherAct.this, msg);
                                        startActivity(new Intent(activity, PayPwdAct.class));
                                    } else if (code == 107) {
                                        ToastUtil.showShortToast(PayOtherAct.this, msg);
                                        PayResultEvent event = new PayResultEvent();
                                        event.setOrderError(true);
                                        EventBus.getDefault().post(event);
                                        PayOtherAct.this.finish();
                                    }
                                }

                                public void onPaySucceeded(int resultCode, String resultValue) {
                                    PayResultEvent event = new PayResultEvent();
                                    // Subscribers tell the two card kinds apart by this value: 5
                                    // for credit (payType 1) and 9 for all others. Error code 0
                                    // marks the payment as successful.
                                    if (payType == 1) {
                                        event.setPayType(5);
                                    } else {
                                        event.setPayType(9);
                                    }
                                    event.setErrCode(0);
                                    EventBus.getDefault().post(event);
                                    // The success toast tells the user the money arrives in the
                                    // other account within two to four hours, and then the screen
                                    // closes.
                                    ToastUtil.showShortToast(activity, "您已经支付成功，会在2~4个小时内到达对方账户");
                                    PayOtherAct.this.finish();
                                }
                            }, true);
                        }

                        @Override
                        public void onCancelClick() {

                        }
                    });
                    confirmPayDialog.show();
                }
            }, true);
        }
    }

    /**
     * Holds the most recent help popup so that the touch listener can dismiss it; each call to
     * showDescPopup creates a new window.
     */
    PopupWindow descPopup;

    /**
     * Shows the given help image centred in a popup window that any touch closes, and hides the
     * soft keyboard.
     */
    private void showDescPopup(View view, int imgResource) {
        View pView = getLayoutInflater().inflate(R.layout.pop_img_layout, null);
        ImageView ivDesc = (ImageView) pView.findViewById(R.id.iv_desc);

        // The last argument makes the popup focusable, so it takes input while it is shown.
        descPopup = new PopupWindow(pView, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        descPopup.setTouchable(true);
        descPopup.setOutsideTouchable(true);
        pView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the popup's content closes it; returning false does not consume the
                // event.
                descPopup.dismiss();
                return false;
            }
        });
        ivDesc.setImageResource(imgResource);
        // The popup is given a non-null background, which setOutsideTouchable needs before touches
        // outside the window will dismiss it.
        descPopup.setBackgroundDrawable(new BitmapDrawable());
        // The anchor view supplies only the window token, and the popup is centred in that window.
        descPopup.showAtLocation(view, Gravity.CENTER, 0, 0);
        // Hides the soft keyboard of the focused input so it does not cover the help image.
        InputMethodHelper.hideSoftInput(getCurrentFocus());
    }
}
