/*
 * A ViewPager is filled by a PagerAdapter that asks the HolderCreator for one BannerImageHolder
 * per page. A row of dot ImageViews is kept in step with the pager through the page-change
 * listener. The turning task reposts itself on this view's message queue and keeps doing so until
 * stopTurning removes it. setPageIndicator builds one dot per current URL, and setPages rebuilds
 * the dots if indicator images were already given.
 */
package com.belvelor.widget.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belvelor.widget.banner.holder.BannerImageHolder;

import java.util.ArrayList;

/**
 * Pages of pictures that turn by themselves, with a row of dots along the bottom. setPages gives
 * the picture URLs, setPageIndicator the two dot images (normal, current). startTurning moves to
 * the next page every given time, wrapping to the first, until stopTurning.
 */
public class ConvenientBanner extends RelativeLayout {

	private ViewPager viewPager;
	private LinearLayout indicatorLayout;
	private ArrayList<String> urls = new ArrayList<>();
	private int[] indicatorIds;
	private OnBannerItemClickListener onItemClickListener;
	private long turningTime;

	/**
	 * With one page or none, the task only reposts itself. With several pages it moves one page
	 * on, for example from page 2 of 3 to (2+1)%3 = 0, the first page.
	 */
	private final Runnable turningTask = new Runnable() {
		@Override
		public void run() {
			if (urls.size() > 1) {
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % urls.size());
			}
			postDelayed(this, turningTime);
		}
	};

	public ConvenientBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicatorLayout = new LinearLayout(context);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(ALIGN_PARENT_BOTTOM);
		params.addRule(CENTER_HORIZONTAL);
		// 8 dp above the bottom edge, turned into pixels by the screen density.
		params.bottomMargin = (int) (8 * getResources().getDisplayMetrics().density);
		addView(indicatorLayout, params);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateIndicator();
			}
		});
	}

	public ConvenientBanner setPages(final HolderCreator holderCreator, ArrayList<String> urls) {
		// The caller's list is kept by reference, not copied, and the adapter reads its size and
		// items directly.
		this.urls = urls == null ? new ArrayList<String>() : urls;
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return ConvenientBanner.this.urls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				// The creator must return a BannerImageHolder or this cast fails. Each page gets a
				// fresh holder because a holder keeps the single view it built.
				BannerImageHolder holder = (BannerImageHolder) holderCreator.createHolder();
				View view = holder.createView(getContext());
				holder.updateUI(getContext(), position, ConvenientBanner.this.urls.get(position));
				// The final position is captured, so a tap reports the page's index in the URL
				// list.
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onItemClickListener != null) {
							onItemClickListener.onItemClick(position);
						}
					}
				});
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		if (indicatorIds != null) {
			// Dots built before the pages were set would match the old URL count, so they are
			// rebuilt here.
			setPageIndicator(indicatorIds);
		}
		return this;
	}

	public ConvenientBanner setPageIndicator(int[] indicatorIds) {
		this.indicatorIds = indicatorIds;
		indicatorLayout.removeAllViews();
		int padding = (int) (3 * getResources().getDisplayMetrics().density);
		// One dot per URL; with no URLs the row stays empty.
		for (int i = 0; i < urls.size(); i++) {
			ImageView dot = new ImageView(getContext());
			dot.setPadding(padding, 0, padding, 0);
			indicatorLayout.addView(dot);
		}
		updateIndicator();
		return this;
	}

	public ConvenientBanner setOnItemClickListener(OnBannerItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
		return this;
	}

	public void startTurning(long turningTime) {
		// Removing any pending task first keeps a second startTurning from running two cycles at
		// once.
		stopTurning();
		this.turningTime = turningTime;
		postDelayed(turningTask, turningTime);
	}

	public void stopTurning() {
		removeCallbacks(turningTask);
	}

	private void updateIndicator() {
		// Until indicator images are given, the dots stay blank and page changes do nothing here.
		if (indicatorIds == null) {
			return;
		}
		// The dot at the current page shows indicatorIds[1] and every other dot shows
		// indicatorIds[0], so the array needs at least two entries.
		for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
			((ImageView) indicatorLayout.getChildAt(i)).setImageResource(i == viewPager.getCurrentItem() ? indicatorIds[1] : indicatorIds[0]);
		}
	}
}
