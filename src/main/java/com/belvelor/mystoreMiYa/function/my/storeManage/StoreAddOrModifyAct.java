/*
 * Edits one store record in one of two modes, chosen by whether the launching intent carries a
 * store. Without a store, the form starts empty and editable and the submit button is shown. With
 * one, its fields are filled in read-only, and tapping the title's right icon unlocks them and
 * shows submit. Submitting checks the four fields, copies them into the store object and posts it
 * to the server, returning result 1 to the caller on success.
 */
package com.belvelor.mystoreMiYa.function.my.storeManage;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_Store;
import com.belvelor.mystoreMiYa.net.DJ_API;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory;
import com.belvelor.util.StringUtil;
import com.belvelor.util.ToastUtil;

/**
 * 门店添加或和修改
 */
public class StoreAddOrModifyAct extends BaseFrgAct {

    private EditText nameEdit, contactEdit, phoneEdit, addrEdit;
    private Button submitButton;
    /**
     * Null in add mode until a valid submit creates it; in edit mode it is the object passed in,
     * so whatever else it holds is sent back along with the edited fields.
     */
    private NObj_Store store;

    @Override
    protected int getLayoutId() {
        return R.layout.act_store_sdd_or_modify;
    }

    @Override
    protected void initView() {
        nameEdit = (EditText) findViewById(R.id.et_stroe_name);
        contactEdit = (EditText) findViewById(R.id.et_contact);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        addrEdit = (EditText) findViewById(R.id.et_addr);
        submitButton = (Button) findViewById(R.id.bt_submit);
        bindListeners();
    }

    @Override
    protected void initData() {
        // The extra key is the store class's name, the same key StoreManageAct uses when it opens
        // an existing store.
        store = (NObj_Store) getIntent().getSerializableExtra(NObj_Store.class.getName());
        if (store == null) {// 新增门店
            setTitleWithBack(true, "新增门店");
            submitButton.setVisibility(View.VISIBLE);
        } else {
            setTitleWithBackAndRightIcon(true, "门店详情", R.mipmap.ico_edit);
            submitButton.setVisibility(View.GONE);
            nameEdit.setText(store.store_name);
            contactEdit.setText(store.contact_name);
            phoneEdit.setText(store.contact_phone);
            addrEdit.setText(store.contact_addr);

            // Disabled edit texts keep the detail view read-only until the edit icon is tapped.
            nameEdit.setEnabled(false);
            contactEdit.setEnabled(false);
            phoneEdit.setEnabled(false);
            addrEdit.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The edit icon hides itself after the switch, so edit mode can be entered only once per
        // screen.
        if (id == R.id.ib_title_right) {
            titleView.setText("修改门店");
            rightButton.setVisibility(View.INVISIBLE);

            nameEdit.setEnabled(true);
            contactEdit.setEnabled(true);
            phoneEdit.setEnabled(true);
            addrEdit.setEnabled(true);

            submitButton.setVisibility(View.VISIBLE);
        }
    }

    private void bindListeners() {
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks run in field order and stop at the first blank field, so a form missing
                // both name and phone reports only the name. Trimming makes a field of spaces
                // count as blank.
                if (StringUtil.isEmpty(nameEdit.getText().toString().trim())) {
                    ToastUtil.showShortToast(activity, "请输入门店名称");
                } else if (StringUtil.isEmpty(contactEdit.getText().toString().trim())) {
                    ToastUtil.showShortToast(activity, "请输入联系人");
                } else if (StringUtil.isEmpty(phoneEdit.getText().toString().trim())) {
                    ToastUtil.showShortToast(activity, "请输入电话");
                } else if (StringUtil.isEmpty(addrEdit.getText().toString().trim())) {
                    ToastUtil.showShortToast(activity, "请输入地址");
                } else {
                    // A new store object is made only in add mode; in edit mode the passed-in
                    // record is written in place.
                    if (store == null) {
                        store = new NObj_Store();
                    }
                    store.store_name = nameEdit.getText().toString().trim();
                    store.contact_name = contactEdit.getText().toString().trim();
                    store.contact_addr = addrEdit.getText().toString().trim();
                    store.contact_phone = phoneEdit.getText().toString().trim();
                    submitStore();
                }
            }
        });

    }

    private void submitStore() {
        DJ_API.instance().post(activity, "business/addOrUpdateBStore", store, String.class,
                new VolleyFactory.BaseRequest() {

                    @Override
                    public void requestSucceed(int code, Object object) {
                        onSubmitSucceed(code, (String) object);
                    }

                    @Override
                    public void requestFailed(int code, String msg) {
                        // The server's message is shown as sent, and the form stays open for
                        // another try.
                        ToastUtil.showShortToast(activity, msg);
                    }

                    public void onSubmitSucceed(int code, String jsonStr) {
                        ToastUtil.showShortToast(activity, "提交成功");
                        // Result 1 is the value the store list checks before reloading; leaving
                        // with back sends no result 1 and triggers no reload.
                        setResult(1);
                        finish();
                    }
                }, true);
    }
}
