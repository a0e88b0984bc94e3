/*
 * Binds group-buy product rows that each have a quantity stepper and an input box. Quantities are
 * kept in buyNums, keyed by product id, and copied into each bean's buy_num. On every bind the map
 * value is written into the bean and the input, and the old text watcher is swapped for a new one.
 * The add and subtract buttons change the map and the bean, then the input text. Typing updates
 * the bean and is capped at surplus_num when a numeric limit exists. The type field picks the unit
 * label format, and editable switches the controls on or off.
 */
package com.belvelor.mystoreMiYa.function.groupbuy.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belvelor.common.dialog.BaseListAdapter;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.GroupbuyProductBean;
import com.belvelor.mystoreMiYa.function.commAct.image.ImageBrowserActivity;
import com.belvelor.util.StringUtil;
import com.belvelor.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;

public class GroupbuyProductAdapter extends BaseListAdapter<GroupbuyProductBean> {
	private class ProductItemHolder {
		SimpleDraweeView image;
		TextView modelText;
		TextView surplusNumText;
		TextView groupPriceText;
		TextView originalPriceText;
		TextView maxBuyNumText;
		TextView saleNumText;
		TextView minBuyNumText;
		View countLayout;
		Button subButton;
		Button addButton;
		EditText countInput;
		TextWatcher countWatcher;
	}

	/**
	 * Maps product id to chosen quantity. It is replaced by setBuyNums or rebuilt in addData, and
	 * getView reads it without a null check, so one of these must run before the first bind.
	 */
	private HashMap<Integer, Integer> buyNums;
	/**
	 * Type 1 shows the model with single_unit only; any other value also shows specifications and
	 * complete_unit.
	 */
	private int type;
	/**
	 * Defaults to true; it enables the stepper and input and also gates the stock cap in the text
	 * watcher.
	 */
	private boolean editable = true;

	public GroupbuyProductAdapter(Context content,int type) {
		super(content);
		this.type = type;
	}

	public void setBuyNums(HashMap<Integer, Integer> buyNums) {
		this.buyNums = buyNums;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
		notifyDataSetChanged();
	}

