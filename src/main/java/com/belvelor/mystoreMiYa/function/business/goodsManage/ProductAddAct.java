/*
 * An Android screen for adding a new product or editing an existing one, built on BaseFrgAct's
 * layout, view and data hooks. initData reads the caller's extras. In add mode it may look up a
 * scanned code on the server, and fillForm copies the resulting product into the widgets. onClick
 * opens pickers, dialogs and child screens, and their results write straight into the shared
 * product field. saveProduct copies and checks the typed fields, uploads any chosen images, then
 * hands off to submitProduct, which posts the product and returns it to the caller with RESULT_OK.
 * Every handler dereferences product, so fillForm, which creates a blank one when none was passed,
 * has to run first.
 */
package com.belvelor.mystoreMiYa.function.business.goodsManage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductApp;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductCate;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductList;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductPic;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductStoreStock;
import com.belvelor.mystoreMiYa.comm.bean.NObj_Supplier;
import com.belvelor.mystoreMiYa.comm.dialog.ListDialog;
import com.belvelor.mystoreMiYa.comm.dialog.StockQtyDialog;
import com.belvelor.mystoreMiYa.comm.helper.Config;
import com.belvelor.mystoreMiYa.function.business.goodsManage.adapter.ProductImageEditAdapter;
import com.belvelor.mystoreMiYa.function.commAct.image.ImagePickerPopup;
import com.belvelor.mystoreMiYa.function.commAct.upgrade.ImageUploader;
import com.belvelor.mystoreMiYa.function.my.supplierManage.SupplierSelectorAct;
import com.belvelor.mystoreMiYa.net.DJ_API;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory;
import com.belvelor.util.ImageFileUtil;
import com.belvelor.util.PathUtil;
import com.belvelor.util.StringUtil;
import com.belvelor.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 商品添加
 */

public class ProductAddAct extends BaseFrgAct {
    /**
     * Form widgets bound in initView. Text typed into the edits reaches product only in
     * saveProduct, while the dialog-driven labels write product as soon as a choice is made.
     */
    private EditText productCodeEdit;
    private EditText productNameEdit;
    private EditText stockPriceEdit;
    private EditText salePriceEdit;
    private EditText vipPriceEdit;
    private EditText standardEdit;
    private EditText qualityDaysEdit;
    private EditText supplierEdit;
    private EditText poolProfitEdit;
    private TextView typeText;
    private TextView categoryText;
    private TextView stockText;
    private TextView discountText;
    private TextView pointsText;
    private TextView poolText;
    private Button codeButton;
    private Button okButton;
    private ImageView scanImage;
    private ImageView takePicImage;
    private GridView imageGrid;
    private LinearLayout stockPriceLayout;
    /**
     * Row for the pool profit, shown only when product is a pool product; fillForm and the pool
     * dialog toggle it.
     */
    private LinearLayout poolProfitLayout;

    /**
     * Read once from the "editMode" extra. When set, images, the camera and stock editing are
     * hidden or disabled, the type is locked, and the save is sent with operate type 1.
     */
    private boolean editMode; //FALSE=添加，反之为修改。

    /**
     * Code handed over by the caller in the "code" extra; it is used only in add mode, for the
     * server lookup in initData.
     */
    private String scanCode;
    /**
     * Kept in the saved instance state so the camera result (310) can still find its file if the
     * activity is recreated meanwhile.
     */
    private String photoPath; //拍照图片路径

    private int selectMode;
    /**
     * Holds the picked images. Its count enforces the three-image limit and decides whether
     * saveProduct uploads before submitting.
     */
    private ProductImageEditAdapter imageAdapter;

    /**
     * Both dialogs are built on first tap and reused after that; the pool dialog, by contrast, is
     * rebuilt on every tap.
     */
    private ListDialog discountDialog;
    private ListDialog pointsDialog;

    /**
     * The list index is the stored is_weigh value: 0 ordinary, 1 barcode weighing, 2 real-time
     * weighing. fillForm indexes this list by is_weigh, so the value must be in the range 0 to 2.
     */
    private ArrayList<String> typeNames = new ArrayList<String>() {
        {
            add("普通商品");
            add("条码称重");
            add("实时称重");
        }
    };

