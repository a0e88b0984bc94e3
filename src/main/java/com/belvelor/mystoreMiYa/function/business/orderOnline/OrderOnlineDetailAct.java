/*
 * Fills the views from the order Intent extra and hides buttons according to the status extra,
 * then handles the actions through three paths. Deliver posts status 2 straight away. Finish first
 * asks for a payment type in a ListDialog and then for a ConfirmDialog, and posts status 4 with
 * that type. Cancel asks for confirmation and posts status -2. The click handlers and the three
 * post methods all read fields of order, so they rely on initData having received one.
 */
package com.belvelor.mystoreMiYa.function.business.orderOnline;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelor.util.ToastUtil;
import com.belvelor.common.dialog.BaseDialogFragment;
import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_OnlineOrderSrl;
import com.belvelor.mystoreMiYa.comm.dialog.ConfirmDialog;
import com.belvelor.mystoreMiYa.comm.dialog.ListDialog;
import com.belvelor.mystoreMiYa.comm.params.Obj_BOnlineOrderParam;
import com.belvelor.mystoreMiYa.net.DJ_API;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory;

import java.util.ArrayList;

/**
 * Shows one online order passed in by Intent and lets the user deliver, finish or cancel it. Each
 * action posts to business/updateOnlineOrderStatus and closes the screen with RESULT_OK when the
 * server answers code 0, with an empty Intent: OrderOnlineListAct reloads only on a result with data.
 */
public class OrderOnlineDetailAct extends BaseFrgAct {
    private TextView orderNumView;
    private TextView orderTimeView;
    private TextView contactsView;
    private TextView phoneView;
    private TextView addressView;
    private ListView goodsListView;
    private OrderOnlineDetailAdapter orderDetailAdapter;
    private TextView totalMoneyView;
    private TextView remarkView;
    private Button deliverButton;
    private Button finishButton;
    private Button cancelButton;

