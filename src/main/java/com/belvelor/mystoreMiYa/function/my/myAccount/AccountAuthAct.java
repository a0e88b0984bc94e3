/*
 * Account verification screen that loads the user's saved settlement details, shows them in a
 * state chosen by the server, and sends new or changed details. initData requests the saved
 * record; loadAccountInfo picks a mode from modifystatus, then uses fillForm to load the views and
 * the selected* fields and setFormEditable to lock fields. Tapping the bank, province, city or
 * branch field fetches a list and shows a ListDialog; the picked name and code go into the
 * selected* fields, which submitAuth sends. A branch needs a bank first and a city needs a
 * province first, and picking a province clears the city. The SMS button starts a 120-second
 * CheckCodeTimer, and submit posts to a register or a modify endpoint depending on isModifying.
 */
package com.belvelor.mystoreMiYa.function.my.myAccount;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belvelor.common.dialog.BaseDialogFragment;
import com.belvelor.util.StringUtil;
import com.belvelor.util.ToastUtil;
import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.MyApp;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.AccountAuthBean;
import com.belvelor.mystoreMiYa.comm.bean.BankBean;
import com.belvelor.mystoreMiYa.comm.bean.BankBranchBean;
import com.belvelor.mystoreMiYa.comm.bean.BankBranchPageBean;
import com.belvelor.mystoreMiYa.comm.bean.BankPageBean;
import com.belvelor.mystoreMiYa.comm.bean.ProvinceBean;
import com.belvelor.mystoreMiYa.comm.bean.ProvincePageBean;
import com.belvelor.mystoreMiYa.comm.bean.QueryBankBean;
import com.belvelor.mystoreMiYa.comm.bean.QueryBankBranchBean;
import com.belvelor.mystoreMiYa.comm.bean.QueryCheckCodeBean;
import com.belvelor.mystoreMiYa.comm.dialog.ConfirmDialog;
import com.belvelor.mystoreMiYa.comm.dialog.ListDialog;
import com.belvelor.mystoreMiYa.net.DJ_API;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 账户认证页
 */
public class AccountAuthAct extends BaseFrgAct {

    /**
     * Enterprise/personal choice; its change listener switches the name label and the
     * enterprise-only rows, and submitAuth maps it to customertype "ENTERPRISE" or "PERSON".
     */
    private RadioButton companyRadio;

    /**
     * fillForm checks this radio for any customertype other than "ENTERPRISE"; otherwise it is
     * only enabled or disabled by setFormEditable.
     */
    private RadioButton personalRadio;

    /**
     * Required in both modes and sent as signedname; the label above it reads enterprise name or
     * personal name depending on companyRadio.
     */
    private EditText companyNameEdit;

    private EditText ownerNameEdit;

    private EditText idCardEdit;

    private EditText businessLicenseEdit;

    /**
     * Decides both the bank list sub-type requested (2 when checked, 1 otherwise) and the
     * submitted bankaccounttype ("PublicCash" or "PrivateCash").
     */
    private RadioButton publicBankRadio;

    private RadioButton privateBankRadio;

    /**
     * Filled only through the bank picker or fillForm, so its text mirrors selectedBankName.
     */
    private EditText bankNameEdit;

    private EditText bankProvinceEdit;

    private EditText bankCityEdit;

    private EditText bankBranchEdit;

    private EditText bankCardEdit;

    private EditText bankAccountNameEdit;

    private EditText phoneEdit;

    private EditText payPasswordEdit;

    private EditText payPasswordConfirmEdit;

    private EditText checkCodeEdit;

    private Button checkCodeButton;

    private Button submitButton;

    private LinearLayout companyOwnerLayout;

    private LinearLayout companyCodeLayout;

    private LinearLayout checkCodeLayout;

    /**
     * Replaced by a new instance on each SMS send; cancelled on send failure and in onDestroy.
     */
    private CheckCodeTimer checkCodeTimer;

    /**银行名称**/
    private String selectedBankName;

    /**银行编码**/
    private String selectedBankCode;

    /**支行名称**/
    private String selectedBranchName;

    /**支行编码**/
    private String selectedBranchCode;

    /**开户省**/
    private String selectedProvinceName;

