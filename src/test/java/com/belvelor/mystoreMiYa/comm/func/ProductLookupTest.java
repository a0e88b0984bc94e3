package com.belvelor.mystoreMiYa.comm.func;

import android.support.v4.app.FragmentActivity;

import com.belvelor.mystoreMiYa.ScreenCase;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductApp;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductMin4Stock;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The scanners' look-up by code: a stored product is found by any of its codes, an unknown code is reported. */
public class ProductLookupTest extends ScreenCase {

	private final List<Object> found = new ArrayList<Object>();

	@Test
	public void findsStoredProductsAndReportsUnknownCodes() throws Exception {
		int cola = product("可口可乐", "6901,6902", 6, "2", 12, 5);
		server.add("productPackagings", obj("uid", 1, "atom_product_id", cola, "product_code", "6903",
				"product_name", "可口可乐整箱", "atom_product_num", "12"));
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ProductCacheMgr.ProductHandleListener handler = new ProductCacheMgr.ProductHandleListener() {
			public void onProductEmptyResult(String code) {
				found.add(code);
			}

			public void onProductHandle(NObj_ProductApp product) {
				found.add(product);
			}
		};
		for (String code : new String[] {"6902", "123456"}) {
			ProductCacheMgr mgr = ProductCacheMgr.getInstance().setContext(a);
			mgr.searchProductByCode(1, code, list -> mgr.dealReqProductSearch(code, (ArrayList<NObj_ProductApp>) list, handler));
			waitFor(() -> found.size() == (code.equals("6902") ? 1 : 2));
		}
		assertEquals("12", ((NObj_ProductApp) found.get(0)).getStock_qty());
		assertEquals("123456", found.get(1));

		// the stock-in look-up finds the product by its packaging's code
		ProductStockMgr stock = ProductStockMgr.getInstance().setContext(a);
		stock.searchProductByCode2(1, "6903", new ProductStockMgr.SearchResultListener() {
			public void onSearchResut(List<NObj_ProductMin4Stock> list) {
				found.add(list.get(0));
			}

			public void onSearchResutFailed() {
			}
		});
		waitFor(() -> found.size() == 3);
		assertEquals("12", ((NObj_ProductMin4Stock) found.get(2)).PackgeList.get(0).atom_product_num);
	}
}