    /**
     * Last category picked in the category screen. saveProduct falls back to it when product's cid
     * is not positive.
     */
    private int categoryId = 0;

    /**
     * The one model that every handler reads and writes. A scan lookup can replace it wholesale
     * with a server match, which drops values set earlier on the old object.
     */
    private NObj_ProductApp product;

    @Override
    protected int getLayoutId() {
        return R.layout.act_product_add;
    }

    @Override
    protected void initView() {
        // Binds every widget that fillForm and onClick use. The tappable ones route their clicks
        // to this activity's onClick.
        stockPriceLayout = (LinearLayout) findViewById(R.id.ll_product_stock_price);
        poolProfitLayout = (LinearLayout) findViewById(R.id.ll_pool_profit);

        productCodeEdit = (EditText) findViewById(R.id.et_product_code);
        productNameEdit = (EditText) findViewById(R.id.et_product_name);
        stockPriceEdit = (EditText) findViewById(R.id.et_product_stock_price);
        salePriceEdit = (EditText) findViewById(R.id.et_product_sale_price);
        vipPriceEdit = (EditText) findViewById(R.id.et_product_vip_price);
        standardEdit = (EditText) findViewById(R.id.et_product_standard);
        qualityDaysEdit = (EditText) findViewById(R.id.et_quality_days);
        supplierEdit = (EditText) findViewById(R.id.et_product_supplier);
        poolProfitEdit = (EditText) findViewById(R.id.et_product_pool_profit);

        stockText = (TextView) findViewById(R.id.tv_product_stock);
        typeText = (TextView) findViewById(R.id.tv_product_type);
        categoryText = (TextView) findViewById(R.id.tv_product_category);
        discountText = (TextView) findViewById(R.id.tv_is_discount);
        pointsText = (TextView) findViewById(R.id.tv_is_points);
        poolText = (TextView) findViewById(R.id.tv_is_pool);

        codeButton = (Button) findViewById(R.id.btn_code);
        okButton = (Button) findViewById(R.id.btn_ok);

        scanImage = (ImageView) findViewById(R.id.iv_product_scan);
        takePicImage = (ImageView) findViewById(R.id.iv_product_take_pic);
        imageGrid = (GridView) findViewById(R.id.gv_image_edit);

        typeText.setOnClickListener(this);
        stockText.setOnClickListener(this);
        poolText.setOnClickListener(this);
        categoryText.setOnClickListener(this);
        // The supplier field is an EditText, but a tap on it opens the supplier picker rather than
        // taking typed input.
        supplierEdit.setOnClickListener(this);
        takePicImage.setOnClickListener(this);
        scanImage.setOnClickListener(this);
        codeButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        discountText.setOnClickListener(this);
        pointsText.setOnClickListener(this);

        imageAdapter = new ProductImageEditAdapter(activity, new ProductImageEditAdapter.OnImageRemoveListener() {
            @Override
            public void onRemove(int position, int size) {

            }
        });

        imageGrid.setAdapter(imageAdapter);
    }

