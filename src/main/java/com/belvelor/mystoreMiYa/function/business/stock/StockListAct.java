/*
 * Shows the current store's purchase records as a paged, pull-to-refresh list split into three
 * status tabs, with buttons that open new stock-in, the MiYa shop and the stock-out list. Every
 * reload goes through loadStockList, which builds its query from the shared fields pageNo, status,
 * supplierId, accountType and the date range. Tabs, the filter screen, store switching, pull
 * gestures and onResume each set those fields first and then call it. Responses reach
 * handleStockList, which replaces the rows for page 1 and appends them for later pages. A request
 * counter drops any response that is not from the newest request.
 */
package com.belvelor.mystoreMiYa.function.business.stock;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belvelor.common.dialog.TabEntity;
import com.belvelor.util.StringUtil;
import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.MyApp;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_PageProductStockSrl;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductStockSrl;
import com.belvelor.mystoreMiYa.comm.bean.NObj_Store;
import com.belvelor.mystoreMiYa.comm.bean.NObj_Supplier;
import com.belvelor.mystoreMiYa.comm.bean.Obj_BProductStockParam;
import com.belvelor.mystoreMiYa.comm.bean.User;
import com.belvelor.mystoreMiYa.comm.helper.Config;
import com.belvelor.mystoreMiYa.function.business.stock.adapter.StockListAdapter;
import com.belvelor.mystoreMiYa.function.business.stockout.StockOutListAct;
import com.belvelor.mystoreMiYa.function.commAct.StockListFilterAct;
import com.belvelor.mystoreMiYa.function.miYaShop.MiYaShopAct;
import com.belvelor.mystoreMiYa.net.DJ_API;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory;
import com.belvelor.widget.refresh.PullToRefreshView;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 进货列表
 */
public class StockListAct extends BaseFrgAct {
	private FloatingActionButton stockInButton;
	private FloatingActionButton miyaButton;
	private FloatingActionButton stockOutButton;
	private FloatingActionsMenu actionMenu;
	private ListView listView;
	//搜索条件
	protected String beginDate = "";
	protected String endDate = "";
	/**
	 * Stays 0 when the filter returns no supplier, and is sent as supId.
	 */
	private int supplierId;
	private int accountType;

	// 分页参数
	private int pageNo = 1;
	/**
	 * Goes up by one for each list request. A callback whose captured number no longer matches is
	 * ignored, so fast tab switches cannot show an older status's rows.
	 */
	private int requestSeq = 0;
	private PullToRefreshView refreshView;
	private StockListAdapter stockAdapter;
	// 订单状态
	private CommonTabLayout tabLayout;
	private String[] tabTitles = {"未收货","已收货","未处理"};
	private ArrayList<CustomTabEntity> tabItems = new ArrayList<>();
	/**
	 * Follows the selected tab: 0 for the first, 1 for the second, -1 for the third. It picks the
	 * endpoint, the adapter mode and what a row click opens.
	 */
	private int status = 0;

	@Override
	protected int getLayoutId() {
		return R.layout.act_stock_list;
	}

	@Override
	protected void initView() {
		titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow, 0);
		refreshView = (PullToRefreshView) findViewById(R.id.view_refresh);
		listView = (ListView) findViewById(R.id.lv_stock);
		actionMenu = (FloatingActionsMenu) findViewById(R.id.multiple_actions);
		stockInButton = (FloatingActionButton) findViewById(R.id.action_button_in);
		miyaButton = (FloatingActionButton) findViewById(R.id.action_button_miya);
		stockOutButton = (FloatingActionButton) findViewById(R.id.action_button_out);
		tabLayout = (CommonTabLayout) findViewById(R.id.stock_list_title);
		for (int i = 0; i < tabTitles.length; i++) {
			tabItems.add(new TabEntity(tabTitles[i],0,0));
		}
		tabLayout.setTabData(tabItems);
		tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
			@Override
			public void onTabSelect(int position) {
				// Rows are cleared first so the previous tab's rows are not shown while the new
				// status loads.
				stockAdapter.setData(new ArrayList<NObj_ProductStockSrl>());
				if (position == 0) {
					status = 0;
					pageNo = 1;
					loadStockList(true);
				} else if (position == 1) {
					status = 1;
					pageNo = 1;
					loadStockList(true);
				} else if (position == 2) {
					// The third tab uses -1, not 2, and loadStockList switches to the
					// untreated-records endpoint on that value.
					status = -1;
					pageNo = 1;
					loadStockList(true);
				}
			}

