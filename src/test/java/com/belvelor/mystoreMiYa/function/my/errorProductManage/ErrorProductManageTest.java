package com.belvelor.mystoreMiYa.function.my.errorProductManage;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.belvelor.mystoreMiYa.Backend;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.function.business.goodsManage.ProductAddAct;
import com.belvelor.mystoreMiYa.function.business.goodsManage.Shop;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.belvelor.mystoreMiYa.function.business.goodsManage.Shop.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 29: a product without a buying price is listed as a problem and fixed in the edit form. */
@RunWith(RobolectricTestRunner.class)
public class ErrorProductManageTest {

	private Shop shop;

	@Before
	public void setUp() throws Exception {
		shop = new Shop();
		shop.product("可口可乐", "6901", 6, "2", 12, 5);
		shop.product("散装花生", "6930", 4, "", 3, 0);
	}

	@After
	public void tearDown() {
		shop.b.server.stop();
	}

	@Test
	public void fixesAProblemProduct() throws Exception {
		ErrorProductManageAct problems = start(ErrorProductManageAct.class);
		Backend.waitFor(() -> rows(problems, R.id.lv_error_puduct) == 1);
		ListView list = (ListView) problems.findViewById(R.id.lv_error_puduct);
		assertEquals("状态：缺少进价", text(list.getAdapter().getView(0, null, list), R.id.tv_product_status));
		clickRow(problems, R.id.lv_error_puduct, 0);
		Intent edit = shadowOf(problems).getNextStartedActivity();

		ProductAddAct form = start(ProductAddAct.class, edit);
		assertEquals("散装花生", text(form, R.id.et_product_name));
		((EditText) form.findViewById(R.id.et_product_stock_price)).setText("8");
		click(form, R.id.btn_ok);
		Backend.waitFor(() -> form.isFinishing());
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

		ErrorProductManageAct again = start(ErrorProductManageAct.class);
		Backend.waitFor(() -> shop.b.server.table("products").size() == 2 && rows(again, R.id.lv_error_puduct) == 0);
	}
}
