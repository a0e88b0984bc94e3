/*
 * Binds news items to list rows and shows the time, the source and a status line for each. Rows
 * whose status is 1 also show a refuse/agree layout. Its buttons call the NewsActionListener given
 * to the constructor with false or true and the row's bean, and for those rows the status line
 * shows the apply message instead. View lookups are cached in a holder stored as the row's tag.
 */
package com.belvelor.mystoreMiYa.function.my.newsCenter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvelor.common.dialog.BaseListAdapter;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NewsBean;
import com.belvelor.util.StringUtil;

public class NewsAdapter extends BaseListAdapter<NewsBean> {

	public interface NewsActionListener {
		public void onNewsAction(boolean isAgree, NewsBean bean);
	}

	/**
	 * May be null; each click checks it before calling.
	 */
	private NewsActionListener listener;

	public NewsAdapter(Context context, NewsActionListener listener) {
		super(context);
		this.listener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsHolder holder = null;

		if (convertView == null) {
			holder = new NewsHolder();
			convertView = mInflater.inflate(R.layout.item_news_list, null);

			holder.titleView = (TextView) convertView.findViewById(R.id.tv_news_title);
			holder.contentView = (TextView) convertView.findViewById(R.id.tv_news_content);
			holder.statusView = (TextView) convertView.findViewById(R.id.tv_news_status);
			holder.refuseView = (TextView) convertView.findViewById(R.id.tv_refused);
			holder.agreeView = (TextView) convertView.findViewById(R.id.tv_agree);
			holder.addFriendsLayout = (LinearLayout) convertView.findViewById(R.id.ll_add_friends_layout);

			convertView.setTag(holder);
		} else {
			holder = (NewsHolder) convertView.getTag();
		}

		final NewsBean bean = getItem(position);
		holder.titleView.setText("消息时间：" + bean.add_date);
		holder.contentView.setText("消息来源：" + bean.from_name);

		// The status line is set here and then overwritten for status 1 rows, so rows with any
		// other status keep the message title.
		holder.statusView.setText(StringUtil.formatLabel(mContext, "消息状态：", bean.title_msg));

		if (bean.status == 1) {
			holder.addFriendsLayout.setVisibility(View.VISIBLE);

			// Click listeners are set on every bind because a recycled row must call back with its
			// current bean, not the bean it showed before.
			holder.refuseView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onNewsAction(false, bean);
					}
				}
			});

			holder.agreeView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onNewsAction(true, bean);
					}
				}
			});
			
			holder.statusView.setText(StringUtil.formatLabel(mContext, "验证消息：", bean.apply_msg));
		} else {
			// Hiding the layout for other statuses stops a recycled status 1 row from showing its
			// buttons on an item of another status.
			holder.addFriendsLayout.setVisibility(View.GONE);
		}

		return convertView;
	}

	private class NewsHolder {
		TextView titleView;
		TextView contentView;
		TextView statusView;

		TextView refuseView;
		TextView agreeView;

		LinearLayout addFriendsLayout;
	}
}
