/*
 * Every load goes through loadProducts, which posts the shared pageParams to the problem-product
 * endpoint. Pull-down resets pageNo to 1 and pull-up increments it, and the success callback reads
 * pageNo to decide whether to replace or append the adapter's rows. A failed load of a later page
 * rolls pageNo back so the next pull-up asks for the same page again. pageParams and the adapter
 * are created in initData, so the listeners bound in initView depend on initData having run before
 * any refresh or tap.
 */
package com.belvelor.mystoreMiYa.function.my.errorProductManage;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belvelor.util.ToastUtil;
import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.params.CommPageParams;
import com.belvelor.mystoreMiYa.comm.bean.NObj_PageProductList;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductApp;
import com.belvelor.mystoreMiYa.comm.helper.Config;
import com.belvelor.mystoreMiYa.function.business.goodsManage.ProductAddAct;
import com.belvelor.mystoreMiYa.net.DJ_API;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory;
import com.belvelor.widget.refresh.PullToRefreshView;

import java.io.Serializable;

/**
 * Lists problem products page by page. Tapping one opens it in the product edit screen, and a
 * RESULT_OK from that screen reloads the list from page 1.
 */
public class ErrorProductManageAct extends BaseFrgAct {

	private PullToRefreshView refreshView;
	private ListView listView;
	/**
	 * Shared paging state, read by every request and changed by the refresh listeners, the failure
	 * callback and onActivityResult.
	 */
	private CommPageParams pageParams;
	private ProductListAdapter adapter;


	@Override
	protected int getLayoutId() {
		return R.layout.act_error_product_manage;
	}

	@Override
	protected void initView() {
		setTitleWithBack(true, "问题商品");
		refreshView = (PullToRefreshView) findViewById(R.id.view_refresh);
		listView = (ListView) findViewById(R.id.lv_error_puduct);
		bindListeners();
	}

	private void bindListeners() {
		refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// Resetting to page 1 makes the success callback replace the adapter's rows
				// instead of appending, so rows from earlier pages are dropped.
				pageParams.pageNo = 1;
				loadProducts();
			}
		});
		refreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// Advanced before the request is sent; requestFailed steps it back if this page
				// fails, for example page 3 fails and pageNo returns to 2.
				pageParams.pageNo++;
				loadProducts();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(activity, ProductAddAct.class);
				intent.putExtra("editMode", true);
				// The tapped row's product object is passed as a Serializable extra keyed by its
				// class name.
				intent.putExtra(NObj_ProductApp.class.getName(), (Serializable) adapter.getItem(position));
				// REQUEST_CODE_REFRESH must match the case in onActivityResult, or edits will not
				// trigger a reload.
				startActivityForResult(intent, Config.REQUEST_CODE_REFRESH);
			}
		});
	}

	@Override
	protected void initData() {
		pageParams = new CommPageParams();
		pageParams.needPage = 1;

		adapter = new ProductListAdapter(activity);
		listView.setAdapter(adapter);
		loadProducts();
	}

	/**
	 * 获取数据
	 */
	private void loadProducts() {
		DJ_API.instance().post(activity, "business/queryProblemProductPage", pageParams, NObj_PageProductList.class, new VolleyFactory.BaseRequest() {
			@Override
			public void requestSucceed(int requestCode, Object response) {
				handleSuccess(requestCode, (NObj_PageProductList) response);
			}

			public void handleSuccess(int requestCode, NObj_PageProductList response) {
				if (response.rows.size() >= 0) {
					// Page 1 replaces the list and any later page appends to it.
					if (pageParams.pageNo == 1) {
						adapter.setData(response.rows);
					} else {
						adapter.addData(response.rows);
					}
				}
				// Both indicators are ended whichever gesture started the load, since the callback
				// does not know which one did.
				refreshView.onHeaderRefreshComplete();
				refreshView.onFooterRefreshComplete();
			}

			@Override
			public void requestFailed(int requestCode, String error_Msg) {
				// Page 1 is never stepped below 1; only the increment made for a later page is
				// undone.
				if (pageParams.pageNo > 1) {
					pageParams.pageNo--;
				}
				refreshView.onHeaderRefreshComplete();
				refreshView.onFooterRefreshComplete();
				ToastUtil.showShortToast(activity, error_Msg);
			}
		}, true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case Config.REQUEST_CODE_REFRESH:
				if (resultCode == RESULT_OK) {
					pageParams.pageNo = 1;
					loadProducts();
				}
				break;
		}
	}

}