    @Override
    protected void initData() {
        // Extras: editMode (boolean), selectMode (int, default -1), code (string) and the product,
        // serialized under its class name. product stays null when the caller passes none.
        editMode = getIntent().getBooleanExtra("editMode", false);
        selectMode = getIntent().getIntExtra("selectMode", -1);

        scanCode = getIntent().getStringExtra("code");
        product = (NObj_ProductApp) getIntent().getSerializableExtra(NObj_ProductApp.class.getName());

        // Edit mode hides the image grid and the camera, locks the stock label and strips the type
        // label's arrow and background. fillForm then disables the type label as well.
        if (editMode) {
            setTitleWithBack(true, "修改商品");
            imageGrid.setVisibility(View.GONE);
            takePicImage.setVisibility(View.GONE);
            stockText.setEnabled(false);
            stockText.setBackgroundResource(R.drawable.transparent);

            typeText.setCompoundDrawables(null, null, null, null);
            typeText.setBackgroundResource(R.drawable.transparent);
        } else {
            setTitleWithBack(true, "增加商品");

            // Lookup runs only when adding and a non-empty code arrived. The request is
            // asynchronous, so fillForm at the end of initData fills the form first and the
            // callback refills it.
            if (!StringUtil.isEmpty(scanCode)) {
                Map<String, String> params = new HashMap<>();
                params.put("product_code", scanCode);

                DJ_API.instance().post(activity, "business/addOrModifyScanCode", params,
                        NObj_ProductList.class, new VolleyFactory.BaseRequest() {
                            @Override
                            public void requestSucceed(int requestId, Object obj) {
                                NObj_ProductList list = (NObj_ProductList) obj;
                                // No match keeps the current product and gives it the scanned
                                // code. This relies on fillForm at the end of initData having
                                // already created product.
                                if (list.size() == 0) {
                                    product.setProduct_code(scanCode);
                                    fillForm();
                                }
                                if (list.size() == 1) {
                                    product = list.get(0);
                                    fillForm();
                                }
                                // Several matches: the user picks one by name, and that product
                                // replaces the current one.
                                if (list.size() > 1) {
                                    new ListDialog(activity, list.getProductNameList(), new ListDialog.OnOkClickListener() {
                                        @Override
                                        public void onItemClick(int position) {
                                            product = list.get(position);
                                            fillForm();
                                        }
                                    }).show();
                                }
                            }

                            @Override
                            public void requestFailed(int requestId, String failReason) {

                            }
                        }, true);
            }
        }

        // Runs in both modes and fills the form from the passed product, or from a blank one when
        // none was given.
        fillForm();
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();

        if (vid == R.id.btn_code) {
            // Checks only product's cid, which the category result sets. The server then returns a
            // generated code string that replaces the code field's text.
            if (product.getCid() <= 0) {
                ToastUtil.showShortToast(activity, "请选择商品分类");
            } else {
                HashMap<String, String> params = new HashMap<>();
                params.put("cid", product.getCid() + "");
                DJ_API.instance().post(activity, "business/queryAutoMakeCode", params,
                        String.class, new VolleyFactory.BaseRequest() {
                            @Override
                            public void requestSucceed(int requestId, Object obj) {
                                productCodeEdit.setText((String) obj);
                            }

                            @Override
                            public void requestFailed(int requestId, String failReason) {

                            }
                        }, true);
            }
        } else if (vid == R.id.tv_product_type) {
            new ListDialog(activity, typeNames, new ListDialog.OnOkClickListener() {
                @Override
                public void onItemClick(int position) {

                    typeText.setText(typeNames.get(position));
                    // The chosen position is stored as is_weigh. For example, picking the third
                    // entry (real-time weighing) stores 2.
                    product.setIs_weigh(position);
                }
            }).show();
        } else if (vid == R.id.iv_product_scan) {
            Intent intent = new Intent(activity, ProductScanAct.class);
            // Request code 0 comes back in onActivityResult as a scan.
            startActivityForResult(intent, 0);
        } else if (vid == R.id.tv_product_category) {
            Intent intent = new Intent(activity, ProductCategoryAct.class); //商品分类
            intent.putExtra("selectMode", 7);
            // Request codes are REQUEST_CODE_PRODUCT_CATEGORY here and REQUEST_CODE_SUPPLIER for
            // suppliers, apart from 0 (scan), 310 and 320 in onActivityResult.
            startActivityForResult(intent, Config.REQUEST_CODE_PRODUCT_CATEGORY);
        } else if (vid == R.id.tv_product_stock) {
            // Edits the per-store stock list in place on product. After OK, the label shows the
            // total that product recomputes from the new list. In edit mode the label is disabled,
            // so this path serves adding only.
            new StockQtyDialog(activity, "门店库存", product.getStoreStockList(), new StockQtyDialog.OnOkClickListener() {
                @Override
                public void onOkClick(ArrayList<NObj_ProductStoreStock> list) {
                    product.setStoreStockList(list);
                    stockText.setText(StringUtil.formatQuantity(product.getStockqtyTotal()));
                }

                @Override
                public void onCancelClick() {

                }
            }).show();
        } else if (vid == R.id.et_product_supplier) {
            Intent intent = new Intent(activity, SupplierSelectorAct.class);
            // The picker returns the chosen supplier as "SupplierInfo", which is read in
            // onActivityResult.
            intent.putExtra("SelectMode", true);
            startActivityForResult(intent, Config.REQUEST_CODE_SUPPLIER);
        } else if (vid == R.id.iv_product_take_pic) {
            // The check is for exactly 3. Images are added only through the camera and gallery
            // results, one at a time.
            if (imageAdapter.getCount() == 3) {
                ToastUtil.showShortToast(activity, "最多上传三张商品图片");
            } else {
                // The file path is made before the popup opens so the camera result (310) knows
                // where the photo was written.
                photoPath = ImageFileUtil.createImageFile(activity).getPath();
                new ImagePickerPopup(activity).show(v, photoPath);
            }
        } else if (vid == R.id.btn_ok) {
            saveProduct();

        } else if (vid == R.id.tv_is_discount) {
            if (discountDialog == null) {
                ArrayList<String> list = new ArrayList<>();
                list.add("参加");
                list.add("不参加");

                discountDialog = new ListDialog(activity, list, new ListDialog.OnOkClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Position 0 stores act_enabled 1 and position 1 stores 0. The label texts
                        // match what fillForm shows for those values.
                        if (position == 0) {
                            product.setAct_enabled(1);
                            discountText.setText("参加");
                        } else if (position == 1) {
                            product.setAct_enabled(0);
                            discountText.setText("不参加");
                        }
                    }
                });
            }

