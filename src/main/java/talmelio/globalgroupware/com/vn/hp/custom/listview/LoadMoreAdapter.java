/*
 * Base adapter that remembers its LoadMoreListView; setLoadMoreAdapter on that list sets the link.
 */
package talmelio.globalgroupware.com.vn.hp.custom.listview;

import android.widget.BaseAdapter;

public abstract class LoadMoreAdapter extends BaseAdapter{

	private LoadMoreListView listView;
	
	public LoadMoreListView getListView() {
		return listView;
	}

	public void setListView(LoadMoreListView listView) {
		this.listView = listView;
	}
	
}
