/*
 * Shows a tappable footer row under a list and forwards taps on it to a registered
 * OnAddMoreListener, with this list as the argument. Each constructor runs init, so the footer is
 * inflated and added before any adapter is set. The footer starts hidden. setShowLoadMore stores
 * the flag and switches the footer between VISIBLE and GONE.
 */
package com.Miraria.GlobalGroupware.views.customlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.Miraria.GlobalGroupware.R;

public class AddMoreListView extends ListView {

	private static final String TAG = "LoadMoreListView";
	private View mFooterView;
	private OnAddMoreListener mOnAddMoreListener;
	private LayoutInflater mInflater;
	private boolean showAddMore;
	
	public AddMoreListView(Context context) {
		super(context);
		init(context);
	}

	public AddMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AddMoreListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public boolean isShowLoadMore() {
		return showAddMore;
	}

	/**
	 * GONE removes the footer from layout, so a hidden footer takes up no row space.
	 */
	public void setShowLoadMore(boolean showAddMore) {
		this.showAddMore = showAddMore;

		if (mFooterView != null) {
			int visible = showAddMore ? View.VISIBLE : View.GONE;
			mFooterView.setVisibility(visible);
		}
	}

	public void setFooterBackgound(int res){
		// Relies on init having created the footer, which each constructor does.
		mFooterView.setBackgroundResource(res);
	}
	
	private void init(final Context context) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this list as the parent gives the footer proper layout params, but false leaves
		// attaching to addFooterView.
		mFooterView = mInflater.inflate(R.layout.add_more_button_footer, this, false);
		
		// Hidden until setShowLoadMore(true) is called.
		mFooterView.setVisibility(View.GONE);
		mFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps made before a listener is set are ignored.
				if (mOnAddMoreListener != null) {	
					mOnAddMoreListener.onAddMore(AddMoreListView.this);
				}
			}
		});
		
		addFooterView(mFooterView);
	}



	@Override
	public void setAdapter(ListAdapter adapter) {
		
		super.setAdapter(adapter);
	}

	/**
	 * Replaces any earlier listener; null stops forwarding taps.
	 */
	public void setOnAddMoreListener(OnAddMoreListener mOnAddMoreListener) {
		this.mOnAddMoreListener = mOnAddMoreListener;
	}

	public static interface OnAddMoreListener {
		void onAddMore(AddMoreListView listView);
	}
}
