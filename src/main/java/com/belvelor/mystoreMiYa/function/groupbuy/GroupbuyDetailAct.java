/*
 * Shows one group-buy activity fetched by the id passed as "act_id", lets the user set quantities
 * per product model, and either starts an order or opens the existing one. initData reads the id,
 * registers with EventBus and loads the detail; each successful load stores the bean, and
 * bindDetail fills the views, builds a fresh product adapter and sets the button from
 * schedule_status and is_buy. Only after that is editability taken from the button state. Events
 * posted by other screens can close this one, reload it, push new quantities, or set needRefresh
 * for onResume to act on. The button runs checkBuyNum before opening the order screen with the
 * whole bean.
 */
package com.belvelor.mystoreMiYa.function.groupbuy;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.GroupbuyBean;
import com.belvelor.mystoreMiYa.comm.bean.event.GroupBuyRefreshEvent;
import com.belvelor.mystoreMiYa.comm.bean.event.PayResultEvent;
import com.belvelor.mystoreMiYa.function.groupbuy.adapter.GroupbuyProductAdapter;
import com.belvelor.mystoreMiYa.net.DJ_API;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory;
import com.belvelor.util.ListViewUtil;
import com.belvelor.util.LogUtil;
import com.belvelor.util.StringUtil;
import com.belvelor.util.ToastUtil;
import com.belvelor.widget.countdownview.CountdownView;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.HashMap;
import java.util.Map;

public class GroupbuyDetailAct extends BaseFrgAct implements View.OnClickListener {

    /**
     * Stays -1 when the intent carries no "act_id", and is then sent to the server as -1.
     */
    private int actId = -1;
    private SimpleDraweeView bannerImage;
    private TextView tvSupplier;
    private TextView tvActNum;
    private TextView tvActCount;
    private TextView tvGroupbuyName;
    private TextView tvProductName;
    private TextView tvMinBuyNum;
    private TextView tvMaxBuyNum;
    private TextView tvPackagePrice;
    private TextView tvBuyUnit;
    private TextView tvContact;
    private TextView tvPhone;
    private TextView tvDelivery;
    private TextView tvAddress;
    private TextView tvRemark;
    private CountdownView countdownView;
    /**
     * Null until the first successful detail request; replaced by every reload.
     */
    private GroupbuyBean groupbuy;
    private ListView lvProduct;
    /**
     * Rebuilt by every bindDetail and null before the first one, which is why onResume checks it
     * before use.
     */
    private GroupbuyProductAdapter adapter;
    private ImageView ivDetailArrow;
    private TextView tvTime;
    private LinearLayout llTime;
    private Button btnOk;
    private LinearLayout llAddress;
    private View lineAddress;
    private TextView tvExpressMoney;
    private TextView tvExpressType;

    @Override
    protected int getLayoutId() {
        return R.layout.act_groupbuy_detail;
    }

    @Override
    protected void initView() {
        setTitleWithBackAndRightText(true, "活动详情", "查看订单");
        tvTime = (TextView) findViewById(R.id.tv_time);
        // Rebinds the inherited rightTextView to tv_title_right; onClick tells it apart from btnOk
        // by comparing against this field.
        rightTextView = (TextView) findViewById(R.id.tv_title_right);
        tvActNum = (TextView) findViewById(R.id.tv_act_num);
        tvActCount = (TextView) findViewById(R.id.tv_act_count);
        tvGroupbuyName = (TextView) findViewById(R.id.tv_groupbuy_name);
        tvSupplier = (TextView) findViewById(R.id.tv_supplier);
        tvProductName = (TextView) findViewById(R.id.tv_product_name);
        tvMinBuyNum = (TextView) findViewById(R.id.tv_min_buy_num);
        tvMaxBuyNum = (TextView) findViewById(R.id.tv_max_buy_num);
        tvPackagePrice = (TextView) findViewById(R.id.tv_package_price);
        tvExpressMoney = (TextView) findViewById(R.id.tv_express_money);
        tvExpressType = (TextView) findViewById(R.id.tv_express_type);
        tvBuyUnit = (TextView) findViewById(R.id.tv_buy_unit);
        tvContact = (TextView) findViewById(R.id.tv_contact);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvDelivery = (TextView) findViewById(R.id.tv_delivery);
        tvRemark = (TextView) findViewById(R.id.tv_remark);
        bannerImage = (SimpleDraweeView) findViewById(R.id.iv_groupbuy_banner);
        countdownView = (CountdownView) findViewById(R.id.cdv_time);
        lvProduct = (ListView) findViewById(R.id.lv_product);
        ivDetailArrow = (ImageView) findViewById(R.id.iv_detail_arrow);
        lineAddress = findViewById(R.id.line_address);
        llTime = (LinearLayout) findViewById(R.id.ll_time);
        llAddress = (LinearLayout) findViewById(R.id.ll_address);
        btnOk = (Button) findViewById(R.id.btn_ok);

        rightTextView.setOnClickListener(this);
        // Keeps the product list from taking focus inside the detail layout.
        lvProduct.setFocusable(false);
    }