	@Override
	public void addData(ArrayList<GroupbuyProductBean> data) {
		// Builds a fresh map from only the beans passed in, taking each bean's buy_num as its
		// starting quantity; for duplicate ids, the last bean's value wins.
		buyNums = new HashMap<Integer, Integer>();

		for (int i = 0; i < data.size(); i++) {
			buyNums.put(data.get(i).getId(), data.get(i).buy_num);
		}

		super.addData(data);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ProductItemHolder holder;
		if (convertView == null) {
			holder = new ProductItemHolder();
			convertView = mInflater.inflate(R.layout.item_groupbuy_detail_pro,
					null);
			holder.image = (SimpleDraweeView) convertView
					.findViewById(R.id.iv_product_pic);
			holder.modelText = (TextView) convertView
					.findViewById(R.id.tv_model);
			holder.surplusNumText = (TextView) convertView
					.findViewById(R.id.tv_surplus_num);
			holder.groupPriceText = (TextView) convertView
					.findViewById(R.id.tv_group_price);
			holder.originalPriceText = (TextView) convertView
					.findViewById(R.id.tv_original_price);
			holder.maxBuyNumText = (TextView) convertView
					.findViewById(R.id.tv_max_buy_num);
			holder.saleNumText = (TextView) convertView
					.findViewById(R.id.tv_sale_num);
			holder.subButton = (Button) convertView.findViewById(R.id.btn_sub);
			holder.addButton = (Button) convertView.findViewById(R.id.btn_add);
			holder.countInput = (EditText) convertView
					.findViewById(R.id.et_buy_num);
			holder.countLayout = convertView
					.findViewById(R.id.ll_groupbuy_count);
			holder.minBuyNumText = (TextView) convertView
					.findViewById(R.id.tv_min_buy_num);

			convertView.setTag(holder);
		} else {
			holder = (ProductItemHolder) convertView.getTag();
		}

		final GroupbuyProductBean product = getItem(position);
		// The image URI is pic_domain and pic_url joined as plain strings.
		holder.image.setImageURI(Uri.parse(product.pic_domain + product.pic_url));

		holder.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The browser opens only when pic_url is non-empty and receives a one-image array
				// starting at index 0.
				if (!StringUtil.isEmpty(product.pic_url)) {
					Intent intent = new Intent(mContext,
							ImageBrowserActivity.class);
					intent.putExtra("IMAGELIST",
							new String[] { product.pic_domain + product.pic_url });
					intent.putExtra("IMAGEINDEX", 0);
					mContext.startActivity(intent);
				}
			}
		});
		if (type==1){
			holder.modelText.setText(" " + product.model + " (" + product.single_unit + ")");
		}else{
			holder.modelText.setText(" " + product.model + " (" + product.specifications + product.single_unit+ "/" +product.complete_unit + ")");
		}
		holder.minBuyNumText.setText("起购数量："+product.min_buy_num);

		if (editable) {
			holder.subButton.setEnabled(true);
			holder.addButton.setEnabled(true);
			holder.countInput.setEnabled(true);
		} else {
			holder.subButton.setEnabled(false);
			holder.addButton.setEnabled(false);
			holder.countInput.setEnabled(false);
		}
		// Hidden here; remaining stock is shown through maxBuyNumText instead.
		holder.surplusNumText.setVisibility(View.GONE);

		holder.saleNumText.setText(StringUtil.formatLabel(mContext, "已购数量: ", product.sale_num));

		holder.maxBuyNumText.setText(StringUtil.formatLabel(mContext, "剩余数量: ",
				(StringUtil.isEmpty(product.surplus_num) ? "无上限"
						: product.surplus_num)));
		// A product with no map entry gets 0, and the bean's buy_num is overwritten so the bean
		// matches the map after each bind.
		int buyNum = (buyNums.get(getItem(position).getId()) != null ? buyNums
				.get(getItem(position).getId()) : 0);
		product.buy_num = buyNum;
		// The previous watcher is removed before setText, so the programmatic text does not fire a
		// recycled row's old watcher and write into another position's bean.
		if (holder.countWatcher != null) {
			holder.countInput.removeTextChangedListener(holder.countWatcher);
		}
		holder.countInput.setText("" + buyNum);

		final ProductItemHolder finalHolder = holder;
		holder.countWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
				// Empty or non-numeric text parses to 0 and is stored in the bean only; buyNums is
				// not changed by typing.
				getItem(position).buy_num = StringUtil.parseIntOrDefault(
						s.toString(), 0);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void afterTextChanged(Editable n) {
				// No cap applies when surplus_num is empty or holds the 无上限 label.
				if (StringUtil.isEmpty(product.surplus_num)
						|| "无上限".equals(product.surplus_num)) {
					return;
				}

				// Cap the entered count at the remaining stock
				if (editable
						&& StringUtil.parseIntOrDefault(n.toString(), 0) > StringUtil
								.parseInt(product.surplus_num)) {
					// For example, with surplus_num "5" and "8" typed, a toast is shown, the text
					// is reset to "5" and the cursor moved to the end. The reset fires the watcher
					// again, but 5 is not greater than 5, so it stops there.
					ToastUtil.showToastOnce(mContext,
							mContext.getString(R.string.act_sup_count_toast,
									product.surplus_num));
					finalHolder.countInput.setText(product.surplus_num);
					finalHolder.countInput.setSelection(finalHolder.countInput
							.getText().length());
				}
			}
		};
		holder.countInput.addTextChangedListener(holder.countWatcher);

		holder.addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // The current count comes from the map, with an absent entry read as 0, and is
                // incremented into both the map and the bean. The EditText is found through the
                // button's parent, and setting its text fires the watcher, which applies the cap.
                int buyNum=0;
				if(buyNums.get(getItem(position).getId()) != null){
                    buyNum=buyNums.get(getItem(position).getId());
                }
				buyNums.put(getItem(position).getId(),++buyNum);
				getItem(position).buy_num = buyNum;
				((EditText) ((View) v.getParent())
						.findViewById(R.id.et_buy_num)).setText("" + buyNum);
				((View) v.getParent()).findViewById(R.id.et_buy_num)
						.requestFocus();
			}
		});

		holder.subButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int buyNum=0;
				if(buyNums.get(getItem(position).getId()) != null){
					buyNum=buyNums.get(getItem(position).getId());
				}
				// Applied only when the result is not negative; at 0 a tap would give -1, so
				// nothing changes.
				if(--buyNum>=0) {
					buyNums.put(getItem(position).getId(), buyNum);
					getItem(position).buy_num = buyNum;
					((EditText) ((View) v.getParent())
							.findViewById(R.id.et_buy_num)).setText("" + buyNum);
					((View) v.getParent()).findViewById(R.id.et_buy_num)
							.requestFocus();
				}
			}
		});

		// Sets the same label as maxBuyNumText on this view, which stays hidden from the earlier
		// step.
		holder.surplusNumText.setText(StringUtil.formatLabel(mContext, "剩余数量: ",
				(StringUtil.isEmpty(product.surplus_num) ? "无上限"
						: product.surplus_num)));
		holder.groupPriceText.setText("超值价: "
				+ StringUtil.formatPrice(product.group_price));
		// An empty original price hides the label, and a non-empty one is shown as entered,
		// without price formatting.
		if (StringUtil.isEmpty(product.original_price)) {
			holder.originalPriceText.setVisibility(View.GONE);
		} else {
			holder.originalPriceText.setVisibility(View.VISIBLE);
			holder.originalPriceText.setText("原价: "
					+ product.original_price);
		}

		// Adds strike-through while keeping the other paint flags.
		holder.originalPriceText.getPaint().setFlags(
				holder.originalPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

		return convertView;
	}
}
