/*
 * Shows suppliers as read-only list rows with name, contact, phone and address, and marks
 * suppliers whose isOnline is non-zero with a friend icon beside the name. Rows are recycled
 * through a holder kept in the view tag, and no click handlers are registered, so any tap handling
 * belongs to the list that hosts this adapter.
 */
package com.belvelor.mystoreMiYa.function.my.supplierManage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvelor.common.dialog.BaseListAdapter;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_Supplier;

public class SupplierManageAdapter extends BaseListAdapter<NObj_Supplier> {

	public SupplierManageAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final SupplierManageViewHolder holder;

		if (convertView == null) {
			holder = new SupplierManageViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_sup_management, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_sup_name);
			holder.phoneView = (TextView) convertView.findViewById(R.id.tv_sup_phone);
			holder.contactView = (TextView) convertView.findViewById(R.id.tv_sup_contact);
			holder.addressView = (TextView) convertView.findViewById(R.id.tv_sup_addr);
			convertView.setTag(holder);
		} else {
			holder = (SupplierManageViewHolder) convertView.getTag();
		}

		final NObj_Supplier item = getItem(position);
		// Only null is replaced here; an empty string prints the label with nothing after it,
		// which looks the same.
		holder.nameView.setText("供应商名称:"+ (item.SupName == null ? "" : item.SupName));
		holder.contactView.setText("联系人:" + (item.Contact == null ? "" : item.Contact));
		holder.phoneView.setText("联系方式:" + (item.Tel == null ? "" : item.Tel));
		holder.addressView.setText("联系地址:" + (item.Address == null ? "" : item.Address));

		// Bounds must be set explicitly because setCompoundDrawables draws nothing for a drawable
		// without bounds; its minimum width and height are used.
		Drawable drawable = mContext.getResources().getDrawable(R.mipmap.icon_friend);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//设置边界
		// isOnline 0 removes the icon and any other value shows it to the right of the name; the
		// clear is needed because a recycled row keeps its old drawable.
		if (getItem(position).isOnline==0) {
			holder.nameView.setCompoundDrawables(null,null,null,null);
		}else {
			holder.nameView.setCompoundDrawables(null,null,drawable,null);
		}
		return convertView;
	}

	private class SupplierManageViewHolder {
		TextView nameView;
		TextView phoneView;
		TextView contactView;
		TextView addressView;
	}
}
