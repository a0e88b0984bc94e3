/*
 * Runs a payment screen where the user can split an order total between account balance and one
 * other channel. It reads the order source, an optional supplier account and the total from the
 * launching Intent, and reloads the balance and bound bank cards on every resume. The balance
 * checkbox, the amount field, its input filter and its TextWatcher keep the remaining-amount label
 * in step. SingleChoiceListener records the chosen channel in payType. Pressing pay builds a
 * PayConfirmBean from that state and sends it down one of three paths: a two-step create/check
 * request, a WeChat pre-pay request, or a bank query that opens PayOtherAct. Results arrive as
 * PayResultEvent posts, so the activity registers with EventBus in initView and unregisters in
 * onDestroy.
 */
package com.belvelor.mystoreMiYa.function.payment;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvelor.common.dialog.BaseDialogFragment;
import com.belvelor.util.LogUtil;
import com.belvelor.util.NumberUtil;
import com.belvelor.util.StringUtil;
import com.belvelor.util.ToastUtil;
import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.BankBindCardBean;
import com.belvelor.mystoreMiYa.comm.bean.BankPageBean;
import com.belvelor.mystoreMiYa.comm.bean.NObj_SupplierAccountInfo;
import com.belvelor.mystoreMiYa.comm.bean.PayBindBean;
import com.belvelor.mystoreMiYa.comm.bean.PayConfirmBean;
import com.belvelor.mystoreMiYa.comm.bean.PayConfirmRepBean;
import com.belvelor.mystoreMiYa.comm.bean.PaySourceBean;
import com.belvelor.mystoreMiYa.comm.bean.QueryBankBean;
import com.belvelor.mystoreMiYa.comm.bean.WXPayBean;
import com.belvelor.mystoreMiYa.comm.bean.event.PayResultEvent;
import com.belvelor.mystoreMiYa.comm.dialog.BottomListDialog;
import com.belvelor.mystoreMiYa.comm.dialog.ConfirmDialog;
import com.belvelor.mystoreMiYa.comm.dialog.ConfirmPayDialog;
import com.belvelor.mystoreMiYa.comm.helper.BankLogoHelper;
import com.belvelor.mystoreMiYa.function.my.myAccount.PayPwdAct;
import com.belvelor.mystoreMiYa.net.DJ_API;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.HashMap;
import java.util.Map;

public class PayAct extends BaseFrgAct {
    // params
    private String requestId = "";
    private PaySourceBean paySource;
    private NObj_SupplierAccountInfo supplierAccountInfo;
    /**
     * Read as a double extra and, when that is zero or less, from a string extra under the same
     * key. All remaining-amount arithmetic and the balance checks compare against it.
     */
    private double totalAmount;
    /**
     * Stays null until account/payPageShow succeeds. The balance listener tests it for null first,
     * and buildPayConfirm reads available_money from it.
     */
    private PayBindBean payBindInfo;

    // views
    private TextView totalAmountView, payAmountView, bankNameView;
    private CheckBox balanceCheckBox, creditCheckBox, debitCheckBox, wechatCheckBox, quickCheckBox;
    private EditText balanceEdit;
    private ImageView bankLogoView;
    private Button payButton;
    private LinearLayout bindBankLayout;
    private View cardMoreLayout, quickLayout;

    // adapter
    private BankBindCardAdapter bankCardAdapter;

