/*
 * Binds group-buy activity rows into a list, caching each row's child views in a holder stored as
 * the view's tag so recycled rows skip the lookups. For each item it picks a type icon and a
 * single or ranged price label. It then sets the status button's text and both backgrounds from
 * schedule_status, and within a running activity from is_buy first and is_saleout second. It also
 * shows a countdown built from jet_lag and the purchased count.
 */
package com.belvelor.mystoreMiYa.function.groupbuy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvelor.common.dialog.BaseListAdapter;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.GroupbuyBean;
import com.belvelor.util.DateUtil;
import com.belvelor.util.StringUtil;

public class GroupbuyListAdapter extends BaseListAdapter<GroupbuyBean> {
	/**
	 * Holds the child views found once at inflation; reused through the tag on every later bind of
	 * the same row view.
	 */
	private class GroupbuyItemHolder {
		ImageView icon;
		TextView nameText;
		TextView productNameText;
		TextView priceText;
		Button statusButton;
		TextView timeText;
		TextView actNumText;
		ImageView joinedIcon;
	}

	public GroupbuyListAdapter(Context content) {
		super(content);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupbuyItemHolder holder;
		// A null convertView means a new row, so it is inflated and gets a holder; otherwise the
		// holder is read back from the tag.
		if (convertView == null) {
			holder = new GroupbuyItemHolder();
			convertView = mInflater.inflate(R.layout.item_groupbuy, null);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.iv_groupbuy_type);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.tv_groupbuy_name);
			holder.productNameText = (TextView) convertView
					.findViewById(R.id.tv_product_name);
			holder.priceText = (TextView) convertView
					.findViewById(R.id.tv_product_price);
			holder.statusButton = (Button) convertView
					.findViewById(R.id.btn_grouptype_status);
			holder.timeText = (TextView) convertView
					.findViewById(R.id.tv_time);
			holder.actNumText = (TextView) convertView
					.findViewById(R.id.tv_act_num);
			holder.joinedIcon = (ImageView) convertView
					.findViewById(R.id.iv_has_joined);
			convertView.setTag(holder);
		} else {
			holder = (GroupbuyItemHolder) convertView.getTag();
		}
		GroupbuyBean item = getItem(position);

		// Only activity_type 1 and 2 set an icon; any other value leaves whatever background a
		// recycled row already had.
		if (item.activity_type == 1) {
			holder.icon.setBackgroundResource(R.mipmap.icon_tuan);
		} else if (item.activity_type == 2) {
			holder.icon.setBackgroundResource(R.mipmap.icon_qiang);
		}

		holder.nameText.setText(item.activity_name);
		holder.productNameText.setText(item.product_name);
		holder.priceText.setText(item.activity_price);
		// When min and max are equal a single price is shown, otherwise "min~max"; min_group_price
		// must be non-null because equals is called on it.
		if (item.min_group_price.equals(item.max_group_price)) {
			holder.priceText.setText("抢购价 "
					+ StringUtil.formatPrice(item.min_group_price));
		} else {
			holder.priceText.setText("抢购价 "
					+ StringUtil.formatPrice(item.min_group_price) + "~"
					+ StringUtil.formatPrice(item.max_group_price));
		}

		// Status 4 or 5 counts down to the start, 6 counts down to the end with a button chosen
		// from the purchase state, and every other value is shown as ended.
		if (item.schedule_status == 4 || item.schedule_status == 5) {
			holder.statusButton.setText("敬请期待");
			holder.statusButton.setBackgroundResource(R.mipmap.bg_groupbuy_status_red);
			holder.actNumText.setBackgroundResource(0); // the layout's count has no background
			// jet_lag must be a whole-number string; Long.parseLong throws NumberFormatException
			// on null, empty or non-numeric text.
			holder.timeText.setText("距开始: "
					+ DateUtil.formatDuration(Long.parseLong(item.jet_lag)));
		} else if (item.schedule_status == 6) {
			// is_buy is checked before is_saleout, so a joined user sees 已参加 even when sold out;
			// if no branch matches, the button keeps a recycled row's text and backgrounds.
			if (item.is_buy == 1) {
				holder.statusButton.setText("已参加");
                holder.statusButton.setBackgroundResource(R.mipmap.bg_groupbuy_status_grey);
                holder.actNumText.setBackgroundResource(R.mipmap.bg_groupbuy_num_grey);
			} else if (item.is_buy == 2) {
				holder.statusButton.setText("待支付");
				holder.statusButton.setBackgroundResource(R.mipmap.bg_groupbuy_status_orange);
                holder.actNumText.setBackgroundResource(R.mipmap.bg_groupbuy_num_orange);
			} else if (item.is_buy == 3) {
				holder.statusButton.setText("支付中");
				holder.statusButton.setBackgroundResource(R.mipmap.bg_groupbuy_status_grey);
                holder.actNumText.setBackgroundResource(R.mipmap.bg_groupbuy_num_grey);
			} else if (item.is_saleout == 1) {
				holder.statusButton.setText("去抢购");
				holder.statusButton.setBackgroundResource(R.mipmap.bg_groupbuy_status_orange);
                holder.actNumText.setBackgroundResource(R.mipmap.bg_groupbuy_num_orange);
			} else if (item.is_saleout == 2) {
				holder.statusButton.setText("抢光了");
				holder.statusButton.setBackgroundResource(R.mipmap.bg_groupbuy_status_grey);
                holder.actNumText.setBackgroundResource(R.mipmap.bg_groupbuy_num_grey);
			}
			holder.timeText.setText("距结束: "
					+ DateUtil.formatDuration(Long.parseLong(item.jet_lag)));
		} else {
			holder.statusButton.setText("已结束");
			holder.statusButton.setBackgroundResource(R.mipmap.bg_groupbuy_status_grey);
			holder.actNumText.setBackgroundResource(R.mipmap.bg_groupbuy_num_grey);
			holder.timeText.setText("距结束: "
					+ DateUtil.formatDuration(Long.parseLong(item.jet_lag)));
		}

		// The purchased count is set on every bind and overwrites a recycled row's text.
		holder.actNumText.setText("已购数量: " + item.act_num);

		// Both branches set visibility, because a recycled row may carry the other state.
		if (item.is_buy == 1) {
			holder.joinedIcon.setVisibility(View.VISIBLE);
		} else {
			holder.joinedIcon.setVisibility(View.GONE);
		}
		return convertView;
	}
}
