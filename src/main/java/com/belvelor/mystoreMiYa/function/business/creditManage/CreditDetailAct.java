/*
 * Shows the detail lines of one credit order. It reads the store name and the order that
 * CreditManageAct put into the Intent, and closes with a toast when the order has no detail lines.
 * Otherwise it shows the order number, uses the store name as the title and hands the lines to
 * CreditDetailAdapter.
 */
package com.belvelor.mystoreMiYa.function.business.creditManage;

import android.widget.ListView;
import android.widget.TextView;

import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.Nobj_SaleSrl;
import com.belvelor.util.ToastUtil;

/**
 * 赊欠单明细
 */
public class CreditDetailAct extends BaseFrgAct {

    private TextView orderNoView;
    private ListView detailList;
    private CreditDetailAdapter adapter;
    private String storeName;
    private Nobj_SaleSrl saleOrder;

    @Override
    protected int getLayoutId() {
        return R.layout.act_credit_detail;
    }

    @Override
    protected void initView() {
        setTitleWithBack(true, "赊账单明细");
        orderNoView = (TextView) findViewById(R.id.tv_order_no);
        detailList = (ListView) findViewById(R.id.lv_credit_detail);
        adapter = new CreditDetailAdapter(this);
        detailList.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        storeName = getIntent().getStringExtra("StoreName");
        // The extra key is the class name of Nobj_SaleSrl, the same key CreditManageAct uses when
        // it starts this screen.
        saleOrder = (Nobj_SaleSrl) getIntent().getSerializableExtra(Nobj_SaleSrl.class.getName());
        // A missing order, or one with no lines, ends the screen; the return stops the rest of
        // setup from running.
        if (saleOrder == null || saleOrder.DetailList == null || saleOrder.DetailList.size() == 0) {
            ToastUtil.showShortToast(activity, "暂无该会员的赊账明细记录");
            finish();
            return;
        }
        if (saleOrder.DetailList != null && saleOrder.DetailList.size() > 0) {
            // The order number shown is the srl of the first detail line.
            orderNoView.setText(saleOrder.DetailList.get(0).srl);
        }
        // The title becomes the store name passed in, replacing the text set in initView.
        titleView.setText(storeName);
        adapter.setData(saleOrder.DetailList);
    }

}