    @Override
    protected void initData() {
        actId = getIntent().getIntExtra("act_id", -1);
        // Registered here and unregistered in onDestroy, so events reach this screen for its whole
        // lifetime, even while it is paused.
        EventBus.getDefault().register(this);
        loadActivity();
    }

    private void loadActivity() {
        ivDetailArrow.setVisibility(View.GONE);
        requestDetail(true);
    }

    /**
     * Posts the activity id; showProgress is true for first loads, resume and countdown reloads,
     * and false for refresh events; failures leave the current views unchanged.
     */
    private void requestDetail(boolean showProgress) {
        Map<String, Object> map = new HashMap<>();
        map.put("act_id", actId);
        DJ_API.instance().post(activity, "business/getSupActDetailByIdForUser", map, GroupbuyBean.class, new VolleyFactory.BaseRequest() {
            @Override
            public void requestSucceed(int reqcode, Object t) {
                // bindDetail builds a new adapter, so editability can only be set after it. The
                // list stays non-editable for is_buy 1, as bindDetail set it.
                groupbuy = (GroupbuyBean) t;
                bindDetail();
                // 按按钮状态设置列表是否可编辑
                adapter.setEditable(btnOk.isEnabled() && groupbuy.is_buy != 1);
            }

            @Override
            public void requestFailed(int reqcode, String error) {

            }
        }, showProgress);
    }

