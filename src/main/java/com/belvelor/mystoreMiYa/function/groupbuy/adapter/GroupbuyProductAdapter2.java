/*
 * Lets the user choose how many of each product in a group-buy to order. Each row has minus and
 * plus buttons and an editable quantity field. Quantities live in buyNumMap, keyed by product id
 * and seeded from each bean's buy_num in addData. Totals, row subtotals and the selected-product
 * list are all computed from that map, not from the beans. The host's CountChangeListener decides
 * whether a new total quantity is allowed, is told when typed input is rolled back, and receives
 * each recomputed total price.
 */
package com.belvelor.mystoreMiYa.function.groupbuy.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belvelor.common.dialog.BaseListAdapter;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.GroupbuyProductBean;
import com.belvelor.util.NumberUtil;
import com.belvelor.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @Description: 团购下单列表适配器
 */

public class GroupbuyProductAdapter2 extends BaseListAdapter<GroupbuyProductBean> {

    /**
     * One holder field is reassigned on every bind; the click and focus listeners do not read it.
     */
    private ViewHolder holder = null;
    /**
     * Product id to chosen quantity. It is created only in addData, so every method that reads it
     * needs addData to have run first.
     */
    private HashMap<Integer, Integer> buyNumMap;
    private CountChangeListener countListener;
    private int orderType;
    private String unit;
    private String minBuyUnit;
    /**
     * Running total quantity, recomputed from the map before each plus or minus change.
     */
    int totalBuyNum = 0;

    public interface CountChangeListener{
        /**
         * Returns whether the given total quantity is allowed; the minus path calls it but ignores
         * the answer.
         */
        boolean isWithinLimit(int totalBuyNum);
        void onCountReset();
        void onTotalChanged(double totalPrice);
    }

    public GroupbuyProductAdapter2(Context ctx, int orderType, String unit, String minBuyUnit, CountChangeListener countListener){
        super(ctx);
        this.orderType = orderType;
        this.unit = unit;
        this.minBuyUnit = minBuyUnit;
        this.countListener = countListener;
    }

    /**
     * Rebuilds the quantity map and the total from scratch, using each passed bean's buy_num.
     */
    @Override
    public void addData(ArrayList<GroupbuyProductBean> mData) {
        super.addData(mData);
        buyNumMap = new HashMap<Integer, Integer>();
        totalBuyNum = 0;
        for (int index=0;index<getBeanList().size();index++){
             buyNumMap.put(mData.get(index).getId(),mData.get(index).buy_num);
             totalBuyNum+=mData.get(index).buy_num;
        }
    }

    public HashMap<Integer, Integer> getBuyNumMap(){
        return buyNumMap;
    }

    /**
     * Unboxing throws if the item's id has no entry in the map.
     */
    public int getBuyNum(int position){
        return buyNumMap.get(getItem(position).getId());
    }

    /**
     * Returns new beans that carry only apid (the item id), the quantity, and group_price as
     * sale_price, skipping zero quantities. For example, {7→2, 9→0} yields one bean with buy_num
     * 2.
     */
    public ArrayList<GroupbuyProductBean> getSelectedProducts(){
        ArrayList<GroupbuyProductBean> selectedProducts = new ArrayList<GroupbuyProductBean>();
        for (int index=0;index<buyNumMap.size();index++){
            if(buyNumMap.get(getItem(index).getId()) != 0){
                GroupbuyProductBean bean = new GroupbuyProductBean();
                bean.apid = getItem(index).id;
                bean.buy_num = buyNumMap.get(getItem(index).getId());
                bean.sale_price = getItem(index).group_price;
                selectedProducts.add(bean);
            }
        }
        return selectedProducts;
    }

    public double getTotalPrice(){
        return calculateTotal(false);
    }
    /**
     * Sums quantity × group_price over non-zero rows, e.g. 2 at "12.5" plus 1 at "3" gives 28.0.
     * With notify set, the result is also pushed to onTotalChanged.
     */
    private double calculateTotal(boolean notify){
        double totalPrice = 0d;
        for (int index=0;index<buyNumMap.size();index++){
            if(buyNumMap.get(getItem(index).getId()) != 0){
                totalPrice = NumberUtil.add(totalPrice,NumberUtil.multiply(buyNumMap.get(getItem(index).getId()),Double.parseDouble(getItem(index).group_price)));
            }
        }
        if(notify) {
            countListener.onTotalChanged(totalPrice);
        }
        return totalPrice;
    }