    /**开户省编码**/
    private String selectedProvinceCode;

    /**开户市**/
    private String selectedCityName;

    /**开户市编码**/
    private String selectedCityCode;

    /**是否是修改认证**/
    private boolean isModifying;

    /**
     * Label text switches between "企业名称" and "姓名" as companyRadio changes.
     */
    private TextView companyNameLabel;

    /**
     * Cancelling the countdown stops later ticks from writing to checkCodeButton after the screen
     * is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (checkCodeTimer != null) {
            checkCodeTimer.cancel();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_account_auth;
    }

    /**
     * Binds the views and routes the four picker fields, the SMS button and the submit button to
     * onClick.
     */
    @Override
    protected void initView() {
        companyRadio = (RadioButton) findViewById(R.id.rb_company);
        personalRadio = (RadioButton) findViewById(R.id.rb_personal);
        publicBankRadio = (RadioButton) findViewById(R.id.rb_bank_public);
        privateBankRadio = (RadioButton) findViewById(R.id.rb_bank_private);
        companyNameLabel = (TextView) findViewById(R.id.tv_company_name);
        companyNameEdit = (EditText) findViewById(R.id.et_company_name);
        ownerNameEdit = (EditText) findViewById(R.id.et_company_owner);
        idCardEdit = (EditText) findViewById(R.id.et_owner_code);
        businessLicenseEdit = (EditText) findViewById(R.id.et_company_code);
        bankNameEdit = (EditText) findViewById(R.id.et_bank_name);
        bankProvinceEdit = (EditText) findViewById(R.id.et_bank_province);
        bankCityEdit = (EditText) findViewById(R.id.et_bank_city);
        bankBranchEdit = (EditText) findViewById(R.id.et_bank_branch);
        bankCardEdit = (EditText) findViewById(R.id.et_bank_code);
        bankAccountNameEdit = (EditText) findViewById(R.id.et_bank_account);
        phoneEdit = (EditText) findViewById(R.id.et_bank_tel);
        payPasswordEdit = (EditText) findViewById(R.id.et_paypwd);
        payPasswordConfirmEdit = (EditText) findViewById(R.id.et_paypwd_comfirm);
        checkCodeEdit = (EditText) findViewById(R.id.et_checkcode);
        checkCodeButton = (Button) findViewById(R.id.btn_checkcode);
        submitButton = (Button) findViewById(R.id.btn_ok);
        companyOwnerLayout = (LinearLayout) findViewById(R.id.ll_company_owner);
        companyCodeLayout = (LinearLayout) findViewById(R.id.ll_company_code);
        checkCodeLayout = (LinearLayout) findViewById(R.id.ll_checkcode);

        bankNameEdit.setOnClickListener(this);
        bankProvinceEdit.setOnClickListener(this);
        bankCityEdit.setOnClickListener(this);
        bankBranchEdit.setOnClickListener(this);
        checkCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // Fires only when companyRadio itself changes state, so before any change the label and
        // row visibility are whatever the layout declares.
        companyRadio.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    companyNameLabel.setText("企业名称");
                    companyOwnerLayout.setVisibility(View.VISIBLE);
                    companyCodeLayout.setVisibility(View.VISIBLE);
                } else {
                    companyNameLabel.setText("姓名");
                    companyOwnerLayout.setVisibility(View.GONE);
                    companyCodeLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // userType 2 matches the user type used by the SMS request and by submitAuth; the reply
        // goes to loadAccountInfo, and a failure leaves the form as the layout declares.
        Map<String, Object> params = new HashMap<>();
        params.put("userType", 2);
        DJ_API.instance().post(activity, "account/queryRegistAcountInfo", params, AccountAuthBean.class, new VolleyFactory.BaseRequest() {

            @Override
            public void requestSucceed(int code, Object data) {
                loadAccountInfo(code, (AccountAuthBean)data);
            }

            @Override
            public void requestFailed(int code, String msg) {

            }
        }, true);
    }

