/*
 * Shows one member's full profile, loaded from the server by id, and offers call, SMS, sales
 * history, edit and delete. The intent copy is used only for its id. loadDetail posts that id,
 * stores the response in the vipInfo field and renders it with showDetail. Editing opens VipAddAct
 * for result 0x107, and any returned intent makes this screen set result 1 and finish. A confirmed
 * delete also sets result 1 and finishes, so the caller gets the same code after an edit or a
 * delete.
 */
package com.belvelor.mystoreMiYa.function.business.vipManage;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.MyApp;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_VipInfoApp;
import com.belvelor.mystoreMiYa.comm.dialog.ConfirmDialog;
import com.belvelor.mystoreMiYa.net.DJ_API;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory;
import com.belvelor.util.StringUtil;
import com.belvelor.util.ToastUtil;
import com.belvelor.common.dialog.BaseDialogFragment;

import java.util.HashMap;
import java.util.Map;

public class VipDetailAct extends BaseFrgAct {
    private TextView nameText, codeText, srlText, totalText, callText, smsText, phoneText, birthdayText,
            sexText, addressText, qqText, wechatText, monthSaleText, saleHistoryText;
    private Button editButton, deleteButton;

    /**
     * Set only from the detail response in onDetailLoaded. The local variable in initData shadows
     * this field and never assigns it.
     */
    private NObj_VipInfoApp vipInfo = null;

    @Override
    protected int getLayoutId() {
        return R.layout.act_vip_detail;
    }

    @Override
    protected void initView() {
        setTitleWithBack(true, "会员详情");

        nameText = (TextView) findViewById(R.id.tv_name);
        codeText = (TextView) findViewById(R.id.tv_code);
        srlText = (TextView) findViewById(R.id.tv_srl);
        totalText = (TextView) findViewById(R.id.tv_total);
        callText = (TextView) findViewById(R.id.tv_call);
        smsText = (TextView) findViewById(R.id.tv_sms);
        phoneText = (TextView) findViewById(R.id.tv_tel);
        birthdayText = (TextView) findViewById(R.id.tv_birthday);
        sexText = (TextView) findViewById(R.id.tv_sex);
        addressText = (TextView) findViewById(R.id.tv_address);
        qqText = (TextView) findViewById(R.id.tv_qq);
        wechatText = (TextView) findViewById(R.id.tv_wechat);
        monthSaleText = (TextView) findViewById(R.id.tv_month_sale);
        saleHistoryText = (TextView) findViewById(R.id.tv_sale_history);

        editButton = (Button) findViewById(R.id.btn_edit);
        deleteButton = (Button) findViewById(R.id.btn_del);

        callText.setOnClickListener(this);
        smsText.setOnClickListener(this);
        editButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        saleHistoryText.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        NObj_VipInfoApp vipInfo = (NObj_VipInfoApp) getIntent().getSerializableExtra(NObj_VipInfoApp.class.getName());
        if (vipInfo != null) {
            loadDetail(vipInfo);
        }
    }

    private void loadDetail(NObj_VipInfoApp vipInfo) {
        Map<String, String> params = new HashMap<String, String>();
        // The id is turned into a string because the request parameters are a string map.
        params.put("vip_id", "" + vipInfo.id);
        DJ_API.instance().post(activity, "business/vip/queryVipDetailById", params, NObj_VipInfoApp.class, new VolleyFactory.BaseRequest<NObj_VipInfoApp>() {
            @Override
            public void requestSucceed(int requestTag, NObj_VipInfoApp data) {
                onDetailLoaded(requestTag, data);
            }

            @Override
            public void requestFailed(int requestTag, String err) {

            }

            public void onDetailLoaded(int requestTag, NObj_VipInfoApp data) {
                // Call, SMS, sales history, edit and delete all read this field. Until it is set,
                // only the sales history, edit and delete buttons are guarded.
                VipDetailAct.this.vipInfo = data;
                // showDetail reads only the field, so it must run after the assignment above.
                showDetail();
            }

        }, true);
    }

