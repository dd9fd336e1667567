/*
 * A ListView with a permanent footer that holds a loading indicator for paged loading. onLoadMore
 * proceeds only when showLoadMore is on and no load is pending. It then marks loading, reveals the
 * indicator and passes this list to the listener. onLoadMoreCompleted clears the flag and hides
 * the indicator.
 */
package talmelio.globalgroupware.com.vn.hp.custom.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import talmelio.globalgroupware.com.vn.hp.R;

public class LoadMoreListView extends ListView {

	public interface OnLoadMoreListener {
		public void onLoadMore(LoadMoreListView list);
	}

	private View loadMorePart;
	private OnLoadMoreListener mOnLoadMoreListener;
	private LayoutInflater mInflater;
	private RelativeLayout mFooterView;
	private LoadMoreAdapter currentLoadMoreAdapter;
	private boolean showLoadMore = false;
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

		// For example, once a call sets isLoading, repeat calls do nothing until
		// onLoadMoreCompleted runs.
		if (!isLoading && showLoadMore) {
			isLoading = true;
			if (loadMorePart != null) {
				loadMorePart.setVisibility(View.VISIBLE);
				if (mOnLoadMoreListener != null) {
					mOnLoadMoreListener.onLoadMore(this);
				}
			}
		}
	}

	public void onLoadMoreCompleted() {
		isLoading = false;
		if (loadMorePart != null) {
			loadMorePart.setVisibility(View.GONE);
		}	
	}

	public void setFooterBackgound(int idColor) {
		// idColor is a resource id and goes through setBackgroundResource.
		mFooterView.setBackgroundResource(idColor);
	}

	private void init(Context context) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Passing this as the parent gives the footer proper layout params without attaching it;
		// addFooterView attaches it.
		mFooterView = (RelativeLayout) mInflater.inflate(R.layout.load_more_footer, this, false);
		mFooterView.setOnClickListener(null);
		mFooterView.setOnFocusChangeListener(null);
		mFooterView.setOnLongClickListener(null);
		loadMorePart = mFooterView.findViewById(R.id.loadMorePart);		
		// Adding the footer during construction puts it before any setAdapter call, which ListView
		// requires on older Android releases.
		this.addFooterView(mFooterView);
	}

	public LoadMoreAdapter getCurrentLoadMoreAdapter() {
		return currentLoadMoreAdapter;
	}

	public void setLoadMoreAdapter(LoadMoreAdapter adapter) {
		this.currentLoadMoreAdapter = adapter;
		// A null adapter throws here before super.setAdapter is reached.
		this.currentLoadMoreAdapter.setListView(this);
		super.setAdapter(adapter);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		this.mOnLoadMoreListener = listener;
	}

	public boolean isShowLoadMore() {
		return showLoadMore;
	}

	public void setShowLoadMore(boolean showLoadMore) {
		this.showLoadMore = showLoadMore;
	}

}
