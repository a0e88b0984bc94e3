/*
 * Wraps one NObj_ProductApp given at construction; the setter can replace it later, and the getter
 * returns the same reference that was stored.
 */
package com.belvelor.mystoreMiYa.comm.bean.event;

import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductApp;

/**
 * 商品新增刷新EventBus
 */
public class ProductAddEvent {
	private NObj_ProductApp productApp;
	
	public ProductAddEvent(NObj_ProductApp productApp){
		this.productApp = productApp;
	}
	
	public NObj_ProductApp getProductApp() {
		return productApp;
	}
	
	public void setProductApp(NObj_ProductApp productApp) {
		this.productApp = productApp;
	}
}
