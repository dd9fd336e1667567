/*
 * Abstract list adapter that keeps a back-reference to the LoadMoreListView it is attached to;
 * LoadMoreListView.setLoadMoreAdapter fills it in.
 */
package quang.pushnotification.core.listview;

import android.widget.BaseAdapter;

/**
 * Base Adapter for use Load More.
 */
public abstract class LoadMoreAdapter extends BaseAdapter {

    private LoadMoreListView listView;

    public LoadMoreListView getListView() {
        return listView;
    }

    public void setListView(LoadMoreListView listView) {
        this.listView = listView;
    }
}
