/*
 * Lists the current store's returns in pages through queryReturnListStore. Every load reads one
 * shared QueryStockOutListParams. onResume and pull-down set page 1, pull-up raises the page, and
 * loadData replaces or appends rows according to pageNo when the reply arrives. A failed later
 * page steps pageNo back, so the next pull-up asks for that page again. Tapping a row opens
 * StockOutAct in edit mode, and the title's right text opens the store picker before StockOutAct.
 */
package com.belvelor.mystoreMiYa.function.business.stockout;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.MyApp;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_Store;
import com.belvelor.mystoreMiYa.comm.bean.QueryStockOutListParams;
import com.belvelor.mystoreMiYa.comm.bean.StockOutPageBean;
import com.belvelor.mystoreMiYa.comm.bean.User;
import com.belvelor.mystoreMiYa.net.DJ_API;
import com.belvelor.mystoreMiYa.net.volleyHelp.BaseUrl;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory;
import com.belvelor.widget.refresh.PullToRefreshView;

/**
 * 退货单列表：当前门店的退货单，点开查看，"新建"开一张新的退货单
 */
public class StockOutListAct extends BaseFrgAct {

	private PullToRefreshView refreshView;
	private ListView listView;
	private StockOutListAdapter listAdapter;
	/**
	 * status -1 and account_type, sup_id 0 ask for every return of the store; no dates, no bound.
	 */
	private QueryStockOutListParams queryParam = new QueryStockOutListParams();

	@Override
	protected int getLayoutId() {
		return R.layout.act_stockout_list;
	}

	/**
	 * Coming back (a return just made, picked up or settled) reloads page 1 of the current store.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The title and sid are read again on every resume, so both follow whichever store is
		// current when the screen comes back.
		setTitleWithBackAndRightText(true, MyApp.getUser().curStore().store_name, "新建");
		queryParam.sid = MyApp.getUser().curStore().id;
		queryParam.pageNo = 1;
		// Only this load shows the progress indicator; the pull refreshes pass false.
		loadData(true);
	}

	@Override
	protected void initView() {
		refreshView = (PullToRefreshView) findViewById(R.id.view_refresh);
		listView = (ListView) findViewById(R.id.lv_stockout);
		refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				queryParam.pageNo = 1;
				loadData(false);
			}
		});
		refreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// pageNo is raised before the request, so the reply handler can tell an added page
				// from page 1.
				queryParam.pageNo++;
				loadData(false);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// StockOutAct loads a saved return by srl_id in edit mode.
				Intent intent = new Intent(activity, StockOutAct.class);
				intent.putExtra("srl_id", listAdapter.getItem(position).srl_id);
				intent.putExtra("editMode", true);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initData() {
		listAdapter = new StockOutListAdapter(activity);
		listView.setAdapter(listAdapter);
		// Only the fixed parts of the query are set here. sid and pageNo are set in onResume
		// because they change between visits.
		queryParam.status = -1;
		queryParam.uid = MyApp.getUser().uid;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_title_right:
				// A new return belongs to one store: StockOutAct takes the current one, so a store is
				// chosen first.
				MyApp.getUser().showStoreSelect(activity, new User.SelectStoreInterface() {
					@Override
					public void BackStore(NObj_Store store, int pos) {
						startActivity(new Intent(activity, StockOutAct.class));
					}
				}, 1, false);
				break;
			default:
				// Other ids are handled by BaseFrgAct.
				super.onClick(v);
				break;
		}
	}

	private void loadData(boolean showProgress) {
		// pageNo is read again when the reply arrives, so the choice between replace and append
		// uses its value at that time.
		DJ_API.instance().post(activity, BaseUrl.queryReturnListStore, queryParam, StockOutPageBean.class,
				new VolleyFactory.BaseRequest() {
					@Override
					public void requestSucceed(int responseCode, Object obj) {
						StockOutPageBean page = (StockOutPageBean) obj;
						// Page 1 replaces the list, later pages are added to the end.
						if (queryParam.pageNo == 1)
							listAdapter.setData(page.rows);
						else
							listAdapter.addData(page.rows);
						// Both completion calls run on every reply, because either pull direction
						// may have started the load.
						refreshView.onHeaderRefreshComplete();
						refreshView.onFooterRefreshComplete();
					}

					@Override
					public void requestFailed(int responseCode, String errMsg) {
						// Page 1 is never stepped back. A failed page 3 returns pageNo to 2, so
						// the next pull-up asks for page 3 again.
						if (queryParam.pageNo > 1)
							queryParam.pageNo--;
						refreshView.onHeaderRefreshComplete();
						refreshView.onFooterRefreshComplete();
					}
				}, showProgress);
	}
}