    /**
     * Set by a successful order or payment event while another screen is in front, then consumed
     * once by onResume.
     */
    private boolean needRefresh = false;

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared right after the request starts, so a single event causes a single
        // reload.
        if (needRefresh) {
            requestDetail(true);
            needRefresh = false;
        }
        if (adapter != null) {
            // Redraws the rows with any quantities pushed by setBuyNums while this screen was
            // paused.
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onEventMainThread(GroupBuyRefreshEvent event) {
        if (event.isFinish()) {
            finish();
        } else if (event.isRefresh()) {
            requestDetail(false);
        } else {
            adapter.setBuyNums(event.getBuyNumMap());
        }
    }

    @Subscribe
    public void onEventMainThread(PayResultEvent event) {
        LogUtil.log("PayAct Result ---- " + event.getErrCode());
        LogUtil.log("PayAct PayType ---- " + event.getPayType());

        // An order error closes the screen; otherwise a zero error code for pay type 2, or for any
        // odd pay type, defers a reload to onResume. Example: type 3 gives 3 & 1 == 1 and reloads,
        // while type 4 does nothing.
        if (event.isOrderError()) {
            // 下单失败，退出页面
            finish();
        } else {
            if (event.getPayType() == 2) {
                // 支付成功后刷新页面
                if (event.getErrCode() == 0) {
                    needRefresh = true;
                }
            } else if ((event.getPayType() & 1) == 1) {
                // 下单成功后刷新页面
                if (event.getErrCode() == 0) {
                    needRefresh = true;
                }
            }
        }
    }

    /**
     * Does nothing while groupbuy is null; otherwise it overwrites every bound view from the
     * current bean, so calling it again after a reload brings the screen up to date.
     */
    private void bindDetail() {
        if (groupbuy != null) {
            tvSupplier.setText(groupbuy.sup_name);
            tvActNum.setText(StringUtil.formatLabel(activity, "已团购数量：", groupbuy.act_num));
            tvActCount.setText(StringUtil.formatLabel(activity, "已参加人数：", String.valueOf(groupbuy.act_count)));

            // 判断banner是否存在
            if (StringUtil.isEmpty(groupbuy.activity_domain)) {
                bannerImage.setVisibility(View.GONE);
            } else {
                // The image address is the domain and the path joined directly; an empty domain
                // hides the image instead.
                bannerImage.setImageURI(Uri.parse(groupbuy.activity_domain + groupbuy.activity_url));
            }

            tvGroupbuyName.setText(groupbuy.activity_name);

            tvProductName.setText(groupbuy.product_name);
            // 起购单位
            if (groupbuy.min_buy_unit == 1) {
                tvBuyUnit.setText(groupbuy.single_unit);
            } else {
                tvBuyUnit.setText(groupbuy.complete_unit);
            }

            // A new adapter on each bind, so the editability a previous bind set does not carry
            // over.
            adapter = new GroupbuyProductAdapter(activity, groupbuy.min_buy_unit);
            lvProduct.setAdapter(adapter);
            adapter.addData(groupbuy.ProModelLst);

            // 包邮条件
            if (StringUtil.parseNumber(groupbuy.package_price) > 0) {
                tvPackagePrice.setText("包邮条件：满" + groupbuy.package_price + "元包邮");
            } else {
                tvPackagePrice.setVisibility(View.GONE);
            }

            // The list height is set from its rows after the data is added, so it must follow
            // addData.
            ListViewUtil.setListViewHeightBasedOnChildren(lvProduct);

            tvMinBuyNum.setText(groupbuy.min_buy_num);
            // An empty max_buy_num is shown as the no-limit text.
            String max_buy_num = "无上限";
            if (!StringUtil.isEmpty(groupbuy.max_buy_num)) {
                max_buy_num = groupbuy.max_buy_num;
            }
            tvMaxBuyNum.setText(max_buy_num);

            tvContact.setText(groupbuy.contact);
            tvPhone.setText(groupbuy.phone);
            tvPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads groupbuy when tapped, so it dials the phone number of the latest
                    // loaded bean; ACTION_DIAL only opens the dialer with the number filled in.
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + groupbuy.phone)));
                }
            });

            // 配送方式：1送货上门，2自提，其他为快递
            if (groupbuy.delivery_type == 1) {
                String deliveryValue = "送货上门";
                // Example: express_money "5" gives "送货上门(配送费：5元)"; the express branch below builds
                // the same suffix.
                String expressMoney = "(配送费：" + groupbuy.express_money + "元";
                deliveryValue += expressMoney + ")";
                tvDelivery.setText(deliveryValue);
            } else if (groupbuy.delivery_type == 2) {
                tvDelivery.setText("自提");
                tvAddress.setText(groupbuy.address);
                llAddress.setVisibility(View.VISIBLE);
                lineAddress.setVisibility(View.VISIBLE);
            } else {
                String deliveryValue = "快递";
                String expressMoney = "(配送费：" + groupbuy.express_money + "元";
                deliveryValue += expressMoney + ")";
                tvDelivery.setText(deliveryValue);
            }

            // Example with express_money "10": package_price "99" shows "10元(满99包邮)", "0" shows
            // "10元(包邮)", and an empty price shows "10元".
            if (!groupbuy.package_price.isEmpty())
                tvExpressMoney.setText(groupbuy.express_money + "元" + (Double.parseDouble(groupbuy.package_price) > 0 ? "(满" + groupbuy.package_price + "包邮)" : "(包邮)"));
            else
                tvExpressMoney.setText(groupbuy.express_money + "元");

            tvExpressMoney.setBackgroundColor(Color.WHITE);
            ViewGroup.LayoutParams layoutParams = tvExpressMoney.getLayoutParams();
            // Keeps the old width and height but swaps in LinearLayout params with weight 2.
            tvExpressMoney.setLayoutParams(new LinearLayout.LayoutParams(layoutParams.width, layoutParams.height, 2));
            tvExpressMoney.setGravity(Gravity.LEFT);

            tvExpressType.setVisibility(View.GONE);

            tvRemark.setText(groupbuy.remark);

            // Enabled first so the status branches below only need to disable it; statuses outside
            // 4 to 8 leave it enabled.
            btnOk.setEnabled(true);

            // 已购买时显示查看订单，商品数量不可编辑
            if (groupbuy.is_buy == 1) {
                rightTextView.setVisibility(View.VISIBLE);
                adapter.setEditable(false);
            } else {
                rightTextView.setVisibility(View.GONE);
            }

            // X----- 4、5：显示距开始的倒计时 -----X
            if (groupbuy.schedule_status == 4 || groupbuy.schedule_status == 5) {
                llTime.setVisibility(View.VISIBLE);
                tvTime.setText("距开始：");
                // jet_lag is parsed as a long and counted down; when it ends, reloading rebinds
                // the screen to the status that follows.
                countdownView.start(Long.parseLong(groupbuy.jet_lag));
                countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                    @Override
                    public void onEnd(CountdownView cv) {
                        // 倒计时时间到了 刷新页面
                        requestDetail(true);
                    }
                });
                btnOk.setText("敬请期待");
                // Hides the order link even when is_buy is 1, since nothing can have been bought
                // before the start.
                rightTextView.setVisibility(View.GONE);
                btnOk.setBackgroundResource(R.mipmap.btn_groupbuy_detail_red);
                btnOk.setEnabled(false);
            } else if (groupbuy.schedule_status == 6) {
                // X----- 6：显示距结束的倒计时，可以立即购买 ----X
                llTime.setVisibility(View.VISIBLE);
                tvTime.setText("距结束：");
                countdownView.start(Long.parseLong(groupbuy.jet_lag));
                countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                    @Override
                    public void onEnd(CountdownView cv) {
                        // 倒计时时间到了 刷新页面
                        requestDetail(true);
                    }
                });

                // is_buy 1 is already joined, 2 awaits payment and keeps the order link, 3 is
                // paying; any other value offers buying unless is_saleout is 2.
                if (groupbuy.is_buy == 1) {
                    btnOk.setText("已参加");
                    btnOk.setBackgroundResource(R.mipmap.btn_groupbuy_detail_grey);
                    btnOk.setEnabled(false);
                } else if (groupbuy.is_buy == 2) {
                    btnOk.setText("去付款");
                    rightTextView.setVisibility(View.VISIBLE);
                    btnOk.setBackgroundResource(R.mipmap.btn_groupbuy_detail_blue);
                    // Both the pay and buy states route through onClick, which checks quantities
                    // before opening the order screen.
                    btnOk.setOnClickListener(this);
                } else if (groupbuy.is_buy == 3) {
                    btnOk.setText("支付中");
                    btnOk.setBackgroundResource(R.mipmap.btn_groupbuy_detail_grey);
                    btnOk.setEnabled(false);
                } else {
                    if (groupbuy.is_saleout == 2) {
                        btnOk.setText("已抢光");
                        btnOk.setBackgroundResource(R.mipmap.btn_groupbuy_detail_grey);
                        btnOk.setEnabled(false);
                    } else {
                        btnOk.setText("立即购买");
                        rightTextView.setVisibility(View.GONE);
                        btnOk.setBackgroundResource(R.mipmap.btn_groupbuy_detail_blue);
                        btnOk.setOnClickListener(this);
                    }
                }
            } else if (groupbuy.schedule_status == 7 || groupbuy.schedule_status == 8) {
                // X----- 7、8：已结束，变为灰色不能买 -----X
                llTime.setVisibility(View.VISIBLE);
                // The time row is shown with the end label, but no countdown is started for
                // finished activities.
                tvTime.setText("距结束：");
                btnOk.setText("已结束");
                btnOk.setBackgroundResource(R.mipmap.btn_groupbuy_detail_grey);
                btnOk.setEnabled(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == rightTextView) {
            // 查看订单
            Intent intent = new Intent(activity, GroupbuyOrderDetailAct.class);
            // Opens the existing order by the join_id from the loaded bean.
            intent.putExtra("join_id", groupbuy.join_id);
            startActivity(intent);
        } else if (v == btnOk) {
            // 检测下单条件 新建订单
            if (checkBuyNum()) {
                Intent intent = new Intent(activity, GroupbuyOrderAct.class);
                // The whole bean goes to the order screen under its class name as key, which
                // putExtra accepts only because the bean is Serializable or Parcelable.
                intent.putExtra(GroupbuyBean.class.getName(), groupbuy);
                startActivity(intent);
            }
        }
    }

    /**
     * Checks each model that has a quantity against its own minimum, then the total against the
     * activity's minimum and maximum, and shows one toast for the first rule that fails. Example:
     * a model at 2 with minimum 5 fails at once; with an activity minimum of 10, a total of 8
     * fails; with a maximum of 20, a total of 25 fails; a total of 0 asks for quantities.
     */
    private boolean checkBuyNum() {
        boolean valid = false;
        int total = 0;
        for (int i = 0; i < groupbuy.ProModelLst.size(); i++) {
            // X-1- 逻辑：商品未达到起购数量
            if (!TextUtils.isEmpty(groupbuy.ProModelLst.get(i).min_buy_num) && groupbuy.ProModelLst.get(i).buy_num > 0
                    && groupbuy.ProModelLst.get(i).buy_num < StringUtil.parseNumber(groupbuy.ProModelLst.get(i).min_buy_num)) {
                ToastUtil.showToastOnce(this, groupbuy.ProModelLst.get(i).model + "商品未达到起购数量");
                return valid;
            }
            total += groupbuy.ProModelLst.get(i).buy_num;
        }
        // X-2- 逻辑：所有商品的购买总数不大于0
        if (total <= 0) {
            ToastUtil.showToastOnce(this, "请输入要购买的商品数量");
        } else {
            // X-3- 逻辑：购买数量小于活动起购条件
            if (!TextUtils.isEmpty(groupbuy.min_buy_num) && total < StringUtil.parseNumber(groupbuy.min_buy_num)) {
                ToastUtil.showToastOnce(this, getString(R.string.act_min_count_toast, groupbuy.min_buy_num, tvBuyUnit.getText()));
            }
            // X-4- 逻辑：购买数量大于活动限购条件
            else if (!TextUtils.isEmpty(groupbuy.max_buy_num) && total > StringUtil.parseNumber(groupbuy.max_buy_num)) {
                ToastUtil.showToastOnce(this, getString(R.string.act_max_count_toast, groupbuy.max_buy_num, tvBuyUnit.getText()));
            } else {
                valid = true;
            }
        }

        return valid;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in initData so the bus holds no reference to a destroyed screen.
        EventBus.getDefault().unregister(this);
    }

}
