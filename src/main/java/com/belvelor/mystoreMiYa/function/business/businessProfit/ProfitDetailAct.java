/*
 * Shows one sales order that ProfitAct passes in under the "SaleSrlDetail" extra. Its serial
 * number and money figures fill the header, then its line items are fetched by sale id from
 * querySaleDetailListBySaleId into detailAdapter. Without that extra, the header keeps the
 * layout's text and no request is sent.
 */
package com.belvelor.mystoreMiYa.function.business.businessProfit;

import android.widget.ListView;
import android.widget.TextView;

import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.Nobj_SaleSrl;
import com.belvelor.mystoreMiYa.comm.bean.SaleSrlDetailRep;
import com.belvelor.mystoreMiYa.comm.bean.business.SaleSrlPageReq;
import com.belvelor.mystoreMiYa.net.DJ_API;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory;
import com.belvelor.util.StringUtil;

public class ProfitDetailAct extends BaseFrgAct {
    private TextView srlText = null, profitText = null, amountText = null, discountText = null, realPayText = null;
    private Nobj_SaleSrl saleSrl;
    //销售明细列表
    private ListView detailListView = null;
    private SaleDetailAdapter detailAdapter = null;

    @Override
    protected int getLayoutId() {
        return R.layout.act_profit_detail;
    }

    @Override
    protected void initView() {
        // initData replaces this fixed title with the order's store name when an order was passed.
        setTitleWithBack(true, "订单详情");
        srlText = (TextView) findViewById(R.id.tv_srl);
        profitText = (TextView) findViewById(R.id.tv_profit);
        amountText = (TextView) findViewById(R.id.tv_amount);
        discountText = (TextView) findViewById(R.id.tv_discount);
        realPayText = (TextView) findViewById(R.id.tv_realpay);

        detailListView = (ListView) findViewById(R.id.detailListview);
        detailAdapter = new SaleDetailAdapter(activity);
        detailListView.setAdapter(detailAdapter);
    }

    @Override
    protected void initData() {
        saleSrl = (Nobj_SaleSrl) getIntent().getSerializableExtra("SaleSrlDetail");
        if (saleSrl != null) {
            titleView.setText(saleSrl.store_name);
            srlText.setText("流水号：" + saleSrl.srl);
            // Each figure is passed through formatLabel with its label. The discount uses
            // formatRate instead of formatNumber.
            amountText.setText(StringUtil.formatLabel(activity, "原价：", StringUtil.formatNumber(saleSrl.payable_money)));
            profitText.setText(StringUtil.formatLabel(activity, "利润：", StringUtil.formatNumber(saleSrl.profit_money)));
            discountText.setText(StringUtil.formatLabel(activity, "折扣：", StringUtil.formatRate(saleSrl.discount_rate)));
            realPayText.setText(StringUtil.formatLabel(activity, "实收：", StringUtil.formatNumber(saleSrl.real_money)));
        }
        // Called even when no order was passed; loadSaleDetail checks for null itself.
        loadSaleDetail();
    }

    private void loadSaleDetail() {
        if (saleSrl != null) {
            // A fresh request that carries only sale_id; the paging and date fields of
            // SaleSrlPageReq are left unset.
            SaleSrlPageReq params = new SaleSrlPageReq();
            params.sale_id = saleSrl.id;
            DJ_API.instance().post(activity, "business/sale/querySaleDetailListBySaleId", params, SaleSrlDetailRep.class, new VolleyFactory.BaseRequest() {
                @Override
                public void requestSucceed(int flag, Object result) {
                    onDetailLoaded(flag, (SaleSrlDetailRep) result);
                }

                public void onDetailLoaded(int flag, SaleSrlDetailRep result) {
                    // The whole response object goes to the adapter. A failed request is ignored
                    // and leaves the list as it was.
                    detailAdapter.addData(result);
                }

                @Override
                public void requestFailed(int flag, String message) {

                }
            }, true);
        }
    }
}
