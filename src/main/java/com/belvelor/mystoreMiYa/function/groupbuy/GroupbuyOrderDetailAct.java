/*
 * Shows one group-buy order, fetched by the join_id in the starting Intent, and offers the actions
 * its status allows. initData registers for EventBus and posts the detail request. The success
 * callback builds the product list, fills the buyer and supplier fields, and wires the buttons.
 * Status 1 gets pay or cancel, statuses 2 and 5 a disabled label, and 3 or 4 confirm-receipt plus
 * a logistics page for express delivery. Pay, cancel and receipt each send a further request keyed
 * by the same joinId field. Payment results on EventBus close the screen by the same rules as the
 * order form.
 */
package com.belvelor.mystoreMiYa.function.groupbuy;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelor.common.dialog.BaseDialogFragment;
import com.belvelor.util.LogUtil;
import com.belvelor.util.NumberUtil;
import com.belvelor.util.StringUtil;
import com.belvelor.util.ToastUtil;
import com.belvelor.util.ListViewUtil;
import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.GroupbuyOrderBean;
import com.belvelor.mystoreMiYa.comm.bean.GroupbuyOrderComfirmBean;
import com.belvelor.mystoreMiYa.comm.bean.PaySourceBean;
import com.belvelor.mystoreMiYa.comm.bean.event.GroupBuyRefreshEvent;
import com.belvelor.mystoreMiYa.comm.bean.event.PayResultEvent;
import com.belvelor.mystoreMiYa.comm.dialog.ConfirmDialog;
import com.belvelor.mystoreMiYa.function.groupbuy.adapter.OrderDetailProductAdapter;
import com.belvelor.mystoreMiYa.function.payment.PayAct;
import com.belvelor.mystoreMiYa.net.DJ_API;
import com.belvelor.mystoreMiYa.net.volleyHelp.BaseUrl;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.HashMap;
import java.util.Map;

public class GroupbuyOrderDetailAct extends BaseFrgAct {

    private TextView productNameView;
    private TextView totalMoneyView;
    private TextView expressFeeView;
    private TextView merchantView;
    private TextView contactView;
    private TextView phoneView;
    private TextView addressView;

    private TextView supplierView;
    private TextView supplierContactView;
    private TextView supplierPhoneView;
    private TextView supplierDeliveryView;
    private TextView supplierAddressView;
    private TextView remarkView;

    private ListView orderList;
    private View supplierAddressLine;
    private LinearLayout supplierAddressLayout;
    private Button cancelButton;
    private Button submitButton;

    private OrderDetailProductAdapter orderAdapter;

    /**
     * Read once in initData and reused by the pay, cancel and receipt requests; it is 0 when the
     * Intent has no join_id extra.
     */
    private int joinId;

    @Override
    protected int getLayoutId() {
        return R.layout.act_groupbuy_orderdetail;
    }

    @Override
    protected void initView() {
        setTitleWithBack(true, "订单详情");


        productNameView = (TextView) findViewById(R.id.tv_product_name);
        totalMoneyView = (TextView) findViewById(R.id.tv_total_money);
        expressFeeView = (TextView) findViewById(R.id.tv_express_fee);
        merchantView = (TextView) findViewById(R.id.tv_merchant);
        contactView = (TextView) findViewById(R.id.tv_contact);
        phoneView = (TextView) findViewById(R.id.tv_phone);
        addressView = (TextView) findViewById(R.id.tv_address);

        supplierView = (TextView) findViewById(R.id.tv_supplier);
        supplierContactView = (TextView) findViewById(R.id.tv_supplier_contact);
        supplierPhoneView = (TextView) findViewById(R.id.tv_supplier_phone);
        supplierDeliveryView = (TextView) findViewById(R.id.tv_supplier_delivery);
        supplierAddressView = (TextView) findViewById(R.id.tv_supplier_address);
        remarkView = (TextView) findViewById(R.id.tv_remark);

        orderList = (ListView) findViewById(R.id.lv_order);
        supplierAddressLine = findViewById(R.id.line_supplier_address);
        supplierAddressLayout = (LinearLayout) findViewById(R.id.ll_supplier_address);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        submitButton = (Button) findViewById(R.id.btn_submit);
        orderList.setFocusable(false);
    }

