/*
 * Seeds three products, of which two count as problems, and checks their rows. It then opens the
 * first problem's edit form with the intent the row asked for, enters a buying price and saves.
 * After returning the result, the list drops the fixed product and the server holds the new price.
 */
package com.belvelor.mystoreMiYa.function.my.errorProductManage;

import android.content.Intent;

import com.belvelor.mystoreMiYa.ScreenCase;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.function.business.goodsManage.ProductAddAct;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** A product without a buying price is listed as a problem and fixed in the edit form. */
public class ErrorProductManageTest extends ScreenCase {

	@Test
	public void fixesAProblemProduct() throws Exception {
		// Only the first product has a fourth argument that is neither empty nor "0", and the list
		// shows exactly the other two.
		product("可口可乐", "6901", 6, "2", 12, 5);
		product("散装花生", "6930", 4, "", 3, 0);
		product("散装瓜子", "6931", 4, "0", 3, 0);
		ErrorProductManageAct problems = start(ErrorProductManageAct.class);
		waitFor(() -> rows(problems, R.id.lv_error_puduct) == 2);
		assertEquals("状态：缺少进价", text(item(problems, R.id.lv_error_puduct, 0), R.id.tv_product_status));
		assertEquals("库存：3", text(item(problems, R.id.lv_error_puduct, 0), R.id.tv_stock));
		clickRow(problems, R.id.lv_error_puduct, 0);
		Intent asked = next(problems);
		// The edit form is started with the very intent the row click asked for, so it edits that
		// product.
		ProductAddAct form = start(ProductAddAct.class, asked);
		type(form, R.id.et_product_stock_price, "8");
		click(form, R.id.btn_ok);
		awaitToast("修改成功");
		// the list reloads without the fixed product
		back(problems, asked, form);
		waitFor(() -> rows(problems, R.id.lv_error_puduct) == 1);
		// Product 2 is the first problem row, the one whose price was just typed.
		assertEquals("8", server.byId("products", 2).get("buying_price").getAsString());
	}
}