    @Override
    public void onClick(View v) {
        // Title edit icon, the four pickers, the SMS button and submit are all dispatched from
        // here by view id.
        switch (v.getId()) {

            // The edit icon is shown for status 2, status 3 and unknown statuses; tapping it
            // enters modify mode and unlocks the bank and phone fields, while the identity fields
            // stay locked.
            case R.id.ib_title_right:

                setFormEditable(true);

                break;

            case R.id.et_bank_name:

                // The bank list depends on the account type checked at the moment of the tap: use
                // type 1, with sub-type 2 for public accounts and 1 for private ones.
                QueryBankBean bankParams = new QueryBankBean();
                bankParams.yeepayBankUseType = 1;
                if (publicBankRadio.isChecked()) {
                    bankParams.yeepayBankUseTypeSub = 2; // 公对公账户
                } else {
                    bankParams.yeepayBankUseTypeSub = 1; // 对私账户
                }
                DJ_API.instance().post(activity, "account/queryYeepayUseBank", bankParams, BankPageBean.class, new VolleyFactory.BaseRequest() {
                    @Override
                    public void requestSucceed(int code, Object data) {
                        onBankListLoaded(code, (BankPageBean)data);
                    }

                    @Override
                    public void requestFailed(int code, String msg) {

                    }

                    private void onBankListLoaded(int code, final BankPageBean page) {
                        // The dialog shows page.getBankStrList(), and the tapped position indexes
                        // page.rows directly, so both lists must be in the same order.
                        new ListDialog(activity, page.getBankStrList(), new ListDialog.OnOkClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                // The bank code is stored because the branch query needs it; the
                                // name goes both to the field and to the submitted bank value.
                                selectedBankCode = ((BankBean) page.rows.get(position)).bank_code;
                                selectedBankName = ((BankBean) page.rows.get(position)).bank_name;
                                bankNameEdit.setText(selectedBankName);
                            }
                        }).show();
                    }
                }, true);

                break;

            case R.id.et_bank_province:

