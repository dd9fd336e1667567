package quang.groupwarewidget.service;

import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

/**
 * Defaults shared by the widget list factories: rows loaded as the factory is created (a host may ask
 * for the count before it reports a data change), one row type, rows identified by position.
 */
public abstract class BaseRemoteViewFactory implements RemoteViewsService.RemoteViewsFactory {

	@Override
	public void onCreate() {
		onDataSetChanged();
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public RemoteViews getLoadingView() {
		return null;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}
}
