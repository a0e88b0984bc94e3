/*
 * Shows a withdrawal screen for the user's bank card. initData asks the server for the card, the
 * available balance and the fee, and bindCashInfo fills the views and stores the reply in
 * cashInfo. The OK button checks the typed amount against that stored balance, asks for the
 * payment password, and then posts the withdrawal. Failure codes 101 to 105 from the first request
 * each show a ConfirmDialog whose buttons close the screen; two of them first open the
 * authentication or payment-password screen. cashInfo stays null until the first request succeeds,
 * and the OK button does nothing until then.
 */
package com.belvelor.mystoreMiYa.function.my.myAccount;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belvelor.common.dialog.BaseDialogFragment.DialogClickListener;
import com.belvelor.util.StringUtil;
import com.belvelor.util.ToastUtil;
import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.CashInfoBean;
import com.belvelor.mystoreMiYa.comm.bean.ReqCashBean;
import com.belvelor.mystoreMiYa.comm.dialog.ConfirmDialog;
import com.belvelor.mystoreMiYa.comm.dialog.ConfirmPayDialog;
import com.belvelor.mystoreMiYa.comm.helper.BankLogoHelper;
import com.belvelor.mystoreMiYa.net.DJ_API;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory;

import java.util.HashMap;
import java.util.Map;

public class AccountCashAct extends BaseFrgAct
{
    private TextView bankText;
    private EditText amountInput;
    private TextView cashBalanceText;
    private TextView feeText;
    private Button okButton;
    /**
     * Reply of the info request, null until it succeeds; onClick reads the available balance from
     * it.
     */
    private CashInfoBean cashInfo;

    @Override
    protected int getLayoutId()
    {
        return R.layout.act_account_cash;
    }

    @Override
    protected void initView()
    {
        setTitleWithBack(true, "提现");
        bankText = (TextView) findViewById(R.id.tv_bank);
        cashBalanceText = (TextView) findViewById(R.id.tv_cash);
        feeText = (TextView) findViewById(R.id.tv_cash_extra);
        amountInput = (EditText) findViewById(R.id.et_cash);
        okButton = (Button) findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);

