/*
 * Home screen for the current store: it shows sales figures for a chosen date range, a stock and
 * period-total summary, dots for stock warnings and new online orders, and a grid of entries that
 * open other screens. Every resume, store switch and pull-to-refresh calls loadAll, which sends
 * four separate requests; each callback fills only its own views and fields. The startDate/endDate
 * pair is shared by the sales request and the screens opened from the summary and ranking, and
 * onActivityResult updates it before the next resume reloads. The back key needs two presses
 * within two seconds to exit.
 */
package com.belvelor.mystoreMiYa.function;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvelor.util.DataCache;
import com.belvelor.util.DateUtil;
import com.belvelor.util.StringUtil;
import com.belvelor.util.TimeUtil;
import com.belvelor.util.ToastUtil;
import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.MyApp;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.DateSelectorDao;
import com.belvelor.mystoreMiYa.comm.bean.NObj_HomePage;
import com.belvelor.mystoreMiYa.comm.bean.NObj_SaleStatistics;
import com.belvelor.mystoreMiYa.comm.bean.NObj_Store;
import com.belvelor.mystoreMiYa.comm.bean.NObj_StoreStock;
import com.belvelor.mystoreMiYa.comm.bean.User;
import com.belvelor.mystoreMiYa.comm.bean.business.HomeSaleSrlReq;
import com.belvelor.mystoreMiYa.function.business.businessProfit.ProfitAct;
import com.belvelor.mystoreMiYa.function.business.businessProfit.StoreSaleSortAct;
import com.belvelor.mystoreMiYa.function.business.check.CheckListAct;
import com.belvelor.mystoreMiYa.function.business.creditManage.CreditManageAct;
import com.belvelor.mystoreMiYa.function.business.depositManage.KeepGoodsAct;
import com.belvelor.mystoreMiYa.function.business.goodsManage.ProductCategoryAct;
import com.belvelor.mystoreMiYa.function.business.goodsWarehousing.StockInListAct;
import com.belvelor.mystoreMiYa.function.business.orderOnline.OrderOnlineListAct;
import com.belvelor.mystoreMiYa.function.business.stock.StockListAct;
import com.belvelor.mystoreMiYa.function.business.stockWarning.WarningAct;
import com.belvelor.mystoreMiYa.function.business.vipManage.VipListAct;
import com.belvelor.mystoreMiYa.function.commAct.DateSelectorActivity;
import com.belvelor.mystoreMiYa.net.DJ_API;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory;
import com.belvelor.widget.refresh.PullToRefreshView;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 首页
 */
public class MerchantAct extends BaseFrgAct {

    private LinearLayout summaryLayout = null;

    private PullToRefreshView refreshView;

    private TextView dateSelectText;

    private TextView totalOrderText;

    private TextView turnoverText;

    private TextView profitText;

    private TextView stockText;

    private TextView costText;

    private TextView totalDayText;

    private TextView totalDayPreText;

    private TextView totalWeekText;

    private TextView totalWeekPreText;

    private TextView totalMonthText;

    private TextView totalMonthPreText;

    private TextView warningEntry;

    private TextView stockInEntry;

    private TextView checkEntry;

    private TextView categoryEntry;

    private TextView stockListEntry;

    private TextView vipEntry;

    private TextView depositEntry;

    private TextView onlineOrderEntry;

    private TextView creditEntry;

    /**
     * Date-only day strings; loadSaleStatistics appends the time of day itself, so a value that
     * already carries a time would produce a malformed query bound.
     */
    private String startDate = "";

    private String endDate = "";

    private ImageView warningTipImage;

    private ImageView onlineOrderTipImage;

    /**
     * Taken from the home page response and forwarded to WarningAct; it stays 0 until that
     * response arrives.
     */
    private int saleWarnCount;

    private int stockWarnCount;

    /**
     * Last sales statistics received, forwarded to ProfitAct on a summary tap; null until the
     * first successful response, so an early tap forwards null.
     */
    private NObj_SaleStatistics saleStatistics;

    @Override
    protected int getLayoutId() {
        return R.layout.act_merchant;
    }

