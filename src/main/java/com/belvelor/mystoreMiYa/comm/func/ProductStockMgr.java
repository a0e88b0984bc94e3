/*
 * Finds products for stock intake by code. Each NObj_ProductApp from business/queryProductInfoPage
 * is converted into the smaller NObj_ProductMin4Stock and cached per store id. cacheProductData
 * resets a store's cache and loads it page by page. searchProductByCode2 queries one code and
 * merges the answer into the same cache. When that request fails it filters the cache instead, and
 * reports onSearchResutFailed if nothing matches. dealReqProductSearch picks one product from a
 * result, showing a dialog when there are several, and setContext must come first since both use
 * the stored context.
 */
package com.belvelor.mystoreMiYa.comm.func;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.belvelor.mystoreMiYa.comm.bean.NObj_PageProductApp;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductApp;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductMin4Stock;
import com.belvelor.mystoreMiYa.comm.bean.business.ProductQueryReq;
import com.belvelor.mystoreMiYa.net.DJ_API;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory.BaseRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 进货用的商品查找：按商品码到后台查，结果是进货用的精简商品；进货单打开时先把门店的商品缓存下来，
 * 网络不通时从缓存里找。
 */
public class ProductStockMgr {

	/**
	 * Page length for cacheProductData; a full page means more may follow.
	 */
	private static final int PAGE_SIZE = 100;

	private static ProductStockMgr instance;

	private Context context;
	/** 门店ID -> 商品 */
	private final HashMap<Integer, ArrayList<NObj_ProductMin4Stock>> cache = new HashMap<Integer, ArrayList<NObj_ProductMin4Stock>>();

	public static ProductStockMgr getInstance() {
		if (instance == null) {
			instance = new ProductStockMgr();
		}
		return instance;
	}

	public ProductStockMgr setContext(Context context) {
		this.context = context;
		return this;
	}

	/** 把门店的全部商品一页页取来放进缓存 */
	public void cacheProductData(Context context, int sid) {
		// Starts from an empty list, so this store's earlier entries are dropped before the first
		// page arrives.
		cache.put(sid, new ArrayList<NObj_ProductMin4Stock>());
		cachePage(context, sid, 1);
	}

	private void cachePage(final Context context, final int sid, final int pageNo) {
		ProductQueryReq req = new ProductQueryReq();
		req.sid = sid;
		req.pageNo = pageNo;
		req.pageSize = PAGE_SIZE;
		DJ_API.instance().post(context, "business/queryProductInfoPage", req, NObj_PageProductApp.class,
				new BaseRequest<NObj_PageProductApp>() {
					@Override
					public void requestSucceed(int code, NObj_PageProductApp data) {
						// keep replaces entries with the same id, so a product returned on two
						// pages is not held twice.
						keep(sid, toMin4Stock(data.getProductList()));
						// Paging stops at the first page shorter than 100. For example, 250
						// products load as pages 1 to 3 of 100, 100 and 50, while exactly 200 ends
						// when page 3 comes back empty.
						if (data.getProductList().size() == PAGE_SIZE) {
							cachePage(context, sid, pageNo + 1);
						}
					}

					// A failed page ends the loading silently, and the pages already kept stay in
					// the cache.
					@Override
					public void requestFailed(int code, String msg) {
					}
				}, false);
	}

	/** 查门店里商品码为code的商品（商品本身的码或它的包装码） */
	public void searchProductByCode2(final int storeId, final String code, final SearchResultListener listener) {
		ProductQueryReq req = new ProductQueryReq();
		req.sid = storeId;
		req.queryProductCode = code;
		DJ_API.instance().post(context, "business/queryProductInfoPage", req, NObj_PageProductApp.class,
				new BaseRequest<NObj_PageProductApp>() {
					@Override
					public void requestSucceed(int errCode, NObj_PageProductApp data) {
						// Converted before caching, so the cache and the listener both hold
						// NObj_ProductMin4Stock.
						ArrayList<NObj_ProductMin4Stock> list = toMin4Stock(data.getProductList());
						keep(storeId, list);
						listener.onSearchResut(list);
					}

					@Override
					public void requestFailed(int errCode, String msg) {
						ArrayList<NObj_ProductMin4Stock> list = cached(storeId, code);
						if (list.size() > 0) {
							listener.onSearchResut(list);
						} else {
							// A failure with no cached match is reported here, unlike in
							// ProductCacheMgr.
							listener.onSearchResutFailed();
						}
					}
				}, true);
	}

	/** 没有商品报空，一个直接处理，多个让用户选一个 */
	public void dealReqProductSearch(String code, final ArrayList<NObj_ProductMin4Stock> list, final ProductHandleListener listener,
			final CancelListener cancelListener) {
		if (list == null || list.size() == 0) {
			listener.onProductEmptyResult(code);
		} else if (list.size() == 1) {
			listener.onProductHandle(list.get(0));
		} else {
			String[] names = new String[list.size()];
			for (int i = 0; i < names.length; i++) {
				names[i] = list.get(i).product_name;
			}
			new AlertDialog.Builder(context).setTitle("请选择商品").setItems(names, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					listener.onProductHandle(list.get(which));
				}
			}).setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Called without a null check, so callers must pass a cancel listener whenever
					// a choice dialog can appear.
					cancelListener.onCancel();
				}
			}).show();
		}
	}

	private static ArrayList<NObj_ProductMin4Stock> toMin4Stock(ArrayList<NObj_ProductApp> products) {
		ArrayList<NObj_ProductMin4Stock> list = new ArrayList<NObj_ProductMin4Stock>();
		for (NObj_ProductApp p : products) {
			// The converted list keeps the server's order.
			list.add(p.toProductMin4Stock());
		}
		return list;
	}

	private void keep(int storeId, ArrayList<NObj_ProductMin4Stock> list) {
		ArrayList<NObj_ProductMin4Stock> kept = cache.get(storeId);
		if (kept == null) {
			kept = new ArrayList<NObj_ProductMin4Stock>();
			cache.put(storeId, kept);
		}
		for (NObj_ProductMin4Stock p : list) {
			// Walks backwards so that removing an index does not skip the next entry; every old
			// entry with the same id goes before the new one is appended.
			for (int i = kept.size() - 1; i >= 0; i--) {
				if (kept.get(i).id == p.id) {
					kept.remove(i);
				}
			}
			kept.add(p);
		}
	}

	private ArrayList<NObj_ProductMin4Stock> cached(int storeId, String code) {
		ArrayList<NObj_ProductMin4Stock> found = new ArrayList<NObj_ProductMin4Stock>();
		if (cache.containsKey(storeId)) {
			for (NObj_ProductMin4Stock p : cache.get(storeId)) {
				// Both code fields are split on commas, so the code must equal one whole part; for
				// example, "111,222" matches 222 but not 22.
				if (Arrays.asList(p.product_code.split(",")).contains(code) || Arrays.asList(p.product_pkg_codes.split(",")).contains(code)) {
					found.add(p);
				}
			}
		}
		return found;
	}

	public interface SearchResultListener {
		void onSearchResut(List<NObj_ProductMin4Stock> list);

		void onSearchResutFailed();
	}

	public interface ProductHandleListener {
		void onProductEmptyResult(String code);

		void onProductHandle(NObj_ProductMin4Stock product);
	}

	public interface CancelListener {
		void onCancel();
	}
}
