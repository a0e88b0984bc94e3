/*
 * Renders each employee in a ListView row as five labelled text lines: name, position, login name,
 * phone and home store. Rows are recycled through a ViewHolder kept in the view's tag, so
 * findViewById runs only when a row is first inflated.
 */
package com.belvelor.mystoreMiYa.function.my.employeeManage;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvelor.common.dialog.BaseListAdapter;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_BEmployeeParam;

public class EmployeeListAdapter extends BaseListAdapter<NObj_BEmployeeParam> {

    public EmployeeListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its views are cached in the tag; a recycled row reuses the
        // cached holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_employee_list, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_emp_name);
            holder.positionView = (TextView) convertView.findViewById(R.id.tv_emp_position);
            holder.noView = (TextView) convertView.findViewById(R.id.tv_emp_no);
            holder.phoneView = (TextView) convertView.findViewById(R.id.tv_emp_phone);
            holder.storeView = (TextView) convertView.findViewById(R.id.tv_emp_store);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        NObj_BEmployeeParam bean = getItem(position);
        // Empty or null fields show the label followed by nothing.
        holder.nameView.setText("名称：" + (TextUtils.isEmpty(bean.emp_name) ? "" : bean.emp_name));

        // The position codes match the detail screen: 2, 8 and 3. Any other code shows the label
        // with an empty value.
        if (bean.emp_type == 2) {
            holder.positionView.setText("职务：" + "店长");
        } else if (bean.emp_type == 8) {
            holder.positionView.setText("职务：" + "收银员");
        } else if (bean.emp_type == 3) {
            holder.positionView.setText("职务：" + "导购员");
        } else {
            holder.positionView.setText("职务：");
        }

        holder.noView.setText("工号：" + (TextUtils.isEmpty(bean.login_name) ? "" : bean.login_name));
        holder.phoneView.setText("联系电话：" + (TextUtils.isEmpty(bean.phone) ? "" : bean.phone));
        holder.storeView.setText("常驻门店：" + (TextUtils.isEmpty(bean.store_name) ? "" : bean.store_name));

        return convertView;
    }

    /**
     * Caches one row's text views so getView can refill them without searching the view tree.
     */
    private class ViewHolder {
        private TextView nameView, positionView, noView, phoneView, storeView;

    }
}
