/*
 * Lists the editable line items of a purchase so that consecutive rows of one supplier share a
 * header with that supplier's totals, tax style and contact buttons. groupBySupplier rebuilds the
 * list so each supplier's rows are adjacent, and stamps every row with its group's total quantity
 * and amount. getView relies on that adjacency to decide where headers appear. addData merges
 * incoming lines by replacing matching ones, and deleting a row regroups the list.
 * buildStockSrlList then splits the lines into one order per supplier, reading the totals that
 * groupBySupplier stored.
 */
package com.belvelor.mystoreMiYa.function.business.stock.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvelor.common.dialog.BaseDialogFragment;
import com.belvelor.common.dialog.BaseListAdapter;
import com.belvelor.util.DateUtil;
import com.belvelor.util.NumberUtil;
import com.belvelor.util.StringUtil;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductStockDetail;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductStockSrl;
import com.belvelor.mystoreMiYa.comm.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 进货详情适配器
 */
public class StockDetailAdapter extends BaseListAdapter<NObj_ProductStockDetail> {
	/**
	 * Store id that buildStockSrlList copies into every order it builds.
	 */
	private int storeId;
	public StockDetailAdapter(Context context, int storeId) {
		super(context);
		this.storeId = storeId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row reuses the holder kept in its tag, so the view lookups run once per row
		// view.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_stock, null);
			holder.headerLayout = (LinearLayout) convertView.findViewById(R.id.ll_header);
			holder.giveawayText = (TextView) convertView.findViewById(R.id.tv_giveway);
			holder.supplierText = (TextView) convertView.findViewById(R.id.tv_supplier);
			holder.totalNumText = (TextView) convertView.findViewById(R.id.tv_total_num);
			holder.totalMoneyText = (TextView) convertView.findViewById(R.id.tv_total_money);
			holder.productCodeText = (TextView) convertView.findViewById(R.id.tv_product_code);
			holder.productNameText = (TextView) convertView.findViewById(R.id.tv_product_name);
			holder.stockNumText = (TextView) convertView.findViewById(R.id.tv_stock_num);
			holder.storageNumText = (TextView) convertView.findViewById(R.id.tv_storage_num);
			holder.buyPriceText = (TextView) convertView.findViewById(R.id.tv_buy_price);
			holder.moneyText = (TextView) convertView.findViewById(R.id.tv_money);
			holder.deleteIcon = (ImageView) convertView.findViewById(R.id.iv_delete);
			holder.phoneButton = (Button) convertView.findViewById(R.id.btn_phone);
			holder.smsButton = (Button) convertView.findViewById(R.id.btn_sms);
			holder.taxStyleText = (TextView) convertView.findViewById(R.id.tv_tax_style);
			holder.taxRateText = (TextView) convertView.findViewById(R.id.tv_tax_rate);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final NObj_ProductStockDetail detail = getItem(position);
		// A header appears only where the supplier changes: for supplier ids 5, 5, 7 it shows at
		// rows 0 and 2. Its totals come from the row's own fields, which groupBySupplier made
		// equal across the group.
		if (position != 0 && detail.sup_id == getItem(position-1).sup_id ) {
			holder.headerLayout.setVisibility(View.GONE);
		} else {
			holder.headerLayout.setVisibility(View.VISIBLE);
			String supName = detail.sup_name;
			holder.supplierText.setText("供货商："+ (StringUtil.isEmpty(supName) ? "未知供货商" : supName));
			holder.totalNumText.setText(StringUtil.formatLabel(mContext, "总数量：", StringUtil.formatNumber(detail.total_num)));
			holder.totalMoneyText.setText(StringUtil.formatLabel(mContext, "总金额：",StringUtil.formatMoney(detail.total_money)));
			// Codes outside 0 to 3 leave the label null.
			String invoiceType = null;
			if( detail.invoice_type == 0 ) {
				invoiceType = "其它";
			} else if( detail.invoice_type == 1 ) {
				invoiceType = "增值税";
			}else if( detail.invoice_type == 2 ) {
				invoiceType = "普通税";
			}else if( detail.invoice_type == 3 ) {
				invoiceType = "收据";
			}
			holder.taxStyleText.setText(StringUtil.formatLabel(mContext, "收税方式：", invoiceType));
			holder.taxRateText.setText(StringUtil.formatLabel(mContext, "税率：", StringUtil.formatNumber(detail.tax_rate) + "%"));

			// Contact buttons are rebound only on header rows. Each one dials or texts the phone
			// number of that row's supplier.
			holder.phoneButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mContext.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+detail.sup_tel)));

				}
			});
			holder.smsButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mContext.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"+detail.sup_tel)));
				}
			});
		}

		holder.productCodeText.setText("条码：" + detail.product_code);
		// A giveaway row shows its free count after the quantity, for example 10 ( 赠 2).
		if (detail.is_giveaway == 1) { //赠送
			holder.giveawayText.setVisibility(View.GONE);
			holder.stockNumText.setText(StringUtil.formatLabel(mContext, "数量：", detail.stock_num + " ( 赠 " + detail.giveaway_num + ")"));
		} else {
			holder.giveawayText.setVisibility(View.VISIBLE);
			holder.stockNumText.setText(StringUtil.formatLabel(mContext, "数量：", detail.stock_num));
		}
		holder.productNameText.setText("品名：" + detail.product_name);
		holder.storageNumText.setText(StringUtil.formatLabel(mContext, "库存：", detail.stock_qty));
		holder.buyPriceText.setText(StringUtil.formatLabel(mContext, "进价：", detail.stock_price));
		// The subtotal is quantity times purchase price, so 3 at 2.5 gives 7.5. Free units add
		// nothing.
		holder.moneyText.setText(StringUtil.formatLabel(mContext, "小计：", StringUtil.formatAmount(NumberUtil.multiply(detail.stock_num,detail.stock_price))));
		holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new ConfirmDialog(mContext, "确定删除该商品吗？", new BaseDialogFragment.DialogClickListener() {
					@Override
					public void onOkClick() {
						// position is the index bound when the row was drawn. After removal the
						// list is regrouped so headers and totals match the remaining rows.
						removeData(position);
						groupBySupplier(getBeanList());
					}

					@Override
					public void onCancelClick() {
					}
				}).show();
			}
		});
		return convertView;
	}

	private class ViewHolder {
		TextView giveawayText;
		LinearLayout headerLayout;
		TextView supplierText;
		TextView totalNumText; //进货数量
		TextView totalMoneyText; //进货金额
		TextView productCodeText;
		TextView productNameText;
		TextView stockNumText;
		TextView storageNumText;
		TextView buyPriceText;
		TextView moneyText;
		ImageView deleteIcon;
		Button phoneButton;
		Button smsButton;
		TextView taxStyleText;
		TextView taxRateText;
	}

	@Override
	public void addData(ArrayList<NObj_ProductStockDetail> beanList) {
		if( mBeanList == null) {
			mBeanList = new ArrayList<>();
		}
		// A null or empty batch changes nothing and triggers no refresh.
		if( beanList != null && beanList.size() > 0 ) {
			if (mBeanList.size() > 0) {
				ArrayList<NObj_ProductStockDetail> oldlist = new ArrayList<NObj_ProductStockDetail>();
				oldlist.addAll(getBeanList());

				// Loops over a copy so removals from the live list do not disturb the iteration.
				// An old line for product 10, supplier 3, package 0 is dropped when a new line has
				// the same three values, and the new one is appended instead. Two matching lines
				// within the new batch are both kept.
				for (NObj_ProductStockDetail oldDetail : oldlist) {//可改变的数据
					for (NObj_ProductStockDetail newDetail : beanList) {//新的要添加数据
						//三个相同字段合并
						if (newDetail.product_id == oldDetail.product_id && newDetail.sup_id ==oldDetail.sup_id
								&& newDetail.package_product_id ==oldDetail.package_product_id ) {
							getBeanList().remove(oldDetail);
						}
					}
				}
			}
			getBeanList().addAll(beanList);
			// Regrouping puts the appended lines next to the other rows of their supplier and
			// refreshes the totals.
			groupBySupplier(getBeanList());
			notifyDataSetChanged();
		}
	}

	/**
	 * 列表按供应商分组计数
	 * @param dataList
	 */
	public void groupBySupplier(ArrayList<NObj_ProductStockDetail> dataList) {
		final Map<Integer, ArrayList<NObj_ProductStockDetail>> map = new HashMap<>();
		// 按供应商分组
		for(NObj_ProductStockDetail data: dataList) {
			if (data != null && !map.containsKey(data.sup_id)) {
				map.put(data.sup_id, new ArrayList<NObj_ProductStockDetail>());
			}
			map.get(data.sup_id).add(data);
		}
		//计算相同供应商总数量
		final Map<Integer, Double> sourceNum = new HashMap<>();
		for (Integer key : map.keySet()) {
			double totalNum=0;
			for (NObj_ProductStockDetail value : map.get(key)) {
				// The quantity counts free units too: rows of 2 + 1 free and 3 + 0 free give 6.0.
				// Both fields are parsed as doubles, so non-numeric text throws
				// NumberFormatException.
				totalNum += Double.parseDouble(value.stock_num) + Double.parseDouble(value.giveaway_num);
			}
			sourceNum.put(key,totalNum);
		}

		//计算相同供应商总金额
		final Map<Integer, Double> sourcePrice = new HashMap<>();
		for (Integer key : map.keySet()) {
			double totalPrice=0;
			for (NObj_ProductStockDetail value : map.get(key)) {
				// The amount leaves out free units: 2 at 5 plus 3 at 2 gives 16.
				totalPrice += NumberUtil.multiply(value.stock_num, value.stock_price);
			}
			sourcePrice.put(key,totalPrice);
		}

		//循环赋值给相同供应商
		for (Integer key : map.keySet()) {
			for (NObj_ProductStockDetail value : map.get(key)) {
				value.total_money =  StringUtil.formatDecimal(sourcePrice.get(key));
				// Stored as the text of a Double, so 6 becomes "6.0".
				value.total_num = "" + sourceNum.get(key);
			}
		}
		//将map转成list
		ArrayList<NObj_ProductStockDetail> resultList = new ArrayList<>();
		// Group order follows HashMap iteration, not input order. Rows within one supplier keep
		// their relative order, and adjacency is all getView needs.
		for (Integer key: map.keySet()) {
			for(NObj_ProductStockDetail stock:map.get(key)) {
				resultList.add(stock);
			}
		}
		setData(resultList);
	}

	/**
	 * 根据当前列表数据, 生成多个子项订单
	 */
	public ArrayList<NObj_ProductStockSrl> buildStockSrlList() {
		//获取现有数据
		ArrayList<NObj_ProductStockDetail> stockList = getBeanList();
		// Groups the live list, so the totals used below are those stored by the latest
		// groupBySupplier run. No lines gives an empty result.
		final Map<Integer, ArrayList<NObj_ProductStockDetail>> groups = new HashMap<>();
		// 按供应商分组
		for(NObj_ProductStockDetail data: stockList) {
			if (!groups.containsKey(data.sup_id)) {
				groups.put(data.sup_id, new ArrayList<NObj_ProductStockDetail>());
			}
			groups.get(data.sup_id).add(data);
		}
		ArrayList<NObj_ProductStockSrl> srlList = new ArrayList<>();
		for(Integer key: groups.keySet()) {
			NObj_ProductStockSrl srl = new NObj_ProductStockSrl();
			srl.setDetailList(groups.get(key));
			if (srl.detailList.isEmpty()) {
				continue;
			}
			srl.sup_id = srl.detailList.get(0).sup_id;
			srl.sid = storeId;
			// All rows of a group hold the same group total, so the first row's value becomes the
			// order's payable amount.
			srl.total_real_pay = srl.detailList.get(0).total_money;
			srl.order_time = DateUtil.formatNow("yyyy-MM-dd HH:mm:ss");
			srl.status = 1;
			srlList.add(srl);
		}
		return srlList;
	}
}