    private void showDetail() {
        nameText.setText(vipInfo.vip_name);
        codeText.setText(vipInfo.vip_code);
        // StringUtil.formatMoney formats sale_money before it is shown.
        srlText.setText(StringUtil.formatMoney(vipInfo.sale_money));
        // An industry_id of 1 adds the count-card segment. Example: card_money 100, card_num 3 and
        // vip_score 20 show "储值卡: 100 | 次卡：3次 | 积分：20". Other industries show only the
        // stored-value card and the score.
        if (MyApp.getUser().industry_id == 1) {
            totalText.setText("储值卡: " + vipInfo.card_money + " | 次卡：" + vipInfo.card_num + "次" + " | 积分：" + vipInfo.vip_score);
        } else {
            totalText.setText("储值卡: " + vipInfo.card_money + " | 积分：" + vipInfo.vip_score);
        }


        phoneText.setText(vipInfo.vip_phone);
        birthdayText.setText(vipInfo.vip_birthday);
        // Only the codes 0, 1 and 2 set a label. Any other value leaves the text as the layout set
        // it.
        if (vipInfo.vip_sex == 0) {
            sexText.setText("未知");
        }
        if (vipInfo.vip_sex == 1) {
            sexText.setText("男");
        }
        if (vipInfo.vip_sex == 2) {
            sexText.setText("女");
        }
        addressText.setText(vipInfo.vip_addr);
        qqText.setText(vipInfo.qq);
        wechatText.setText(vipInfo.weixin);
        // A positive month_sale_num shows the count. Zero or a negative value shows the no-records
        // text.
        if (vipInfo.month_sale_num > 0) {
            monthSaleText.setText("最近1个月消费记录：" + vipInfo.month_sale_num + " 条记录");
        } else {
            monthSaleText.setText("最近1个月消费记录：暂无记录");
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_call) {
            // ACTION_DIAL with a tel: URI opens the dialer with the number filled in but does not
            // place the call. The empty catch swallows any exception from starting it, such as
            // when no app handles the intent.
            try {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + vipInfo.vip_phone));
                startActivity(intent);
            } catch (Exception ex) {

            }

        } else if (i == R.id.tv_sms) {
            try {
                // ACTION_SENDTO with an smsto: URI opens a messaging app addressed to the member's
                // phone. Exceptions are swallowed the same way as for the call.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + vipInfo.vip_phone));
                startActivity(intent);
            } catch (Exception ex) {

            }

        } else if (i == R.id.tv_sale_history) {//消费记录
            if (vipInfo != null) {
                Intent intent = new Intent(activity, VipConsumeAct.class);
                intent.putExtra(NObj_VipInfoApp.class.getName(), vipInfo);
                startActivity(intent);
            }
        } else if (i == R.id.btn_edit && vipInfo != null) {
            // Passing the loaded object puts VipAddAct into edit mode with the fields filled in.
            Intent intent = new Intent(activity, VipAddAct.class);
            intent.putExtra(NObj_VipInfoApp.class.getName(), vipInfo);
            startActivityForResult(intent, 0x107);
        } else if (i == R.id.btn_del) {
            // The dialog always opens. The delete request is sent only from the OK callback, and
            // only once vipInfo has been loaded.
            ConfirmDialog deleteDialog = new ConfirmDialog(activity, "您确认要将此会员删除吗？", new BaseDialogFragment.DialogClickListener() {

                @Override
                public void onOkClick() {
                    if (vipInfo == null) {
                        return;
                    }
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("vip_id", "" + vipInfo.id);
                    DJ_API.instance().post(activity, "business/vip/deleteBVipByid", params, String.class, new VolleyFactory.BaseRequest<String>() {
                        @Override
                        public void requestSucceed(int requestTag, String data) {
                            onDeleted(requestTag, data);
                        }

                        @Override
                        public void requestFailed(int requestTag, String err) {

                        }

                        public void onDeleted(int requestTag, String data) {
                            ToastUtil.showShortToast(activity, "删除成功");
                            // 1 equals Activity.RESULT_FIRST_USER. The successful-edit path
                            // returns the same code.
                            setResult(1);
                            finish();
                        }

                    }, true);

                }

                @Override
                public void onCancelClick() {

                }
            });
            deleteDialog.show();


        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // VipAddAct returns an intent after a successful save. This screen then closes with result
        // 1 instead of reloading the detail.
        if (data != null) {
            switch (requestCode) {
                case 0x107:
                    setResult(1);
                    finish();
                    break;
            }
        }
    }
}