                // Sends an empty object as the body; the province list takes no filter.
                DJ_API.instance().post(activity, "account/queryYeepayUseProvince", new Object(), ProvincePageBean.class, new VolleyFactory.BaseRequest() {
                    @Override
                    public void requestSucceed(int code, Object data) {
                        onProvinceListLoaded(code, (ProvincePageBean)data);
                    }

                    @Override
                    public void requestFailed(int code, String msg) {

                    }

                    private void onProvinceListLoaded(int code, final ProvincePageBean page) {
                        new ListDialog(activity, page.getProvinceStrList(), new ListDialog.OnOkClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                // Name and code are stored together; the code is what the city
                                // query and the submission use.
                                selectedProvinceName = ((ProvinceBean) page.rows.get(position)).province_name;
                                selectedProvinceCode = ((ProvinceBean) page.rows.get(position)).province_code;
                                bankProvinceEdit.setText(selectedProvinceName);
                                // City codes belong to a province, so the old city is cleared;
                                // submitAuth then stops on the empty city field until a city is
                                // picked again.
                                selectedCityName = null;
                                selectedCityCode = null;
                                bankCityEdit.setText("");
                            }
                        }).show();
                    }
                }, true);

                break;

            case R.id.et_bank_city:

                // Needs a province code, which comes either from the province picker or from
                // fillForm.
                if (StringUtil.isEmpty(selectedProvinceCode)) {
                    ToastUtil.showShortToast(activity, "选择开户省");
                } else {
                    Map<String, Object> cityParams = new HashMap<>();
                    cityParams.put("bank_province_code", selectedProvinceCode);
                    // Cities come back as ProvincePageBean rows, read through city_name and
                    // city_code.
                    DJ_API.instance().post(activity, "account/queryYeepayUseArea", cityParams, ProvincePageBean.class, new VolleyFactory.BaseRequest() {
                        @Override
                        public void requestSucceed(int code, Object data) {
                            onCityListLoaded(code, (ProvincePageBean) data);
                        }

                        @Override
                        public void requestFailed(int code, String msg) {

                        }

                        private void onCityListLoaded(int code, final ProvincePageBean page) {
                            new ListDialog(activity, page.getCityStrList(), new ListDialog.OnOkClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    // The city name and code are stored for submission and for the
                                    // branch query.
                                    selectedCityName = ((ProvinceBean) page.rows.get(position)).city_name;
                                    selectedCityCode = ((ProvinceBean) page.rows.get(position)).city_code;
                                    bankCityEdit.setText(selectedCityName);
                                }
                            }).show();
                        }
                    }, true);
                }

                break;

            case R.id.et_bank_branch:

                // Only the bank code is checked here; the province and city codes are sent as they
                // are.
                if (StringUtil.isEmpty(selectedBankCode)) {
                    ToastUtil.showShortToast(activity, "选择银行");
                } else {
                    QueryBankBranchBean branchParams = new QueryBankBranchBean();
                    // The branch query sends the bank name as its search value, together with the
                    // bank, province and city codes.
                    branchParams.queryVal = selectedBankName;
                    branchParams.bankcode = selectedBankCode;
                    branchParams.bank_province_code = "" + selectedProvinceCode;
                    branchParams.bank_city_code = "" + selectedCityCode;
                    DJ_API.instance().post(activity, "account/queryYeepayBankBranch", branchParams, BankBranchPageBean.class, new VolleyFactory.BaseRequest() {
                        @Override
                        public void requestSucceed(int code, Object data) {
                            onBankBranchLoaded(code, (BankBranchPageBean)data);
                        }

                        @Override
                        public void requestFailed(int code, String msg) {

                        }

                        private void onBankBranchLoaded(int code, final BankBranchPageBean page) {
                            // Branch rows use bankname and banknamecode; position again indexes
                            // page.rows.
                            new ListDialog(activity, page.getBankStrList(), new ListDialog.OnOkClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    selectedBranchName = ((BankBranchBean) page.rows.get(position)).bankname;
                                    selectedBranchCode = ((BankBranchBean) page.rows.get(position)).banknamecode;
                                    bankBranchEdit.setText(selectedBranchName);
                                }
                            }).show();
                        }
                    }, true);
                }

                break;

            case R.id.btn_checkcode:

                // The phone number is trimmed both for this check and for the request, so a number
                // of only spaces is rejected.
                if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
                    ToastUtil.showShortToast(activity, "输入预留手机");
                } else {
                    QueryCheckCodeBean codeParams = new QueryCheckCodeBean();
                    codeParams.userType = 2;

                    // The SMS type is "6" for a new registration and "7" in modify mode, matching
                    // the numeric smsType that submitAuth sends, so the code is requested for the
                    // same operation that uses it.
                    if (!isModifying) {
                        codeParams.smsType = "6";
                    } else {
                        codeParams.smsType = "7";
                    }

                    codeParams.phone = phoneEdit.getText().toString().trim();
                    DJ_API.instance().post(activity, "account/registAccountCfgSendSms", codeParams, String.class, new VolleyFactory.BaseRequest() {
                        @Override
                        public void requestSucceed(int code, Object data) {
                            onSmsSent(code, (String)data);
                        }

                        @Override
                        public void requestFailed(int code, String msg) {
                            // On failure the countdown stops and the button is restored at once,
                            // and the server's message is shown.
                            if (checkCodeTimer != null) {
                                checkCodeTimer.cancel();
                            }
                            checkCodeButton.setEnabled(true);
                            checkCodeButton.setClickable(true);
                            checkCodeButton.setText("获取验证码");
                            ToastUtil.showShortToast(activity, msg);
                        }

                        private void onSmsSent(int code, String data) {

                        }
                    });

                    // The button is locked as soon as the request is queued, before any reply, so
                    // repeated taps can't send several SMS requests.
                    checkCodeButton.setEnabled(false);
                    checkCodeButton.setClickable(false);

                    // 120000 ms with a 1000 ms interval gives about 120 ticks, each lowering the
                    // shown count by one second.
                    checkCodeTimer = new CheckCodeTimer(120000, 1000);
                    checkCodeTimer.start();
                }

                break;

            case R.id.btn_ok:

                submitAuth();

                break;
        }
    }

    /**
     * 提交认证
     */
    private void submitAuth() {
        // The checks run top to bottom and stop at the first empty field, whose toast is shown;
        // the name field is always required, while legal person and licence are only checked in
        // enterprise mode.
        if (StringUtil.isEmpty(companyNameEdit.getText().toString().trim())) {
            ToastUtil.showShortToast(activity, "输入企业名称");
        } else if (companyRadio.isChecked() && StringUtil.isEmpty(ownerNameEdit.getText().toString().trim())) {
            ToastUtil.showShortToast(activity, "输入法人姓名");
        } else if (companyRadio.isChecked() && StringUtil.isEmpty(businessLicenseEdit.getText().toString().trim())) {
            ToastUtil.showShortToast(activity, "输入营业执照号");
        } else if (StringUtil.isEmpty(idCardEdit.getText().toString().trim())) {
            ToastUtil.showShortToast(activity, "输入身份证号");
        } else if (StringUtil.isEmpty(bankNameEdit.getText().toString().trim())) {
            ToastUtil.showShortToast(activity, "选择银行名称");
        } else if (StringUtil.isEmpty(bankProvinceEdit.getText().toString().trim())) {
            ToastUtil.showShortToast(activity, "选择开户省");
        } else if (StringUtil.isEmpty(bankCityEdit.getText().toString().trim())) {
            ToastUtil.showShortToast(activity, "选择开户市");
        } else if (StringUtil.isEmpty(bankBranchEdit.getText().toString().trim())) {
            ToastUtil.showShortToast(activity, "选择开户行");
        } else if (StringUtil.isEmpty(bankCardEdit.getText().toString().trim())) {
            ToastUtil.showShortToast(activity, "输入银行卡号");
        } else if (StringUtil.isEmpty(bankAccountNameEdit.getText().toString().trim())) {
            ToastUtil.showShortToast(activity, "输入开户名称");
        } else if (StringUtil.isEmpty(phoneEdit.getText().toString().trim())) {
            ToastUtil.showShortToast(activity, "输入预留手机");
        } else if (StringUtil.isEmpty(checkCodeEdit.getText().toString().trim())) {
            ToastUtil.showShortToast(activity, "输入验证码");
        } else if (StringUtil.isEmpty(payPasswordEdit.getText().toString().trim())) {
            ToastUtil.showShortToast(activity, "输入支付密码");
        } else if (!payPasswordEdit.getText().toString().trim().equals(payPasswordConfirmEdit.getText().toString().trim())) {
            ToastUtil.showShortToast(activity, "两次支付密码输入不一致");
        } else {
            AccountAuthBean params = new AccountAuthBean();
            // The contact name falls back from uname to contact_name to name, keeping the first
            // that is not empty.
            params.user_id = MyApp.getUser().uid; // 用户ID
            params.user_type = 2;
            params.linkman = MyApp.getUser().uname; // 联系人
            if (StringUtil.isEmpty(params.linkman)) {
                params.linkman = MyApp.getUser().contact_name;
            }
            if (StringUtil.isEmpty(params.linkman)) {
                params.linkman = MyApp.getUser().name;
            }
            params.bindmobile = phoneEdit.getText().toString().trim(); // 预留手机
            params.customertype = companyRadio.isChecked() ? "ENTERPRISE" : "PERSON"; // 客户类型
            params.signedname = companyNameEdit.getText().toString().trim(); // 公司名称
            params.idcard = idCardEdit.getText().toString().trim(); // 身份证号码
            // Licence and legal person are sent in personal mode too, with whatever the hidden
            // fields contain.
            params.businesslicence = businessLicenseEdit.getText().toString().trim(); // 营业执照
            params.legalperson = ownerNameEdit.getText().toString().trim(); // 法人代表
            params.bankaccountnumber = bankCardEdit.getText().toString().trim(); // 银行卡号
            // Bank and branch names come from different sources, the stored selection here and the
            // field text below, but the picker and fillForm always set both together.
            params.bank = selectedBankName; // 银行名称
            params.bankcode = selectedBankCode; // 银行名称编码
            params.bankname = bankBranchEdit.getText().toString().trim(); // 银行支行名称
            params.banknamecode = selectedBranchCode; //银行支行名称编码

            params.accountname = bankAccountNameEdit.getText().toString().trim(); // 银行卡户名
            params.bankaccounttype = publicBankRadio.isChecked() ? "PublicCash" : "PrivateCash"; // 银行账户类型
            params.bankprovince = selectedProvinceName; //开户省
            params.bankprovincecode = selectedProvinceCode; //开户省编码
            params.bankcity = selectedCityName; //开户市
            params.bankcitycode = selectedCityCode; //开户市编码

            if (!isModifying) {
                params.smsType = 6;
            } else {
                params.smsType = 7;
            }
            params.smsCode = checkCodeEdit.getText().toString().trim();
            // The pay password is sent only as the value returned by StringUtil.encrypt.
            params.paypassword = StringUtil.encrypt(payPasswordEdit.getText().toString().trim());

            // isModifying picks the endpoint: registAccountInfo for a new record,
            // modifyRegistYeepayInfo once setFormEditable has run.
            String url = !isModifying ? "account/registAccountInfo" : "account/modifyRegistYeepayInfo";
            DJ_API.instance().post(activity, url, params, String.class, new VolleyFactory.BaseRequest() {
                @Override
                public void requestSucceed(int code, Object data) {
                    onSubmitSucceeded(code, (String)data);
                }

                @Override
                public void requestFailed(int code, String msg) {

                }

                // Success shows a pending-review toast and closes the screen; a failure keeps the
                // screen open with no message.
                private void onSubmitSucceeded(int code, String data) {
                    ToastUtil.showShortToast(activity, "提交认证成功，请耐心等待审核");
                    finish();
                }
            }, true);
        }
    }

    /**
     * 设置表单是否可编辑，并进入修改认证状态
     */
    private void setFormEditable(boolean editable) {
        // Every call, including setFormEditable(false) from loadAccountInfo, sets modify mode, so
        // after a non-zero status the SMS type becomes 7 and submit goes to the modify endpoint.
        // The identity fields are always disabled, and the pay password fields are never changed
        // here.
        isModifying = true;
        companyRadio.setEnabled(false);
        personalRadio.setEnabled(false);
        companyNameEdit.setEnabled(false);
        ownerNameEdit.setEnabled(false);
        idCardEdit.setEnabled(false);
        businessLicenseEdit.setEnabled(false);
        publicBankRadio.setEnabled(editable);
        privateBankRadio.setEnabled(editable);
        bankNameEdit.setEnabled(editable);
        bankProvinceEdit.setEnabled(editable);
        bankCityEdit.setEnabled(editable);
        bankBranchEdit.setEnabled(editable);
        bankCardEdit.setEnabled(editable);
        bankAccountNameEdit.setEnabled(editable);
        phoneEdit.setEnabled(editable);
        // The code row and the submit button appear only when editing, so a locked form can't be
        // submitted.
        if (editable) {
            checkCodeLayout.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.VISIBLE);
        } else {
            checkCodeLayout.setVisibility(View.GONE);
            submitButton.setVisibility(View.GONE);
        }
    }

    /**
     * 处理查询认证信息
     */
    private void loadAccountInfo(int code, final AccountAuthBean data) {

        // Status 0 leaves the form as the layout declares and isModifying false, so submit uses
        // the register path.
        if (data.modifystatus == 0) { // =0，新建认证
            // 可以提交认证
            setTitleWithBack(true, "账户认证");
            checkCodeLayout.setVisibility(View.VISIBLE); // 显示验证码布局
            submitButton.setText("确 定");
            submitButton.setVisibility(View.VISIBLE);
        } else if (data.modifystatus == 1) { // =1，认证审核中

            setTitleWithBack(true, "账户认证");

            // OK only dismisses the dialog; cancel closes the whole screen.
            new ConfirmDialog(activity, "您的账户正在审批中", new BaseDialogFragment.DialogClickListener() {
                @Override
                public void onOkClick() {

                }

                @Override
                public void onCancelClick() {
                    finish();
                }
            }).show();

            submitButton.setText("审核中 ..");
            // setFormEditable(false) hides submitButton, so it has to run before the button is
            // shown again as a disabled pending label.
            setFormEditable(false);
            submitButton.setVisibility(View.VISIBLE);
            submitButton.setEnabled(false);
            fillForm(data);

        } else if (data.modifystatus == 2) { // =2，认证审批失败
            // 显示审批失败信息

            setTitleWithBackAndRightIcon(true, "账户认证", R.mipmap.ico_edit);

            // The server's modify_msg is shown as the reason; the title edit icon then lets the
            // user unlock the form and submit again.
            new ConfirmDialog(activity, "您的账户修改失败, 请重新修改认证", data.modify_msg, "确定", new BaseDialogFragment.DialogClickListener() {
                @Override
                public void onOkClick() {

                }

                @Override
                public void onCancelClick() {

                }
            }).show();

            setFormEditable(false);
            fillForm(data);

        } else if (data.modifystatus == 3) { // =3，已经认证成功

            setTitleWithBackAndRightIcon(true, "账户认证", R.mipmap.ico_edit);

            setFormEditable(false);
            fillForm(data);

        } else {

            // Any other status value is handled the same way as status 3.
            setTitleWithBackAndRightIcon(true, "账户认证", R.mipmap.ico_edit);

            //已经认证信息
            setFormEditable(false);
            fillForm(data);
        }

    }

    /**
     * 填充表单内容
     */
    private void fillForm(final AccountAuthBean data) {
        // 显示具体信息
        if (data.customertype.equals("ENTERPRISE")) { // 企业还是个人
            // Checking a radio here fires companyRadio's listener, so the label and enterprise
            // rows follow the loaded customer type.
            companyRadio.setChecked(true);
        } else {
            personalRadio.setChecked(true);
        }
        this.companyNameEdit.setText(data.signedname); //企业名称或个人的名称
        this.ownerNameEdit.setText(data.legalperson); //法人姓名
        this.idCardEdit.setText(data.idcard); // 身份证号
        this.businessLicenseEdit.setText(data.businesslicence); // 营业执照
        if (data.bankaccounttype.equals("PublicCash")) { // 公户还是对私户
            publicBankRadio.setChecked(true);
        } else {
            privateBankRadio.setChecked(true);
        }
        this.bankNameEdit.setText(data.bank); //银行名称
        this.bankProvinceEdit.setText(data.bankprovince); // 省
        this.bankCityEdit.setText(data.bankcity); // 市
        this.bankBranchEdit.setText(data.bankname); // 开户行
        this.bankCardEdit.setText(data.bankaccountnumber); //银行卡号
        this.bankAccountNameEdit.setText(data.accountname); // 银行卡户名
        this.phoneEdit.setText(data.bindmobile); // 银行绑定的手机号
        // Restoring the codes lets a resubmission send the stored bank, branch, province and city
        // without picking them again, and lets the city and branch pickers run at once.
        selectedBankName = data.bank;
        selectedBankCode = data.bankcode;
        selectedBranchName = data.bankname;
        selectedBranchCode = data.banknamecode;
        selectedProvinceName = data.bankprovince;
        selectedProvinceCode = data.bankprovincecode;
        selectedCityName = data.bankcity;
        selectedCityCode = data.bankcitycode;
    }

    /**
     * Counts down with its own counter rather than millisUntilFinished, and writes the remaining
     * seconds into checkCodeButton.
     */
    class CheckCodeTimer extends CountDownTimer {

        private long remainingMillis;

        public CheckCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            // The counter starts at the full duration; for example, 120000 gives 119000 after the
            // first tick, shown as "(119)秒后，重新获取".
            remainingMillis = millisInFuture;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            remainingMillis -= 1000;
            if (remainingMillis / 1000 >= 0) {
                checkCodeButton.setText("(" + remainingMillis / 1000 + ")秒后，重新获取");
            }
            // The button is re-enabled once fewer than 2 whole seconds remain, that is when
            // remainingMillis reaches 1000; onFinish does the same in case ticks were skipped.
            if (remainingMillis / 1000 < 2) {
                checkCodeButton.setEnabled(true);
                checkCodeButton.setClickable(true);
                checkCodeButton.setText("获取验证码");
            }
        }

        @Override
        public void onFinish() {
            // Restores the button in case the tick-based reset above never ran.
            checkCodeButton.setEnabled(true);
            checkCodeButton.setClickable(true);
            checkCodeButton.setText("获取验证码");
        }
    }

}
