/*
 * Renders goods rows from NObj_ProductApp items: picture, barcode, name, buying and sale prices
 * and stock, each with a Chinese label. The type passed to the constructor decides what the fourth
 * text field shows for the adapter's whole life: the points-product flag when type is 4, the
 * stay_qty count otherwise. Prices pass through StringUtil.formatMoney before
 * StringUtil.formatLabelValue pairs them with their labels.
 */
package com.belvelor.mystoreMiYa.function.business.goodsManage.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvelor.common.dialog.BaseListAdapter;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductApp;
import com.belvelor.util.StringUtil;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * @title 商品列表适配器
 */
public class GoodsListAdapter extends BaseListAdapter<NObj_ProductApp> {

	/**
	 * Screen mode set once in the constructor. Only the value 4 changes how rows render.
	 */
	private int type;

	public GoodsListAdapter(Context context, int type) {
		super(context);
		this.type = type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GoodsViewHolder holder;
		if (convertView == null) {
			holder = new GoodsViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_good_list, null);
			holder.imageView = (SimpleDraweeView) convertView.findViewById(R.id.iv_goods_img);
			holder.codeView = (TextView) convertView.findViewById(R.id.glli_tv_code);
			holder.nameView = (TextView) convertView.findViewById(R.id.glli_tv_name);
			holder.stockView = (TextView) convertView.findViewById(R.id.glli_tv_stock);
			holder.discountView = (TextView) convertView.findViewById(R.id.glli_tv_is_discount);
			holder.buyingPriceView = (TextView) convertView.findViewById(R.id.glli_tv_buying_price);
			holder.salePriceView = (TextView) convertView.findViewById(R.id.glli_tv_sale_price);
			convertView.setTag(holder);
		} else {
			holder = (GoodsViewHolder) convertView.getTag();
		}
		
		NObj_ProductApp item = getItem(position);
		
		// The default picture URL is parsed into a Uri for the SimpleDraweeView, which loads the
		// image itself.
		holder.imageView.setImageURI(Uri.parse(item.getDefault_pic_url()));
		holder.codeView.setText("条码：" + item.getProduct_code());
		holder.nameView.setText("品名：" + item.getProduct_name());
		holder.buyingPriceView.setText(StringUtil.formatLabelValue(mContext, "进价：", StringUtil.formatMoney(item.getBuying_price())));
		holder.salePriceView.setText(StringUtil.formatLabelValue(mContext, "售价：", StringUtil.formatMoney(item.getSale_price())));
		// Stock is passed to formatLabelValue as it is, without number formatting, unlike the two
		// prices above.
		holder.stockView.setText(StringUtil.formatLabelValue(mContext, "库存：", item.getStock_qty()));
		
		// With type 4 the field shows 是 when getIs_score() is 1 and 否 for any other value, such as
		// 0. Every other type shows stay_qty labelled 存货 instead, so the same view carries two
		// meanings.
		if (type == 4) {
			holder.discountView.setText(StringUtil.formatLabelValue(mContext, "积分商品：", item.getIs_score() == 1 ? "是" : "否"));
		} else {
			holder.discountView.setText(StringUtil.formatLabelValue(mContext, "存货：", item.getStay_qty()));
		}
		
		return convertView;
	}

	private class GoodsViewHolder {
		SimpleDraweeView imageView;
		TextView codeView;
		TextView nameView;
		TextView stockView;
		TextView discountView;
		TextView buyingPriceView;
		TextView salePriceView;
	}
	
}
