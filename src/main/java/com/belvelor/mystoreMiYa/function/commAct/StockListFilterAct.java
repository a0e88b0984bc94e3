/*
 * Document filter screen that collects a date range, a supplier and an account type, and returns
 * them to its caller with result code 1. Taps on the date text open DateSelectorActivity (request
 * 0x101) and taps on the supplier field open SupplierSelectorAct in select mode (request 0x102);
 * onActivityResult stores what they send back. The two radio buttons set accountType, and the OK
 * button packs the date fields, supplier and accountType into the result and closes.
 */
package com.belvelor.mystoreMiYa.function.commAct;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.DateSelectorDao;
import com.belvelor.mystoreMiYa.comm.bean.NObj_Supplier;
import com.belvelor.mystoreMiYa.function.my.supplierManage.SupplierSelectorAct;

/**
 * 单据筛选界面
 */
public class StockListFilterAct extends BaseFrgAct {
    private TextView dateSelectText;
    private EditText supplierEdit;
    private RadioGroup accountGroup;
    private RadioButton unaccountButton;
    private RadioButton accountButton;
    private Button okButton;

    /**
     * 0 until a radio button is tapped, 1 after the unaccount button and 2 after the account
     * button; the latest tap wins and confirm returns it unchanged.
     */
    private int accountType = 0;                    // 入账类型
    /**
     * Set only from the supplier picker's SupplierInfo extra; it stays null when no supplier is
     * picked.
     */
    private NObj_Supplier supplier;

    @Override
    protected int getLayoutId() {
        return R.layout.act_stock_list_filter;
    }

    @Override
    protected void initView() {
        setTitleWithBack(true,"筛选");

        dateSelectText = (TextView) findViewById(R.id.tv_date_select);
        supplierEdit = (EditText) findViewById(R.id.et_select_supplier);
        accountGroup = (RadioGroup) findViewById(R.id.rg_account);
        unaccountButton = (RadioButton) findViewById(R.id.btn_unaccount);
        accountButton = (RadioButton) findViewById(R.id.btn_account);
        okButton = (Button) findViewById(R.id.btn_ok);
        // All five views send taps to this activity's onClick, which tells them apart by id.
        dateSelectText.setOnClickListener(this);
        supplierEdit.setOnClickListener(this);
        unaccountButton.setOnClickListener(this);
        accountButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }


    @Override
    protected void initData() {

        // With filterMode 1 the account radio group is hidden, so its buttons cannot be tapped and
        // accountType is returned as 0.
        if(getIntent().getIntExtra("filterMode",0)==1){
            accountGroup.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_date_select) {
            Intent intent = new Intent(activity, DateSelectorActivity.class);
            startActivityForResult(intent, 0x101);

        } else if (i == R.id.et_select_supplier) {
            Intent intent = new Intent(activity, SupplierSelectorAct.class);
            // The supplier picker opens with SelectMode true, and its choice is read back from the
            // SupplierInfo extra.
            intent.putExtra("SelectMode", true);
            startActivityForResult(intent, 0x102);

        } else if (i == R.id.btn_ok) {
            // Returns with result code 1. The supplier is null when none was picked. The dates are
            // whatever filterBeginDate and filterEndDate held if no range was chosen.
            Intent data = new Intent();
            data.putExtra("BeginDate", filterBeginDate);
            data.putExtra("EndDate", filterEndDate);
            data.putExtra("SupplierInfo", supplier);
            data.putExtra("accountType", accountType);
            setResult(1, data);
            finish();

        } else if (i == R.id.btn_unaccount) {
            accountType = 1;

        } else if (i == R.id.btn_account) {
            accountType = 2;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result that carries no data is ignored, so the earlier date range and supplier stay in
        // place.
        if (data == null)
            return;
        switch (requestCode) {
            case 0x101:
                // Only the presence of data is checked, not the result code, before the dates and
                // the shown range text are replaced.
                DateSelectorDao dateSelectorDao = (DateSelectorDao) data.getSerializableExtra(DateSelectorDao.class.getName());
                filterBeginDate = dateSelectorDao.startDate;
                filterEndDate = dateSelectorDao.endDate;
                dateSelectText.setText(dateSelectorDao.dateStr);
                break;
            case 0x102:
                supplier = (NObj_Supplier) data.getSerializableExtra("SupplierInfo");
                // The supplier field shows the chosen supplier's SupName.
                supplierEdit.setText(supplier.SupName);
                break;
            default:
                break;
        }
    }
}
