package com.belvelor.mystoreMiYa.function.my.errorProductManage;

import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.function.business.goodsManage.ProductAddAct;
import com.belvelor.mystoreMiYa.function.business.goodsManage.Shop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.belvelor.mystoreMiYa.Backend.waitFor;
import static com.belvelor.mystoreMiYa.function.business.goodsManage.Shop.*;
import static org.junit.Assert.assertEquals;

/** Job 29: a product without a buying price is listed as a problem and fixed in the edit form. */
@RunWith(RobolectricTestRunner.class)
public class ErrorProductManageTest {

	@Test
	public void fixesAProblemProduct() throws Exception {
		Shop shop = new Shop();
		shop.product("可口可乐", "6901", 6, "2", 12, 5);
		shop.product("散装花生", "6930", 4, "", 3, 0);
		shop.product("散装瓜子", "6931", 4, "0", 3, 0);
		ErrorProductManageAct problems = start(ErrorProductManageAct.class);
		waitFor(() -> rows(problems, R.id.lv_error_puduct) == 2);
		assertEquals("状态：缺少进价", text(row(problems, R.id.lv_error_puduct, 0), R.id.tv_product_status));
		clickRow(problems, R.id.lv_error_puduct, 0);
		ProductAddAct form = start(ProductAddAct.class, next(problems));
		type(form, R.id.et_product_stock_price, "8");
		click(form, R.id.btn_ok);
		awaitToast("修改成功");
		ErrorProductManageAct again = start(ErrorProductManageAct.class);
		waitFor(() -> rows(again, R.id.lv_error_puduct) == 1);
		assertEquals("8", shop.row("products", 2).get("buying_price").getAsString());
		shop.b.server.stop();
	}
}
