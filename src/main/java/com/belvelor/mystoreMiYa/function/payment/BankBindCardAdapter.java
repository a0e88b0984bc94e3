/*
 * List adapter for a user's bound bank cards that keeps at most one row marked as selected.
 * setData rebuilds a position-to-flag map so row 0 starts selected, setSelectedPosition moves the
 * mark and redraws the list, getSelectedItem returns the item at the marked position, and getView
 * draws each row's bank logo, card label and a tick only on the marked row.
 */
package com.belvelor.mystoreMiYa.function.payment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.BankBindCardBean;
import com.belvelor.mystoreMiYa.comm.helper.BankLogoHelper;
import com.belvelor.common.dialog.BaseListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BankBindCardAdapter extends BaseListAdapter<BankBindCardBean> {

    /**
     * Maps each list position to whether that row is selected; setData rebuilds it, so its keys
     * are the current positions 0 to size-1.
     */
    private Map<Integer, Boolean> selectionMap;

    public BankBindCardAdapter(Context context) {
        super(context);
        selectionMap = new HashMap<>();
    }

    public void setSelectedPosition(int position) {
        // Acts only when the row is not already selected, so tapping the current row causes no
        // redraw; otherwise every flag is cleared before the new one is set.
        if (!selectionMap.get(position)) {
            for (Integer key : selectionMap.keySet()) {
                selectionMap.put(key, false);
            }
            selectionMap.put(position, true);
            notifyDataSetChanged();
        }
    }

    @Override
    public void setData(ArrayList<BankBindCardBean> list) {
        // Clearing first drops positions left over from a longer earlier list; three cards give
        // {0:true, 1:false, 2:false}, and an empty list leaves the map empty so getSelectedItem
        // returns null.
        selectionMap.clear();
        for (int i = 0; i < list.size(); i++) {
            if (i == 0) {
                selectionMap.put(0, true);
            } else {
                selectionMap.put(i, false);
            }
        }
        super.setData(list);
    }

    public BankBindCardBean getSelectedItem() {
        // Returns the item for the first key flagged true, or null when no flag is set.
        for (Integer key : selectionMap.keySet()) {
            if (selectionMap.get(key)) {
                return getItem(key);
            }
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_bank_bind, null);
            viewHolder = new ViewHolder();
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_bank_name);
            viewHolder.logoImage = (ImageView) convertView.findViewById(R.id.iv_bank_logo);
            viewHolder.selectImage = (ImageView) convertView.findViewById(R.id.iv_select);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        BankBindCardBean bean = getItem(position);
        viewHolder.logoImage.setBackgroundResource(BankLogoHelper.getBankLogo(bean.bankcode));
        // A card type of exactly "DEBIT" gets the savings-card label; any other type gets the
        // credit-card label.
        String cardStr = bean.cardtype.equals("DEBIT") ? (bean.bankname + "储蓄卡") : (bean.bankname + "信用卡");
        // Only the last four digits of the card number are shown, in full-width parentheses, so a
        // number ending in 1234 shows as the label plus "（1234）".
        viewHolder.nameText.setText(cardStr + "（" + bean.bankcardnum.substring(bean.bankcardnum.length() - 4, bean.bankcardnum.length()) + "）");
        if (selectionMap.get(position)) {
            viewHolder.selectImage.setBackgroundResource(R.mipmap.icon_select);
        } else {
            // Unselected rows get a transparent background so a recycled view does not keep the
            // tick from the row it showed before.
            viewHolder.selectImage.setBackgroundResource(R.color.transparent);
        }
        return convertView;
    }

    /**
     * Holds the three child views found once per inflated row and stored as its tag, so recycled
     * rows skip the findViewById lookups.
     */
    private class ViewHolder {

        TextView nameText;

        ImageView logoImage;

        ImageView selectImage;

    }

}