    // confirm request
    private PayConfirmBean payConfirm = null;
    /**
     * Channel code written by SingleChoiceListener: 2 for WeChat, 5 for credit, 9 for debit, 17
     * for quick, and -1 once all four are cleared. The start value 1 fails buildPayConfirm's
     * payType > 1 test, just as -1 does.
     */
    private int payType = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.act_pay;
    }

    @Override
    protected void initView() {
        setTitleWithBackAndRightIcon(true, "支付", R.mipmap.icon_cash);

        totalAmountView = (TextView) findViewById(R.id.tv_total_amount);
        payAmountView = (TextView) findViewById(R.id.tv_pay_amount);
        balanceCheckBox = (CheckBox) findViewById(R.id.cb_balance);
        balanceEdit = (EditText) findViewById(R.id.et_balance);
        debitCheckBox = (CheckBox) findViewById(R.id.cb_debit);
        creditCheckBox = (CheckBox) findViewById(R.id.cb_credit);
        wechatCheckBox = (CheckBox) findViewById(R.id.cb_wechat);
        quickCheckBox = (CheckBox) findViewById(R.id.cb_quick);
        payButton = (Button) findViewById(R.id.btn_pay);
        bindBankLayout = (LinearLayout) findViewById(R.id.ll_bind_bank);
        bankLogoView = (ImageView) findViewById(R.id.iv_bank_logo);
        bankNameView = (TextView) findViewById(R.id.tv_bank_name);
        cardMoreLayout = findViewById(R.id.ll_card_more);
        quickLayout = findViewById(R.id.ll_quick);

        // Paired with the unregister in onDestroy. While registered, onEventMainThread receives
        // every PayResultEvent, including the ones this activity posts itself.
        EventBus.getDefault().register(this);

        // These three views all go to onClick below, which branches on the view id.
        quickLayout.setOnClickListener(this);
        payButton.setOnClickListener(this);
        cardMoreLayout.setOnClickListener(this);

        balanceCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Does nothing until payPageShow has loaded the account, since available_money
                // comes from payBindInfo.
                if (payBindInfo != null) {
                    if (isChecked) {
                        // When the balance covers the total, the field gets the whole total.
                        // Otherwise it gets the whole available balance, and the label shows the
                        // difference. Example: total 100 and available 30 give field "30" and
                        // label ￥70. The setText call also fires the TextWatcher below, which
                        // recomputes the same label.
                        if (totalAmount <= Double.parseDouble(payBindInfo.bAccountInfo.available_money)) {
                            balanceEdit.setText(totalAmount + "");
                            payAmountView.setText(StringUtil.formatLabelValue(activity, "还需支付金额：", "￥0.00"));

                        } else {
                            balanceEdit.setText(payBindInfo.bAccountInfo.available_money);
                            payAmountView.setText(StringUtil.formatLabelValue(activity, "还需支付金额：", "￥" + NumberUtil.subtract(totalAmount, Double.parseDouble(payBindInfo.bAccountInfo.available_money))));
                        }
                        balanceEdit.setEnabled(true);

                    } else {
                        // Clearing the field fires afterTextChanged with empty text, which counts
                        // as 0, so the label goes back to the full total.
                        balanceEdit.setText("");
                        balanceEdit.setEnabled(false);
                    }
                }
            }
        });
        // set filter
        balanceEdit.setFilters(new InputFilter[]{amountFilter});

        // 输入框内容监听
        balanceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A lone "." cannot be parsed as a double, so the label is left unchanged until
                // more is typed.
                if (s.toString().trim().contains(".") && s.toString().trim().length() == 1) {
                } else {
                    double balance = 0d;
                    if (StringUtil.isEmpty(s.toString().trim()))
                        balance = 0d;
                    else
                        balance = Double.parseDouble(s.toString().trim());

                    // Entries above the total are replaced by the total. Example: total 50 and
                    // typed 80 rewrite the field to "50.0" and set the label to ￥0.00. The rewrite
                    // fires this watcher again with a balance equal to the total, which takes the
                    // first branch. The available balance is not checked here; buildPayConfirm
                    // checks it.
                    if (balance <= totalAmount) {
                        payAmountView.setText(StringUtil.formatLabelValue(activity, "还需支付金额：", "￥" + NumberUtil.subtract(totalAmount, balance)));
                    } else {
                        payAmountView.setText(StringUtil.formatLabelValue(activity, "还需支付金额：", "￥0.00"));
                        s.delete(0, s.length());
                        s.insert(0, totalAmount + "");
                    }
                }
            }
        });

        // Holds the bound card list and the selected position. It is filled in onResume, shown by
        // the card picker, and read by submitPayCreateRequest.
        bankCardAdapter = new BankBindCardAdapter(activity);

        wechatCheckBox.setOnCheckedChangeListener(new SingleChoiceListener());
        creditCheckBox.setOnCheckedChangeListener(new SingleChoiceListener());
        debitCheckBox.setOnCheckedChangeListener(new SingleChoiceListener());
        quickCheckBox.setOnCheckedChangeListener(new SingleChoiceListener());
    }

    /**
     * Makes the four channel checkboxes exclusive. Checking one sets payType to its code and
     * unchecks the other three. Each uncheck calls this listener again with isChecked false, but
     * payType is reset to -1 only when all four are off, and the box just checked stays on. The
     * balance checkbox has its own listener, so balance can combine with one channel.
     */
    private class SingleChoiceListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                int id = buttonView.getId();
                if (id == R.id.cb_credit) {
                    payType = 5;
                } else {
                    creditCheckBox.setChecked(false);
                }

                if (id == R.id.cb_wechat) {
                    payType = 2;
                } else {
                    wechatCheckBox.setChecked(false);
                }

                if (id == R.id.cb_debit) {
                    payType = 9;
                } else {
                    debitCheckBox.setChecked(false);
                }
                if (id == R.id.cb_quick) {
                    payType = 17;
                } else {
                    quickCheckBox.setChecked(false);
                }
            } else if (!debitCheckBox.isChecked() && !wechatCheckBox.isChecked() && !creditCheckBox.isChecked() && !quickCheckBox.isChecked()) {
                // Reached only when the last checked channel is unchecked, for example by tapping
                // the quick row twice.
                payType = -1;
            }
        }
    }

    @Override
    protected void initData() {
        // The supplier account may be absent and only decides whether the cash-settle button
        // shows. paySource is dereferenced right away for request_id.
        supplierAccountInfo = (NObj_SupplierAccountInfo) getIntent().getSerializableExtra(NObj_SupplierAccountInfo.class.getName());
        paySource = (PaySourceBean) getIntent().getSerializableExtra(PaySourceBean.class.getName());
        totalAmount = getIntent().getDoubleExtra("totalAmount", 0d);

        requestId = paySource.request_id;

        // fall back to the amount passed as a string
        if (totalAmount <= 0d)
            totalAmount = StringUtil.toDouble(getIntent().getStringExtra("totalAmount"));

        // Both labels start at the full total because no balance has been applied yet.
        totalAmountView.setText("支付金额：￥" + totalAmount);
        payAmountView.setText(StringUtil.formatLabelValue(activity, "还需支付金额：", "￥" + totalAmount));

        // cancel pay
        findViewById(R.id.ib_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For orderType 2 this asks for confirmation first; other order types close at
                // once. onKeyDown applies the same rule to the hardware back key.
                if (paySource.orderType == 2) {
                    showCancelPayDialog();
                } else {
                    finish();
                }
            }
        });

        // hide the cash settle button when no supplier account is given
        if (supplierAccountInfo == null) {
            rightButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so returning from PayPwdAct or PayOtherAct reloads the balance and
        // cards. With no paySource the screen closes with RESULT_OK.
        super.onResume();
        if (paySource != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("userType", 2);

            DJ_API.instance().post(activity, "account/payPageShow",
                    params, PayBindBean.class, new VolleyFactory.BaseRequest() {
                        @Override
                        public void requestSucceed(int code, Object object) {
                            handlePayPageShow(code, (PayBindBean) object);
                        }

                        void handlePayPageShow(int code, PayBindBean object) {
                            payBindInfo = object;
                            balanceCheckBox.setText("使用余额（" + object.bAccountInfo.available_money + "）");
                            // A zero balance disables the balance checkbox, so balance cannot be
                            // part of the payment.
                            if (Double.parseDouble(object.bAccountInfo.available_money) == 0)
                                balanceCheckBox.setEnabled(false);

                            // With no bound cards, the card row is hidden and WeChat is
                            // preselected. Otherwise quick pay is preselected when the total
                            // exceeds the balance, and the balance box is checked when it does
                            // not; checking it fills the field through the listener above. The
                            // first card is shown, and the "more" row is hidden when there is only
                            // one card.
                            if (object.bindBankList.size() == 0) {
                                bindBankLayout.setVisibility(View.GONE);
                                wechatCheckBox.setChecked(true);
                            } else {
                                bindBankLayout.setVisibility(View.VISIBLE);
                                if (totalAmount > Double.parseDouble(object.bAccountInfo.available_money)) {
                                    quickCheckBox.setChecked(true);
                                } else {
                                    balanceCheckBox.setChecked(true);
                                }

                                showBindBank(object.bindBankList.get(0));
                                bankCardAdapter.setData(object.bindBankList);
                                if (object.bindBankList.size() == 1) {
                                    cardMoreLayout.setVisibility(View.GONE);
                                }
                            }
                        }

                        @Override
                        public void requestFailed(int code, String errorMsg) {
                            // Every failure of payPageShow leads to this payment-password prompt.
                            // OK opens PayPwdAct, so onResume retries on return; cancel closes
                            // with RESULT_OK.
                            new ConfirmDialog(activity, "提示", "您的账户还未设置支付密码，不能支付", "去设置",
                                    new BaseDialogFragment.DialogClickListener() {
                                @Override
                                public void onOkClick() {
                                    startActivity(new Intent(activity, PayPwdAct.class));
                                }

                                @Override
                                public void onCancelClick() {
                                    finishWithResultOk();
                                }
                            }, false).show();
                        }
                    }, true);

        } else {
            finishWithResultOk();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // The title's right icon is the cash-settle action and acts only when a supplier account
        // was passed. The account is posted to updateAccountSupplierStorage with account_type 2
        // and supplier_paid "0.0". Success and failure both show a toast and close with RESULT_OK.
        if (id == R.id.ib_title_right) {
            if (supplierAccountInfo != null) {
                supplierAccountInfo.account_type = 2;
                supplierAccountInfo.supplier_paid = "0.0";

                new ConfirmDialog(activity, "使用现金结清该订单吗?", new BaseDialogFragment.DialogClickListener() {
                    @Override
                    public void onOkClick() {
                        supplierAccountInfo.account_type = 2;

                        DJ_API.instance().post(activity,
                                "business/stock/updateAccountSupplierStorage", supplierAccountInfo,
                                PaySourceBean.class, new VolleyFactory.BaseRequest() {
                                    @Override
                                    public void requestSucceed(int code, Object object) {
                                        handleSupplierUpdate(code, (PaySourceBean) object);
                                    }
                                    void handleSupplierUpdate(int code, PaySourceBean object) {
                                        ToastUtil.show(activity, "提交成功");
                                        finishWithResultOk();
                                    }
                                    @Override
                                    public void requestFailed(int code, String errorMsg) {
                                        ToastUtil.show(activity, errorMsg);
                                        finishWithResultOk();
                                    }
                                }, true);
                    }

                    @Override
                    public void onCancelClick() {
                    }
                }).show();
            }

        } else if (id == R.id.ll_card_more) {
            // Choosing a card here moves the adapter's selection, which submitPayCreateRequest
            // later attaches, and redraws the card row.
            new BottomListDialog(activity, bankCardAdapter, new BottomListDialog.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    bankCardAdapter.setSelectedPosition(position);
                    showBindBank(bankCardAdapter.getSelectedItem());
                }
            }).show(v);

        } else if (id == R.id.btn_pay) {
            // Routes first by payWayType from buildPayConfirm, then by payType. Way 1 (balance
            // covers all) goes to submitPayCreateRequest. Way 4 (balance plus WeChat) asks for a
            // password, then pre-pays. Way 5 (WeChat only) also passes the & 4 mask but skips the
            // password. Ways 2 and 3 fail the mask (2 & 4 and 3 & 4 are 0) and fall to payType: 5
            // and 9 open the bank flow, 17 starts the create request, and any other value sends
            // nothing.
            if (buildPayConfirm()) {
                payConfirm.payDetailSourceData = paySource;

                // 完全使用余额,走统一处理payStepCreateRequest
                if (payConfirm.payWayType == 1) {
                    submitPayCreateRequest();

                } else
                    // 微信支付
                    if ((payConfirm.payWayType & 4) == 4) {

                        // 余额 + 微信需要支付密码,点击时弹出密码框
                        if (payConfirm.payWayType == 4) {
                            // The password entered here is encrypted into payConfirm before the
                            // pre-pay request, so the server receives it with the balance part of
                            // the payment.
                            new ConfirmPayDialog(activity, 4,
                                    "wx", new ConfirmPayDialog.OnOkClickListener() {
                                @Override
                                public void onOkClick(String value, String requestId) {
                                    payConfirm.payPassword = StringUtil.encrypt(value);
                                    submitWechatPay();
                                }

                                @Override
                                public void onCancelClick() {
                                }
                            }).show();
                        } else {
                            submitWechatPay();
                        }
                    } else

                        // 信用卡或储蓄卡支付,获取银行卡支付跳转页
                        if (payType == 5) {
                            goPayByType(1);

                        } else
                            if (payType == 9) {
                                goPayByType(2);

                            } else
                                // 快捷支付,走统一处理payStepCreateRequest
                                if (payType == 17) {
                                    submitPayCreateRequest();
                                }

            }
        } else if (id == R.id.ll_quick) {

            // Tapping the whole quick row toggles its checkbox, which still goes through
            // SingleChoiceListener.
            quickCheckBox.setChecked(!quickCheckBox.isChecked());

        }
    }

    @Subscribe
    public void onEventMainThread(PayResultEvent event) {
        LogUtil.log("PayAct Result ---- " + event.getErrCode());
        LogUtil.log("PayAct PayType ---- " + event.getPayType());

        // Order-error events, posted after a 107 response, close the screen. For pay type 2,
        // errCode 0 shows success and closes with RESULT_OK; any other code only prompts the user
        // to pay. The last test passes for 5 (5 & 5 = 5) but not for 9 or 17, which both give 1.
        if (event.isOrderError()) {
            finish();

        } else if (event.getPayType() == 2) {
            if (event.getErrCode() == 0) {
                ToastUtil.show(this, "支付成功");
                finishWithResultOk();
            } else {
                ToastUtil.show(this, "请及时付款");
            }
        } else
            if ((event.getPayType() & 5) == 5) {
                if (event.getErrCode() == 0) {
                    finish();
                }
            }
    }

    // 第一步提交支付请求，到支付密码和短信验证码页面
    private void submitPayCreateRequest() {
        // Way types 2 and 3 involve a card, so the selected bound card is attached. Way 1 is
        // balance only and sends no card.
        if (payConfirm.payWayType == 2 || payConfirm.payWayType == 3)
            payConfirm.objBYeepayBindBankCard = bankCardAdapter.getSelectedItem();

        payConfirm.requestid = requestId;
        DJ_API.instance().post(activity, "account/payStepCreateRequest",
                payConfirm, PayConfirmRepBean.class, new VolleyFactory.BaseRequest() {
                    @Override
                    public void requestSucceed(int code, Object object) {
                        handlePayCreateResponse(code, (PayConfirmRepBean) object);
                    }

                    void handlePayCreateResponse(int code, PayConfirmRepBean object) {
                        // The new requestid and externalid are saved into payConfirm before the
                        // dialog opens, so the check-and-submit step sends the ids from this
                        // response.
                        requestId = object.requestid;
                        payConfirm.requestid = object.requestid;
                        payConfirm.externalid = object.externalid;

                        new ConfirmPayDialog(activity, payConfirm.payWayType, object.requestid, new ConfirmPayDialog.OnOkClickListener() {
                            @Override
                            public void onOkClick(String password, String code) {
                                payConfirm.payPassword = StringUtil.encrypt(password);

                                // The SMS code is sent only for the card-backed way types 2 and 3.
                                // Way 1 sends the password alone.
                                if (payConfirm.payWayType == 2 || payConfirm.payWayType == 3)
                                    payConfirm.smscode = code;

                                DJ_API.instance().post(activity, "account/payStepCheckAndSubmit",
                                        payConfirm, String.class, new VolleyFactory.BaseRequest() {
                                            @Override
                                            public void requestSucceed(int replyCode, Object object) {
                                                handlePayCheckResponse(replyCode, (String) object);
                                            }
                                            void handlePayCheckResponse(int replyCode, String object) {
                                                // sourceType was copied from paySource.orderType.
                                                // Type 2 gets a plain success toast, and other types
                                                // are told the money arrives within 2 to 4 hours.
                                                if (payConfirm.sourceType == 2) {
                                                    ToastUtil.show(activity, "支付成功");
                                                } else {
                                                    ToastUtil.show(activity, "您已经支付成功，会在2~4个小时内到达对方账户");
                                                }

                                                // The success event carries the current payType and
                                                // is also delivered to this activity's own
                                                // onEventMainThread before finishWithResultOk closes
                                                // the screen.
                                                PayResultEvent resultEvent = new PayResultEvent();
                                                resultEvent.setPayType(payType);
                                                resultEvent.setErrCode(0);
                                                EventBus.getDefault().post(resultEvent);
                                                finishWithResultOk();
                                            }
                                            @Override
                                            public void requestFailed(int replyCode, String errorMsg) {
                                                // Code 106 sends the user to set a payment password.
                                                // Code 107 posts an order-error event and closes.
                                                // Any other code changes nothing on screen.
                                                if (replyCode == 106) {//去设置支付密码
                                                    ToastUtil.show(PayAct.this, errorMsg);
                                                    startActivity(new Intent(activity, PayPwdAct.class));

                                                } else if (replyCode == 107) {//订单不可支付
                                                    ToastUtil.show(PayAct.this, errorMsg);
                                                    PayResultEvent resultEvent = new PayResultEvent();
                                                    resultEvent.setOrderError(true);
                                                    EventBus.getDefault().post(resultEvent);
                                                    finishWithResultOk();
                                                }
                                            }
                                        }, true);
                            }

                            @Override
                            public void onCancelClick() {
                            }
                        }).show();
                    }
                    // A failed create request leaves the screen as it is, so the user can press
                    // pay again.
                    @Override
                    public void requestFailed(int code, String errorMsg) {
                    }
                }, true);
    }

    // 请求微信预支付订单，成功后调起微信支付
    private void submitWechatPay() {
        // Sends the current requestId, then stores the id from the response before passing
        // orderId, orderType and the pre-pay data to WXPayHelper.
        payConfirm.requestid = requestId;
        DJ_API.instance().post(activity, "account/wechatPrePayOrder",
                payConfirm, WXPayBean.class, new VolleyFactory.BaseRequest() {
                    @Override
                    public void requestSucceed(int code, Object object) {
                        handleWxPrePayResponse(code, (WXPayBean) object);
                    }
                    void handleWxPrePayResponse(int code, WXPayBean object) {
                        requestId = object.getRequestid();
                        // 调起微信支付接口
                        WXPayHelper.getInstance().startWxPay(paySource.orderId, paySource.orderType, object);
                    }
                    @Override
                    public void requestFailed(int code, String errorMsg) {
                        // Handles the same 106 and 107 codes as the check-and-submit step, with
                        // the same actions.
                        if (code == 106) {
                            ToastUtil.show(PayAct.this, errorMsg);
                            startActivity(new Intent(activity, PayPwdAct.class));

                        } else if (code == 107) {
                            ToastUtil.show(PayAct.this, errorMsg);
                            PayResultEvent resultEvent = new PayResultEvent();
                            resultEvent.setOrderError(true);
                            EventBus.getDefault().post(resultEvent);
                            finishWithResultOk();
                        }
                    }
                }, true);
    }

    // 验证支付合法性，并创建提交数据
    private boolean buildPayConfirm() {
        // A new bean is made on every press, so password, SMS code and ids from an earlier attempt
        // are not carried over.
        payConfirm = new PayConfirmBean();
        if (balanceCheckBox.isChecked()) {
            // Empty text or a lone "." is rejected, and so is an amount above available_money,
            // even though the TextWatcher already limits it to the total.
            if (StringUtil.isEmpty(balanceEdit.getText().toString().trim()) || ".".equals(balanceEdit.getText().toString().trim())) {
                ToastUtil.show(activity, "请输入使用余额");
                return false;
            }

            double balance = Double.parseDouble(balanceEdit.getText().toString().trim());
            if (balance > Double.parseDouble(payBindInfo.bAccountInfo.available_money)) {
                ToastUtil.show(activity, "余额不足");
                return false;
            }

            // 账户余额充足
            if (balance >= totalAmount) {
                // Example: total 100 with balance 100 gives way 1, card "0.00" and account
                // "100.0". Balance 30 with debit gives way 2, card amount 70 from
                // NumberUtil.subtract, and account "30.0"; with WeChat the way becomes 4. Balance
                // 30 with payType 1 or -1 is rejected.
                payConfirm.payWayType = 1;
                payConfirm.cardAmount = "0.00";
                payConfirm.accountAmount = balance + "";

            } else {
                if (payType > 1) {
                    payConfirm.payWayType = 2;
                    payConfirm.cardAmount = NumberUtil.subtract(totalAmount, balance) + "";
                    payConfirm.accountAmount = balance + "";

                    // 微信需要支付密码
                    if (payType == 2)
                        payConfirm.payWayType = 4;

                } else {
                    ToastUtil.show(activity, "余额不足，请选择其他方式进行组合支付");
                    return false;
                }
            }

        } else {
            // Without balance, WeChat gives way 5, and every other payType, -1 included, gives way
            // 3 with the full total on the card.
            if (payType == 2) {
                payConfirm.payWayType = 5;
                payConfirm.cardAmount = totalAmount + "";
                payConfirm.accountAmount = "0.00";

            } else {
                payConfirm.payWayType = 3;
                payConfirm.cardAmount = totalAmount + "";
                payConfirm.accountAmount = "0.00";
            }
        }

        // common info
        payConfirm.user_type = 2;
        // String concatenation formats the double, so a total of 100 is sent as "100.0".
        payConfirm.totalAmount = totalAmount + "";
        payConfirm.sourceType = paySource.orderType;

        return true;
    }

    // 查询可用银行后跳转到银行卡支付页
    private void goPayByType(final int subType) {
        // Way 1 means the balance already covers the total, so no bank page is needed. Otherwise
        // the banks are queried with use type 2 and the given subType (1 for credit, 2 for debit).
        // The response body is not read; its success alone opens PayOtherAct with the source, the
        // confirm bean, the request id and subType.
        if (payConfirm.payWayType == 1) {
            ToastUtil.show(activity, "余额已充足，无需银行卡支付");

        } else {
            QueryBankBean queryBody = new QueryBankBean();
            queryBody.yeepayBankUseType = 2;
            queryBody.yeepayBankUseTypeSub = subType;
            // 查询易宝可用银行
            DJ_API.instance().post(activity, "account/queryYeepayUseBank",
                    queryBody, BankPageBean.class, new VolleyFactory.BaseRequest() {
                        @Override
                        public void requestSucceed(int code, Object object) {
                            handleBankPageResponse(code, (BankPageBean) object);
                        }
                        void handleBankPageResponse(int code, BankPageBean object) {
                            Intent intent = new Intent(activity, PayOtherAct.class);
                            intent.putExtra(PaySourceBean.class.getName(), paySource);
                            intent.putExtra(PayConfirmBean.class.getName(), payConfirm);
                            intent.putExtra("extra_request_id", requestId);
                            intent.putExtra("payType", subType);
                            startActivity(intent);
                        }
                        @Override
                        public void requestFailed(int code, String errorMsg) {
                        }
                    }, true);
        }
    }

    // 显示选择的银行卡信息
    private void showBindBank(BankBindCardBean card) {
        String bankStr = "";
        // Only the exact type "DEBIT" is labelled a savings card; any other type is labelled
        // credit. The row shows the last four characters of bankcardnum in full-width parentheses.
        if (card.cardtype.equals("DEBIT")) {
            bankStr = card.bankname + "储蓄卡";
        } else {
            bankStr = card.bankname + "信用卡";
        }

        bankLogoView.setBackgroundResource(BankLogoHelper.getBankLogo(card.bankcode));
        bankNameView.setText(bankStr + "（" + card.bankcardnum.substring(card.bankcardnum.length() - 4,
                card.bankcardnum.length()) + "）");
    }

    private InputFilter amountFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            CharSequence str = null;
            // An empty source, as in a deletion, always passes. Otherwise the filter checks the
            // text that would result from the edit.
            if (!"".equals(source.toString())) {
                String text = dest.toString();
                // The split on dots leaves the digits after the first dot in s[1]. Example:
                // pasting "678" at the end of "1.2" gives "1.2678", so len is 2, which is below
                // the insert length 3, and only "6" is kept, giving "1.26".
                String[] s = (text.substring(0, dstart) + source.subSequence(start, end) + text.substring(dend)).split("\\.");
                if (s.length > 1) {
                    // Caps the fraction of the text that would result at two digits: the extra
                    // digits are cut from the end of the insert. Example: "12.34" plus typed "5"
                    // gives "12.345", so the "5" is cut to empty. Returning null keeps the insert.
                    int len = s[1].length() - 2;
                    if (len > 0) {
                        str = len < end - start ? source.subSequence(start, end - len) : "";
                    }
                }
            }

            return str;
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key by returning true, so the order-type rule above replaces the
        // default back behaviour.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (paySource.orderType == 2) {
                showCancelPayDialog();
            } else {
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Shows the cancel-payment confirmation with texts from string resources. Only the cancel
     * button closes the screen, without setting a result; the OK button leaves the user on it.
     */
    public void showCancelPayDialog() {
        new ConfirmDialog(this,
                getString(R.string.pay_cancel_dialog_title),
                getString(R.string.pay_cancel_dialog_content),
                getString(R.string.pay_cancel_dialog_confirm),
                getString(R.string.pay_cancel_dialog_cancle),
                new BaseDialogFragment.DialogClickListener() {
                    @Override
                    public void onOkClick() {
                    }
                    @Override
                    public void onCancelClick() {
                        finish();
                    }
                }).show();
    }

    /**
     * Used after a successful payment, after a 107 order error, after cash settle, and when the
     * password prompt is cancelled.
     */
    private void finishWithResultOk() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Paired with the register in initView, so events are no longer delivered to a destroyed
        // screen.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
