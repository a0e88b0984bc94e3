/*
 * Shows running group-buy activities in a pulled list under an auto-scrolling banner, with
 * pull-down to reload and pull-up to load the next page. Each resume restarts the banner, fetches
 * the banner pages and requests page 1 of the list. The inherited pageNum counter is set by the
 * refresh listeners before loadGroupbuyList reads it, and its callback reads it again to choose
 * between replacing and appending rows. Tapping a row opens the detail screen for that activity,
 * the right title text opens the order list, and the back key must be pressed twice within two
 * seconds to end the process.
 */
package com.belvelor.mystoreMiYa.function.groupbuy;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.params.CommPageParams;
import com.belvelor.mystoreMiYa.comm.bean.GroupbuyBean;
import com.belvelor.mystoreMiYa.comm.bean.GroupbuyPageBean;
import com.belvelor.mystoreMiYa.comm.params.BannerPageBean;
import com.belvelor.mystoreMiYa.function.groupbuy.adapter.GroupbuyListAdapter;
import com.belvelor.mystoreMiYa.net.DJ_API;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory;
import com.belvelor.util.ToastUtil;
import com.belvelor.widget.banner.ConvenientBanner;
import com.belvelor.widget.banner.HolderCreator;
import com.belvelor.widget.banner.OnBannerItemClickListener;
import com.belvelor.widget.banner.holder.BannerImageHolder;
import com.belvelor.widget.refresh.PullToRefreshView;

import java.util.Timer;
import java.util.TimerTask;

public class GroupbuyAct extends BaseFrgAct {

    private PullToRefreshView refreshView;
    private View headerView;
    private ConvenientBanner bannerView;
    private ListView listView;
    private GroupbuyListAdapter adapter;
    /**
     * Set by the first back press and cleared by a timer task two seconds later; a back press
     * while it is true exits.
     */
    private Boolean isExiting = false;

    @Override
    protected int getLayoutId() {
        return R.layout.act_groupbuy;
    }

    @Override
    protected void initView() {
        setTitleWithBackAndRightText(false, "天天团", "订单");

        refreshView = ((PullToRefreshView) findViewById(R.id.view_refresh));
        // Inflated without a parent so it can become the list header, which takes list position 0.
        headerView = getLayoutInflater().inflate(R.layout.groupbuy_head_layout, null);
        bannerView = (ConvenientBanner) headerView.findViewById(R.id.cb_banner);
        listView = (ListView) findViewById(R.id.lv_groupbuy);
        // The header is added before setAdapter, which older Android versions require for list
        // headers.
        listView.addHeaderView(headerView);
        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // Resetting to page 1 makes the callback replace the rows instead of appending to
                // them.
                pageNum = 1;
                loadGroupbuyList(false);
            }
        });
        refreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // The page is advanced before the request; requestFailed steps it back, so a
                // failed page is asked for again on the next pull.
                pageNum++;
                loadGroupbuyList(false);
            }
        });
        adapter = new GroupbuyListAdapter(activity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(activity, GroupbuyDetailAct.class);
                // Positions count the header as 0, so the first data row at position 1 maps to
                // adapter item 0.
                intent.putExtra("act_id", ((GroupbuyBean) adapter.getItem(position - 1)).id);
                // 传给详情页是天天团的类型
                intent.putExtra("extra_detail_client_type", 1);
                startActivity(intent);
            }
        });
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, GroupbuyOrderListAct.class));
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pages turn every 5000 ms; onPause stops the turning while the screen is hidden.
        bannerView.startTurning(5000L);
        loadBanners();
        // 请求天天团活动列表
        pageNum = 1;
        // Every resume, including a return from the detail screen, reloads from page 1 and drops
        // any appended pages.
        loadGroupbuyList(true);
    }

    /**
     * Posts the current pageNum as the page number; both refresh indicators are completed on
     * success and on failure because either gesture may have started the request.
     */
    private void loadGroupbuyList(boolean showProgress) {
        CommPageParams params = new CommPageParams();
        params.pageNo = pageNum;
        DJ_API.instance().post(activity, "business/getActivityIngListByParam", params, GroupbuyPageBean.class, new VolleyFactory.BaseRequest() {
            @Override
            public void requestSucceed(int reqcode, Object t) {
                GroupbuyPageBean page = (GroupbuyPageBean) t;
                if (pageNum == 1) {
                    adapter.setData(page.rows);
                } else {
                    adapter.addData(page.rows);
                }
                refreshView.onHeaderRefreshComplete();
                refreshView.onFooterRefreshComplete();
            }

            @Override
            public void requestFailed(int reqcode, String error) {
                // Example: a failed request for page 3 sets pageNum back to 2, so the next pull-up
                // asks for 3 again; a failed page 1 stays at 1.
                if (pageNum > 1) {
                    pageNum--;
                }
                refreshView.onHeaderRefreshComplete();
                refreshView.onFooterRefreshComplete();
            }
        }, showProgress);
    }

    private void loadBanners() {
        Object param = new Object();
        DJ_API.instance().post(activity, "business/getDjActivityBannerList", param, BannerPageBean.class, new VolleyFactory.BaseRequest() {

            public void requestSucceed(int reqcode, Object t) {
                // Each successful response replaces the banner's pages, with one BannerImageHolder
                // per image and a two-drawable indicator for the normal and focused page.
                BannerPageBean dataModle = (BannerPageBean) t;
                // bind Banner
                bannerView.setPages(new HolderCreator() {
                    @Override
                    public Object createHolder() {
                        return setupView();
                    }

                    private BannerImageHolder setupView() {
                        return new BannerImageHolder();
                    }
                }, dataModle.getImageList())
                        .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                        .setOnItemClickListener(new OnBannerItemClickListener() {

                            @Override
                            public void onItemClick(int position) {
                            }
                        });
            }

            @Override
            public void requestFailed(int reqcode, String error) {

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        bannerView.stopTurning();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isExiting) {
                isExiting = true;
                ToastUtil.showShortToast(this, "再按一次退出程序");
                // A new Timer is made for each first press; its task clears the flag and cancels
                // the timer so the timer's thread ends.
                final Timer timer = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        isExiting = false;
                        timer.cancel();
                    }
                };
                timer.schedule(task, 2000);
            } else {
                finish();
                // Ends the whole process after finishing this activity, not only this screen.
                System.exit(0);
            }
            return true;
        }

        // Only the back key is consumed; every other key goes to the default handling.
        return super.onKeyDown(keyCode, event);
    }

}