    @Override
    protected void initView() {
        // The arrow drawn at the title's right end marks it as the store switcher handled by the
        // tv_title click.
        initTitle("", R.mipmap.store_total_ico);
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow, 0);
        refreshView = (PullToRefreshView) findViewById(R.id.view_refresh);
        dateSelectText = (TextView) findViewById(R.id.tv_date_select);
        totalOrderText = (TextView) findViewById(R.id.tv_total_order);
        turnoverText = (TextView) findViewById(R.id.tv_turnover);
        profitText = (TextView) findViewById(R.id.tv_profit);
        summaryLayout = (LinearLayout) findViewById(R.id.ll_summary);
        stockText = (TextView) findViewById(R.id.tv_stock);
        costText = (TextView) findViewById(R.id.tv_cost);
        totalDayText = (TextView) findViewById(R.id.tv_total_day);
        totalDayPreText = (TextView) findViewById(R.id.tv_total_day_pre);
        totalWeekText = (TextView) findViewById(R.id.tv_total_week);
        totalWeekPreText = (TextView) findViewById(R.id.tv_total_week_pre);
        totalMonthText = (TextView) findViewById(R.id.tv_total_month);
        totalMonthPreText = (TextView) findViewById(R.id.tv_total_month_pre);
        warningEntry = (TextView) findViewById(R.id.tv_1);
        stockInEntry = (TextView) findViewById(R.id.tv_2);
        checkEntry = (TextView) findViewById(R.id.tv_3);
        categoryEntry = (TextView) findViewById(R.id.tv_4);
        stockListEntry = (TextView) findViewById(R.id.tv_5);
        vipEntry = (TextView) findViewById(R.id.tv_6);
        onlineOrderEntry = (TextView) findViewById(R.id.tv_7);
        depositEntry = (TextView) findViewById(R.id.tv_8);
        creditEntry = (TextView) findViewById(R.id.tv_9);

        warningTipImage = (ImageView) findViewById(R.id.iv_tip);
        onlineOrderTipImage = (ImageView) findViewById(R.id.iv_online_order_tip);

        // One listener, this activity, serves every view here; onClick tells them apart by view
        // id.
        titleView.setOnClickListener(this);
        dateSelectText.setOnClickListener(this);
        summaryLayout.setOnClickListener(this);
        warningEntry.setOnClickListener(this);
        stockInEntry.setOnClickListener(this);
        checkEntry.setOnClickListener(this);
        categoryEntry.setOnClickListener(this);
        stockListEntry.setOnClickListener(this);
        vipEntry.setOnClickListener(this);
        onlineOrderEntry.setOnClickListener(this);
        depositEntry.setOnClickListener(this);
        creditEntry.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Both ends start at today, a one-day range, which matches the "今天" label set next.
        startDate = endDate = DateUtil.today();
        dateSelectText.setText("今天");
        // Only user type 1 with more than two stores gets a clickable title; type 2 is always
        // disabled, and any other case keeps the view's existing enabled state.
        if (MyApp.getUser().loginUserType == 1 && MyApp.getUser().getStoreList().size() > 2)
            titleView.setEnabled(true);
        if (MyApp.getUser().loginUserType == 2)
            titleView.setEnabled(false);

        // Only pull-down refresh is used; the load-more footer is switched off and hidden.
        refreshView.setRefreshFooterState(false);
        refreshView.setFooterViewVisibility(View.GONE);
        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                loadAll();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The store name is read again on every resume, so a store changed on another screen shows
        // here.
        titleView.setText(MyApp.getUser().curStore().store_name);
        // onActivityResult runs before onResume in Android, so a range picked on the date selector
        // or profit screen is already stored when this reload sends it.
        loadAll();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title:
                // After a store is picked, the title and all four requests are refreshed for the
                // new current store.
                MyApp.getUser().showStoreSelect(activity, new User.SelectStoreInterface() {
                    @Override
                    public void BackStore(NObj_Store item, int position) {
                        titleView.setText(MyApp.getUser().curStore().store_name);
                        loadAll();
                    }
                }, 2, false);
                break;

            case R.id.tv_date_select:
                // Request code 768 is matched in onActivityResult to take the picked range.
                startActivityForResult(new Intent(activity, DateSelectorActivity.class), 768);
                break;

            case R.id.ll_summary:
                Intent intent = new Intent(activity, ProfitAct.class);
                // The range and its label travel together so the profit screen shows the same
                // period.
                DateSelectorDao dateSelectorDao = new DateSelectorDao(startDate, endDate, dateSelectText.getText().toString());
                intent.putExtra(DateSelectorDao.class.getName(), dateSelectorDao);
                intent.putExtra("SALESRLSTATISTICSDATA", saleStatistics);
                // Request code 512 lets ProfitAct send back a changed range under result code 1.
                startActivityForResult(intent, 512);
                break;

            case R.id.tv_1:
                // Tapping the entry while the dot shows records today's date under "warningtips",
                // which loadHomePageInfo checks, so the dot stays hidden for the rest of the day.
                if (warningTipImage.getVisibility() == View.VISIBLE) {
                    DataCache.getInstance(activity).put("warningtips", TimeUtil.today());
                    warningTipImage.setVisibility(View.GONE);
                }
                Intent warnIntent = new Intent(activity, WarningAct.class);
                // Both counts come from the latest home page response, or 0 if none has arrived
                // yet.
                warnIntent.putExtra("stock_warn_p_count", stockWarnCount);
                warnIntent.putExtra("sale_warn_p_count", saleWarnCount);
                startActivity(warnIntent);
                break;

