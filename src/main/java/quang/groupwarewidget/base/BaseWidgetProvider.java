package quang.groupwarewidget.base;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

/**
 * Base of the app widget providers: remembers the widget id the broadcast names.
 */
public class BaseWidgetProvider extends AppWidgetProvider {

	protected int currentWidgetId;

	@Override
	public void onReceive(Context context, Intent intent) {
		currentWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		super.onReceive(context, intent);
	}
}