			@Override
			public void onTabReselect(int position) {
			}
		});

		//监听
		stockInButton.setOnClickListener(this);
		miyaButton.setOnClickListener(this);
		stockOutButton.setOnClickListener(this);
		titleView.setOnClickListener(this);

		//列表刷新监听
		refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// A pull-down returns to page 1 so handleStockList replaces the list. No dialog is
				// shown because the pull indicator already shows progress.
				pageNo = 1;
				loadStockList(false);

			}
		});
		refreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// The page number advances before the request. requestFailed steps it back, so a
				// failed load-more retries the same page.
				pageNo++;
				loadStockList(false);

			}
		});
		stockAdapter = new StockListAdapter(activity);
		listView.setAdapter(stockAdapter);
		listView.setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Untreated rows open the editor with a new object holding copies of the
						// header fields, plus the row's id and detail lines. Other rows open the
						// detail view with the current status.
						if (status == -1) {
							//未处理
							NObj_ProductStockSrl stock = new NObj_ProductStockSrl();
							stock.sid = stockAdapter.getItem(position).sid;
							stock.store_name = stockAdapter.getItem(position).store_name;
							stock.sup_id = stockAdapter.getItem(position).sup_id;
							stock.sup_name = stockAdapter.getItem(position).sup_name;
							stock.sup_tel = stockAdapter.getItem(position).sup_tel;
							stock.invoice_type = stockAdapter.getItem(position).invoice_type;
							stock.tax_rate = stockAdapter.getItem(position).tax_rate;
							StockAct.startEditStock(activity, true, stockAdapter.getItem(position).id,
									stockAdapter.getItem(position).detailList, stock);
						} else {
							StockDetailAct.start(activity, stockAdapter.getItem(position), 0,0,status);
						}
					}
				}
		);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any change in scroll state folds the action menu so its buttons do not cover
				// rows.
				actionMenu.collapse();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void onPause() {
		super.onPause();
		actionMenu.collapse();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, including after the filter screen closes, so the
		// list and the untreated badge are reloaded each time.
		setTitleWithBackAndRightText(true, MyApp.getUser().curStore().store_name,"筛选");
		pageNo = 1;
		loadStockList(true);
		loadUntreatedCount();
	}

	@Override
	public void onClick(View v) {
		int id= v.getId();
		if (id == R.id.tv_title ) {
			MyApp.getUser().showStoreSelect(activity, new User.SelectStoreInterface() {
				@Override
				public void BackStore(NObj_Store store, int index) {
					// Switching store only resets the page. Status and filter fields are kept and
					// apply to the new store.
					titleView.setText(MyApp.getUser().curStore().store_name);
					pageNo = 1;
					loadStockList(true);
				}
			}, 2,false);

		} else if (id == R.id.tv_title_right ) {
			// REQUEST_CODE_STOCK_IMPORT_FILTER must match the case handled in onActivityResult.
			startActivityForResult(new Intent(activity, StockListFilterAct.class),Config.REQUEST_CODE_STOCK_IMPORT_FILTER);
		} else if (id == R.id.action_button_in ) {
			Intent intent = new Intent(activity, NewStockAct.class);
			startActivity(intent);
		} else if (id == R.id.action_button_miya ) {
			Intent intent = new Intent(activity, MiYaShopAct.class);
			startActivity(intent);
		} else if (id == R.id.action_button_out ) {
			Intent intent = new Intent(activity, StockOutListAct.class);
			startActivity(intent);
		}
	}

	/**
	 * 请求进货列表
	 * @param showDialog
	 */
	private void loadStockList(boolean showDialog) {
		Obj_BProductStockParam param = new Obj_BProductStockParam();
		param.pageNo = pageNo;
		param.pageSize = pageSize;
		param.sid = MyApp.getUser().curStore().id;
		param.status = status;
		param.supId = supplierId; //供应商
		// An empty date is sent as an empty string. Otherwise a time is appended so the range runs
		// from midnight of the begin day to the last second of the end day.
		param.queryBeginDate = StringUtil.isEmpty(beginDate)?"":beginDate+" 00:00:00";
		param.queryEndDate = StringUtil.isEmpty(endDate)?"":endDate+" 23:59:59";
		param.accountType = accountType;
		param.orderFrom = -1 ;

		stockAdapter.setMode(status); //设置状态
		String url = "business/stock/queryStorageSrlByTrems";
		if(status==-1) { //如果为未处理字段,则用未处理接口
			url= "business/stock/queryEmployeeStockSrlByTrems";
		}
		// Captured before posting so both callbacks can compare it with the latest counter value.
		final int seq = ++requestSeq;
		DJ_API.instance().post(activity, url, param, NObj_PageProductStockSrl.class, new VolleyFactory.BaseRequest() {
			@Override
			public void requestSucceed(int flag, Object arg) {
				if (seq != requestSeq) {
					return;
				}
				NObj_PageProductStockSrl page = (NObj_PageProductStockSrl) arg;
				handleStockList(flag, page);
			}

			@Override
			public void requestFailed(int flag, String msg) {
				if (seq != requestSeq) {
					return;
				}
				// Undoes the footer's increment, while page 1 stays at 1.
				if (pageNo > 1) {
					pageNo--;
				}
				//停止刷新
				refreshView.onHeaderRefreshComplete();
				refreshView.onFooterRefreshComplete();
			}
		}, showDialog);
	}

	public void handleStockList(int flag, NObj_PageProductStockSrl page) {
		// pageNo is 1 after a tab change, pull-down, store change, filter or resume, so those rows
		// replace the list. Higher pages are appended.
		if (pageNo == 1) { //刷新
			stockAdapter.setData(page.rows);
		} else { // 加载
			stockAdapter.addData(page.rows);
		}
		refreshView.onHeaderRefreshComplete();
		refreshView.onFooterRefreshComplete();
	}

	/**
	 *  获取订单状态未处理 记录数
	 */
	private void loadUntreatedCount() {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("sid",MyApp.getUser().curStore().id);// 门店id
		DJ_API.instance().post(activity, "business/stock/queryUntreatedStockSrlNum",param, String.class,new VolleyFactory.BaseRequest() {
			@Override
			public void requestSucceed(int flag, Object arg) {
				String str = (String) arg;
				handleUntreatedCount(flag,str);
			}

			@Override
			public void requestFailed(int flag, String err) {
			}
		},false);
	}

	public void handleUntreatedCount(int flag,String arg) {
		// Only a non-empty, all-digit reply is used. "3" shows a dot on the third tab and "0"
		// hides it; any other reply leaves the badge as it was.
		if (!TextUtils.isEmpty(arg) && TextUtils.isDigitsOnly(arg)) {
			int count = Integer.parseInt(arg);
			if( count > 0 ) {
				tabLayout.showDot(2);
			} else {
				tabLayout.hideMsg(2);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null result, such as when the filter screen is backed out of, keeps the current
		// filter.
		if (data == null) {
			return;
		}
		switch (requestCode) {
			case Config.REQUEST_CODE_STOCK_IMPORT_FILTER:
				pageNo = 1; //第一页

				if(!StringUtil.isEmpty(data.getStringExtra("BeginDate"))){
					beginDate = data.getStringExtra("BeginDate");
				}else {
					beginDate = "";
				}
				if(!StringUtil.isEmpty(data.getStringExtra("EndDate"))){
					endDate = data.getStringExtra("EndDate");
				}else {
					endDate = "";
				}
				// Missing extras reset each filter field to an empty date, supplier 0 or account
				// type 0, so each filter result replaces the whole previous filter.
				NObj_Supplier sup = (NObj_Supplier) data.getSerializableExtra("SupplierInfo");
				if(sup!=null) {
					supplierId =  sup.id;
				} else {
					supplierId = 0;
				}

				accountType = data.getIntExtra("accountType",0);
				// In Android's lifecycle onActivityResult runs before onResume, which loads again.
				// The request counter then drops this earlier response.
				loadStockList(true);

				break;
		}
	}

}
