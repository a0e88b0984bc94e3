/*
 * Builds the order form for one group-buy activity passed in the starting Intent, lets the user
 * set a quantity per product, and submits the order. initData reads the activity bean and fills a
 * product adapter. Its CountChangeListener checks each change against the limit, recomputes the
 * delivery fee and total, and hides the keyboard. initData also pre-fills merchant, contact, phone
 * and address from the logged-in user. The submit handler validates counts and contact fields in a
 * fixed order, posts the order, then opens the payment screen. Payment results arrive over
 * EventBus and close the form on success or an order error.
 */
package com.belvelor.mystoreMiYa.function.groupbuy;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelor.util.LogUtil;
import com.belvelor.util.NumberUtil;
import com.belvelor.util.StringUtil;
import com.belvelor.util.ToastUtil;
import com.belvelor.util.ListViewUtil;
import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.MyApp;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.GroupbuyBean;
import com.belvelor.mystoreMiYa.comm.bean.GroupbuyOrderBean;
import com.belvelor.mystoreMiYa.comm.bean.GroupbuyOrderComfirmBean;
import com.belvelor.mystoreMiYa.comm.bean.GroupbuyProductBean;
import com.belvelor.mystoreMiYa.comm.bean.PaySourceBean;
import com.belvelor.mystoreMiYa.comm.bean.event.GroupBuyRefreshEvent;
import com.belvelor.mystoreMiYa.comm.bean.event.PayResultEvent;
import com.belvelor.mystoreMiYa.function.groupbuy.adapter.GroupbuyProductAdapter2;
import com.belvelor.mystoreMiYa.function.payment.PayAct;
import com.belvelor.mystoreMiYa.net.DJ_API;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory;
import com.belvelor.widget.citypicker.CityPicker;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

/**
 * groupbuy and orderAdapter are set only in initData, and both the submit handler and
 * getExpressFee read them, so they need initData to have found an activity bean in the Intent.
 */
public class GroupbuyOrderAct extends BaseFrgAct {
    private ListView orderList;
    private TextView expressFeeView;
    private TextView totalMoneyView;
    private EditText merchantEdit;
    private EditText contactEdit;
    private EditText phoneEdit;

    private View addressLayout;
    private EditText addressEdit;
    private Button submitButton;

    private GroupbuyProductAdapter2 orderAdapter;

    private GroupbuyBean groupbuy;
    /**
     * One event object is reused for every accepted quantity change in isWithinLimit; each post
     * overwrites its buy-number map and isRefresh flag before sending, while the submit path posts
     * a separate new instance.
     */
    private GroupBuyRefreshEvent refreshEvent = new GroupBuyRefreshEvent();

    /**
     * Created while the activity is constructed on the main thread, so the runnable posted in
     * onCountReset runs on the UI thread.
     */
    Handler handler = new Handler();

    @Override
    protected int getLayoutId() {
        return R.layout.act_groupbuy_order;
    }

