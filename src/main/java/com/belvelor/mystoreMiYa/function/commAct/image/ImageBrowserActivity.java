/*
 * Shows an array of image addresses in a ViewPager, one SimpleDraweeView per page, with an
 * "n/total" counter kept in step with the selected page. The adapter creates and removes page
 * views as the pager asks for them. Each page parses its address to a Uri and hands it to the
 * drawee view to load.
 */
package com.belvelor.mystoreMiYa.function.commAct.image;

import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.R;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 全屏看图：Intent 里 "IMAGELIST" 是图片地址数组，"IMAGEINDEX" 是先显示的那张。
 * 左右滑动翻页，点图片关闭。
 */
public class ImageBrowserActivity extends BaseFrgAct {

	private ViewPager imagePager;
	private TextView indexText;
	private String[] imageUrls;

	@Override
	protected int getLayoutId() {
		return R.layout.act_image_browser;
	}

	@Override
	protected void initView() {
		imagePager = (ViewPager) findViewById(R.id.vp_images);
		indexText = (TextView) findViewById(R.id.tv_index);
	}

	@Override
	protected void initData() {
		imageUrls = getIntent().getStringArrayExtra("IMAGELIST");
		// A missing array becomes an empty one, so the pager has no pages and the counter reads
		// 1/0.
		if (imageUrls == null) {
			imageUrls = new String[0];
		}
		// Defaults to the first image when the extra is absent.
		int index = getIntent().getIntExtra("IMAGEINDEX", 0);

		imagePager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return imageUrls.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the view itself as the page key, so an identity check is
				// enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				SimpleDraweeView imageView = new SimpleDraweeView(activity);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageView.setImageURI(Uri.parse(imageUrls[position]));
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				// match_parent in both directions makes each image fill the page, and FIT_CENTER
				// scales the picture inside it.
				container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		imagePager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		// ViewPager does not call onPageSelected when the requested page is already current (for
		// example index 0), so the counter is also set directly.
		imagePager.setCurrentItem(index);
		showIndex(index);
	}

	private void showIndex(int position) {
		// For example, position 0 of three images shows 1/3.
		indexText.setText((position + 1) + "/" + imageUrls.length);
	}
}
