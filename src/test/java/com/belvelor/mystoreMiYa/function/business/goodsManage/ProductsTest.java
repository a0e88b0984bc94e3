/*
 * Drives the product screens end to end under Robolectric. Each test starts activities, acts on
 * their views, then checks toasts, list rows and the rows `server` holds. setUp seeds two products
 * before every test, and `cola` keeps the first one's id for the detail, edit and stock steps.
 * Screens that start one another are chained by hand: the intent an activity fired is taken with
 * next() and handed to start(), and results go back through receiveResult or callOnActivityResult.
 * The Gallery provider and the static `picked` path let a picked image reach the scan screen as a
 * file path.
 */
package com.belvelor.mystoreMiYa.function.business.goodsManage;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.ScreenCase;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductCate;
import com.belvelor.mystoreMiYa.comm.bean.ObjBProductPackaging;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The product screens from the category browser to a product's stock. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProductsTest extends ScreenCase {

	/**
	 * Id returned by product() in setUp. The asserts later read 17 in total, then 8 and 9 after
	 * moving 4, which fits 12 in store 1 and 5 in store 2.
	 */
	private int cola;
	/**
	 * Static because Robolectric builds the Gallery instance itself. The decode test sets this to
	 * the temp PNG's path before the provider is built and queried.
	 */
	private static String picked;

	/** The gallery: answers the picked image's file path as MediaStore does. */
	public static class Gallery extends ContentProvider {
		public boolean onCreate() { return true; }
		/**
		 * Every query returns one row whose _data column holds `picked`, whatever its URI or
		 * arguments. Any content URI under the provider's authority therefore resolves to that
		 * file.
		 */
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] {"_data"});
			c.addRow(new Object[] {picked});
			return c;
		}
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Before
	public void setUp() throws Exception {
		// The last two numbers match the store 1 and store 2 stock, since 12 and 5 give the 17 the
		// detail shows. The second product owns code 6911, which the multi-code test collides
		// with.
		cola = product("可口可乐", "6901", 6, "2", 12, 5);
		product("奥利奥饼干", "6911", 4, "5", 3, 0);
	}

	/**
	 * Opens the detail of `cola` and waits until the load has filled the name, so callers can read
	 * or click its fields at once.
	 */
	private ProductDetailAct detail() throws Exception {
		ProductDetailAct d = start(ProductDetailAct.class, new Intent().putExtra("id", cola));
		waitFor(() -> text(d, R.id.tv_name).contains("可口可乐"));
		return d;
	}

	/** The product's stock in store 1 or 2: its stock rows come first. */
	private String stock(int sid) {
		return stock(cola, sid);
	}

	@Test
	public void browsesSearchesAndShowsTheDetail() throws Exception {
		ProductCategoryAct cats = start(ProductCategoryAct.class);
		// The three first-level categories must be loaded before clickRow, or the click lands on
		// an empty list.
		waitFor(() -> rows(cats, R.id.ag_lv_first) == 3);
		clickRow(cats, R.id.ag_lv_first, 1);
		clickRow(cats, R.id.ag_lv_second, 0);
		// next(cats) is the intent the category screen fired for the picked subcategory. Starting
		// the search from it shows that category's one product.
		ProductSearchAct list = start(ProductSearchAct.class, next(cats));
		waitFor(() -> rows(list, R.id.lv_product) == 1);
		// Category 7 has no product, so the empty view must show instead of rows.
		ProductSearchAct empty = start(ProductSearchAct.class, new Intent().putExtra("cid", 7));
		waitFor(() -> shown(empty, R.id.ll_no_product));

		ProductSearchAct search = start(ProductSearchAct.class, new Intent().putExtra("selectMode", 1));
		// With selectMode 1 and no category, both seeded products are listed.
		waitFor(() -> rows(search, R.id.lv_product) == 2);
		// 分类 narrows the search to the picked category
		click(search, R.id.tv_search);
		// The intent is kept so back() can hand the category screen's result to this very request.
		Intent asked = next(search);
		ProductCategoryAct drinks = start(ProductCategoryAct.class, asked);
		waitFor(() -> rows(drinks, R.id.ag_lv_first) == 3);
		clickRow(drinks, R.id.ag_lv_first, 1);
		clickRow(drinks, R.id.ag_lv_second, 0);
		back(search, asked, drinks);
		// After the pick, only the product in that category remains, and the keyword search that
		// follows keeps that same one row.
		waitFor(() -> rows(search, R.id.lv_product) == 1);
		type(search, R.id.et_search, "可乐");
		((EditText) search.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> rows(search, R.id.lv_product) == 1);
		// Clicking the row starts the detail with the product id as extra "id".
		clickRow(search, R.id.lv_product, 0);
		assertEquals(cola, next(search).getIntExtra("id", 0));

		ProductDetailAct d = detail();
		assertEquals("条码: 6901", text(d, R.id.tv_code));
		// 17 is store 1's 12 plus store 2's 5.
		assertTrue(text(d, R.id.tv_stock).contains("17"));
		click(d, R.id.tv_stocklist);
		// There is one stock row per store.
		assertEquals(2, rows(d, R.id.lv_stock));
	}

	@Test
	public void looksUpATypedCode() throws Exception {
		ProductScanAct scan = start(ProductScanAct.class, new Intent().putExtra("scanMode", 2));
		click(scan, R.id.btn_input_code);
		// Kept as `ask` so the input screen's result can be routed back to this request.
		Intent ask = next(scan);
		ProductCodeInputAct input = start(ProductCodeInputAct.class, ask);
		click(input, R.id.bt_submit);
		// An empty submit is refused with a toast.
		toast("请输入商品码");
		// The padded code still finds `cola`, so the input is trimmed before the lookup.
		type(input, R.id.et_code, " 6901 ");
		click(input, R.id.bt_submit);
		shadowOf(scan).receiveResult(ask, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
		// The scan screen looks the code up and then starts the detail; the wait covers that
		// lookup.
		waitFor(() -> shadowOf(scan).peekNextStartedActivity() != null);
		assertEquals(cola, next(scan).getIntExtra("id", 0));
	}

	@Test
	public void decodesAPickedImageAndOffersToAddAnUnknownCode() throws Exception {
		// Encodes a code that no seeded product has, so the scan ends in the offer to add it.
		BitMatrix m = new QRCodeWriter().encode("6909999", BarcodeFormat.QR_CODE, 200, 200);
		Bitmap image = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		// i walks the 40000 pixels row by row, with x = i % 200 and y = i / 200. For example, i =
		// 201 paints (1, 1) from m.get(1, 1).
		for (int i = 0; i < 200 * 200; i++) {
			image.setPixel(i % 200, i / 200, m.get(i % 200, i / 200) ? Color.BLACK : Color.WHITE);
		}
		File file = File.createTempFile("code", ".png");
		FileOutputStream out = new FileOutputStream(file);
		image.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// This is the path the Gallery provider hands back for any query.
		picked = file.getPath();
		// Registers the provider under the authority "media", which the content URI below names.
		Robolectric.buildContentProvider(Gallery.class).create("media");

		ProductScanAct scan = start(ProductScanAct.class, new Intent().putExtra("scanMode", 2));
		// A gallery result under request code 100 makes the screen resolve the URI through the
		// provider, read the file and decode the QR code.
		shadowOf(scan).callOnActivityResult(100, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/x/1")));
		waitFor(() -> dialog(scan, "ConfirmDialog") != null);
		assertEquals("没有扫到该产品，去添加一个吧！", text(dialog(scan, "ConfirmDialog"), R.id.tv_msg));
		// OK passes the decoded code to the next screen as extra "code".
		click(dialog(scan, "ConfirmDialog"), R.id.btn_ok);
		assertEquals("6909999", next(scan).getStringExtra("code"));
	}

	@Test
	public void addsAProductAndEditsIt() throws Exception {
		ProductAddAct add = start(ProductAddAct.class);
		// Each OK below fails one check in turn: category, code, name, then sale price. Each check
		// has its own toast, until every field is filled.
		click(add, R.id.btn_ok);
		toast("请选择商品分类");
		click(add, R.id.tv_product_category);
		NObj_ProductCate cls = new NObj_ProductCate();
		cls.id = 6;
		cls.cls_name = "碳酸饮料";
		// Fakes the category screen's result with a category object carried under its class name.
		shadowOf(add).receiveResult(next(add), Activity.RESULT_OK, new Intent().putExtra(NObj_ProductCate.class.getName(), cls));
		click(add, R.id.btn_ok);
		toast("请添加商品码");
		click(add, R.id.btn_code);
		// The code button fills in a generated code; the wait covers its arrival.
		waitFor(() -> text(add, R.id.et_product_code).equals("020100001"));
		click(add, R.id.btn_ok);
		toast("请添加商品名称");
		type(add, R.id.et_product_name, "雪碧");
		click(add, R.id.btn_ok);
		toast("销售价不能为0");
		type(add, R.id.et_product_sale_price, "3.5");
		click(add, R.id.tv_product_stock);
		// The stock dialog lists the stores, and 24 goes into the first store's row.
		View stores = dialog(add, "StockQtyDialog");
		type(item(stores, R.id.lv_store_stockqty, 0), R.id.et_stock_qty, "24");
		click(stores, R.id.btn_ok);
		// a picture from the gallery, written with ImageIO so that the form makes the first native decode
		File photo = File.createTempFile("photo", ".png");
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", photo);
		// Delivered under request code 320. The wait below holds until the first grid cell shows
		// the decoded bitmap, so the save has a picture.
		shadowOf(add).callOnActivityResult(320, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		GridView grid = (GridView) add.findViewById(R.id.gv_image_edit);
		ImageView pic = (ImageView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_publish_image);
		waitFor(() -> pic.getDrawable() != null);
		click(add, R.id.btn_ok);
		awaitToast("添加成功");
		// Id 3 follows the two products setUp created. A non-empty default_pic_url shows the
		// picture was uploaded with the product.
		JsonObject saved = server.byId("products", 3);
		assertFalse(saved.get("default_pic_url").getAsString().isEmpty());
		assertEquals("雪碧", saved.get("product_name").getAsString());
		assertEquals("碳酸饮料", saved.get("cls_name").getAsString());
		assertEquals("24", server.byId("productStocks", 5).get("stock_qty").getAsString());

		ProductDetailAct d = detail();
		click(d, R.id.ll_edit);
		// The edit button starts the same add form for the existing product, so only the name
		// changes and the save updates `cola`.
		ProductAddAct form = start(ProductAddAct.class, next(d));
		type(form, R.id.et_product_name, "零度可乐");
		click(form, R.id.btn_ok);
		awaitToast("修改成功");
		assertEquals("零度可乐", server.byId("products", cola).get("product_name").getAsString());
	}

	@Test
	public void editsCodesPicturesAndPackaging() throws Exception {
		ProductDetailAct d = detail();
		click(d, R.id.ll_multicode);
		ProductMultiCodeAct codes = start(ProductMultiCodeAct.class, next(d));
		// An add with the field still empty adds no row. Otherwise row 1 below would be the blank
		// one, and the save after removing it would still hit the 6911 clash.
		click(codes, R.id.iv_code_add);
		type(codes, R.id.et_code, "6911");
		click(codes, R.id.iv_code_add);
		click(codes, R.id.ib_title_right);
		// 6911 belongs to the other seeded product, so the save is refused with that product
		// named.
		awaitToast("商品码6911已被奥利奥饼干使用");
		// Row 0 is the product's own 6901, and row 1 is the clashing 6911.
		click(item(codes, R.id.lv_code, 1), R.id.agali_iv_minus);
		type(codes, R.id.et_code, "6902");
		click(codes, R.id.iv_code_add);
		click(codes, R.id.ib_title_right);
		awaitToast("修改成功");
		// Codes are saved comma-joined in list order.
		assertEquals("6901,6902", server.byId("products", cola).get("product_code").getAsString());

		click(d, R.id.ll_upload_img);
		ProductImgUploadAct pics = start(ProductImgUploadAct.class, next(d));
		File photo = File.createTempFile("photo", ".jpg");
		// Three raw bytes, not a real image; the grid still takes the file.
		Files.write(photo.toPath(), new byte[] {1, 2, 3});
		shadowOf(pics).callOnActivityResult(320, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		waitFor(() -> ((android.widget.GridView) pics.findViewById(R.id.gv_image_edit)).getCount() == 1);
		click(pics, R.id.btn_ok);
		awaitToast("修改成功");
		// Reading the stored URL back yields the same three bytes, so the upload kept the file's
		// bytes unchanged.
		InputStream in = new URL(server.byId("products", cola).get("default_pic_url").getAsString()).openStream();
		assertArrayEquals(new byte[] {1, 2, 3}, in.readAllBytes());
		in.close();

		click(d, R.id.ll_multi_package);
		ProductMultiPkgAct pkgs = start(ProductMultiPkgAct.class, next(d));
		click(pkgs, R.id.iv_add);
		View form = dialog(pkgs, "ProMultiPkgDialog");
		type(form, R.id.et_code, "6901012");
		type(form, R.id.et_price_sold, "40");
		click(form, R.id.btn_ok);
		// An empty inner count is refused before anything is sent.
		toast("内装个数不能为0");
		type(form, R.id.et_single_num, "12");
		click(form, R.id.btn_ok);
		waitFor(() -> rows(pkgs, R.id.lv_package) == 1);
		// The new packaging row carries the product's name.
		assertEquals("可口可乐", server.byId("productPackagings", 1).get("product_name").getAsString());
		clickRow(pkgs, R.id.lv_package, 0);
		form = dialog(pkgs, "ProMultiPkgDialog");
		// Clearing the price on an existing row fails the price check. Cancelling afterwards must
		// leave the row at 40.
		type(form, R.id.et_price_sold, "");
		click(form, R.id.btn_ok);
		toast("销售价不能为0");
		click(form, R.id.btn_cancel);
		assertEquals("40", ((ObjBProductPackaging) ((ListView) pkgs.findViewById(R.id.lv_package)).getAdapter().getItem(0)).sale_price); // cancelled edit
		click(item(pkgs, R.id.lv_package, 0), R.id.iv_delete);
		// Delete asks for confirmation, and only after OK is the row removed from both the list
		// and the server.
		click(dialog(pkgs, "ConfirmDialog"), R.id.btn_ok);
		waitFor(() -> rows(pkgs, R.id.lv_package) == 0);
		assertEquals(0, server.table("productPackagings").size());
	}

	@Test
	public void transfersStockAndShowsHistoryAndCount() throws Exception {
		// No product has id 999, so the load ends in the not-found toast.
		ProductDetailAct gone = start(ProductDetailAct.class, new Intent().putExtra("id", 999));
		waitFor(() -> "商品不存在".equals(ShadowToast.getTextOfLatestToast()));
		// With nothing loaded, the adjust button starts no screen.
		click(gone, R.id.ll_adjust); // no product to adjust
		assertNull(next(gone));

		ProductDetailAct d = detail();
		click(d, R.id.ll_adjust);
		ProductAdjustAct adjust = start(ProductAdjustAct.class, next(d));
		click(adjust, R.id.btn_adjust);
		View form = dialog(adjust, "ProAdjustNetDialog");
		// Both store fields use the same picker. Picking item 0 for both gives the same-store
		// refusal.
		click(form, R.id.et_store_stockout);
		pick(adjust, 0);
		click(form, R.id.et_store_stockin);
		pick(adjust, 0);
		click(form, R.id.btn_ok);
		toast("出货门店和入货门店不能相同");
		click(form, R.id.et_store_stockin);
		pick(adjust, 1);
		// 0.00 parses to zero and is refused too, while the dialog stays open for another try.
		type(form, R.id.et_stockqty, "0.00");
		click(form, R.id.btn_ok);
		toast("调货数量不能为0");
		assertNotNull(dialog(adjust, "ProAdjustNetDialog")); // refused on the form itself
		type(form, R.id.et_stockqty, "4");
		click(form, R.id.btn_ok);
		waitFor(() -> rows(adjust, R.id.lv_adjust) == 1);
		// Moving 4 from store 1 to store 2 gives 12 − 4 = 8 and 5 + 4 = 9.
		assertEquals("8", stock(1));
		assertEquals("9", stock(2));

		// One purchase line per store, so the history lists two rows and the store filter leaves
		// one.
		for (int sid = 1; sid <= 2; sid++) {
			// purchase-order lines as a received order leaves them
			server.add("stockDetails", obj("uid", 1, "sid", sid, "product_id", cola, "sup_name", "可口可乐公司",
					"stock_price", "2", "stock_num", "10", "add_date", "2026-12-0" + sid + " 10:00:00"));
		}
		click(d, R.id.ll_stock_history);
		ProductStockHistoryAct history = start(ProductStockHistoryAct.class, next(d));
		waitFor(() -> rows(history, R.id.lv_stock) == 2);
		// The title opens the store picker, and item 1 keeps only one store's row.
		click(history, R.id.tv_title);
		pick(history, 1);
		waitFor(() -> rows(history, R.id.lv_stock) == 1);

		click(d, R.id.ll_check);
		// The count starts with a store pick, and item 1 is store 2.
		pick(d, 1);
		waitFor(() -> dialog(d, "CheckDialog") != null);
		View check = dialog(d, "CheckDialog");
		click(check, R.id.btn_ok);
		toast("输入盘点数量");
		// The final 3 must replace the lone dot typed before it.
		type(check, R.id.et_check_num, "."); // a count being typed
		type(check, R.id.et_check_num, "3");
		click(check, R.id.btn_ok);
		awaitToast("提交成功");
		// The count sets store 2's stock to 3 outright rather than adding to the 9 it held.
		assertEquals("3", stock(2));
	}
}