    @Override
    protected void initView() {
        setTitleWithBack(true, "订单");


        orderList = (ListView) findViewById(R.id.lv_order);
        expressFeeView = (TextView) findViewById(R.id.tv_express_fee);
        totalMoneyView = (TextView) findViewById(R.id.tv_total_money);
        merchantEdit = (EditText) findViewById(R.id.et_merchant);
        contactEdit = (EditText) findViewById(R.id.et_contact);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        addressLayout = findViewById(R.id.ll_address);
        addressEdit = (EditText) findViewById(R.id.et_address);
        submitButton = (Button) findViewById(R.id.btn_submit);
        // Registered here so onEventMainThread can receive PayResultEvent while the payment screen
        // is open; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        orderList.setFocusable(false);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 接口参数
                GroupbuyOrderBean ob = new GroupbuyOrderBean();

                ob.ProModelLst = orderAdapter.getSelectedProducts();
                // 没有选择商品
                if (ob.ProModelLst.size() == 0) {
                    ToastUtil.showShortToast(activity, "请输入要购买商品的数量");
                    return;
                }

                // Sums the quantity of every row the adapter holds, not only the selected list,
                // and compares that sum with the activity's minimum and maximum; e.g. rows of 4
                // and 6 against min_buy_num "12" give 10 and stop with the minimum toast.
                int totalCount = 0;
                for (int i = 0; i < orderAdapter.getCount(); i++) {
                    totalCount += orderAdapter.getBuyNum(i);
                }

                // 判断是否达到最小起购量
                if (!TextUtils.isEmpty(groupbuy.min_buy_num) && totalCount < StringUtil.parseNumber(groupbuy.min_buy_num)) {
                    ToastUtil.showShortToast(activity, "未达到最小起购数量");
                    return;
                }

                // Here max_buy_num bounds the summed count, whereas isWithinLimit tests the single
                // buy_num the adapter reports, so rows of 3 and 4 against a maximum of 5 can each
                // be accepted there yet fail here.
                if (!TextUtils.isEmpty(groupbuy.max_buy_num) && totalCount > StringUtil.parseNumber(groupbuy.max_buy_num)) {
                    ToastUtil.showShortToast(activity, "已超过最大起购数量");
                    return;
                }

                ob.act_id = groupbuy.id;

                if (StringUtil.isEmpty(contactEdit.getText().toString().trim())) {
                    ToastUtil.showShortToast(activity, "请输入联系人");
                    return;
                }
                ob.contact_name = contactEdit.getText().toString().trim();


                // Only emptiness and a length of exactly 11 characters after trimming are tested;
                // the field is read and trimmed again below for the bean.
                String phone = phoneEdit.getText().toString().trim();
                if (StringUtil.isEmpty(phone)) {
                    ToastUtil.showShortToast(activity, "请输入联系电话");
                    return;

                } else if (phone.length() != 11) {
                    ToastUtil.showShortToast(activity, "请输入11位联系电话");
                    return;
                }
                ob.contact_phone = phoneEdit.getText().toString().trim();


                // An address is demanded only when delivery_type is 1, yet contact_addr below is
                // always filled from the field, even when the address row is hidden for
                // delivery_type 2.
                if (groupbuy.delivery_type == 1 && StringUtil.isEmpty(addressEdit.getText().toString().trim())) {
                    ToastUtil.showShortToast(activity, "请输入收货地址");
                    return;
                }

                ob.contact_addr = addressEdit.getText().toString().trim();


                // 请求数据
                DJ_API.instance().post(activity, "business/submitSupActOrderInfo", ob, GroupbuyOrderComfirmBean.class, new VolleyFactory.BaseRequest() {
                    @Override
                    public void requestFailed(int errCode, String errMsg) {

                    }

                    @Override
                    public void requestSucceed(int requestCode, Object response) {
                        onOrderConfirmed(requestCode, (GroupbuyOrderComfirmBean) response);
                    }

                    public void onOrderConfirmed(int requestCode, GroupbuyOrderComfirmBean comfirmBean) {
                        Intent intent = new Intent(activity, PayAct.class);
                        intent.putExtra(PaySourceBean.class.getName(), comfirmBean.paySource);
                        // pay_money arrives as a string and goes through Double.parseDouble, so a
                        // non-numeric value throws here before PayAct starts.
                        intent.putExtra("totalAmount", Double.parseDouble(comfirmBean.pay_money));
                        startActivity(intent);

                        // A fresh event with isRefresh true is posted after launching payment,
                        // unlike the shared refreshEvent field, which isWithinLimit posts with
                        // isRefresh false.
                        GroupBuyRefreshEvent refreshEvent = new GroupBuyRefreshEvent();
                        refreshEvent.setIsRefresh(true);
                        EventBus.getDefault().post(refreshEvent);

                    }
                }, true);
            }
        });
    }


    /**
     * Closes the form when PayAct reports an order error, or when errCode is 0 and payType is 2 or
     * has its lowest bit set; e.g. payType 3 with errCode 0 finishes, payType 4 never does, and
     * any non-zero errCode keeps the form open.
     */
    @Subscribe
    public void onEventMainThread(PayResultEvent event) {

        LogUtil.debug("PayAct Result ---- " + event.getErrCode());
        LogUtil.debug("PayAct PayType ---- " + event.getPayType());

        if (event.isOrderError()) {
            finish();
        } else {
            if (event.getPayType() == 2) {
                if (event.getErrCode() == 0) {
                    finish();
                }
            } else if ((event.getPayType() & 1) == 1) {
                if (event.getErrCode() == 0) {
                    finish();
                }
            }

        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so that PayResultEvent posts stop reaching this
        // activity once it is being destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void initData() {

        // The bean is keyed by its class name; if it is missing, nothing below runs, leaving the
        // list empty and orderAdapter unset.
        groupbuy = (GroupbuyBean) getIntent().getSerializableExtra(GroupbuyBean.class.getName());
        if (groupbuy != null) {
            // The adapter gets the activity's three unit fields and a listener through which it
            // asks whether a new count is allowed, reports the new total price and signals a count
            // reset.
            orderAdapter = new GroupbuyProductAdapter2(activity, groupbuy.min_buy_unit, groupbuy.single_unit, groupbuy.complete_unit,

                    new GroupbuyProductAdapter2.CountChangeListener() {
                        @Override
                        public boolean isWithinLimit(int buy_num) {

                            LogUtil.log("Suther", "max_buy_num --------->" + groupbuy.max_buy_num);

                            // The per-change limit applies only when max_buy_num is non-empty and
                            // all digits, so a value like "5.5" skips the check; every accepted
                            // change posts the shared event carrying the adapter's current
                            // buy-number map.
                            if (!TextUtils.isEmpty(groupbuy.max_buy_num) && TextUtils.isDigitsOnly(groupbuy.max_buy_num)) {
                                if (buy_num > Integer.parseInt(groupbuy.max_buy_num)) {
                                    ToastUtil.showShortToast(GroupbuyOrderAct.this, "您的限购数量为" + groupbuy.max_buy_num);
                                    return false;
                                } else {
                                    refreshEvent.setBuyNumMap(orderAdapter.getBuyNumMap());
                                    refreshEvent.setIsRefresh(false);
                                    EventBus.getDefault().post(refreshEvent);
                                    return true;
                                }
                            } else {
                                refreshEvent.setBuyNumMap(orderAdapter.getBuyNumMap());
                                refreshEvent.setIsRefresh(false);
                                EventBus.getDefault().post(refreshEvent);
                                return true;
                            }

                        }

                        @Override
                        public void onTotalChanged(double totalPrice) {
                            // The fee is recomputed on each total change because getExpressFee
                            // depends on the current per-row quantities and on the subtotal for
                            // the package_price waiver.
                            expressFeeView.setText(StringUtil.formatLabel(activity, "配送费: ", getExpressFee() + "元"));
                            totalMoneyView.setText(StringUtil.formatLabel(activity, "总计: ", "" + NumberUtil.add(getExpressFee(), totalPrice)));
                        }

                        @Override
                        public void onCountReset() {
                            // Hides the keyboard 600 ms later, if it is shown.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Uses the decor view's window token, so the keyboard is
                                    // hidden whichever EditText in the window holds focus.
                                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(GroupbuyOrderAct.this.getWindow().getDecorView().getWindowToken(), 0);
                                }
                            }, 600);

                        }
                    });
            // Only the bean's non-empty product list is shown; the initial labels below use the
            // same getExpressFee and adapter total as onTotalChanged.
            orderAdapter.addData(groupbuy.getUnEmptyProModelLst());
            orderList.setAdapter(orderAdapter);
            ListViewUtil.setListViewHeightBasedOnChildren(orderList);
            expressFeeView.setText(StringUtil.formatLabel(activity, "配送费: ", getExpressFee() + "元"));
            totalMoneyView.setText(StringUtil.formatLabel(activity, "总计: ", NumberUtil.add(getExpressFee(), orderAdapter.getTotalPrice()) + "元"));

            merchantEdit.setText(MyApp.getUser().name);
            contactEdit.setText(MyApp.getUser().contact_name);
            phoneEdit.setText(MyApp.getUser().phone);
            CityPicker cp = new CityPicker(activity);
            // The region prefix comes from CityPicker looking up the user's province, city and
            // area codes, each turned into a string; the user's street address is then appended
            // with no separator.
            String address = cp.getAreaName(MyApp.getUser().province_code + "", MyApp.getUser().city_code + "", MyApp.getUser().area_code + "");
            addressEdit.setText(address + MyApp.getUser().contact_addr);

            // The address row is hidden only for delivery_type 2; type 1 and every other value
            // show it.
            if (groupbuy.delivery_type == 1) {
                addressLayout.setVisibility(View.VISIBLE);
            } else if (groupbuy.delivery_type == 2)
                addressLayout.setVisibility(View.GONE);
            else
                addressLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Delivery fee for the current quantities: express_type 1 takes the flat express_money, 2 and
     * 3 sum each row's buy number times that product's express_money, and any other type gives 0.
     * For example, type 2 with 3 units at "2.5" and 2 units at "1" gives 9.5.
     */
    private double getExpressFee() {
        double expressFee = 0;
        switch (groupbuy.express_type) {
            case 1:
                expressFee = StringUtil.parseNumber(groupbuy.express_money);
                break;
            case 2:
            case 3:
                for (int i = 0; i < orderAdapter.getCount(); i++) {
                    expressFee = NumberUtil.add(expressFee, NumberUtil.multiply(orderAdapter.getBuyNum(i) + "", ((GroupbuyProductBean) orderAdapter.getItem(i)).express_money));
                }
                break;
        }
        //配送费拓展说明参数不为空时
        if (!groupbuy.package_price.isEmpty()) {
            // package_price acts as a free-delivery threshold on the product subtotal: with "100"
            // and a subtotal of 120 the fee above becomes 0, while a subtotal of 99.9 keeps it.
            double containExpressFee = Double.parseDouble(groupbuy.package_price);
            if (orderAdapter.getTotalPrice() >= containExpressFee) {
                expressFee = 0;
            }
        }
        return expressFee;
    }
}
