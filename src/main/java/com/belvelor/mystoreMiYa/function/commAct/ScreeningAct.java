/*
 * Condition filter screen that another activity opens with its own class name in the COMEFROM
 * extra. The user can pick a date range through DateSelectorActivity (request 0x101) and a member
 * through VipListAct (request 0x100); the results are kept in dateSelector, selectedVip and the
 * inherited filterBeginDate and filterEndDate. On confirm, a KeepGoodsAct caller gets the member
 * back, a CreditManageAct caller gets the member and the date selector, and both receive result
 * code 1.
 */
package com.belvelor.mystoreMiYa.function.commAct;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.DateSelectorDao;
import com.belvelor.mystoreMiYa.comm.bean.NObj_VipInfoApp;
import com.belvelor.mystoreMiYa.function.business.creditManage.CreditManageAct;
import com.belvelor.mystoreMiYa.function.business.depositManage.KeepGoodsAct;
import com.belvelor.mystoreMiYa.function.business.vipManage.VipListAct;

/**
 * 高级筛选界面
 */

public class ScreeningAct extends BaseFrgAct {

    // 会员布局
    private LinearLayout vipLayout;
    /**
     * Hidden when the caller is KeepGoodsAct, since that caller gets no dates back.
     */
    private RelativeLayout dateSelectLayout; // 日期布局
    private RelativeLayout vipSelectLayout; // 会员选择布局
    /**
     * Shown only once a member has been chosen, as updateVipInfo decides.
     */
    private RelativeLayout vipInfoLayout; // 会员信息布局
    private TextView dateSelectText; // 日期选择框
    private ImageView faceImage;
    private TextView vipNoText;
    private TextView vipNameText;
    private TextView vipTelText;
    private TextView vipScoreText;
    private Button sureButton;

    /**
     * Holds the caller's class name; it decides which layouts are shown and which extras confirm
     * returns.
     */
    private String comeFrom; // 入口类
    /**
     * Stays null until VipListAct returns result code 1, and confirm returns it exactly as it is.
     */
    private NObj_VipInfoApp selectedVip; // 选择的会员
    /**
     * Set only when the date picker returns data, and sent back only to a CreditManageAct caller.
     */
    private DateSelectorDao dateSelector;

    @Override
    protected int getLayoutId() {
        return R.layout.act_screening;
    }

    @Override
    protected void initView() {

        // Without a COMEFROM extra the screen closes at once, and no views are looked up or
        // listeners bound.
        comeFrom = getIntent().getStringExtra("COMEFROM");
        if (TextUtils.isEmpty(comeFrom)) {
            finish();
        } else {
            setTitleWithBack(true, "条件筛选");

            dateSelectLayout = (RelativeLayout) findViewById(R.id.rl_date_select_layout);
            dateSelectText = (TextView) findViewById(R.id.tv_date_select);
            vipLayout = (LinearLayout) findViewById(R.id.ll_vip_layout);
            vipSelectLayout = (RelativeLayout) findViewById(R.id.rl_vip_select_layout);
            vipInfoLayout = (RelativeLayout) findViewById(R.id.rl_vip_info_layout);
            faceImage = (ImageView) findViewById(R.id.iv_face);
            vipNoText = (TextView) findViewById(R.id.tv_vip_no);
            vipNameText = (TextView) findViewById(R.id.tv_vip_name);
            vipTelText = (TextView) findViewById(R.id.tv_vip_tel);
            vipScoreText = (TextView) findViewById(R.id.tv_vip_score);
            sureButton = (Button) findViewById(R.id.btn_sure);

            // control layout by type
            if (comeFrom.equals(KeepGoodsAct.class.getName())) {
                dateSelectLayout.setVisibility(View.GONE);
            } else if (comeFrom.equals(CreditManageAct.class.getName())) {

            }
            // 初始化事件
            bindClickListeners();
        }
    }

    /**
     * 绑定各个控件的事件监听器
     */
    private void bindClickListeners() {
        dateSelectLayout.setOnClickListener(this);  // 选择日期范围
        vipSelectLayout.setOnClickListener(this);   // 选择会员
        sureButton.setOnClickListener(this);        // 确定按钮
    }

    /**
     * 各个控件的点击事件
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.rl_date_select_layout) {// 选择日期范围
            Intent intent = new Intent(activity, DateSelectorActivity.class);
            startActivityForResult(intent, 0x101);

        } else if (i == R.id.rl_vip_select_layout) {// 选择会员
            Intent intent = new Intent(this, VipListAct.class);
            // The member list opens with MODEL set to 1, and its answer comes back to
            // onActivityResult under request code 0x100.
            intent.putExtra("MODEL", 1);
            startActivityForResult(intent, 0x100);

        } else if (i == R.id.btn_sure) {// 确定按钮
            // For a caller that is neither KeepGoodsAct nor CreditManageAct no result is set
            // before finish, so that caller receives Android's default canceled result.
            if (comeFrom.equals(KeepGoodsAct.class.getName())) {
                Intent data = new Intent();
                data.putExtra(NObj_VipInfoApp.class.getName(), selectedVip);
                setResult(1, data);
            } else if (comeFrom.equals(CreditManageAct.class.getName())) {
                Intent data = new Intent();
                data.putExtra(NObj_VipInfoApp.class.getName(), selectedVip);
                data.putExtra(DateSelectorDao.class.getName(), dateSelector);
                setResult(1, data);
            }
            finish();
        }
    }

    @Override
    protected void initData() {
        // filterBeginDate and filterEndDate hold the chosen start and end dates. They stay empty until a range is
        // picked.
        this.filterBeginDate="";
        this.filterEndDate="";
        // The date field starts with a prompt until a range is picked.
        dateSelectText.setText("请选择日期");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // 选择会员  requestCode:0x100
            case 0x100:
                // Only result code 1 counts as a choice; any other code keeps the earlier member
                // and leaves the info view as it was.
                if (resultCode == 1) {
                    selectedVip = (NObj_VipInfoApp) data.
                            getSerializableExtra(NObj_VipInfoApp.class.getName());
                    updateVipInfo();
                }
                break;
            // 选择日期范围   requestCode:0x101
            case 0x101:
                // The date result is taken whenever data is present, whatever the result code.
                if (data != null) {
                    dateSelector = (DateSelectorDao) data
                            .getSerializableExtra(DateSelectorDao.class
                                    .getName());
                    // Start and end go to filterBeginDate and filterEndDate, while the shown text is the picker's
                    // own summary string.
                    filterBeginDate = dateSelector.startDate;
                    filterEndDate = dateSelector.endDate;
                    // 设置
                    dateSelectText.setText(dateSelector.dateStr);
                }
                break;
        }
    }

    /**
     * Update vip data
     */
    private void updateVipInfo() {
        // Empty text fields show as blank, and a negative score shows as 0, so -5 becomes "积分：0";
        // with no member the info layout is hidden.
        if (selectedVip != null) {
            vipNoText.setText(TextUtils.isEmpty(selectedVip.vip_code) ? "" : selectedVip.vip_code);
            vipNameText.setText(TextUtils.isEmpty(selectedVip.vip_name) ? "" : selectedVip.vip_name);
            vipTelText.setText("电话：" + (TextUtils.isEmpty(selectedVip.vip_phone) ? "" : selectedVip.vip_phone));
            vipScoreText.setText("积分：" + (selectedVip.vip_score < 0 ? "0" : String.valueOf(selectedVip.vip_score)));
            vipInfoLayout.setVisibility(View.VISIBLE);
        } else {
            vipInfoLayout.setVisibility(View.GONE);
        }
    }
}
