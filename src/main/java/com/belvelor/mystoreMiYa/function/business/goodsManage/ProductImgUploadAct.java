/*
 * Edits a product's pictures, received as the whole product in an intent extra, and saves them
 * with the product. The grid starts from the product's image list. A picture chosen through
 * ImagePickerPopup comes back in onActivityResult, which uploads the file and then appends the
 * returned domain and url to both the product's picture list and the grid. Removing from the grid
 * removes the same position from the picture list, and OK posts the product with operate type 1
 * and closes on success.
 */
package com.belvelor.mystoreMiYa.function.business.goodsManage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.belvelor.util.ImageFileUtil;
import com.belvelor.util.ToastUtil;
import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.BaseFileLoadBean;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductApp;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductPic;
import com.belvelor.mystoreMiYa.function.business.goodsManage.adapter.ProductImageEditAdapter;
import com.belvelor.mystoreMiYa.function.commAct.image.ImagePickerPopup;
import com.belvelor.mystoreMiYa.net.DJ_API;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory;

/**
 * @Description: 商品图片上传
 */
public class ProductImgUploadAct extends BaseFrgAct {

    private ImageView takePicView;
    private ProductImageEditAdapter picAdapter;
    private GridView imageGrid;
    private Button okButton;

    /**
     * Shared with the adapter callbacks: additions and removals are applied to its picture list,
     * which the OK post then sends.
     */
    private NObj_ProductApp product;

    @Override
    protected int getLayoutId() {
        return R.layout.act_product_img_upload;
    }

    @Override
    protected void initView() {
        setTitleWithBack(true, "修改图片");
        takePicView = (ImageView) findViewById(R.id.iv_product_take_pic);
        imageGrid = (GridView) findViewById(R.id.gv_image_edit);
        okButton = (Button) findViewById(R.id.btn_ok);

        takePicView.setOnClickListener(this);
        okButton.setOnClickListener(this);
        // Removes by position, relying on grid positions matching indexes in getPicList() even
        // though the grid was filled from getImgList().
        picAdapter = new ProductImageEditAdapter(activity, new ProductImageEditAdapter.OnImageRemoveListener() {
            @Override
            public void onRemove(int domainResId, int position) {
                product.getPicList().remove(position);
            }
        });

        imageGrid.setAdapter(picAdapter);
        // Replaces the listener set a few lines above, so taps on the picture view come here and
        // not to onClick.
        takePicView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Picking is refused once the grid holds three pictures, counting ones just
                // uploaded and added through addData.
                if (picAdapter.getCount() == 3) {
                    ToastUtil.showShortToast(activity, "最多上传三张商品图片");
                    return;
                }
                new ImagePickerPopup(activity).show(v);
            }
        });
    }

    @Override
    protected void initData() {
        product = (NObj_ProductApp) getIntent().getSerializableExtra(NObj_ProductApp.class.getName());
        if (product != null) {
            picAdapter.setData(product.getImgList());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ok) {
            // The whole product, with its edited picture list, is posted; the screen closes only
            // after a successful reply.
            product.setOperateType(1);
            DJ_API.instance().post(activity, "business/modifyProductPicSingler", product, String.class, new VolleyFactory.BaseRequest<String>() {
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
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = null;
            // Both request codes are handled the same way; only whether data is null decides
            // between the temp file and the returned Uri.
            switch (requestCode) {
                case 310:
                case 320:
                    if (data == null) { // 拍照
                        uri = android.net.Uri.fromFile(ImageFileUtil.getFile(activity, "temp_image.jpg"));
                    } else { // 相册
                        uri = data.getData();// 获取系统返回的照片的Uri
                    }

                    // The picture is added to the lists only after the upload succeeds, so a
                    // failed upload changes neither the product nor the grid.
                    DJ_API.instance().postImage(activity, 3, "file/upload",
                            ImageFileUtil.getFileFromUri(activity, uri), BaseFileLoadBean.class,
                            new VolleyFactory.BaseRequest<BaseFileLoadBean>() {
                        @Override
                        public void requestSucceed(int code, BaseFileLoadBean result) {
                            onImageUploaded(code, result);
                        }

                        public void onImageUploaded(int code, BaseFileLoadBean result) {
                            // upload success
                            NObj_ProductPic pic = new NObj_ProductPic();
                            // Domain and url stay separate in the product but are joined into one
                            // string for the grid.
                            pic.pic_domain = result.domain;
                            pic.pic_url = result.url;

                            product.getPicList().add(pic);

                            picAdapter.addData(result.domain + result.url);
                        }

                        @Override
                        public void requestFailed(int code, String msg) {

                        }
                    }, true);

                    break;
            }
        }
    }


}
