/*
 * Shows one supplier's details and either creates, edits or deletes it on the server. With no
 * supplier extra in the Intent it opens in create mode with editable fields; with one it opens
 * read-only, fills the fields and shows an edit icon that switches to edit mode. The shared
 * `editable` flag decides what bt_operate does: in read-only mode it asks for confirmation and
 * deletes, and in edit mode it validates the form, copies it into `supplier` and saves. Both
 * successful requests set result code 1 and finish, which SupplierManageAct takes as a signal to
 * reload its list.
 */
package com.belvelor.mystoreMiYa.function.my.supplierManage;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belvelor.common.dialog.BaseDialogFragment;
import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_Supplier;
import com.belvelor.mystoreMiYa.comm.dialog.ConfirmDialog;
import com.belvelor.mystoreMiYa.net.DJ_API;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory;
import com.belvelor.util.StringUtil;
import com.belvelor.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class SupplierAddOrModifyAct extends BaseFrgAct {

    private EditText etSupName;
    private EditText etContact;
    private EditText etTel;
    private EditText etFax;
    private EditText etEmail;
    private EditText etAddress;
    private EditText etRemark;
    private Button btOperate;

    /**
     * Mirrors the last value passed to setEditable; onClick reads it to choose between delete
     * (false) and submit (true).
     */
    private boolean editable;

    /**
     * Either the object passed in by the caller or a fresh one in create mode; onClick writes the
     * form into it, saveSupplier posts it whole and deleteSupplier sends only its id.
     */
    private NObj_Supplier supplier;

    @Override
    protected int getLayoutId() {
        return R.layout.act_supplier_add_or_modify;
    }

    @Override
    protected void initView() {
        etSupName = (EditText) findViewById(R.id.et_sp_ltd);
        etContact = (EditText) findViewById(R.id.et_sp_name);
        etTel = (EditText) findViewById(R.id.et_sp_tel);
        etFax = (EditText) findViewById(R.id.et_sp_fax);
        etEmail = (EditText) findViewById(R.id.et_sp_email);
        etAddress = (EditText) findViewById(R.id.et_sp_addr);
        etRemark = (EditText) findViewById(R.id.et_sp_remark);
        btOperate = (Button) findViewById(R.id.bt_operate);
        btOperate.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The extra key is the class name, the same key SupplierManageAct uses when it opens an
        // existing supplier.
        supplier = (NObj_Supplier) getIntent().getSerializableExtra(NObj_Supplier.class.getName());
        // No extra means the screen was opened from the add button, so it starts in create mode
        // with an empty supplier.
        if (supplier == null) {
            supplier = new NObj_Supplier();
            setTitleWithBack(true, "新增供货商");
            setEditable(true);
        }
        else {
            setTitleWithBackAndRightIcon(true, "供货商详情", R.mipmap.ico_edit);
            setEditable(false);

            // TextUtils.isEmpty is true for null too, so a missing field shows as an empty box
            // rather than being passed to setText as null.
            etSupName.setText(TextUtils.isEmpty(supplier.SupName) ? "" : supplier.SupName);
            etContact.setText(TextUtils.isEmpty(supplier.Contact) ? "" : supplier.Contact);
            etTel.setText(TextUtils.isEmpty(supplier.Tel) ? "" : supplier.Tel);
            etFax.setText(TextUtils.isEmpty(supplier.Fax) ? "" : supplier.Fax);
            etEmail.setText(TextUtils.isEmpty(supplier.Email) ? "" : supplier.Email);
            etAddress.setText(TextUtils.isEmpty(supplier.Address) ? "" : supplier.Address);
            etRemark.setText(TextUtils.isEmpty(supplier.Remark) ? "" : supplier.Remark);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            // The title-right icon exists only in read-only mode; hiding it after switching keeps
            // it from being tapped again once editing has started.
            case R.id.ib_title_right:
                titleView.setText("修改供货商");
                rightButton.setVisibility(View.INVISIBLE);
                setEditable(true);
                break;
            case R.id.bt_operate:

                // In read-only mode the button is labelled as delete, so a tap asks for
                // confirmation before deleteSupplier runs.
                if(!editable){
                    new ConfirmDialog(this, "是否确认删除该供应商?",  new BaseDialogFragment.DialogClickListener() {

                        @Override
                        public void onOkClick() {
                            deleteSupplier();
                        }

                        @Override
                        public void onCancelClick() {

                        }
                    }).show();
                }
                else{
                    // Name, contact and phone are required and are checked in that order; the
                    // first empty one shows its own hint as the toast and stops the submit. Text
                    // is trimmed first, so a field of only spaces counts as empty.
                    if(StringUtil.isEmpty(etSupName.getText().toString().trim())){
                        ToastUtil.showShortToast(activity, etSupName.getHint().toString());
                        return;
                    }
                    if(StringUtil.isEmpty(etContact.getText().toString().trim())){
                        ToastUtil.showShortToast(activity, etContact.getHint().toString());
                        return;
                    }
                    if(StringUtil.isEmpty(etTel.getText().toString().trim())){
                        ToastUtil.showShortToast(activity, etTel.getHint().toString());
                        return;
                    }

                    // The form is copied into supplier only after all checks pass, so a failed
                    // check leaves the object unchanged. Optional fields are stored trimmed and
                    // may be empty strings.
                    supplier.SupName = etSupName.getText().toString().trim();
                    supplier.Contact = etContact.getText().toString().trim();
                    supplier.Tel = etTel.getText().toString().trim();
                    supplier.Fax = etFax.getText().toString().trim();
                    supplier.Email = etEmail.getText().toString().trim();
                    supplier.Address = etAddress.getText().toString().trim();
                    supplier.Remark = etRemark.getText().toString().trim();
                    saveSupplier();
                }

                break;
        }
    }

    /**
     * Sets focus-in-touch, focusable and enabled together on all seven fields, then relabels
     * bt_operate as submit or delete to match the mode onClick will act on.
     */
    private void setEditable(boolean editable){
        this.editable = editable;
        etSupName.setFocusableInTouchMode(editable);
        etContact.setFocusableInTouchMode(editable);
        etTel.setFocusableInTouchMode(editable);
        etFax.setFocusableInTouchMode(editable);
        etEmail.setFocusableInTouchMode(editable);
        etAddress.setFocusableInTouchMode(editable);
        etRemark.setFocusableInTouchMode(editable);

        etSupName.setFocusable(editable);
        etContact.setFocusable(editable);
        etTel.setFocusable(editable);
        etFax.setFocusable(editable);
        etEmail.setFocusable(editable);
        etAddress.setFocusable(editable);
        etRemark.setFocusable(editable);

        etSupName.setEnabled(editable);
        etContact.setEnabled(editable);
        etTel.setEnabled(editable);
        etFax.setEnabled(editable);
        etEmail.setEnabled(editable);
        etAddress.setEnabled(editable);
        etRemark.setEnabled(editable);

        if(editable){
            btOperate.setText("提交");
        } else {
            btOperate.setText("删除");
        }
    }

    /**
     * 请求服务器:保存供货商
     */
    private void saveSupplier() {

        // One endpoint serves both new and edited suppliers; the request body is the supplier
        // object as filled in by onClick.
        DJ_API.instance().post(activity, "business/editSupplier",
                supplier, Integer.class,//Integer.class为返回数据中data的类型
                new VolleyFactory.BaseRequest() {
                    public void requestSucceed(int code, Object responsedata) {
                        // The Integer in the response is cast but not used; only success matters
                        // here.
                        handleSuccess(code, (Integer)responsedata);
                    }

                    public void handleSuccess(int code, Integer responsedata){
                        ToastUtil.showShortToast(activity,"提交成功");
                        // Result code 1 is what SupplierManageAct checks before it reloads the
                        // list.
                        setResult(1);
                        finish();
                    }

                    public void requestFailed(int code, String message) {
                        ToastUtil.showShortToast(activity,message);
                    }
                }, true);
    }

    private void deleteSupplier(){
        Map<String, String> params = new HashMap<>();
        // The id is sent as a string form parameter, so deleting works only for a supplier that
        // came in through the Intent.
        params.put("id", String.valueOf(supplier.id));

        DJ_API.instance().post(activity, "business/deleteSupplier",
                params, String.class,
                new VolleyFactory.BaseRequest() {
                    public void requestSucceed(int code, Object responsedata) {
                        handleSuccess(code, (String)responsedata);
                    }

                    public void handleSuccess(int code, String responsedata){
                        ToastUtil.showShortToast(activity,"删除成功");
                        setResult(1);
                        finish();
                    }

                    public void requestFailed(int code, String message) {
                        ToastUtil.showShortToast(activity,message);
                    }
                }, true);
    }

}
