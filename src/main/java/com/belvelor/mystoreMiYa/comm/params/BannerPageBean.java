/*
 * A page of banners held as a list. getImageList builds each full image URL in list order by
 * joining banner_domain and banner_url directly, with no separator added.
 */
package com.belvelor.mystoreMiYa.comm.params;

import com.belvelor.mystoreMiYa.comm.bean.BannerBean;

import java.util.ArrayList;

public class BannerPageBean extends ArrayList<BannerBean> {

	public ArrayList<String> getImageList() {
		ArrayList<String> list = new ArrayList<String>();
		for (BannerBean bannerBean : this) {
			list.add(bannerBean.banner_domain + bannerBean.banner_url);
		}
		return list;
	}
}