            case R.id.tv_2:
                startActivity(new Intent(activity, StockInListAct.class));
                break;
            case R.id.tv_3:
                startActivity(new Intent(activity, CheckListAct.class));
                break;
            case R.id.tv_4:
                startActivity(new Intent(activity, ProductCategoryAct.class));
                break;
            case R.id.tv_5:
                startActivity(new Intent(activity, StockListAct.class));
                break;
            case R.id.tv_6:
                startActivity(new Intent(activity, VipListAct.class));
                break;
            case R.id.tv_7:
                startActivity(new Intent(activity, OrderOnlineListAct.class));
                break;
            case R.id.tv_8:
                startActivity(new Intent(activity, KeepGoodsAct.class));
                break;
            case R.id.tv_9:
                startActivity(new Intent(activity, CreditManageAct.class));
                break;

            case R.id.ib_title_right:
                // The store sales ranking receives the current range and label, as the profit
                // screen does.
                Intent saleStatistiscsIntent = new Intent(activity, StoreSaleSortAct.class);
                DateSelectorDao dateRange = new DateSelectorDao(startDate, endDate, dateSelectText.getText().toString());
                saleStatistiscsIntent.putExtra(DateSelectorDao.class.getName(), dateRange);
                startActivity(saleStatistiscsIntent);
                break;


        }
    }

    /**
     * 刷新所有数据
     */
    private void loadAll() {
        // The four requests run separately, and their callbacks can arrive in any order; only
        // loadSaleStatistics ends the pull-to-refresh header, on success or failure, so that
        // request alone decides when the spinner stops.
        loadNewOrderCount();
        loadSaleStatistics();
        loadStoreStock();
        loadHomePageInfo();
    }

    /**
     * 获取未处理的新订单数，显示提醒点
     */
    private void loadNewOrderCount() {
        Map<String, Object> params = new HashMap<>();
        // Only the current store id is sent; the count does not depend on the chosen date range.
        params.put("sid", MyApp.getUser().curStore().id);
        DJ_API.instance().post(activity, "business/OnlineOrderGetNewOrderCnt", params, Integer.class, new VolleyFactory.BaseRequest() {
            @Override
            public void requestSucceed(int code, Object result) {
                onOrderCountReceived(code, (Integer) result);
            }

            @Override
            public void requestFailed(int code, String msg) {

            }

            public void onOrderCountReceived(int code, Integer result) {
                // Only code 0 updates the dot. Any other code leaves it as it was.
                if (code == 0) {
                    // For example, 3 new orders shows the dot and 0 hides it; a failed request
                    // leaves it unchanged.
                    if (result > 0) {
                        onlineOrderTipImage.setVisibility(View.VISIBLE);
                    } else {
                        onlineOrderTipImage.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * 获取销售统计
     */
    private void loadSaleStatistics() {
        HomeSaleSrlReq req = new HomeSaleSrlReq();
        // The day strings are widened to whole days: a one-day range D becomes "D 00:00:00" to "D
        // 23:59:59", so today's sales up to midnight are included.
        req.queryBeginDate = startDate + " 00:00:00";
        req.queryEndDate = endDate + " 23:59:59";
        req.sid = MyApp.getUser().curStore().id;
        DJ_API.instance().post(activity, "business/getSaleSrlStatisticsApp", req, NObj_SaleStatistics.class
                , new VolleyFactory.BaseRequest() {
                    @Override
                    public void requestSucceed(int code, Object result) {
                        onSaleStatisticsReceived(code, (NObj_SaleStatistics) result);
                    }

                    @Override
                    public void requestFailed(int code, String msg) {
                        // The header is ended here too; otherwise a failed request would leave the
                        // refresh spinner running.
                        refreshView.onHeaderRefreshComplete();
                    }

                    public void onSaleStatisticsReceived(int code, NObj_SaleStatistics result) {
                        // Stored whatever the code is, so the summary tap forwards the latest
                        // response.
                        saleStatistics = result;
                        totalOrderText.setText(StringUtil.formatNumber(saleStatistics.sale_count));
                        // Unlike the two counts around it, this value is shown as received, with
                        // no number formatting.
                        turnoverText.setText(saleStatistics.real_money);
                        profitText.setText(StringUtil.formatNumber(saleStatistics.profit_money));
                        refreshView.onHeaderRefreshComplete();
                    }
                });
    }

    /**
     * 获取库存信息
     */
    private void loadStoreStock() {
        Map<String, Object> params = new HashMap<>();
        // Only the store id is sent, so stock and the day, week and month totals ignore the chosen
        // date range.
        params.put("sid", MyApp.getUser().curStore().id);
        DJ_API.instance().post(activity, "business/getSummaryStoreStock", params, NObj_StoreStock.class
                , new VolleyFactory.BaseRequest() {
                    @Override
                    public void requestSucceed(int code, final Object result) {
                        onStoreStockReceived(code, (NObj_StoreStock) result);
                    }

                    @Override
                    public void requestFailed(int code, String msg) {

                    }

                    public void onStoreStockReceived(int code, final NObj_StoreStock result) {
                        // The formatted quantity gets a " 件" unit suffix.
                        stockText.setText(StringUtil.formatNumber(result.stock_qty) + " 件");
                        // Appending "" turns the field into a String, so setText never treats a
                        // number as a resource id.
                        costText.setText(result.stock_money + "");
                        totalDayText.setText(result.dayTotal + "");
                        totalWeekText.setText(result.weekTotal + "");
                        totalMonthText.setText(result.monthTotal + "");
                    }
                });
    }

    /**
     * 获取首页信息
     */
    private void loadHomePageInfo() {
        Map<String, Object> params = new HashMap<>();
        params.put("sid", MyApp.getUser().curStore().id);
        DJ_API.instance().post(activity, "business/getHomePageInfoApp", params, NObj_HomePage.class
                , new VolleyFactory.BaseRequest() {
                    @Override
                    public void requestSucceed(int code, final Object result) {
                        onHomePageReceived(code, (NObj_HomePage) result);
                    }

                    @Override
                    public void requestFailed(int code, String msg) {
                    }

                    public void onHomePageReceived(int code, final NObj_HomePage result) {
                        // Kept for the warning entry, which forwards both counts to WarningAct.
                        stockWarnCount = result.stock_warn_p_count;
                        saleWarnCount = result.sale_warn_p_count;
                        // The dot is shown when no date is stored or the stored date is not today;
                        // this code only ever shows it, and only the warning tap hides it.
                        if (TextUtils.isEmpty(DataCache.getInstance(activity).getString("warningtips")) || !TimeUtil.today().equals(DataCache.getInstance(activity).getString("warningtips"))) {
                            warningTipImage.setVisibility(View.VISIBLE);
                        }
                        // Each previous-period total gets a prefix for yesterday, last week or
                        // last month, next to the current totals filled by loadStoreStock.
                        totalDayPreText.setText("昨日 " + result.previousDayTotal);
                        totalWeekPreText.setText("上周 " + result.previousWeekTotal);
                        totalMonthPreText.setText("上月 " + result.previousMonthTotal);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 1 means a range was picked; any other result leaves the range and label
        // unchanged.
        switch (requestCode) {
            case 768: {
                if (resultCode == 1) {
                    // With result code 1, the returned intent must hold a DateSelectorDao under
                    // its class name.
                    DateSelectorDao dateSelectorDao = (DateSelectorDao) data.getSerializableExtra(DateSelectorDao.class.getName());
                    startDate = dateSelectorDao.startDate;
                    endDate = dateSelectorDao.endDate;
                    dateSelectText.setText(dateSelectorDao.dateStr);
                }
                break;
            }
            // The profit screen can change the range too, so it is handled like the date selector.
            case 512: {
                if (resultCode == 1) {
                    DateSelectorDao dateSelectorDao = (DateSelectorDao) data.getSerializableExtra(DateSelectorDao.class.getName());
                    startDate = dateSelectorDao.startDate;
                    endDate = dateSelectorDao.endDate;
                    dateSelectText.setText(dateSelectorDao.dateStr);
                    // The title is read again from the current store together with the range.
                    titleView.setText(MyApp.getUser().curStore().store_name);
                }
            }
            // Case 512 has no break and falls through to here, which only breaks.
            default:
                break;
        }
    }

    /**
     * Static, so the flag is shared by all instances; it is true only during the two seconds after
     * the first back press.
     */
    private static Boolean exitPending = false;


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 是否退出应用
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // First press: set the flag, show the "press again to exit" toast, and start a 2000 ms
            // timer that clears it.
            if (!exitPending) {
                exitPending = true;
                ToastUtil.showShortToast(this, "再按一次退出程序");
                // The Timer runs its task on its own thread; cancel inside run lets that thread
                // end after the one reset.
                final Timer exitTimer = new Timer();
                exitTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        exitPending = false;
                        exitTimer.cancel();
                    }
                }, 2000);
            } else {
                // Second press within two seconds: the activity is finished and System.exit(0)
                // ends the whole process.
                finish();
                System.exit(0);
            }
            // Returning true consumes the back key, so the first press does not close the
            // activity.
            return true;
        }
        // Keys other than back go to the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
