/*
 * Looks up a store's products by code through business/queryProductInfoPage and keeps every result
 * per store id, so a failed request can still be answered from earlier results.
 * searchProductByCode merges a successful answer into the cache before passing it on. On failure
 * it filters the store's cached products by code instead. dealReqProductSearch turns a result list
 * into one product, asking the user when there are several. The update methods patch prices or
 * stock in cached entries. setContext must be called first, since the requests and dialogs use the
 * stored context.
 */
package com.belvelor.mystoreMiYa.comm.func;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.belvelor.mystoreMiYa.MyApp;
import com.belvelor.mystoreMiYa.comm.bean.NObj_PageProductApp;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductApp;
import com.belvelor.mystoreMiYa.comm.bean.business.ProductQueryReq;
import com.belvelor.mystoreMiYa.net.DJ_API;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory.BaseRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 按商品码查商品：到后台查门店的商品，查到的留在缓存里，网络不通时从缓存里找。
 */
public class ProductCacheMgr {

	/**
	 * Created on the first getInstance call and then reused.
	 */
	private static ProductCacheMgr instance;

	/**
	 * Used for the network call and as the dialog's context, so it must be an activity whenever
	 * several products match.
	 */
	private Context context;
	/** 门店ID -> 查到过的商品 */
	private final HashMap<Integer, ArrayList<NObj_ProductApp>> cache = new HashMap<Integer, ArrayList<NObj_ProductApp>>();

	public static ProductCacheMgr getInstance() {
		if (instance == null) {
			instance = new ProductCacheMgr();
		}
		return instance;
	}

	public ProductCacheMgr setContext(Context context) {
		this.context = context;
		return this;
	}

	/** 查门店里商品码为code的商品（商品本身的码或它的包装码） */
	public void searchProductByCode(final int storeId, final String code, final SearchResultListener listener) {
		ProductQueryReq req = new ProductQueryReq();
		req.sid = storeId;
		req.queryProductCode = code;
		DJ_API.instance().post(context, "business/queryProductInfoPage", req, NObj_PageProductApp.class,
				new BaseRequest<NObj_PageProductApp>() {
					@Override
					public void requestSucceed(int errCode, NObj_PageProductApp data) {
						// Every successful answer is merged into the cache before the listener
						// sees it, even an empty list.
						ArrayList<NObj_ProductApp> list = data.getProductList();
						keep(storeId, list);
						listener.onSearchResut(list);
					}

					@Override
					public void requestFailed(int errCode, String msg) {
						// On failure the listener is called only when the cache has matches; with
						// none it hears nothing.
						ArrayList<NObj_ProductApp> list = cached(storeId, code);
						if (list.size() > 0) {
							listener.onSearchResut(list);
						}
					}
				}, true);
	}

	/**
	 * Same as the four-argument form with no cancel listener, so cancelling the choice dialog has
	 * no further effect.
	 */
	public void dealReqProductSearch(String code, ArrayList<NObj_ProductApp> list, ProductHandleListener listener) {
		dealReqProductSearch(code, list, listener, null);
	}

	/** 没有商品报空，一个直接处理，多个让用户选一个 */
	public void dealReqProductSearch(String code, final ArrayList<NObj_ProductApp> list, final ProductHandleListener listener,
			final CancelListener cancelListener) {
		if (list == null || list.size() == 0) {
			listener.onProductEmptyResult(code);
		} else if (list.size() == 1) {
			listener.onProductHandle(list.get(0));
		} else {
			// Dialog rows follow list order, so the clicked index which maps straight back to the
			// same product.
			String[] names = new String[list.size()];
			for (int i = 0; i < names.length; i++) {
				names[i] = list.get(i).getProduct_name();
			}
			new AlertDialog.Builder(context).setTitle("请选择商品").setItems(names, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					listener.onProductHandle(list.get(which));
				}
			}).setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (cancelListener != null) {
						cancelListener.onCancel();
					}
				}
			}).show();
		}
	}

	/** 进货后更新缓存里的价格 */
	public void updateProductPrice(NObj_ProductApp product) {
		// Every store's entries with the same id get the new prices; a product that was never
		// cached is not added.
		for (ArrayList<NObj_ProductApp> list : cache.values()) {
			for (NObj_ProductApp p : list) {
				if (p.getId() == product.getId()) {
					p.setSale_price(product.getSale_price());
					p.setVip_price(product.getVip_price());
					p.setBuying_price(product.getBuying_price());
					p.setLast_buying_price(product.getLast_buying_price());
				}
			}
		}
	}

	/** 盘点后更新缓存里当前门店的库存 */
	public void updateProductStock(NObj_ProductApp product) {
		// Stock is per store, so only the entries of the current user's current store change.
		ArrayList<NObj_ProductApp> list = cache.get(MyApp.getUser().curStore().id);
		if (list != null) {
			for (NObj_ProductApp p : list) {
				if (p.getId() == product.getId()) {
					p.setStock_qty(product.getStock_qty());
				}
			}
		}
	}

	private void keep(int storeId, ArrayList<NObj_ProductApp> list) {
		ArrayList<NObj_ProductApp> kept = cache.get(storeId);
		if (kept == null) {
			kept = new ArrayList<NObj_ProductApp>();
			cache.put(storeId, kept);
		}
		for (NObj_ProductApp p : list) {
			// remove uses NObj_ProductApp.equals, so whether an older copy is replaced depends on
			// how that class defines equality; each incoming item ends up last.
			kept.remove(p);
			kept.add(p);
		}
	}

	private ArrayList<NObj_ProductApp> cached(int storeId, String code) {
		ArrayList<NObj_ProductApp> found = new ArrayList<NObj_ProductApp>();
		if (cache.containsKey(storeId)) {
			for (NObj_ProductApp p : cache.get(storeId)) {
				// Matches an entry of getCodeList or one comma-separated part of
				// getProduct_code_all; for example, "123,456" matches 456 but not 45.
				if (p.getCodeList().contains(code) || Arrays.asList(p.getProduct_code_all().split(",")).contains(code)) {
					found.add(p);
				}
			}
		}
		return found;
	}

	public interface SearchResultListener {
		void onSearchResut(List<NObj_ProductApp> list);
	}

	public interface ProductHandleListener {
		void onProductEmptyResult(String code);

		void onProductHandle(NObj_ProductApp product);
	}

	public interface CancelListener {
		void onCancel();
	}
}
