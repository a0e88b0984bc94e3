/*
 * Form for both adding a new member and editing an existing one. initData looks for a serialized
 * NObj_VipInfoApp in the intent; if it finds one, it fills the fields and sets the edit title, and
 * otherwise it sets the add title. saveVip checks the name and phone, copies every field into
 * vipInfo, and posts the object to one endpoint that handles both cases. On success it returns the
 * same object as the result extra and finishes. The birthday row opens a date dialog, and the text
 * that dialog writes is what saveVip later reads back as the birthday.
 */
package com.belvelor.mystoreMiYa.function.business.vipManage;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_VipInfoApp;
import com.belvelor.mystoreMiYa.comm.dialog.DatePickerDialog;
import com.belvelor.mystoreMiYa.net.DJ_API;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory;
import com.belvelor.util.StringUtil;
import com.belvelor.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;

public class VipAddAct extends BaseFrgAct {
    private EditText nameEdit, phoneEdit, addressEdit, qqEdit, wechatEdit;
    private TextView birthdayText;
    private RadioButton maleRadio, femaleRadio;
    private SimpleDraweeView headerImage;
    private Button okButton;
    private LinearLayout birthdayLayout;
    /**
     * A null value means the screen is adding a member, and a non-null value means it is editing
     * one. saveVip writes into this same object, so the caller gets back the edited instance under
     * the class-name key.
     */
    private NObj_VipInfoApp vipInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.act_vip_add;
    }

    @Override
    protected void initView() {
        headerImage = (SimpleDraweeView) findViewById(R.id.iv_header);
        nameEdit = (EditText) findViewById(R.id.et_name);
        phoneEdit = (EditText) findViewById(R.id.et_tel);
        birthdayText = (TextView) findViewById(R.id.tv_birthday);
        addressEdit = (EditText) findViewById(R.id.et_address);
        qqEdit = (EditText) findViewById(R.id.et_qq);
        wechatEdit = (EditText) findViewById(R.id.et_wecat);
        maleRadio = (RadioButton) findViewById(R.id.btn_male);
        femaleRadio = (RadioButton) findViewById(R.id.btn_female);
        okButton = (Button) findViewById(R.id.btn_ok);
        birthdayLayout = (LinearLayout) findViewById(R.id.ll_birthday);

        // This activity is the listener for both views, and onClick tells them apart by view id.
        okButton.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
    }


    @Override
    protected void initData() {
        // The key is the class name. VipDetailAct uses the same key when it opens this screen for
        // editing, and saveVip uses it again for the result extra.
        vipInfo = (NObj_VipInfoApp) getIntent().getSerializableExtra(NObj_VipInfoApp.class.getName());
        if (vipInfo != null) {
            setTitleWithBack(true, "修改资料");
            nameEdit.setText(vipInfo.vip_name);
            phoneEdit.setText(vipInfo.vip_phone);
            birthdayText.setText(vipInfo.vip_birthday);
            // The code 1 checks the male radio and 2 checks the female radio. Any other value
            // leaves both radios unchecked.
            if (vipInfo.vip_sex == 1) {
                maleRadio.setChecked(true);
            }
            if (vipInfo.vip_sex == 2) {
                femaleRadio.setChecked(true);
            }
            addressEdit.setText(vipInfo.vip_addr);
            qqEdit.setText(vipInfo.qq);
            wechatEdit.setText(vipInfo.weixin);
        } else {
            setTitleWithBack(true, "新增会员");
        }
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_ok) {
            saveVip();
        } else if (i == R.id.ll_birthday) {
            // The callback uses only the title argument. That displayed text is what saveVip trims
            // and sends as vip_birthday.
            final DatePickerDialog dialog = DatePickerDialog.getInstance(activity, new DatePickerDialog.CallBack() {
                @Override
                public void call(String state, String month, String day, String title) {
                    birthdayText.setText(title);
                }
            });
            dialog.show();

        }
    }

    private void saveVip() {
        // The name is checked before the phone, so when both are blank only the name toast
        // appears. Input made only of spaces is trimmed first and so counts as empty.
        if (StringUtil.isEmpty(nameEdit.getText().toString().trim())) {
            ToastUtil.showShortToast(activity, "姓名不能为空");
        } else if (StringUtil.isEmpty(phoneEdit.getText().toString().trim())) {
            ToastUtil.showShortToast(activity, "手机不能为空");
        } else {
            if (vipInfo == null) {
                vipInfo = new NObj_VipInfoApp();
            }
            vipInfo.vip_name = nameEdit.getText().toString().trim();
            vipInfo.vip_phone = phoneEdit.getText().toString().trim();
            vipInfo.vip_birthday = birthdayText.getText().toString().trim();
            // If neither radio is checked, vip_sex keeps its earlier value: the loaded one when
            // editing, or the new object's initial value when adding.
            if (maleRadio.isChecked()) {
                vipInfo.vip_sex = 1;
            }
            if (femaleRadio.isChecked()) {
                vipInfo.vip_sex = 2;
            }
            vipInfo.vip_addr = addressEdit.getText().toString().trim();
            vipInfo.qq = qqEdit.getText().toString().trim();
            vipInfo.weixin = wechatEdit.getText().toString().trim();
            // The failure callback below is empty. On failure the screen therefore stays open with
            // the input kept, and the user can tap OK again.
            DJ_API.instance().post(activity, "business/vip/updateOrAddVipInfo", vipInfo, String.class, new VolleyFactory.BaseRequest<String>() {
                @Override
                public void requestSucceed(int requestTag, String data) {
                    onSaveSucceed(requestTag, data);
                }

                @Override
                public void requestFailed(int requestTag, String err) {

                }

                public void onSaveSucceed(int requestTag, String data) {
                    //是修改
                    ToastUtil.showShortToast(activity, vipInfo.id > 0 ? "修改成功" : "添加成功");
                    Intent intent = new Intent();
                    intent.putExtra(NObj_VipInfoApp.class.getName(), vipInfo);
                    // -1 equals Activity.RESULT_OK. VipDetailAct checks only that an intent came
                    // back, not this code.
                    setResult(-1, intent);
                    finish();
                }

            });
        }


    }

}
