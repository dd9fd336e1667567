package quang.groupwarewidget.base;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.Miraria.GlobalGroupware.R;

import quang.groupwarewidget.contentprovider.GroupwareProvider;
import quang.groupwarewidget.model.HomeItemModel;
import quang.groupwarewidget.model.HomeListItemModel;
import quang.groupwarewidget.service.GroupwareService;

/**
 * The count widget: the unread numbers of the home rows (GroupwareService keeps them in
 * FILE_HOME_ITEM_NAME_TEMP), a refresh button; signed out, the text that opens the app.
 */
public class CountWidgetProvider extends BaseWidgetProvider {

	private static final String[] KEYS = { HomeListItemModel.KEY_MAIL, HomeListItemModel.KEY_APPROVAL,
			HomeListItemModel.KEY_BOARD, HomeListItemModel.KEY_CIR, HomeListItemModel.KEY_TODO, HomeListItemModel.KEY_REPORT };
	private static final int[] VIEWS = { R.id.tvCountMail, R.id.tvCountApproval, R.id.tvCountBoard,
			R.id.tvCountCircular, R.id.tvCountTodo, R.id.tvCountReport };

	@Override
	public void onReceive(Context context, Intent intent) {
		if (GroupwareService.ACTION_REFRESH.equals(intent.getAction())) {
			context.startService(new Intent(context, GroupwareService.class).setAction(GroupwareService.ACTION_REFRESH));
		}
		super.onReceive(context, intent);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		boolean signedIn = GroupwareProvider.getAccountGroupware(context);
		HomeListItemModel counts = HomeListItemModel.loadFromFile(context, GroupwareService.FILE_HOME_ITEM_NAME_TEMP);
		if (counts == null) {
			counts = new HomeListItemModel();
		}
		counts.builHashMap();
		for (int appWidgetId : appWidgetIds) {
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_count);
			views.setViewVisibility(R.id.layoutCounts, signedIn ? View.VISIBLE : View.GONE);
			views.setViewVisibility(R.id.tvEmptyCount, signedIn ? View.GONE : View.VISIBLE);
			if (signedIn) {
				for (int i = 0; i < KEYS.length; i++) {
					HomeItemModel item = counts.getItemByName(KEYS[i]);
					views.setTextViewText(VIEWS[i], (item.getTitle() == null ? KEYS[i] : item.getTitle()) + " " + item.getNum());
				}
				WidgetUtilities.setEventClickRefreshCount(context, views, R.id.btnRefreshCount,
						GroupwareService.ACTION_REFRESH, appWidgetId);
			} else {
				WidgetUtilities.setEventClick(context, views, new Intent("com.Miraria.action.OPEN"), R.id.tvEmptyCount);
			}
			appWidgetManager.updateAppWidget(appWidgetId, views);
		}
	}
}
