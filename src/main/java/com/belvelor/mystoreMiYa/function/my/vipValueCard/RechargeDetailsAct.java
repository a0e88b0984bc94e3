/*
 * Lists stored-value card recharge records with pull-to-refresh, pull-up paging and a filter
 * screen. It posts the same paged history query as ConsumptionDetailsAct but with opt_type 1,
 * copying pageNum and pageSize into the shared query object before each request. A page 1 reply
 * replaces the adapter's data and later pages append; the result from MyPrePaidFilterAct, under
 * request code 256, rewrites the query's dates and member and restarts at page one.
 */
package com.belvelor.mystoreMiYa.function.my.vipValueCard;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_PageBVipCardsHis;
import com.belvelor.mystoreMiYa.comm.bean.Obj_BVipCardParam;
import com.belvelor.mystoreMiYa.net.DJ_API;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory;
import com.belvelor.widget.refresh.PullToRefreshView;

/**
 * 充值明细
 */
public class RechargeDetailsAct extends BaseFrgAct {

	private PullToRefreshView refreshView;
	private ListView listView;
	private RechargeDetailsAdapter adapter;
	/**
	 * Holds paging and filter fields across requests, so filter values persist through later
	 * refreshes and page loads.
	 */
	private Obj_BVipCardParam queryParam;

	@Override
	protected int getLayoutId() {
		return R.layout.act_recharge_details;
	}

	@Override
	protected void initView() {
		setTitleWithBackAndRightIcon(true, "充值明细", R.mipmap.icon_filter);

		refreshView = (PullToRefreshView) findViewById(R.id.view_refresh);
		listView = (ListView) findViewById(R.id.lv_content);
		adapter = new RechargeDetailsAdapter(activity);
		listView.setAdapter(adapter);
		refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// Resetting to 1 makes showRecords replace the list rather than append to it.
				pageNum = 1;
				loadRecords(false);
			}
		});
		refreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// After pages 1 and 2 are loaded, a pull-up sets pageNum to 3 and requests page 3;
				// a failure drops it back to 2.
				pageNum++;
				loadRecords(false);
			}
		});
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(activity, MyPrePaidFilterAct.class), 256);
			}
		});
	}

	@Override
	protected void initData() {
        queryParam = new Obj_BVipCardParam();
		queryParam.needPage = 1;
		// The only value that differs from the consumption screen's query, which uses 2.
		queryParam.opt_type = 1;
		loadRecords(true);
	}

	/**
	 * 加载充值记录
	 */
	private void loadRecords(boolean showDialog) {
		queryParam.pageNo = pageNum;
		queryParam.pageSize = pageSize;
		DJ_API.instance().post(activity, "business/vip/queryCardHisPage  ", queryParam, NObj_PageBVipCardsHis.class, new VolleyFactory.BaseRequest() {
			@Override
			public void requestSucceed(int requestCode, Object dataModel) {
				showRecords(requestCode, (NObj_PageBVipCardsHis) dataModel);
			}

			public void showRecords(int requestCode, NObj_PageBVipCardsHis dataModel) {
				// Decided by pageNum at the time the reply arrives.
				if (pageNum == 1) {
					adapter.setData(dataModel.rows);
				} else {
					adapter.addData(dataModel.rows);
				}
				refreshView.onHeaderRefreshComplete();
				refreshView.onFooterRefreshComplete();
			}

			@Override
			public void requestFailed(int requestCode, String errorMsg) {
				// A failed later page is requested again on the next pull-up.
				if (pageNum > 1) pageNum--;
				// Both indicators are stopped since either pull could have started this load.
				refreshView.onHeaderRefreshComplete();
				refreshView.onFooterRefreshComplete();
			};
		}, showDialog);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returned data applies the filter regardless of resultCode; null data, as when
		// backing out, leaves the query as it was.
		if (data == null) return;
		switch (requestCode) {
			case 256:
				queryParam.pageNo = 1;
				queryParam.queryBeginDate = data.getStringExtra("BeginDate");
				queryParam.queryEndDate = data.getStringExtra("EndDate");
				// vid defaults to -1 if the extra is absent, matching the filter screen's
				// no-member value.
				queryParam.vip_id = data.getIntExtra("vid", -1);
				pageNum = 1;
				loadRecords(true);
				break;
		}
	}
}
