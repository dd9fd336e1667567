/*
 * Adds a footer whose loadMorePart area works as a loading indicator. A caller triggers
 * onLoadMore. If showLoadMore is on and no load is running, it marks loading, shows the indicator
 * and notifies the OnLoadMoreListener. The caller must then call onLoadMoreCompleted to hide the
 * indicator and allow the next load.
 */
package com.Miraria.GlobalGroupware.views.customlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.R;

public class LoadMoreListView extends ListView {

	private static final String TAG = "LoadMoreListView";
	private RelativeLayout mFooterView;
	private OnLoadMoreListener mOnLoadMoreListener;
	private LayoutInflater mInflater;
	private boolean showLoadMore = false;
	private View loadMorePart;
	private boolean isLoading = false;

	public LoadMoreListView(Context context) {
		super(context);
		init(context);
	}

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public void onLoadMore() {
		// Repeated calls while a load is running, or while showLoadMore is false, do nothing.
		if (isLoading || !showLoadMore) {
			return;
		} else {
			Log.v(TAG, "onLoadMore :");
			isLoading = true;
			if (loadMorePart != null) {
				loadMorePart.setVisibility(View.VISIBLE);

				if (mOnLoadMoreListener != null) {
					mOnLoadMoreListener.onLoadMore(LoadMoreListView.this);
				}
			}
		}
	}

	public void onLoadMoreCompleted() {
		// Clears the flag even when no load was running, so extra calls have no further effect.
		isLoading = false;
		if (loadMorePart != null) {
			loadMorePart.setVisibility(View.GONE);
		}
	}

	public void setFooterBackgound(int res) {
		mFooterView.setBackgroundResource(res);
	}

	private void init(final Context context) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mFooterView = (RelativeLayout) mInflater.inflate(R.layout.load_more_footer, this, false);
		// Removes click, focus and long-click handlers from the footer so it has no action of its
		// own.
		mFooterView.setOnClickListener(null);
		mFooterView.setOnFocusChangeListener(null);
		mFooterView.setOnLongClickListener(null);
		// This is the area shown by onLoadMore and hidden by onLoadMoreCompleted. Its starting
		// visibility comes from the layout.
		loadMorePart = mFooterView.findViewById(R.id.loadMorePart);
		addFooterView(mFooterView);
	}



	public void setLoadMoreAdapter(LoadMoreAdapter adapter) {
		// Binding before the adapter is installed means the adapter's getListView already returns
		// this list once the list starts using it.
		adapter.setListView(this);
		super.setAdapter(adapter);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {

		super.setAdapter(adapter);
	}

	public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
		this.mOnLoadMoreListener = mOnLoadMoreListener;
	}

	public boolean isShowLoadMore() {
		return showLoadMore;
	}

	public void setShowLoadMore(boolean showLoadMore) {
		// Only stores the flag and does not touch footer visibility. It defaults to false, so
		// onLoadMore does nothing until this is set to true.
		this.showLoadMore = showLoadMore;
	}

	public static interface OnLoadMoreListener {
		void onLoadMore(LoadMoreListView listView);
	}
}
