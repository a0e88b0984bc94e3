/*
 * Renders a list of group-buy orders. One order type, set for the whole list, decides which
 * buttons, status text and time label every row shows. For type 1, the submit button fetches
 * payment info and opens the payment screen. For type 3, it asks for confirmation, posts a receipt
 * confirmation and then tells the listener the orders changed. The operation button opens the
 * logistics page for the row's order. Each button carries its row position as a tag, which is how
 * the click handler finds the order.
 */
package com.belvelor.mystoreMiYa.function.groupbuy.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvelor.common.dialog.BaseDialogFragment;
import com.belvelor.common.dialog.BaseListAdapter;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.GroupbuyOrderBean;
import com.belvelor.mystoreMiYa.comm.bean.GroupbuyOrderComfirmBean;
import com.belvelor.mystoreMiYa.comm.bean.PaySourceBean;
import com.belvelor.mystoreMiYa.comm.dialog.ConfirmDialog;
import com.belvelor.mystoreMiYa.function.groupbuy.GroupbuyExpressWebAct;
import com.belvelor.mystoreMiYa.function.payment.PayAct;
import com.belvelor.mystoreMiYa.net.DJ_API;
import com.belvelor.mystoreMiYa.net.volleyHelp.BaseUrl;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory;
import com.belvelor.util.DateUtil;
import com.belvelor.util.NumberUtil;
import com.belvelor.util.StringUtil;
import com.belvelor.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 团购订单列表适配器
 */

public class GroupbuyOrderListAdapter extends BaseListAdapter<GroupbuyOrderBean> {

    /**
     * Told after a receipt is confirmed so the host can reload. It may be null, so callers check
     * it first.
     */
    private OrderActionListener listener;

    /**
     * Caches a row's child views so recycled rows skip the findViewById lookups.
     */
    private class ViewHolder {
        TextView timeView;
        TextView groupbuyNameView;
        TextView productNameView;
        TextView buyNumView;
        TextView totalMoneyView;
        TextView deliveryStatusView;
        ImageView typeIconView;
        TextView realPayView;
        Button operationButton;
        Button submitButton;
    }

    /**
     * List-wide mode read on every bind and click: 1 shows "go pay" with a payment countdown, 2
     * only the order time, 3 delivery info with "confirm receipt", 4 the receive time with a
     * disabled "order complete". Set it before the list is drawn.
     */
    private int orderType;

    public GroupbuyOrderListAdapter(Context ctx){
        super(ctx);
    }

    public void setOrderType(int type){
        this.orderType = type;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_groupbuy_orderlist, null);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            holder.groupbuyNameView = (TextView) convertView.findViewById(R.id.tv_groupbuy_name);
            holder.productNameView = (TextView) convertView.findViewById(R.id.tv_product_name);
            holder.buyNumView = (TextView) convertView.findViewById(R.id.tv_buy_num);
            holder.totalMoneyView = (TextView) convertView.findViewById(R.id.tv_total_money);
            holder.typeIconView = (ImageView) convertView.findViewById(R.id.iv_groupbuy_type);
            holder.realPayView = (TextView) convertView.findViewById(R.id.tv_real_pay);
            holder.operationButton = (Button) convertView.findViewById(R.id.btn_operation);
            holder.submitButton = (Button) convertView.findViewById(R.id.btn_submit);
            holder.deliveryStatusView = (TextView) convertView.findViewById(R.id.tv_delivery_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Type 4 disables the submit button, so it is re-enabled first in case a recycled row
        // still has it off.
        holder.submitButton.setEnabled(true);
        final GroupbuyOrderBean order = getItem(position);
        // Hidden by default; only the type 3 branch shows the delivery status.
        holder.deliveryStatusView.setVisibility(View.GONE);
        if (orderType == 1) {
            holder.operationButton.setVisibility(View.GONE);
            holder.submitButton.setVisibility(View.VISIBLE);
            holder.submitButton.setText("去支付");
            // In this mode operation_time is parsed as a long and passed to
            // DateUtil.formatCountdown; a non-numeric value throws NumberFormatException.
            holder.timeView.setText("剩余付款时间" + DateUtil.formatCountdown(Long.parseLong(order.operation_time)));
        } else if (orderType == 2) {
            holder.timeView.setText("下单时间: " + order.operation_time);
        } else if (orderType == 3) {
            holder.operationButton.setVisibility(View.VISIBLE);
            // Delivery types 1 (home delivery) and 2 (self pickup) show a disabled label; any
            // other value turns the button into an enabled "view logistics" link.
            if (order.delivery_type==1){
                holder.operationButton.setText("送货上门");
                holder.operationButton.setEnabled(false);
            } else if (order.delivery_type==2){
                holder.operationButton.setText("自提");
                holder.operationButton.setEnabled(false);
            } else {
                holder.operationButton.setText("查看物流");
                holder.operationButton.setEnabled(true);
            }
            holder.deliveryStatusView.setVisibility(View.VISIBLE);
            // Status 3 shows not shipped, 4 shows shipped and any other status is left blank.
            if(order.status == 3){
                holder.deliveryStatusView.setText("未发货");
            } else if (order.status == 4){
                holder.deliveryStatusView.setText("已发货");
            } else {
                holder.deliveryStatusView.setText("");
            }
            holder.submitButton.setVisibility(View.VISIBLE);
            holder.submitButton.setText("确认收货");
            holder.timeView.setText("下单时间: " + order.operation_time);
        } else if (orderType == 4) {
            holder.operationButton.setVisibility(View.GONE);
            holder.submitButton.setVisibility(View.VISIBLE);
            holder.submitButton.setEnabled(false);
            holder.submitButton.setText("订单完成");
            holder.timeView.setText("收货时间: " + order.operation_time);
        }

        // Only types 1 and 2 set the icon; any other value leaves whatever background the view
        // already had.
        if (order.activity_type == 1) {
            holder.typeIconView.setBackgroundResource(R.mipmap.icon_tuan);
        } else if (order.activity_type == 2) {
            holder.typeIconView.setBackgroundResource(R.mipmap.icon_qiang);
        }

        holder.groupbuyNameView.setText(order.activity_name);
        holder.productNameView.setText(order.product_name);
        holder.buyNumView.setText(StringUtil.formatLabel(mContext, "数量: ", order.sale_sum));
        holder.totalMoneyView.setText(StringUtil.formatLabel(mContext, "总金额: ", StringUtil.formatPrice(order.total_amount)));
        // Amount paid is total_amount plus express_money via NumberUtil.add, e.g. 100 and 8 give
        // 108.
        holder.realPayView.setText(StringUtil.formatLabel(mContext, "实付金额: ", StringUtil.formatMoney(NumberUtil.add(order.total_amount, order.express_money))));
        // The position tags let the shared ButtonClickListener look up this row's order on click.
        holder.operationButton.setTag(position);
        holder.submitButton.setTag(position);
        holder.operationButton.setOnClickListener(new ButtonClickListener());
        holder.submitButton.setOnClickListener(new ButtonClickListener());
        return convertView;
    }

