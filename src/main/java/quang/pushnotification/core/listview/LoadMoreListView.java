/*
 * ListView with a footer that shows a loading indicator while more items are fetched. Every
 * constructor runs init, which inflates the footer and adds it before any adapter is set.
 * onLoadMore shows the indicator and notifies the listener only when showLoadMore is on and no
 * load is running. The listener's owner must then call onLoadMoreCompleted, which hides the
 * indicator and clears isLoading so that the next load can start.
 */
package quang.pushnotification.core.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.Miraria.GlobalGroupware.R;

public class LoadMoreListView extends ListView {
    /**
     * Off by default, so onLoadMore does nothing until setShowLoadMore(true) is called.
     */
    private boolean showLoadMore = false;
    /**
     * True from an accepted onLoadMore until onLoadMoreCompleted, and any onLoadMore call in that
     * window is ignored.
     */
    private boolean isLoading = false;
    private LoadMoreAdapter currentLoadMoreAdapter;

    private LayoutInflater mInflater;
    private RelativeLayout mFooterView;
    private View loadMorePart;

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

    private OnLoadMoreListener mOnLoadMoreListener;

    /**
     * Interface definition for a callback to be invoked when more items
     * should be loaded into the list.
     */
    public interface OnLoadMoreListener {
        /**
         * Called when loading more items starts. A call to
         * {@link quang.pushnotification.core.listview.LoadMoreListView#onLoadMoreCompleted()} is expected to
         * indicate that the loading has completed.
         */
        void onLoadMore(LoadMoreListView listView);
    }

    public void onLoadMore() {
        if (!isLoading && showLoadMore) {
            isLoading = true;
            if (loadMorePart != null) {
                loadMorePart.setVisibility(View.VISIBLE);
                if(mOnLoadMoreListener != null) {
                    mOnLoadMoreListener.onLoadMore(this);
                }
            }
        }
    }

    /**
     * Clears the flag whatever its prior state; called with no load pending, it only hides the
     * footer part again.
     */
    public void onLoadMoreCompleted() {
        isLoading = false;
        if (loadMorePart != null) {
            loadMorePart.setVisibility(View.GONE);
        }
    }

    /**
     * mFooterView is set by init in every constructor, so it is non-null here.
     */
    public void setFooterBackgound(int resDrawableLoadMoreBg) {
        mFooterView.setBackgroundResource(resDrawableLoadMoreBg);
    }

    private void init(Context context) {
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because addFooterView attaches the footer; passing this as parent
        // still gives it ListView layout params.
        mFooterView = (RelativeLayout) mInflater.inflate(
                R.layout.load_more_footer, this, false);
        mFooterView.setOnClickListener(null);
        mFooterView.setOnFocusChangeListener(null);
        mFooterView.setOnLongClickListener(null);
        loadMorePart = mFooterView.findViewById(R.id.loadMorePart);
        // The footer is added here, before any adapter exists, because older Android versions only
        // accept footers added before setAdapter.
        addFooterView(mFooterView);
    }

    public LoadMoreAdapter getCurrentLoadMoreAdapter() {
        return currentLoadMoreAdapter;
    }

    /**
     * The adapter must be non-null. Its back-reference is linked before ListView receives it, so
     * the adapter can reach this list from its first callback.
     */
    public void setLoadMoreAdapter(LoadMoreAdapter currentLoadMoreAdapter) {
        this.currentLoadMoreAdapter = currentLoadMoreAdapter;
        this.currentLoadMoreAdapter.setListView(this);
        super.setAdapter(currentLoadMoreAdapter);
    }

    /**
     * Plain adapters set this way get no back-reference and leave currentLoadMoreAdapter
     * unchanged.
     */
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