    /**
     * An order error always closes the screen; otherwise it closes only when errCode is 0 and
     * payType is 2 or odd. E.g. payType 1 with errCode 0 closes it, while payType 2 with errCode
     * -1 does not.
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
    protected void initData() {
        // Registered in initData, before the detail request is sent, so payment results are
        // received from then on; onDestroy removes the registration.
        EventBus.getDefault().register(this);

        joinId = getIntent().getIntExtra("join_id", 0);
        Map<String, Object> params = new HashMap<>();
        params.put("join_id", joinId);

        // The response is cast to GroupbuyOrderBean, and every view and button below is set only
        // inside this success callback, so until it arrives the buttons keep whatever the layout
        // gives them and have no click listeners.
        DJ_API.instance().post(activity, "business/getBusinessActOrderDetailById", params, GroupbuyOrderBean.class, new VolleyFactory.BaseRequest() {
            @Override
            public void requestFailed(int errCode, String errMsg) {

            }

            @Override
            public void requestSucceed(int requestCode, Object response) {
                onOrderDetailLoaded(requestCode, (GroupbuyOrderBean) response);
            }

            public void onOrderDetailLoaded(int requestCode, final GroupbuyOrderBean orderBean) {
                // The detail adapter takes the order's own unit fields rather than an activity
                // bean, and ListViewUtil then sizes the list to its rows.
                orderAdapter = new OrderDetailProductAdapter(activity, orderBean.min_buy_unit, orderBean.single_unit, orderBean.complete_unit);
                orderAdapter.addData(orderBean.ProModelLst);
                orderList.setAdapter(orderAdapter);
                ListViewUtil.setListViewHeightBasedOnChildren(orderList);

                productNameView.setText(orderBean.product_name);
                merchantView.setText(orderBean.company_name);
                contactView.setText(orderBean.contact_name);
                phoneView.setText(orderBean.contact_phone);
                addressView.setText(orderBean.contact_addr);

                supplierView.setText(orderBean.sup_name);
                supplierContactView.setText(orderBean.contact);
                supplierPhoneView.setText(orderBean.phone);
                // Both labels come from the response: the total adds express_money to total_amount
                // through NumberUtil.add, e.g. 120 and 8 give 128, and StringUtil.formatNumber
                // formats the sum.
                expressFeeView.setText(StringUtil.formatLabel(activity, "配送费: ", StringUtil.formatPrice(orderBean.express_money)));
                totalMoneyView.setText(StringUtil.formatLabel(activity, "总计: ", StringUtil.formatNumber(NumberUtil.add(orderBean.total_amount, orderBean.express_money))));
                supplierPhoneView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_DIAL opens the dialer with the supplier's number filled in;
                        // placing the call is left to the user.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + orderBean.phone));
                        startActivity(intent);
                    }
                });
                // delivery_type 1 reads as home delivery, 2 as self-pickup, which alone reveals
                // the supplier address row and its divider, and any other value reads as express.
                if (orderBean.delivery_type == 1)
                    supplierDeliveryView.setText("送货上门");
                else if (orderBean.delivery_type == 2) {
                    supplierDeliveryView.setText("自提");
                    supplierAddressView.setText(orderBean.address);
                    supplierAddressLayout.setVisibility(View.VISIBLE);
                    supplierAddressLine.setVisibility(View.VISIBLE);
                } else
                    supplierDeliveryView.setText("快递");
                remarkView.setText(orderBean.remark);

                //待付款
                if (orderBean.status == 1) {
                    // Pending payment shows both buttons: submit becomes a pay-now button, and
                    // cancel opens a confirmation first.
                    cancelButton.setVisibility(View.VISIBLE);
                    submitButton.setText("立即支付");
                    submitButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Pay info is fetched again by joinId rather than taken from the
                            // detail response; its paySource and parsed pay_money go to PayAct,
                            // and the outcome comes back through onEventMainThread.
                            Map<String, Object> params = new HashMap<>();
                            params.put("join_id", joinId);
                            DJ_API.instance().post(activity, "business/getBusinessPayOrderInfo", params, GroupbuyOrderComfirmBean.class, new VolleyFactory.BaseRequest() {
                                @Override
                                public void requestFailed(int errCode, String errMsg) {

                                }

                                @Override
                                public void requestSucceed(int requestCode, Object response) {
                                    onPayInfoLoaded(requestCode, (GroupbuyOrderComfirmBean) response);
                                }

                                public void onPayInfoLoaded(int requestCode, GroupbuyOrderComfirmBean response) {
                                    Intent intent = new Intent(activity, PayAct.class);
                                    intent.putExtra(PaySourceBean.class.getName(), response.paySource);
                                    intent.putExtra("totalAmount", Double.parseDouble(response.pay_money));
                                    startActivity(intent);
                                }
                            }, true);
                        }
                    });

                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog asks whether the user really wants to miss this offer;
                            // the deletion request is wired to onCancelClick, while onOkClick does
                            // nothing.
                            new ConfirmDialog(GroupbuyOrderDetailAct.this, "", "你确定错过这优惠商品吗？", "我再想想", "去意已决", new BaseDialogFragment.DialogClickListener() {
                                @Override
                                public void onOkClick() {


                                }

                                @Override
                                public void onCancelClick() {
                                    Map<String, Object> params = new HashMap<>();
                                    params.put("join_id", joinId);
                                    DJ_API.instance().post(activity, "business/deleteSupActOrderByid", params, GroupbuyOrderComfirmBean.class, new VolleyFactory.BaseRequest() {
                                        @Override
                                        public void requestFailed(int errCode, String errMsg) {

                                        }

                                        @Override
                                        public void requestSucceed(int requestCode, Object response) {
                                            onCancelSucceed(requestCode, (GroupbuyOrderComfirmBean) response);
                                        }

                                        public void onCancelSucceed(int requestCode, GroupbuyOrderComfirmBean response) {
                                            ToastUtil.showShortToast(GroupbuyOrderDetailAct.this, "取消成功");
                                            // After a successful delete, the event carries
                                            // isRefresh false and isFinish true for other
                                            // subscribers, and this screen closes right after
                                            // posting it.
                                            GroupBuyRefreshEvent refreshEvent = new GroupBuyRefreshEvent();
                                            refreshEvent.setIsRefresh(false);
                                            refreshEvent.setIsFinish(true);
                                            EventBus.getDefault().post(refreshEvent);
                                            finish();
                                        }
                                    }, true);
                                }
                            }).show();
                        }
                    });
                } else if (orderBean.status == 2) {
                    // Status 2 hides the pay button and turns cancel into a disabled label reading
                    // awaiting shipment; status 5 below does the same with order complete.
                    cancelButton.setVisibility(View.VISIBLE);
                    submitButton.setVisibility(View.GONE);
                    cancelButton.setText("等待发货");
                    cancelButton.setEnabled(false);
                } else if (orderBean.status == 3 || orderBean.status == 4) {
                    // Statuses 3 and 4 share the confirm-receipt flow: a dialog titled with the
                    // get_product_title string, whose OK posts the receipt request for joinId.
                    submitButton.setText("确认收货");
                    submitButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new ConfirmDialog(activity, activity.getString(R.string.get_product_title), new BaseDialogFragment.DialogClickListener() {
                                @Override
                                public void onOkClick() {
                                    Map<String, Object> params = new HashMap<>();
                                    params.put("join_id", joinId);
                                    // The response type is a plain String; unlike the cancel path,
                                    // a successful receipt shows a toast and finishes without
                                    // posting a GroupBuyRefreshEvent.
                                    DJ_API.instance().post(activity, "business/receivingBusinessActOrder", params, String.class, new VolleyFactory.BaseRequest() {
                                        @Override
                                        public void requestFailed(int errCode, String errMsg) {

                                        }

                                        @Override
                                        public void requestSucceed(int requestCode, Object response) {
                                            onReceiveSucceed(requestCode, (String) response);
                                        }

                                        public void onReceiveSucceed(int requestCode, String response) {
                                            ToastUtil.showShortToast(activity, "操作成功");
                                            finish();
                                        }
                                    }, true);

                                }

                                @Override
                                public void onCancelClick() {

                                }
                            }).show();
                        }
                    });

                    // Only delivery_type 3 gets the logistics button, and every other type hides
                    // the cancel button; the URL appends the order's id, not joinId, to
                    // BaseUrl.queryLogistics.
                    if (orderBean.delivery_type == 3) {
                        cancelButton.setVisibility(View.VISIBLE);
                        cancelButton.setText("查看物流");
                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(activity, GroupbuyExpressWebAct.class);
                                intent.putExtra("url", BaseUrl.queryLogistics + orderBean.id);
                                activity.startActivity(intent);
                            }
                        });
                    } else {
                        cancelButton.setVisibility(View.GONE);
                    }

                } else if (orderBean.status == 5) {
                    cancelButton.setVisibility(View.VISIBLE);
                    submitButton.setVisibility(View.GONE);
                    cancelButton.setText("订单完成");
                    cancelButton.setEnabled(false);
                }


            }
        }, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in initData, so a PayResultEvent posted after this point no
        // longer reaches this activity.
        EventBus.getDefault().unregister(this);
    }
}