    /**
     * Routes a click by the clicked view's id. The action also depends on the list-wide orderType,
     * not on the row.
     */
    public class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            // The tag was stored as an Integer in getView and is unboxed here.
            final int position = (int) v.getTag();

            if(viewId == R.id.btn_submit) {
                // The order's id is sent as join_id for both the payment-info and the receipt
                // request.
                final Map<String, Object> params = new HashMap<String, Object>();
                params.put("join_id", getItem(position).id);

                if (orderType == 1) {
                    // Awaiting-payment orders: asks the server for payment info and, on success,
                    // opens PayAct with the returned pay source and amount.
                    DJ_API.instance().post(mContext, "business/getBusinessPayOrderInfo", params, GroupbuyOrderComfirmBean.class, new VolleyFactory.BaseRequest() {
                        @Override
                        public void requestSucceed(int action, Object object) {
                            GroupbuyOrderComfirmBean bean = (GroupbuyOrderComfirmBean) object;
                            handleOrderInfo(action, bean);
                        }

                        public void handleOrderInfo(int action, GroupbuyOrderComfirmBean bean) {
                            // 跳转到PayAct
                            Intent payIntent = new Intent(mContext, PayAct.class);
                            payIntent.putExtra(PaySourceBean.class.getName(), bean.paySource);
                            // pay_money arrives as a string; a non-numeric value makes
                            // Double.parseDouble throw before the activity starts.
                            payIntent.putExtra("totalAmount", Double.parseDouble(bean.pay_money)); // 支付金额
                            mContext.startActivity(payIntent);
                        }

                        // Failures are not handled in this callback.
                        @Override
                        public void requestFailed(int action, String error) {

                        }
                    }, true);
                } else if (orderType == 3) {
                    // Confirm-receipt orders: the request is sent only if the user presses OK in
                    // the dialog; cancelling does nothing.
                    ConfirmDialog dialog = new ConfirmDialog(mContext, mContext.getString(R.string.get_product_title), new BaseDialogFragment.DialogClickListener() {
                        @Override
                        public void onOkClick() {
                            DJ_API.instance().post(mContext, "business/receivingBusinessActOrder", params, String.class, new VolleyFactory.BaseRequest() {
                                @Override
                                public void requestSucceed(int action, Object object) {
                                    handleReceiveSuccess(action, (String) object);
                                }

                                // On success shows a toast and, if a listener is set, asks the
                                // host to refresh the orders.
                                public void handleReceiveSuccess(int action, String bean) {
                                    ToastUtil.show(mContext, "操作成功");
                                    if (listener != null) {
                                        listener.onOrderChanged();
                                    }
                                }

                                @Override
                                public void requestFailed(int action, String error) {

                                }
                            }, true);
                        }

                        @Override
                        public void onCancelClick() {

                        }
                    });
                    dialog.show();
                }
            } else if (viewId == R.id.btn_operation){
                GroupbuyOrderBean order = getItem(position);
                Intent intent = new Intent(mContext, GroupbuyExpressWebAct.class);
                // Tracking URL is BaseUrl.queryLogistics with the order id appended.
                intent.putExtra("url", BaseUrl.queryLogistics + order.id);
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * Implemented by the host to reload orders after a change made from a row.
     */
    public interface OrderActionListener{
        void onOrderChanged();
    }

    public void setListener(OrderActionListener listener){
        this.listener = listener;
    }
}
