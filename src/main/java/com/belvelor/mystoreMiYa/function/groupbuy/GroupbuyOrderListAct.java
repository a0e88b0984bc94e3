/*
 * Shows a merchant's group-buy orders in three tabs, each mapped to a server status code, with
 * paged loading. Tab selection, pull-down, pull-up, onResume and the adapter's order-changed
 * callback all set pageNum and then call loadOrders. loadOrders posts the current status and page
 * to the server. Its callbacks compare the status and page the request was sent with against the
 * current fields, so that late responses are dropped and a failed pull-up can roll back its page
 * increment.
 */
package com.belvelor.mystoreMiYa.function.groupbuy;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belvelor.common.dialog.TabEntity;
import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.GroupbuyOrderListParams;
import com.belvelor.mystoreMiYa.comm.bean.GroupbuyOrderPageBean;
import com.belvelor.mystoreMiYa.function.groupbuy.adapter.GroupbuyOrderListAdapter;
import com.belvelor.mystoreMiYa.net.DJ_API;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory;
import com.belvelor.widget.refresh.PullToRefreshView;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class GroupbuyOrderListAct extends BaseFrgAct implements
		GroupbuyOrderListAdapter.OrderActionListener {
	private CommonTabLayout tabLayout;
	private PullToRefreshView refreshView;
	private ListView listView;
	/**
	 * Server status code of the shown tab (1, 3 or 4), not the tab index; it is sent with every
	 * request and passed to the detail screen.
	 */
	private int status = 1;
	private String[] tabTitles = {"待付款", "待收货", "已收货" };
	/**
	 * Filled in initView with one entry per title, in the same order as the positions handled by
	 * onTabSelect.
	 */
	private ArrayList<CustomTabEntity> tabItems = new ArrayList<>();
	private GroupbuyOrderListAdapter orderAdapter;

	@Override
	protected int getLayoutId() {
		return R.layout.act_groupbuy_orderlist;
	}

	@Override
	protected void initView() {
		setTitleWithBack(true, "我的订单");
		refreshView = (PullToRefreshView) findViewById(R.id.view_refresh);
		listView = (ListView) findViewById(R.id.lv_order);

		for (int i = 0; i < tabTitles.length; i++) {
			tabItems.add(new TabEntity(tabTitles[i], 0, 0));
		}

		tabLayout = (CommonTabLayout) findViewById(R.id.order_list_title);
		tabLayout.setTabData(tabItems);

		tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
			@Override
			public void onTabSelect(int position) {
				// Clears the rows at once so the previous tab's orders are not shown while the new
				// tab loads.
				orderAdapter.setData(new ArrayList());
				// Tab position maps to status as 0 to 1, 1 to 3 and 2 to 4; each branch restarts
				// at page 1 and sets the adapter's order type before loading.
				if (position == 0) {
					status = 1;
					pageNum = 1;
					orderAdapter.setOrderType(status);
					loadOrders(true);
				} else if (position == 1) {
					status = 3;
					pageNum = 1;
					orderAdapter.setOrderType(status);
					loadOrders(true);
				} else if (position == 2) {
					status = 4;
					pageNum = 1;
					orderAdapter.setOrderType(status);
					loadOrders(true);
				}

			}

			@Override
			public void onTabReselect(int position) {
			}
		});

		refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// Pull-down restarts from page 1, so the success handler replaces the rows rather
				// than appending.
				pageNum = 1;
				loadOrders(false);
			}
		});
		refreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// Asks for the next page. The success handler appends when the requested page is not 1.
				pageNum++;
				loadOrders(false);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(activity,
						GroupbuyOrderDetailAct.class);
				// Passes the clicked row's id and the current tab's status code to the detail
				// screen.
				intent.putExtra("join_id", orderAdapter.getItem(position).id);
				intent.putExtra("status", status);
				startActivity(intent);
			}
		});
		
		orderAdapter = new GroupbuyOrderListAdapter(activity);
		orderAdapter.setOrderType(status);
		orderAdapter.setListener(this);
		listView.setAdapter(orderAdapter);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first start and on every return to the foreground, reloading page 1 of the
		// current tab.
		pageNum = 1;
		loadOrders(true);
	}

	private void loadOrders(boolean refresh) {
		// Snapshots taken because the user may switch tabs or pages while the request is in
		// flight; both callbacks compare these against the live fields.
		final int reqStatus = status;
		final int reqPage = pageNum;
		GroupbuyOrderListParams params = new GroupbuyOrderListParams();
		params.status = status;
		params.pageNo = pageNum;

		DJ_API.instance().post(activity, "business/getBusinessActOrderList",
				params, GroupbuyOrderPageBean.class,
				new VolleyFactory.BaseRequest<GroupbuyOrderPageBean>() {
					@Override
					public void requestSucceed(int code,
							GroupbuyOrderPageBean bean) {
						// Drops a response for a tab no longer shown; for example, a status 1
						// reply that arrives after switching to status 3 is ignored.
						if (reqStatus != status) {
							return;
						}
						// Page 1 replaces the list, and any later page appends to it.
						if (reqPage == 1) {
							orderAdapter.setData(bean.rows);
						} else {
							orderAdapter.addData(bean.rows);
						}
						refreshView.onHeaderRefreshComplete();
						refreshView.onFooterRefreshComplete();
					}

					@Override
					public void requestFailed(int code, String message) {
						// Undoes the footer increment only when the failed request is still the
						// latest page of the current tab. For example, pageNum went from 2 to 3
						// and page 3 failed, so it goes back to 2 and the next pull-up asks for 3
						// again. If a refresh has since reset pageNum, it is left alone.
						if (reqStatus == status && reqPage > 1 && pageNum == reqPage) {
							pageNum--;
						}
						refreshView.onHeaderRefreshComplete();
						refreshView.onFooterRefreshComplete();
					}
				}, refresh);
	}

	@Override
	public void onOrderChanged() {
		// Reloads the list from page 1.
		pageNum = 1;
		loadOrders(false);
	}
}
