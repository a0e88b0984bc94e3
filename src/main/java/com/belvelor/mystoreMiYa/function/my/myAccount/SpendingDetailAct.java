/*
 * Lists the account's expense entries page by page. A header pull resets queryParams.pageNo to 1
 * and a footer pull advances it; both call loadData, which posts queryParams to the expenses
 * query. bindPage hands the rows to an AccountDetailAdapter2, replacing them for page 1 and
 * appending them otherwise. pageNo is shared state: it is both the page requested and the flag
 * that picks replace or append.
 */
package com.belvelor.mystoreMiYa.function.my.myAccount;

import android.widget.ListView;

import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.AccountDetailPageBean;
import com.belvelor.mystoreMiYa.comm.bean.AccountDetailParams;
import com.belvelor.mystoreMiYa.net.DJ_API;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory;
import com.belvelor.widget.refresh.PullToRefreshView;

public class SpendingDetailAct extends BaseFrgAct
{
    private PullToRefreshView refreshView;
    private ListView listView;
    private AccountDetailAdapter2 adapter;
    private AccountDetailParams queryParams = new AccountDetailParams();

    @Override
    protected int getLayoutId()
    {
        return R.layout.act_spending_detail;
    }

    @Override
    protected void initView()
    {
        // userType is set here, before initData sends the first request.
        queryParams.userType = 2;
        setTitleWithBack(true, "支出明细");
        refreshView = (PullToRefreshView) findViewById(R.id.view_refresh);
        listView = (ListView) findViewById(R.id.lv_news);
        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener()
        {
            @Override
            public void onHeaderRefresh(PullToRefreshView view)
            {
                queryParams.pageNo = 1;
                loadData(false);
            }
        });
        refreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener()
        {
            @Override
            public void onFooterRefresh(PullToRefreshView view)
            {
                // pageNo is advanced before the request is sent and is changed back if the
                // request fails.
                queryParams.pageNo++;
                loadData(false);
            }
        });
        adapter = new AccountDetailAdapter2(activity);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initData()
    {
        // Only the first load passes true for showLoading; pull refreshes pass false.
        loadData(true);
    }

    private void loadData(boolean showLoading)
    {
        DJ_API.instance().post(activity, "tranRecords/queryAccountExpenses", queryParams, AccountDetailPageBean.class, new VolleyFactory.BaseRequest<AccountDetailPageBean>()
        {
            @Override
            public void requestSucceed(int code, AccountDetailPageBean resData)
            {
                bindPage(code, resData);
            }

            @Override
            public void requestFailed(int code, String result)
            {
                // Page 1 is never decreased, so a failed header refresh keeps pageNo at 1 and the
                // next footer pull asks for page 2.
                if (queryParams.pageNo > 1)
                {
                    queryParams.pageNo--;
                }
                // Both indicators are stopped because the callback cannot tell which pull started
                // the request.
                refreshView.onHeaderRefreshComplete();
                refreshView.onFooterRefreshComplete();
            }
        }, showLoading);
    }

    private void bindPage(int code, AccountDetailPageBean resData)
    {
        // Example: after two footer pulls pageNo is 3, so the new rows are appended below pages 1
        // and 2.
        if (queryParams.pageNo == 1)
        {
            adapter.setData(resData.rows);
        }
        else
        {
            adapter.addData(resData.rows);
        }
        refreshView.onHeaderRefreshComplete();
        refreshView.onFooterRefreshComplete();
    }
}
