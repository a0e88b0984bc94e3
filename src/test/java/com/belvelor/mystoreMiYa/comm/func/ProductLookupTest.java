package com.belvelor.mystoreMiYa.comm.func;

import android.support.v4.app.FragmentActivity;

import com.belvelor.mystoreMiYa.Backend;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductApp;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductMin4Stock;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The scanner screens' look-up by code: a stored product is found, an unknown code is reported. */
@RunWith(RobolectricTestRunner.class)
public class ProductLookupTest {

	private Backend b;
	private FragmentActivity activity;
	private NObj_ProductApp handled;
	private NObj_ProductMin4Stock stockHandled;
	private String emptyCode;

	@Before
	public void setUp() throws Exception {
		b = new Backend();
		b.login();
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		JsonObject p = new JsonObject();
		p.addProperty("uid", 1);
		p.addProperty("cid", 6);
		p.addProperty("product_name", "可乐");
		p.addProperty("product_code", "6901,6902");
		p.addProperty("sale_price", "3");
		int id = b.server.add("products", p).get("id").getAsInt();
		p.addProperty("product_id", id);
		JsonObject stock = new JsonObject();
		stock.addProperty("pid", id);
		stock.addProperty("sid", 1);
		stock.addProperty("stock_qty", "12");
		b.server.add("productStocks", stock);
		JsonObject pkg = new JsonObject();
		pkg.addProperty("uid", 1);
		pkg.addProperty("atom_product_id", id);
		pkg.addProperty("product_code", "6903");
		pkg.addProperty("product_name", "可乐整箱");
		pkg.addProperty("atom_product_num", "12");
		b.server.add("productPackagings", pkg);
	}

	@After
	public void tearDown() {
		b.server.stop();
	}

	private void lookUp(final String code) throws Exception {
		final ProductCacheMgr mgr = ProductCacheMgr.getInstance().setContext(activity);
		mgr.searchProductByCode(1, code, list -> mgr.dealReqProductSearch(code, (ArrayList<NObj_ProductApp>) list,
				new ProductCacheMgr.ProductHandleListener() {
					@Override
					public void onProductEmptyResult(String c) {
						emptyCode = c;
					}

					@Override
					public void onProductHandle(NObj_ProductApp product) {
						handled = product;
					}
				}));
		Backend.waitFor(() -> handled != null || emptyCode != null);
	}

	@Test
	public void findsAStoredProductByAnyOfItsCodes() throws Exception {
		lookUp("6902");
		assertEquals("可乐", handled.getProduct_name());
		assertEquals("12", handled.getStock_qty());
	}

	@Test
	public void reportsAnUnknownCode() throws Exception {
		lookUp("123456");
		assertEquals("123456", emptyCode);
	}

	@Test
	public void stockLookUpFindsTheProductByItsPackageCode() throws Exception {
		final ProductStockMgr mgr = ProductStockMgr.getInstance().setContext(activity);
		mgr.searchProductByCode2(1, "6903", new ProductStockMgr.SearchResultListener() {
			@Override
			public void onSearchResut(List<NObj_ProductMin4Stock> list) {
				mgr.dealReqProductSearch("6903", (ArrayList<NObj_ProductMin4Stock>) list, new ProductStockMgr.ProductHandleListener() {
					@Override
					public void onProductEmptyResult(String code) {
						emptyCode = code;
					}

					@Override
					public void onProductHandle(NObj_ProductMin4Stock product) {
						stockHandled = product;
					}
				}, null);
			}

			@Override
			public void onSearchResutFailed() {
			}
		});
		Backend.waitFor(() -> stockHandled != null || emptyCode != null);
		assertEquals("可乐", stockHandled.product_name);
		assertEquals("12", stockHandled.PackgeList.get(0).atom_product_num);
	}
}