        // setFilters takes the whole array, so this replaces any filters the layout set on the
        // field.
        amountInput.setFilters(new InputFilter[]{decimalInputFilter});
    }

    /**
     * Caps the amount at two decimal places by building the text the edit would produce and
     * trimming the inserted characters; returning null keeps the edit as typed. Example: with
     * "12.3" in the field and "45" typed at the end, the result "12.345" gives len 1, fewer than
     * the 2 inserted characters, so only "4" is kept and the field reads "12.34". Typing "5" into
     * "12.34" gives len 1, which is not fewer than 1, so the key is dropped.
     */
    private InputFilter decimalInputFilter = new InputFilter()
    {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
        {
            CharSequence cs = null;
            // Deletions arrive as an empty source and skip every check, so they are accepted.
            if (!"".equals(source.toString()))
            {
                //验证删除等按键
                String text = dest.toString();
                String result = text.substring(0, dstart) + source.subSequence(start, end) + text.substring(dend);
                // split drops trailing empty strings, so "12." yields one part and is accepted;
                // only the part after the first dot is measured.
                String[] tt = result.split("\\.");
                if (tt.length > 1)
                {
                    //限制小数点后最多两位
                    int len = tt[1].length() - 2;
                    // len is the number of characters to cut from the text that would result.
                    // For "12.34" it is 0, so the input is accepted. For "12.345" it is 1.
                    if (len > 0)
                    {
                        // When len is not less than the inserted length, this returns an empty
                        // sequence and the input is dropped.
                        return len < end - start ? source.subSequence(start, end - len) : "";
                    }
                }
            }
            return cs;
        }

    };

    @Override
    protected void initData()
    {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userType", 2);
        DJ_API.instance().post(activity, "account/manualCashtransferShow", params, CashInfoBean.class, new VolleyFactory.BaseRequest<CashInfoBean>()
        {
            @Override
            public void requestSucceed(int code, CashInfoBean resData)
            {
                bindCashInfo(code, resData);
            }

            // Only codes 101 to 105 are handled here. Any other failure leaves the views unfilled
            // and cashInfo null, so the OK button stays inert.
            @Override
            public void requestFailed(int code, String result)
            {
                if (code == 101)
                {
                    // Code 101: OK opens AccountAuthAct. Both buttons finish this screen, so it is
                    // not left open without cash info.
                    new ConfirmDialog(activity, "提示", "您的账户还未认证，不能提现", "去认证", new DialogClickListener()
                    {
                        @Override
                        public void onOkClick()
                        {
                            startActivity(new Intent(activity, AccountAuthAct.class));
                            finish();
                        }

                        @Override
                        public void onCancelClick()
                        {
                            finish();
                        }
                    }, false).show();
                }
                if (code == 102)
                {
                    new ConfirmDialog(activity, "提示", "您的账户认证正在审核中，不能提现", "确认", new DialogClickListener()
                    {
                        @Override
                        public void onOkClick()
                        {
                            finish();
                        }

                        @Override
                        public void onCancelClick()
                        {
                            finish();
                        }
                    }, false).show();
                }
                if (code == 103)
                {
                    // Code 103: OK opens PayPwdAct, where the payment password that the withdrawal
                    // asks for is set, and then this screen finishes.
                    new ConfirmDialog(activity, "提示", "为保证您的账户安全，请先设置支付密码", "去设置", new DialogClickListener()
                    {
                        @Override
                        public void onOkClick()
                        {
                            startActivity(new Intent(activity, PayPwdAct.class));
                            finish();
                        }

                        @Override
                        public void onCancelClick()
                        {
                            finish();
                        }
                    }, false).show();
                }
                if (code == 104)
                {
                    new ConfirmDialog(activity, "提示", "每天只能提现一次，明天再来提现吧", "确认", new DialogClickListener()
                    {
                        @Override
                        public void onOkClick()
                        {
                            finish();
                        }

                        @Override
                        public void onCancelClick()
                        {
                            finish();
                        }
                    }, false).show();
                }
                if (code == 105)
                {
                    new ConfirmDialog(activity, "提示", "您的账户认证有误，请重新修改认证", "确认", new DialogClickListener()
                    {
                        @Override
                        public void onOkClick()
                        {
                            finish();
                        }

                        @Override
                        public void onCancelClick()
                        {
                            finish();
                        }
                    }, false).show();
                }
            }
        }, true);
    }

    /**
     * code is unused. The account number needs at least four characters because substring takes
     * its last four; an account ending in 1234 shows the bank name followed by （1234）.
     */
    private void bindCashInfo(int code, CashInfoBean resData)
    {
        cashInfo = resData;
        bankText.setText(resData.bYeepayRegistInfo.bank + "（" + resData.bYeepayRegistInfo.bankaccountnumber.substring(resData.bYeepayRegistInfo.bankaccountnumber.length() - 4,
                resData.bYeepayRegistInfo.bankaccountnumber.length()) + "）");
        Drawable img = getResources().getDrawable(BankLogoHelper.getBankLogo(resData.bYeepayRegistInfo.bankcode));
        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
        // to its minimum size first.
        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        bankText.setCompoundDrawables(img, null, null, null);
        // available_money is kept as text and is parsed again on every OK click.
        cashBalanceText.setText(StringUtil.highlightLabel(activity, "可提现余额：", "￥" + resData.bAccountInfo.available_money));
        feeText.setText("手续费：￥" + resData.userBearCashFee);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_ok:
                if (cashInfo == null)
                {
                    break;
                }
                // available_money must parse as a double or parseDouble throws
                // NumberFormatException. An exact zero blocks the withdrawal before the typed
                // amount is even read.
                if (Double.parseDouble(cashInfo.bAccountInfo.available_money) == 0)
                {
                    ToastUtil.showShortToast(activity, "您的可用余额为0，无法进行提现");
                }
                else if (StringUtil.isEmpty(amountInput.getText().toString().trim()) || ".".equals(amountInput.getText().toString().trim()))
                {
                    ToastUtil.showShortToast(activity, "请输入提现金额");
                }
                else
                {
                    // The input filter lets a lone dot through, and parseDouble would reject it,
                    // hence the check just above. Text such as "0.00" parses to 0 and is caught
                    // next.
                    final double amount = Double.parseDouble(amountInput.getText().toString().trim());
                    if (amount == 0)
                    {
                        ToastUtil.showShortToast(activity, "请输入提现金额");
                    }
                    else if (amount > Double.parseDouble(cashInfo.bAccountInfo.available_money))
                    {
                        ToastUtil.showShortToast(activity, "可用金额不足");
                    }
                    else
                    {
                        // The dialog collects the payment password. Only its OK path sends the
                        // request; cancelling leaves the screen as it was, ready for another try.
                        new ConfirmPayDialog(activity, 1, "", new ConfirmPayDialog.OnOkClickListener()
                        {
                            @Override
                            public void onOkClick(String text, String reason)
                            {
                                ReqCashBean bean = new ReqCashBean();
                                bean.userType = 2;
                                // The amount is sent as Java's double text, so 100 becomes "100.0"
                                // and 12.5 stays "12.5".
                                bean.amount = "" + amount;
                                // The typed password goes through StringUtil.encryptPassword
                                // before it is put in the request.
                                bean.payPassword = StringUtil.encryptPassword(text);
                                DJ_API.instance().post(activity, "account/manualCashTransfer", bean, String.class, new VolleyFactory.BaseRequest<String>()
                                {
                                    @Override
                                    public void requestSucceed(int code, String resData)
                                    {
                                        handleSubmitResult(code, resData);
                                    }

                                    @Override
                                    public void requestFailed(int code, String result)
                                    {

                                    }
                                }, true);
                            }

                            @Override
                            public void onCancelClick()
                            {

                            }
                        }, true).show();
                    }
                }

                break;
        }
    }

    /**
     * code and result are ignored: every success shows the same fixed toast and closes the screen.
     */
    private void handleSubmitResult(int code, String result)
    {
        ToastUtil.showShortToast(activity, "您的提现申请已经提交，预计24小时内到账，请耐心等待");
        finish();
    }
}
