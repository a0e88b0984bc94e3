/*
 * Each request flag is an int where the default 0 leaves that extra detail out; sid also defaults
 * to 0, and id has no initializer, so it reads 0 until set.
 */
package com.belvelor.mystoreMiYa.comm.bean.business;

public class ProductDetailReq {
	public int needPics = 0 ; // 是否需要图片
	public int needPackages = 0 ; //  是否需要对应的规格信息
	public int needStoreStocks = 0 ; //  是否需要需要对应门店规格的库存
	public int needSetatomInPackages = 0 ; // 是否需要规格信息及规格内所包含的原子属性
	
	public int sid = 0 ;// 门店
	public int id ;
}
