package com.belvelor.mystoreMiYa.function.business.goodsManage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.belvelor.mystoreMiYa.Backend;
import com.belvelor.mystoreMiYa.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import static com.belvelor.mystoreMiYa.function.business.goodsManage.Shop.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 20, 21, 22: a product's codes, pictures and packaging, each opened from its detail. */
@RunWith(RobolectricTestRunner.class)
public class ProductPartsTest {

	private Shop shop;
	private int cola;

	@Before
	public void setUp() throws Exception {
		shop = new Shop();
		cola = shop.product("可口可乐", "6901", 6, "2", 12, 5);
		shop.product("雪碧", "6905", 6, "2", 1, 1);
	}

	@After
	public void tearDown() {
		shop.b.server.stop();
	}

	/** The detail screen's start intent for one of its entries. */
	private Intent fromDetail(int entry) throws Exception {
		ProductDetailAct detail = start(ProductDetailAct.class, new Intent().putExtra("id", cola));
		Backend.waitFor(() -> text(detail, R.id.tv_name).contains("可口可乐"));
		click(detail, entry);
		return shadowOf(detail).getNextStartedActivity();
	}

	@Test
	public void editsTheCodes() throws Exception {
		ProductMultiCodeAct codes = start(ProductMultiCodeAct.class, fromDetail(R.id.ll_multicode));
		EditText code = (EditText) codes.findViewById(R.id.et_code);
		code.setText("  ");
		click(codes, R.id.iv_code_add);
		assertEquals(1, rows(codes, R.id.lv_code));
		code.setText("6905");
		click(codes, R.id.iv_code_add);
		click(codes, R.id.ib_title_right);
		// a code of another product is refused
		Backend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("商品码6905已被雪碧使用", ShadowToast.getTextOfLatestToast());
		ListView list = (ListView) codes.findViewById(R.id.lv_code);
		list.getAdapter().getView(1, null, list).findViewById(R.id.agali_iv_minus).performClick();
		code.setText("6902");
		click(codes, R.id.iv_code_add);
		click(codes, R.id.ib_title_right);
		Backend.waitFor(() -> codes.isFinishing());
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("6901,6902", shop.row("products", cola).get("product_code").getAsString());
	}

	@Test
	public void uploadsAPicture() throws Exception {
		ProductImgUploadAct pics = start(ProductImgUploadAct.class, fromDetail(R.id.ll_upload_img));
		File photo = File.createTempFile("photo", ".jpg");
		byte[] bytes = {(byte) 0xff, (byte) 0xd8, 1, 2, 3, (byte) 0xff, (byte) 0xd9};
		Files.write(photo.toPath(), bytes);
		shadowOf(pics).callOnActivityResult(320, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Backend.waitFor(() -> ((GridView) pics.findViewById(R.id.gv_image_edit)).getAdapter().getCount() == 1);
		click(pics, R.id.btn_ok);
		Backend.waitFor(() -> pics.isFinishing());
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		JsonObject saved = shop.row("products", cola);
		assertEquals(1, saved.getAsJsonArray("picList").size());
		// the picture can be loaded again from where the upload put it
		InputStream in = new URL(saved.get("default_pic_url").getAsString()).openStream();
		assertArrayEquals(bytes, in.readAllBytes());
		in.close();
	}

	@Test
	public void addsAndDeletesAPackaging() throws Exception {
		Intent open = fromDetail(R.id.ll_multi_package);
		assertEquals("可口可乐", open.getStringExtra("product_name"));
		ProductMultiPkgAct pkgs = start(ProductMultiPkgAct.class, open);
		click(pkgs, R.id.iv_add);
		View form = dialog(pkgs, "ProMultiPkgDialog");
		((EditText) form.findViewById(R.id.et_code)).setText("6901012");
		((EditText) form.findViewById(R.id.et_price_sold)).setText("40");
		form.findViewById(R.id.btn_ok).performClick();
		idle();
		assertEquals("内装个数不能为0", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.et_single_num)).setText("12");
		form.findViewById(R.id.btn_ok).performClick();
		Backend.waitFor(() -> rows(pkgs, R.id.lv_package) == 1);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		JsonObject saved = shop.row("productPackagings", 1);
		assertEquals(cola, saved.get("atom_product_id").getAsInt());
		assertEquals("可口可乐", saved.get("product_name").getAsString());

		ListView list = (ListView) pkgs.findViewById(R.id.lv_package);
		list.getAdapter().getView(0, null, list).findViewById(R.id.iv_delete).performClick();
		dialog(pkgs, "ConfirmDialog").findViewById(R.id.btn_ok).performClick();
		Backend.waitFor(() -> rows(pkgs, R.id.lv_package) == 0);
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, shop.b.server.table("productPackagings").size());
	}
}
