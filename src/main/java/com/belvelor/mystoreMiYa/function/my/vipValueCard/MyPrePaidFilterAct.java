/*
 * Collects a date range and an optional member and returns them to the screen that opened it.
 * Tapping the date row or member row starts a picker for a result; onActivityResult stores the
 * picked dates in the inherited filter fields and the member's id in vipId and updates the labels.
 * Pressing OK packs BeginDate, EndDate and vid into an Intent, sets result code 1 and finishes;
 * both detail screens read these extras under request code 256.
 */
package com.belvelor.mystoreMiYa.function.my.vipValueCard;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.DateSelectorDao;
import com.belvelor.mystoreMiYa.comm.bean.NObj_VipInfoApp;
import com.belvelor.mystoreMiYa.comm.helper.Config;
import com.belvelor.mystoreMiYa.function.business.vipManage.VipListAct;
import com.belvelor.mystoreMiYa.function.commAct.DateSelectorActivity;

/**
 * 账户充值/消费明细筛选
 *
 */
public class MyPrePaidFilterAct extends BaseFrgAct {

	private RelativeLayout dateSelectLayout, vipSelectLayout;
	private TextView vipNameView, dateView;
	private DateSelectorDao dateSelector;
	private Button okButton;
	/**
	 * Stays -1 unless a member is picked, the same default the calling screens use when reading
	 * vid.
	 */
	private int vipId = -1;//默认会员ID为-1

	@Override
	protected int getLayoutId() {
		return R.layout.act_my_prepaidfilter;
	}

	@Override
	protected void initView() {
		setTitleWithBack(true, "筛选");
		dateSelectLayout = (RelativeLayout) findViewById(R.id.rl_date_select_layout);
		dateView = (TextView) findViewById(R.id.tv_date_select);
		vipSelectLayout = (RelativeLayout) findViewById(R.id.rl_vip_select_layout);
		vipNameView = (TextView) findViewById(R.id.tv_vip_name);
		okButton = (Button) findViewById(R.id.btn_ok);

		dateSelectLayout.setOnClickListener(this);
		vipSelectLayout.setOnClickListener(this);
		okButton.setOnClickListener(this);

	}

	@Override
	protected void initData() {
		// The inherited filterBeginDate and filterEndDate hold the chosen begin and end dates. Empty strings are
		// sent back if no date was picked.
		filterBeginDate = "";
		filterEndDate = "";
		dateView.setText("请选择日期");
	}

	@Override
	public void onClick(View v) {
		// The base class gets each click before the id switch below.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.rl_date_select_layout://选择日期
				startActivityForResult(new Intent(activity, DateSelectorActivity.class), Config.REQUEST_CODE_DATE);
				break;
			case R.id.rl_vip_select_layout://选择会员
				Intent intent = new Intent(activity, VipListAct.class);
				// VipListAct returns the chosen member as a serialized NObj_VipInfoApp keyed by
				// its class name, read in onActivityResult.
				intent.putExtra("MODEL", 1);
				startActivityForResult(intent, 256);
				break;
			case R.id.btn_ok:
				Intent data = new Intent();
				data.putExtra("BeginDate", filterBeginDate);
				data.putExtra("EndDate", filterEndDate);
				data.putExtra("vid", vipId);
				// Result code 1 is sent; the calling screens ignore the code and only check that
				// data is non-null.
				setResult(1, data);
				finish();
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picker that returns no data leaves the earlier choices intact.
		if (data == null) return;
		switch (requestCode) {
			case 256:
				NObj_VipInfoApp vipInfoApp = (NObj_VipInfoApp)data.getSerializableExtra(NObj_VipInfoApp.class.getName());
				// A null member leaves the previous selection and label unchanged.
				if (vipInfoApp != null) {
					vipId = vipInfoApp.id;
					vipNameView.setText(vipInfoApp.vip_name);
				}
				break;
			case Config.REQUEST_CODE_DATE:
				if (data != null) {
					dateSelector = (DateSelectorDao) data.getSerializableExtra(DateSelectorDao.class.getName());
					// Dates from DateSelectorDao replace the empty defaults set in initData, and
					// dateStr supplies the label text.
					filterBeginDate = dateSelector.startDate;
					filterEndDate = dateSelector.endDate;
					dateView.setText(dateSelector.dateStr);
				}
				break;
		}
	}

}
