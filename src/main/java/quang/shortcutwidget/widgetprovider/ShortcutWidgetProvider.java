/*
 * Stores the widget id from every broadcast this provider receives in currentWidgetId, where
 * subclasses can read it.
 */
package quang.shortcutwidget.widgetprovider;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

public class ShortcutWidgetProvider extends AppWidgetProvider {
	
	protected int currentWidgetId;

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		// This runs after super.onReceive, so callbacks dispatched from there still see the
		// previous id. INVALID_APPWIDGET_ID is used when the intent has none.
		currentWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
	}
}