    /**
     * Comes from the list screen's current tab: 1 for pending, 2 for delivering, 4 for finished.
     */
    private int orderStatus;
    private NObj_OnlineOrderSrl order;
    /**
     * Filled in initData. The finish dialog shows these labels and maps the chosen one to a
     * payType code.
     */
    private ArrayList<String> payTypes = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.act_order_online_detail;
    }

    @Override
    protected void initView() {
        setTitleWithBack(true, "在线订单详情");

        orderNumView = (TextView) findViewById(R.id.aood_order_num);
        orderTimeView = (TextView) findViewById(R.id.aood_order_time);
        contactsView = (TextView) findViewById(R.id.aood_contacts);
        phoneView = (TextView) findViewById(R.id.aood_phone);
        addressView = (TextView) findViewById(R.id.aood_addr);

        goodsListView = (ListView) findViewById(R.id.lv_list);
        orderDetailAdapter = new OrderOnlineDetailAdapter(activity);
        goodsListView.setAdapter(orderDetailAdapter);

        totalMoneyView = (TextView) findViewById(R.id.aood_total_money);
        remarkView = (TextView) findViewById(R.id.aood_remark);

        deliverButton = (Button) findViewById(R.id.aood_deliver_btn);
        finishButton = (Button) findViewById(R.id.aood_finish_btn);
        cancelButton = (Button) findViewById(R.id.aood_cancel_btn);

        phoneView.setOnClickListener(this);
        deliverButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // A missing extra gives 0. That value matches no branch below, so all three buttons stay
        // visible.
        orderStatus = getIntent().getIntExtra("status", 0);
        order = (NObj_OnlineOrderSrl) getIntent().getSerializableExtra(NObj_OnlineOrderSrl.class.getName());

        if (order != null) {
            orderNumView.setText("单号：" + order.srl);
            orderTimeView.setText("时间：" + order.order_time);
            // Null contact fields become empty strings so that the label is not followed by the
            // text "null".
            contactsView.setText("联系人：" + (order.realname == null ? "" : order.realname));
            phoneView.setText("电话：" + (order.mobile == null ? "" : order.mobile));
            addressView.setText("地址：" + (order.address == null ? "" : order.address));
            orderDetailAdapter.setData(order.onlineOrderDltList);
            totalMoneyView.setText("应付总额：" + order.real_money);
            remarkView.setText("备注：" + order.remark);
        }

        // Status 1 leaves deliver and cancel. Status 2 leaves finish and cancel. Status 4 hides
        // every action. Any other value hides nothing.
        if (orderStatus == 1) {
            finishButton.setVisibility(View.GONE);
        } else if (orderStatus == 2) {
            deliverButton.setVisibility(View.GONE);
        } else if (orderStatus == 4) {
            deliverButton.setVisibility(View.GONE);
            finishButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
        }

        // The payment type is picked by matching text rather than list position, so this order
        // only changes what the dialog shows. Cash maps to 0, bank card to 1 and other to 2.
        payTypes.add("现金支付");
        payTypes.add("银行卡支付");
        payTypes.add("其它支付");
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.aood_phone) {
            try {
                // Opens the dialer with the order's mobile number. Any exception from starting it
                // is swallowed, so a failure leaves the screen unchanged.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + order.mobile)));
            } catch (Exception ex) {
            }
        } else if (id == R.id.aood_deliver_btn) {
            // Delivery sends empty strings for both payment numbers.
            deliverOrder("", "");
        } else if (id == R.id.aood_finish_btn) {
            // The param is created here and captured by the dialog callback. The payType chosen in
            // the list travels through confirmFinishOrder to finishOrder, which then adds status
            // 4.
            final Obj_BOnlineOrderParam orderParam = new Obj_BOnlineOrderParam();
            orderParam.srlId = order.id;
            // A non-empty TenpayNo blocks finishing here and shows a toast instead. The cancel
            // branch below does the same check.
            if (!TextUtils.isEmpty(order.TenpayNo)) {
                ToastUtil.showShortToast(this, "该订单无法完成，请到收银端去处理");
            } else {
                new ListDialog(activity, payTypes, new ListDialog.OnOkClickListener() {
                    @Override
                    public void onItemClick(int pos) {
                        if (payTypes.get(pos).contains("现金")) {
                            orderParam.payType = 0;
                        } else if (payTypes.get(pos).contains("银行卡")) {
                            orderParam.payType = 1;
                        } else if (payTypes.get(pos).contains("其它")) {
                            orderParam.payType = 2;
                        } else if (payTypes.get(pos).contains("微信")) {
                            orderParam.payType = 3;
                        }
                        confirmFinishOrder(orderParam);
                    }
                }).show();
            }
        } else if (id == R.id.aood_cancel_btn) {
            if (!TextUtils.isEmpty(order.TenpayNo)) {
                ToastUtil.showShortToast(this, "该订单无法取消，请到收银端去处理");
            } else {
                new ConfirmDialog(this, "您确认要取消此订单吗?", new BaseDialogFragment.DialogClickListener() {
                    @Override
                    public void onOkClick() {
                        cancelOrder();
                    }

                    @Override
                    public void onCancelClick() {

                    }
                }).show();
            }
        }
    }

    /**
     * 发货
     */
    private void deliverOrder(String tenpayNo, String alipayNo) {
        // Builds a fresh param that carries only the order id, status 2 and the two payment
        // numbers.
        Obj_BOnlineOrderParam param = new Obj_BOnlineOrderParam();
        param.srlId = order.id;
        param.status = 2;
        param.TenpayNo = tenpayNo;
        param.AlipayNo = alipayNo;

        DJ_API.instance().post(activity, "business/updateOnlineOrderStatus",
                param, Object.class, new VolleyFactory.BaseRequest<Object>() {
                    @Override
                    public void requestSucceed(int code, Object data) {
                        // Only server code 0 counts as success: it shows a toast, returns
                        // RESULT_OK with an empty Intent and closes the screen. Any other code
                        // shows a failure toast and stays open.
                        if (code == 0) {
                            ToastUtil.showShortToast(OrderOnlineDetailAct.this, "发货成功！");
                            setResult(RESULT_OK, new Intent());
                            finish();
                        } else {
                            ToastUtil.showShortToast(OrderOnlineDetailAct.this, "发货失败！");
                        }
                    }

                    // A failed request does nothing here, so the screen stays open with its
                    // buttons usable.
                    @Override
                    public void requestFailed(int code, String message) {
                    }
                });
    }

    /**
     * 订单完成确认
     */
    private void confirmFinishOrder(final Obj_BOnlineOrderParam orderParam) {
        // The message uses \r\n line breaks and lists the order number, time and contact name so
        // the user can check which order is being finished.
        String msg = "您确认要将订单设置为【已完成】吗？\r\n" +
                "  订单号：" + order.srl + "\r\n" +
                "  时间：" + order.order_time + "\r\n" +
                "  姓名：" + order.realname;
        new ConfirmDialog(this, msg, new BaseDialogFragment.DialogClickListener() {
            @Override
            public void onOkClick() {
                finishOrder(orderParam);
            }

            @Override
            public void onCancelClick() {

            }
        }).show();
    }

    /**
     * 订单完成
     */
    private void finishOrder(Obj_BOnlineOrderParam param) {
        // Status is set on the param that already holds srlId and the chosen payType, so the
        // single request carries all three.
        param.status = 4;

        DJ_API.instance().post(activity, "business/updateOnlineOrderStatus",
                param, Object.class, new VolleyFactory.BaseRequest<Object>() {
                    @Override
                    public void requestSucceed(int code, Object data) {
                        if (code == 0) {
                            ToastUtil.showShortToast(OrderOnlineDetailAct.this, "订单已完成！");
                            setResult(RESULT_OK, new Intent());
                            finish();
                        } else {
                            ToastUtil.showShortToast(OrderOnlineDetailAct.this, "订单操作失败！");
                        }
                    }

                    @Override
                    public void requestFailed(int code, String message) {
                    }
                });
    }

    /**
     * 订单取消
     */
    private void cancelOrder() {
        Obj_BOnlineOrderParam param = new Obj_BOnlineOrderParam();
        param.srlId = order.id;
        // Cancelling sends status -2 and no payment type. Success and failure are handled like
        // delivery.
        param.status = -2;

        DJ_API.instance().post(activity, "business/updateOnlineOrderStatus",
                param, Object.class, new VolleyFactory.BaseRequest<Object>() {
                    @Override
                    public void requestSucceed(int code, Object data) {
                        if (code == 0) {
                            ToastUtil.showShortToast(OrderOnlineDetailAct.this, "订单取消成功！");
                            setResult(RESULT_OK, new Intent());
                            finish();
                        } else {
                            ToastUtil.showShortToast(OrderOnlineDetailAct.this, "订单取消失败！");
                        }
                    }

                    @Override
                    public void requestFailed(int code, String message) {
                    }
                });
    }
}
