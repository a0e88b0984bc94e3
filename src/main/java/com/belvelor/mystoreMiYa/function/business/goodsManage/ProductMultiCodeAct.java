/*
 * Edits the list of barcodes of a product passed in as a serializable extra. Codes enter through
 * the text field, typed or filled by the scan screen, and the add button appends the trimmed text
 * to the adapter. The title's OK icon writes the adapter's joined codes into the product's code,
 * posts the product and closes on success.
 */
package com.belvelor.mystoreMiYa.function.business.goodsManage;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelor.util.StringUtil;
import com.belvelor.util.ToastUtil;
import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductApp;
import com.belvelor.mystoreMiYa.function.business.goodsManage.adapter.ProductCodeAdapter;
import com.belvelor.mystoreMiYa.net.DJ_API;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory;

/**
 * @Description: 商品编码——一品多码
 */
public class ProductMultiCodeAct extends BaseFrgAct {

    private TextView productNameView;

    private EditText codeInput;
    private ImageView scanView;
    private ImageView addCodeView;

    private ListView codeList;
    private ProductCodeAdapter codeAdapter;

    private NObj_ProductApp product;


    @Override
    protected int getLayoutId() {
        return R.layout.act_product_multicode;
    }

    @Override
    protected void initView() {
        setTitleWithBackAndRightIcon(true,
                "一品多码", R.mipmap.icon_ok);

        productNameView = (TextView) findViewById(R.id.tv_product_name);
        codeInput = (EditText) findViewById(R.id.et_code);
        scanView = (ImageView) findViewById(R.id.iv_code_scan);
        addCodeView = (ImageView) findViewById(R.id.iv_code_add);
        codeList = (ListView) findViewById(R.id.lv_code);
        scanView.setOnClickListener(this);
        addCodeView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // codeAdapter is created only when the extra is present, and both adding and saving go
        // through it.
        product = (NObj_ProductApp) getIntent().getSerializableExtra(NObj_ProductApp.class.getName());
        if (product != null) {
            productNameView.setText(product.getProduct_name());
            codeAdapter = new ProductCodeAdapter(activity);
            codeList.setAdapter(codeAdapter);
            codeAdapter.setData(product.getCodeList());
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_code_scan) {
            Intent scanIntent = new Intent(activity, ProductScanAct.class);
            // Request code 0 is the one onActivityResult matches to read the scanned code.
            startActivityForResult(scanIntent, 0);
        } else if (i == R.id.iv_code_add) {
            // Input is trimmed before the check and before adding, so whitespace-only input adds
            // nothing and "  690 " is added as "690".
            if (!StringUtil.isEmpty(codeInput.getText().toString().trim())) {
                codeAdapter.addData(codeInput.getText().toString().trim());
                // 清空上次编辑内容
                codeInput.setText("");
            }
        } else if (i == R.id.ib_title_right) {
            // Every code in the adapter, including those loaded from the extra, replaces
            // product_code as one string built by joinCodes.
            product.setOperateType(1);
            product.setProduct_code(codeAdapter.joinCodes());
            // save
            DJ_API.instance().post(activity, "business/modifyProductCodeSingler", product,
                    String.class, new VolleyFactory.BaseRequest<String>() {
                        @Override
                        public void requestSucceed(int code, String result) {
                            onSaveDone(code, result);
                        }

                        public void onSaveDone(int code, String result) {
                            ToastUtil.showShortToast(activity, "修改成功");
                            finish();
                        }

                        @Override
                        public void requestFailed(int code, String msg) {

                        }
                    }, true);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a non-null result with request code 0 is used, and resultCode is not checked; the
        // scanned code only fills the input, so the user still taps add to put it in the list.
        if (data != null) {
            if (requestCode == 0) {
                codeInput.setText(data.getStringExtra("code"));
            }
        }
    }
}
