/*
 * Lists news items for user type 2 in a pull-to-refresh list and lets the user accept or reject
 * entries. queryParams holds the shared page number: a header pull resets it to 1 and a footer
 * pull advances it. loadNews checks the page number when the response arrives to decide whether to
 * replace or append the adapter data. Accepting an entry opens the supplier match screen for a
 * result, and rejecting sets status 2; both paths end in updateNewsStatus, which reloads from page
 * 1 on success. On opening, the screen marks news for user type 2 as read, and leaving by the back
 * key or the title button sets result 1 for the caller.
 */
package com.belvelor.mystoreMiYa.function.my.newsCenter;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NewsBean;
import com.belvelor.mystoreMiYa.comm.bean.NewsPageBean;
import com.belvelor.mystoreMiYa.comm.helper.Config;
import com.belvelor.mystoreMiYa.comm.params.NewaListParams;
import com.belvelor.mystoreMiYa.function.my.newsCenter.NewsAdapter.NewsActionListener;
import com.belvelor.mystoreMiYa.function.my.supplierManage.SupplierMatchAct;
import com.belvelor.mystoreMiYa.net.DJ_API;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory;
import com.belvelor.widget.refresh.PullToRefreshView;
import com.belvelor.widget.refresh.PullToRefreshView.OnFooterRefreshListener;
import com.belvelor.widget.refresh.PullToRefreshView.OnHeaderRefreshListener;

import java.util.HashMap;
import java.util.Map;

public class MyNewsAct extends BaseFrgAct implements NewsActionListener {
	private NewaListParams queryParams = new NewaListParams();

	private PullToRefreshView refreshView;
	private ListView listView;
	private NewsAdapter adapter;

	@Override
	protected int getLayoutId() {
		return R.layout.act_my_mews;
	}

	@Override
	protected void initView() {
		// userType is set to 2 before any request, the same value markNewsRead uses below.
		queryParams.userType = 2;
		setTitleWithBack(true, "消息中心");

		refreshView = (PullToRefreshView) findViewById(R.id.view_refresh);
		listView = (ListView) findViewById(R.id.lv_news);
		refreshView.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				queryParams.pageNo = 1;
				loadNews(false);
			}
		});
		refreshView.setOnFooterRefreshListener(new OnFooterRefreshListener() {

			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				queryParams.pageNo += 1;
				loadNews(false);
			}
		});
		adapter = new NewsAdapter(activity, this);
		listView.setAdapter(adapter);
		// Marking as read is fire-and-forget: both callbacks are empty and no progress dialog is
		// shown.
		markNewsRead(2);
	}

	@Override
	protected void initData() {
		// Only the first load shows a progress dialog; later loads come from the pull gestures.
		loadNews(true);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ib_title_left) {
			setResult(1);
			finish();
		}
	}

	private void loadNews(boolean showDlg) {
		DJ_API.instance().post(activity, "news/queryNewsPage", queryParams, NewsPageBean.class, new VolleyFactory.BaseRequest() {

			@Override
			public void requestSucceed(int action, Object resultObj) {
				onSuccess(action, (NewsPageBean) resultObj);
			}

			public void onSuccess(int action, NewsPageBean result) {
				// pageNo is read when the response arrives, so page 1 replaces the list and any
				// later page is appended. For example, two footer pulls request pages 2 and 3 and
				// append both.
				if (queryParams.pageNo == 1) {
					adapter.setData(result.rows);
				} else {
					adapter.addData(result.rows);
				}

				// Both refresh indicators are stopped because this one callback serves header
				// pulls and footer pulls alike.
				refreshView.onHeaderRefreshComplete();
				refreshView.onFooterRefreshComplete();
			}

			@Override
			public void requestFailed(int code, String error) {
				// A failed page is rolled back so that the next footer pull asks for the same page
				// again. For example, a failure on page 3 restores pageNo to 2, and pageNo never
				// goes below 1.
				if (queryParams.pageNo > 1) {
					queryParams.pageNo -= 1;
				}
				refreshView.onHeaderRefreshComplete();
				refreshView.onFooterRefreshComplete();
			}
		}, showDlg);
	}

	private void updateNewsStatus(NewsBean bean) {
		DJ_API.instance().post(activity, "business/updatBusinessNews", bean, String.class, new VolleyFactory.BaseRequest() {

			@Override
			public void requestSucceed(int action, Object result) {
				onSuccess(action, (String) result);
			}

			public void onSuccess(int action, String result) {
				// Only action 0 counts as success, and the list then reloads from the first page
				// so the changed item shows its new state.
				if (action == 0) {
					queryParams.pageNo = 1;
					loadNews(true);
				}
			}

			@Override
			public void requestFailed(int code, String error) {
			}
		}, true);
	}

	private void markNewsRead(int userType) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userType", userType);

		DJ_API.instance().post(activity, "news/setNewsIsRead", map, String.class, new VolleyFactory.BaseRequest() {

			@Override
			public void requestSucceed(int action, Object result) {
				onSuccess(action, (String) result);
			}

			public void onSuccess(int action, String result) {
			}

			@Override
			public void requestFailed(int code, String error) {
			}
		}, false);
	}

	@Override
	public void onNewsAction(boolean isAgree, NewsBean bean) {
		// Accepting does not update the item here; the update waits until SupplierMatchAct returns
		// result 1 with the item in its extras.
		if (isAgree) {
			Intent intent = new Intent(this, SupplierMatchAct.class);
			intent.putExtra(NewsBean.class.getName(), bean);

			startActivityForResult(intent, Config.REQUEST_CODE_REFRESH);
		} else {
			// Rejecting writes status 2 into the bean itself and sends that bean as the request
			// body.
			bean.status = 2;
			updateNewsStatus(bean);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		case Config.REQUEST_CODE_REFRESH://重新加载
			if (resultCode == 1) {
				// The item is read back from the result extras under the NewsBean class name, the
				// same key used when the screen was started.
				updateNewsStatus((NewsBean) data.getSerializableExtra(NewsBean.class.getName()));
			}
			
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// The back key is consumed and the screen finishes with result 1, the same as the
			// title back button, so the caller sees result 1 whichever way the user leaves.
			setResult(1);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
