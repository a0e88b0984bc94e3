/*
 * Binds one goods sales-ranking row to each item view, showing name, barcode, sales count, paid
 * amount, profit, stock and stored quantity. The layout is inflated once per new row, and its
 * views are cached in a holder kept as the row's tag. Each call then refills every field from
 * getItem.
 */
package com.belvelor.mystoreMiYa.function.business.businessProfit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvelor.util.StringUtil;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_GoodsSaleSortSrl;
import com.belvelor.common.dialog.BaseListAdapter;

/**
 * 商品销售排行
 * 
 */
public class GoodsSaleSortAdapter extends BaseListAdapter<NObj_GoodsSaleSortSrl> {

	public GoodsSaleSortAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no row to recycle, so the layout is inflated and its
		// seven text views are found once. A recycled row reuses the holder from its tag, which
		// keeps findViewById out of scrolling.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_goods_sale_sort, null);
			holder = new ViewHolder();
			holder.goodsName = (TextView) convertView.findViewById(R.id.tv_goods_name);
			holder.goodsCode = (TextView) convertView.findViewById(R.id.tv_goods_code);
			holder.saleNum = (TextView) convertView.findViewById(R.id.tv_sale_num);
			holder.realPay = (TextView) convertView.findViewById(R.id.tv_real_pay);
			holder.profit = (TextView) convertView.findViewById(R.id.tv_profit);
			holder.stock = (TextView) convertView.findViewById(R.id.tv_good_stock);
			holder.stay = (TextView) convertView.findViewById(R.id.tv_goods_stay);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		NObj_GoodsSaleSortSrl item = getItem(position);
		// Name and barcode are joined with plain string concatenation, so a null field shows as
		// the text "null". The numeric fields below go straight to formatLabel with no money or
		// number formatting first.
		holder.goodsName.setText("名称：" + item.product_name);
		holder.goodsCode.setText("条码：" + item.product_code);
		holder.saleNum.setText(StringUtil.formatLabel(mContext, "销量：", item.sale_num));
		holder.realPay.setText(StringUtil.formatLabel(mContext, "实付：", item.real_money));
		holder.profit.setText(StringUtil.formatLabel(mContext, "利润：", item.profit_money));
		holder.stock.setText(StringUtil.formatLabel(mContext, "库存：", item.stock_qty));
		holder.stay.setText(StringUtil.formatLabel(mContext, "寄存：", item.stay_qty));

		return convertView;
	}

	private class ViewHolder {
		TextView goodsName; // 商品名称
		TextView goodsCode; // 商品条码
		TextView saleNum; // 销量
		TextView realPay; // 实付
		TextView profit; // 商品利润
		TextView stock; // 库存
		TextView stay; // 寄存
	}

}
