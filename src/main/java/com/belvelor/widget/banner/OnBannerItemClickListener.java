/*
 * Receives the index, in the banner's URL list, of the tapped page.
 */
package com.belvelor.widget.banner;

public interface OnBannerItemClickListener {

	void onItemClick(int position);
}