    private class ViewHolder {
        TextView modelView;
        TextView groupPriceView;
        TextView totalPriceView;
        TextView minBuyUnitView;
        Button subButton;
        Button addButton;
        EditText buyNumInput;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_groupbuy_order, null);
            holder.modelView = (TextView)convertView.findViewById(R.id.tv_model);
            holder.groupPriceView = (TextView)convertView.findViewById(R.id.tv_group_price);
            holder.totalPriceView = (TextView)convertView.findViewById(R.id.tv_total_price);
            holder.minBuyUnitView = (TextView)convertView.findViewById(R.id.tv_min_buy_unit);
            holder.subButton = (Button)convertView.findViewById(R.id.btn_sub);
            holder.addButton = (Button)convertView.findViewById(R.id.btn_add);
            holder.buyNumInput = (EditText)convertView.findViewById(R.id.et_buy_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final GroupbuyProductBean product = getItem(position);

        // Type 1 shows only the unit. Otherwise it shows the pack size, e.g. specifications "6",
        // unit "kg" and minBuyUnit "box" give "(6kg/box)".
        if (orderType == 1){
            holder.modelView.setText("型号:" + product.model + " (" + unit + ")");
            holder.minBuyUnitView.setText(unit);
        } else {
            holder.modelView.setText("型号:" + product.model + " (" + product.specifications + unit + "/" + minBuyUnit + ")");
            holder.minBuyUnitView.setText(minBuyUnit);
        }
        holder.groupPriceView.setText(StringUtil.formatPrice(product.group_price));
        // Decrements only above zero, so this button never makes a quantity negative. The map
        // changes before notifyDataSetChanged redraws the rows.
        holder.subButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int originNum = buyNumMap.get(getItem(position).getId());
                if(originNum != 0){
                    buyNumMap.put(getItem(position).getId(),originNum - 1);
                    notifyDataSetChanged();
                    totalBuyNum = getTotalBuyNum();
                    countListener.isWithinLimit(totalBuyNum);
                    calculateTotal(true);
                }
            }
        });
        // Asks the listener about total + 1 before changing anything; if refused, the quantity and
        // totals stay the same.
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                totalBuyNum = getTotalBuyNum();
                if (countListener.isWithinLimit(totalBuyNum +1 )){
                    totalBuyNum++;
                    int originNum = buyNumMap.get(getItem(position).getId());
                    originNum += 1;
                    buyNumMap.put(getItem(position).getId(),originNum);
                    notifyDataSetChanged();
                    calculateTotal(true);
                }
            }
        });

        // A typed quantity is committed when the field loses focus. Empty or non-digit input
        // counts as 0. If the new total is allowed, it becomes the row's last accepted value;
        // otherwise onCountReset fires and the map reverts to that last accepted value.
        holder.buyNumInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText editText = (EditText) v;
                String input = editText.getText().toString();
                // The row position comes from a tag, because the recycled EditText may now be
                // bound to a different row.
                int rowPosition = (int) v.getTag(R.id.tv_model);
                if (!hasFocus){
                    if(TextUtils.isEmpty(input) || !TextUtils.isDigitsOnly(input)){
                        buyNumMap.put(getItem(rowPosition).getId(),0);
                        input = "0";
                    } else {
                        buyNumMap.put(getItem(rowPosition).getId(),Integer.parseInt(input));
                    }
                    //校验总数量是否超出可售数量限制
                    if (isTotalWithinLimit()){
                        v.setTag(R.id.et_buy_num,Integer.parseInt(input));
                    } else {
                        countListener.onCountReset();
                        // Previous accepted quantity, stored under the et_buy_num tag at bind time
                        // or after the last accepted edit.
                        String orgNum = v.getTag(R.id.et_buy_num).toString();
                        //超出限制，恢复原有数量
                        if(TextUtils.isEmpty(orgNum) || !TextUtils.isDigitsOnly(orgNum)){
                            buyNumMap.put(getItem(rowPosition).getId(),0);
                        } else {
                            buyNumMap.put(getItem(rowPosition).getId(),Integer.parseInt(orgNum));
                        }
                        editText.setText(Integer.parseInt(input) +"");
                        notifyDataSetChanged();
                    }

                    // The plain tag holds this row's subtotal TextView, set during binding.
                    TextView totalPriceView = (TextView) v.getTag();
                    totalPriceView.setText(NumberUtil.multiply(buyNumMap.get(getItem(position).getId()),Double.parseDouble(product.group_price)) +"");
                }
            }
        });

        // Three tags are refreshed on every bind for the focus listener: the last accepted
        // quantity, the row position and the subtotal view.
        holder.buyNumInput.setTag(R.id.et_buy_num,buyNumMap.get(getItem(position).getId()));
        holder.buyNumInput.setTag(R.id.tv_model,position);
        holder.buyNumInput.setTag(holder.totalPriceView);
        holder.buyNumInput.setText(buyNumMap.get(getItem(position).getId())+"");
        // Row subtotal is quantity × group_price, e.g. 3 × "2.5" shows 7.5.
        if(!StringUtil.isEmpty(holder.buyNumInput.getText().toString().trim()))
            holder.totalPriceView.setText(NumberUtil.multiply(buyNumMap.get(getItem(position).getId()),Double.parseDouble(product.group_price))+"");
        return convertView;
    }

    /**
     * Checks the current map total against the listener without changing any state.
     */
    public boolean isTotalWithinLimit(){
        int totalBuyNum = getTotalBuyNum();
        return countListener.isWithinLimit(totalBuyNum);
    }

    /**
     * Sums quantities by walking items 0 to map size − 1 and looking up each item's id.
     */
    public int getTotalBuyNum(){
        int count = buyNumMap.size();
        int totalBuyNum = 0;
        for (int index=0;index<count;index++){
            totalBuyNum += buyNumMap.get(getItem(index).getId());
        }
        return totalBuyNum;
    }
}
