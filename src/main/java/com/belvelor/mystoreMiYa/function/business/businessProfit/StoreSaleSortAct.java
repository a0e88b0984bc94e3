/*
 * Shows a store sales ranking for a date range, loaded from business/storeSaleStatisticList. The
 * range comes from the starting intent or defaults to today. It is copied into queryParams and
 * reloaded on a header pull or whenever DateSelectorActivity returns a new range. Tapping a store
 * opens GoodsSaleSortAct with the same range and that store's row. The back button hands the
 * current range to the caller under result code 1.
 */
package com.belvelor.mystoreMiYa.function.business.businessProfit;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelor.util.DateUtil;
import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.DateSelectorDao;
import com.belvelor.mystoreMiYa.comm.bean.NObj_StoreSaleSortSrl;
import com.belvelor.mystoreMiYa.comm.bean.business.StoreSaleParams;
import com.belvelor.mystoreMiYa.function.commAct.DateSelectorActivity;
import com.belvelor.mystoreMiYa.net.DJ_API;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory;
import com.belvelor.widget.refresh.PullToRefreshView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 门店销售排行
 * 
 */
public class StoreSaleSortAct extends BaseFrgAct {

	private PullToRefreshView refreshView;
	private ListView listView;
	private StoreSaleSortAdapter adapter;

	/**
	 * This request body is shared by every load; only its begin and end dates change, and always
	 * together with dateSelector.
	 */
	private StoreSaleParams queryParams = new StoreSaleParams();

	private TextView dateText;
	/**
	 * The current date range is sent both to the goods ranking screen and back to the caller, so
	 * it must stay in step with queryParams and the date label.
	 */
	private DateSelectorDao dateSelector;

	@Override
	protected int getLayoutId() {
		return R.layout.act_store_sale_sort;
	}

	@Override
	public void initView() {
		dateText = (TextView) findViewById(R.id.tv_date_select);
		refreshView = (PullToRefreshView) findViewById(R.id.view_refresh);
		listView = (ListView) findViewById(R.id.asss_lv_srlList);
		adapter = new StoreSaleSortAdapter(activity);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(activity, GoodsSaleSortAct.class);
				intent.putExtra(DateSelectorDao.class.getName(), dateSelector);
				// The row bean is read by position from the adapter's list and cast to
				// Serializable so it can travel as an intent extra.
				intent.putExtra(NObj_StoreSaleSortSrl.class.getName(), (Serializable) adapter.getBeanList().get(position));
				startActivity(intent);
			}
		});

		refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			public void onHeaderRefresh(PullToRefreshView view) {
				loadData(false);
			}
		});

		refreshView.setRefreshFooterState(false);

		// 日期
		dateText.setOnClickListener(this);
	}

	@Override
	public void initData() {
		setTitleWithBack(true, "门店销售排行");
		dateSelector = (DateSelectorDao) getIntent().getSerializableExtra(DateSelectorDao.class.getName());
		// With no range in the intent, both ends default to DateUtil.getToday(), labelled "今天".
		if (dateSelector == null) {
			dateSelector = new DateSelectorDao(DateUtil.getToday(), DateUtil.getToday(), "今天");
		}
		queryParams.queryBeginDate = dateSelector.startDate;
		queryParams.queryEndDate = dateSelector.endDate;

		dateText.setText(dateSelector.dateStr);
		loadData(false);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.ib_title_left) {//返回按钮
			Intent intent = new Intent();
			intent.putExtra(DateSelectorDao.class.getName(), dateSelector);
			// The range is returned even if it is unchanged, so the calling screen receives
			// whatever date was last chosen here.
			setResult(1, intent);
			finish();

		} else if (id == R.id.tv_date_select) {// 选择日期
			// 256 is the request code matched in onActivityResult.
			startActivityForResult(new Intent(activity, DateSelectorActivity.class), 256);

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 256:// 选择日期
			// Only result code 1 with a non-null intent replaces the range; any other outcome
			// keeps the current range and skips the reload.
			if (resultCode == 1) {
				if (data != null) {
					dateSelector = (DateSelectorDao) data.getSerializableExtra(DateSelectorDao.class.getName());
					dateText.setText(dateSelector.dateStr);
					queryParams.queryBeginDate = dateSelector.startDate;
					queryParams.queryEndDate = dateSelector.endDate;
					loadData(false);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * refresh is passed straight to postList; every caller in this class passes false.
	 */
	private void loadData(boolean refresh) {
		DJ_API.instance().postList(activity, "business/storeSaleStatisticList", queryParams, NObj_StoreSaleSortSrl.class, new VolleyFactory.BaseRequest() {

			@Override
			public void requestSucceed(int code, Object data) {
				onDataLoaded(code, (List<NObj_StoreSaleSortSrl>) data);
			}

			public void onDataLoaded(int code, List<NObj_StoreSaleSortSrl> list) {
				// The list is copied into a new ArrayList before setData, so the adapter never
				// holds the callback's list. A null list leaves the old rows on screen.
				if (list != null) {
					List<NObj_StoreSaleSortSrl> temp = new ArrayList<NObj_StoreSaleSortSrl>();
					temp.addAll(list);
					adapter.setData(temp);
				}
				// Both refresh indicators are stopped on success and on failure, so a request that
				// errors does not leave the pull indicator running.
				refreshView.onHeaderRefreshComplete();
				refreshView.onFooterRefreshComplete();
			}

			@Override
			public void requestFailed(int code, String message) {
				refreshView.onHeaderRefreshComplete();
				refreshView.onFooterRefreshComplete();
			}
		}, refresh);
	}

}