            discountDialog.show();
        } else if (vid == R.id.tv_is_points) {
            if (pointsDialog == null) {
                ArrayList<String> list = new ArrayList<>();
                list.add("是");
                list.add("否");

                pointsDialog = new ListDialog(activity, list, new ListDialog.OnOkClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Same encoding for is_score: the first entry means 1, the second means 0.
                        if (position == 0) {
                            product.setIs_score(1);
                            pointsText.setText("是");
                        } else if (position == 1) {
                            product.setIs_score(0);
                            pointsText.setText("否");
                        }
                    }
                });
            }

            pointsDialog.show();

        } else if (vid == R.id.tv_is_pool) {
            new ListDialog(activity, new ArrayList<String>() {
                {
                    add("非联营商品");
                    add("联营商品");
                }
            }, new ListDialog.OnOkClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Position 0 stores is_pool 0 and hides the profit row; the other entry stores
                    // 1 and shows it. saveProduct reads the profit only when is_pool is 1.
                    if (position == 0) {
                        product.setIs_pool(0);
                        poolText.setText("非联营商品");
                        poolProfitLayout.setVisibility(View.GONE);
                    } else {
                        product.setIs_pool(1);
                        poolText.setText("联营商品");
                        poolProfitLayout.setVisibility(View.VISIBLE);
                    }
                }
            }).show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera app may cause this activity to be recreated, which would lose the path held
        // in the field.
        outState.putString("photoPath", photoPath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores only when the field is still null, so a path set after recreation is not
        // overwritten.
        if (photoPath == null) {
            photoPath = savedInstanceState.getString("photoPath");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // -1 is Activity.RESULT_OK. Cancelled or failed child screens are ignored for every
        // request code.
        if (resultCode == -1) {
            switch (requestCode) {
                case 0: {//扫码
                    if (null != data) {
                        final String code = data.getStringExtra("code");
                        // Edit mode only replaces the code text, with no server lookup.
                        if (editMode) {
                            productCodeEdit.setText(code);
                        } else {
                            if (!StringUtil.isEmpty(code)) {
                                productCodeEdit.setText(code);
                                Map<String, String> params = new HashMap<>();
                                params.put("product_code", code);

                                // Same lookup as in initData, except that a no-match result sets
                                // just the code and does not call fillForm. Fields the user has
                                // already typed therefore stay.
                                DJ_API.instance().post(activity, "business/addOrModifyScanCode", params,
                                        NObj_ProductList.class, new VolleyFactory.BaseRequest() {
                                            @Override
                                            public void requestSucceed(int requestId, Object obj) {
                                                NObj_ProductList list = (NObj_ProductList) obj;
                                                if (list.size() == 0) {
                                                    product.setProduct_code(code);
                                                    productCodeEdit.setText(code);
                                                }
                                                if (list.size() == 1) {
                                                    product = list.get(0);
                                                    fillForm();
                                                }
                                                if (list.size() > 1) {
                                                    new ListDialog(activity, list.getProductNameList(), new ListDialog.OnOkClickListener() {
                                                        @Override
                                                        public void onItemClick(int position) {
                                                            product = list.get(position);
                                                            fillForm();
                                                        }
                                                    }).show();
                                                }
                                            }

                                            @Override
                                            public void requestFailed(int requestId, String failReason) {

                                            }
                                        }, true);
                            }
                        }
                    }
                }

                break;
                case 310: {//拍照
                    imageAdapter.addData("file://" + PathUtil.resolvePath(activity, photoPath));
                }
                break;
                case 320: {//相册
                    if (null != data) {
                        // Gallery result: the returned content Uri is turned into a file path
                        // first.
                        String filePath = ImageFileUtil.getPathFromUri(activity, data.getData());
                        imageAdapter.addData("file://" + PathUtil.resolvePath(activity, filePath));
                    }
                }

                break;
                case Config.REQUEST_CODE_PRODUCT_CATEGORY: {//商品分类
                    if (data != null) {
                        NObj_ProductCate category = (NObj_ProductCate) data
                                .getSerializableExtra(NObj_ProductCate.class.getName());
                        // Updates both product's cid and categoryId. categoryId survives if a scan
                        // match later replaces product, and saveProduct uses it then only if the
                        // new product has no positive cid.
                        product.setCid(category.id);
                        categoryId = category.id;
                        categoryText.setText(category.cls_name);

                    }
                }

                break;
                case Config.REQUEST_CODE_SUPPLIER: {//供货商
                    if (data != null) {
                        NObj_Supplier supplier = (NObj_Supplier) data.getSerializableExtra("SupplierInfo");
                        // Copies the supplier's id and name into product; the field then shows the
                        // stored name.
                        product.setSup_id(supplier.id);
                        product.setSup_name(supplier.SupName);
                        supplierEdit.setText(product.getSup_name());
                    }
                }

                break;
            }
        }
    }

    private void fillForm() {

        // This is the only place a blank product is created.
        if (product == null) {
            product = new NObj_ProductApp();
        }

        // is_weigh is used as the index into typeNames.
        typeText.setText(typeNames.get(product.getIs_weigh()));
        productCodeEdit.setText(product.getProduct_code());
        productNameEdit.setText(product.getProduct_name());
        // The category label is overwritten only when product carries a name, so a label picked
        // earlier stays when a match has none.
        if (!StringUtil.isEmpty(product.getCls_name())) {
            categoryText.setText(product.getCls_name());
        }
        stockText.setText((StringUtil.formatNumber(product.getStockqtyTotal())));
        stockPriceEdit.setText(product.getBuying_price());
        salePriceEdit.setText(product.getSale_price());
        vipPriceEdit.setText(product.getVip_price());
        supplierEdit.setText(product.getSup_name());
        qualityDaysEdit.setText(product.getQuality_days());
        standardEdit.setText(product.getSale_unit());

        if (product.getAct_enabled() == 1) {
            discountText.setText("参加");
        } else {
            discountText.setText("不参加");
        }

        if (product.getIs_score() == 1) {
            pointsText.setText("是");
        } else {
            pointsText.setText("否");
        }

        // Any is_pool value other than 0 is treated as a pool product, and the profit is filled in
        // only then.
        if (product.getIs_pool() == 0) {
            poolText.setText("非联营商品");
            poolProfitLayout.setVisibility(View.GONE);
        } else {
            poolText.setText("联营商品");
            poolProfitLayout.setVisibility(View.VISIBLE);
            poolProfitEdit.setText(product.getPool_profit());
        }

        if (editMode) {
            typeText.setEnabled(false);
        }
    }

    private void saveProduct() {
        // The first failing check shows a toast and returns, leaving fields copied before it
        // already set on product. For example, cid 0 with categoryId 5 sets cid to 5, while both
        // at 0 stops the save here.
        if (categoryId <= 0 && product.getCid() <= 0) {
            ToastUtil.showShortToast(activity, "请选择商品分类");
            return;
        } else if (product.getCid() <= 0) {
            product.setCid(categoryId);
        }

        product.setProduct_code(productCodeEdit.getText().toString().trim());
        if (StringUtil.isEmpty(product.getProduct_code())) {
            ToastUtil.showShortToast(activity, "请添加商品码");
            return;
        }
        product.setProduct_name(productNameEdit.getText().toString().trim());
        if (StringUtil.isEmpty(product.getProduct_name())) {
            ToastUtil.showShortToast(activity, "请添加商品名称");
            return;
        }

        String price = salePriceEdit.getText().toString().trim();
        // Since && binds tighter than ||, this reads as empty, or a lone ".". Either becomes "0",
        // while "12.5" is kept as typed.
        if (StringUtil.isEmpty(price) || price.contains(".") && price.length() == 1) {
            product.setSale_price("0");
        } else
            product.setSale_price(price);

        // The check compares numbers, so it refuses "0", "0.0" and the empty or "." input mapped
        // above.
        if (StringUtil.toDouble(product.getSale_price()) == 0) {
            ToastUtil.showShortToast(activity, "销售价不能为0");
            return;
        }

        // For non-pool products, product keeps whatever pool_profit it already had.
        if (product.getIs_pool() == 1) {
            price = poolProfitEdit.getText().toString().trim();
            if (StringUtil.isEmpty(price) || price.contains(".") && price.length() == 1) {
                product.setPool_profit("0");
            } else {
                product.setPool_profit(price);
            }
        }

        // Buying and VIP prices are optional and use the same normalization. Zero is allowed for
        // both.
        price = stockPriceEdit.getText().toString().trim();
        if (StringUtil.isEmpty(price) || price.contains(".") && price.length() == 1) {
            product.setBuying_price("0");
        } else
            product.setBuying_price(price);

        price = vipPriceEdit.getText().toString().trim();
        if (StringUtil.isEmpty(price) || price.contains(".") && price.length() == 1) {
            product.setVip_price("0");
        } else
            product.setVip_price(price);

        // A blank value becomes "0"; the input gets no numeric check.
        if (StringUtil.isEmpty(qualityDaysEdit.getText().toString().trim())) {
            product.setQuality_days("0");
        } else {
            product.setQuality_days(qualityDaysEdit.getText().toString().trim());
        }
        product.setSale_unit(standardEdit.getText().toString().trim());

        //编辑模式下提交为修改操作
        if (editMode) {
            // In add mode the operate type is left at whatever value product already carries.
            product.setOperateType(1);
        }

        //最后提交图片和商品信息
        if (imageAdapter.getCount() == 0) {
            // With images, the uploaded picture list replaces product's list before submitting.
            // Submission happens only from the upload callback.
            submitProduct();
        } else {
            ImageUploader.getInstance().uploadPics(activity, imageAdapter.getBeanList(), new ImageUploader.UploadCallback() {
                @Override
                public void onPicsUploaded(ArrayList<NObj_ProductPic> pics) {

                    product.setPicList(pics);
                    submitProduct();
                }
            });
        }
    }

    private void submitProduct() {
        // Posts the whole product object; the response is parsed as the saved product's Integer
        // id.
        DJ_API.instance().post(activity, "business/saveOrModifyProductInfo", product, Integer.class, new VolleyFactory.BaseRequest() {
            @Override
            public void requestSucceed(int requestId, Object obj) {
                Integer productId = (Integer) obj;
                if (editMode) {
                    ToastUtil.showShortToast(activity, "修改成功");
                    setResult(1);
                } else {
                    // When adding, product records its new id and takes the buying price as its
                    // last buying price.
                    product.setId(productId);
                    product.setLast_buying_price(product.getBuying_price());
                    ToastUtil.showShortToast(activity, "添加成功");
                }

                Intent intent = new Intent();


                // The caller receives the product code and the whole product, with its id, under
                // the class-name key.
                intent.putExtra("code", product.getProduct_code());
                product.setId(productId);
                intent.putExtra(NObj_ProductApp.class.getName(), product);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

            // Nothing happens on failure here and finish is not called, so the screen stays open
            // with the entered values.
            @Override
            public void requestFailed(int requestId, String failReason) {

            }
        }, true);
    }

}
