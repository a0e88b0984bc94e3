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
import android.widget.EditText;

import com.belvelor.mystoreMiYa.Backend;
import com.belvelor.mystoreMiYa.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;

import static com.belvelor.mystoreMiYa.function.business.goodsManage.Shop.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 16: look up a product by a typed code and by a barcode image; an unknown code is offered to add. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProductScanTest {

	private Shop shop;
	private int cola;
	private static String picked;

	/** The gallery: answers the picked image's file path as MediaStore does. */
	public static class Gallery extends ContentProvider {
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] proj, String sel, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] {"_data"});
			c.addRow(new Object[] {picked});
			return c;
		}
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String sel, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String sel, String[] args) { return 0; }
	}

	@Before
	public void setUp() throws Exception {
		shop = new Shop();
		cola = shop.product("可口可乐", "6901", 6, "2", 12, 5);
	}

	@After
	public void tearDown() {
		shop.b.server.stop();
	}

	private ProductScanAct scanner() {
		return start(ProductScanAct.class, new Intent().putExtra("scanMode", 2));
	}

	@Test
	public void findsAProductByATypedCode() throws Exception {
		ProductScanAct scan = scanner();
		click(scan, R.id.btn_input_code);
		Intent ask = shadowOf(scan).getNextStartedActivity();
		ProductCodeInputAct input = start(ProductCodeInputAct.class, ask);
		click(input, R.id.bt_submit);
		idle();
		assertEquals("请输入商品码", ShadowToast.getTextOfLatestToast());
		((EditText) input.findViewById(R.id.et_code)).setText(" 6901 ");
		click(input, R.id.bt_submit);
		assertEquals(1, shadowOf(input).getResultCode());

		shadowOf(scan).receiveResult(ask, 1, shadowOf(input).getResultIntent());
		Backend.waitFor(() -> shadowOf(scan).peekNextStartedActivity() != null);
		Intent detail = shadowOf(scan).getNextStartedActivity();
		assertEquals(ProductDetailAct.class.getName(), detail.getComponent().getClassName());
		assertEquals(cola, detail.getIntExtra("id", 0));
	}

	@Test
	public void decodesAPickedImageAndOffersToAddAnUnknownCode() throws Exception {
		// reading an image file under Robolectric on JDK 17 needs --add-opens java.base/java.io=ALL-UNNAMED
		assumeTrue(FileDescriptor.class.getModule().isOpen("java.io", getClass().getClassLoader().getUnnamedModule()));
		BitMatrix m = new QRCodeWriter().encode("6909999", BarcodeFormat.QR_CODE, 200, 200);
		Bitmap image = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 200; y++) {
				image.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
			}
		}
		File file = File.createTempFile("code", ".png");
		FileOutputStream out = new FileOutputStream(file);
		image.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		picked = file.getPath();
		Robolectric.buildContentProvider(Gallery.class).create("media");

		ProductScanAct scan = scanner();
		shadowOf(scan).callOnActivityResult(100, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Backend.waitFor(() -> dialog(scan, "ConfirmDialog") != null);
		assertEquals("没有扫到该产品，去添加一个吧！", text(dialog(scan, "ConfirmDialog"), R.id.tv_msg));
		dialog(scan, "ConfirmDialog").findViewById(R.id.btn_ok).performClick();
		Intent add = shadowOf(scan).getNextStartedActivity();
		assertEquals(ProductAddAct.class.getName(), add.getComponent().getClassName());
		assertEquals("6909999", add.getStringExtra("code"));
	}
}
