package quang.groupwarewidget.base;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public class WidgetUtilities {
	/**
	 * Click on a widget view that broadcasts the action back to ListWidgetProvider with the widget
	 * id. Request code is 0 and the flags only make it immutable (Android 12+ asks for one), so an
	 * existing PendingIntent with the same action is reused with its old extras. Callers must vary
	 * the action per widget.
	 */
	public static void setEventClick(Context context,
			RemoteViews remoteView, int id, String action, int widgetId) {
		Intent click = new Intent(context, ListWidgetProvider.class);
		click.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		click.setAction(action);
		PendingIntent pend = PendingIntent.getBroadcast(
				context, 0, click, PendingIntent.FLAG_IMMUTABLE);
		remoteView.setOnClickPendingIntent(id, pend);
	}
	
	/**
	 * Same as setEventClick, but targets CountWidgetProvider.
	 */
	public static void setEventClickRefreshCount(Context context, RemoteViews remoteView, int id, String action, int widgetId)
	{
		Intent click = new Intent(context, CountWidgetProvider.class);
		click.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		click.setAction(action);
		PendingIntent pend = PendingIntent.getBroadcast(
				context, 0, click, PendingIntent.FLAG_IMMUTABLE);
		remoteView.setOnClickPendingIntent(id, pend);
	}
	
	/**
	 * Activity launch on click. Request code 0 applies here too, so the intent must differ by
	 * action, data or component to keep its own extras.
	 */
	public static void setEventClick(Context context,
			RemoteViews remoteView, Intent intent, int id) {
				PendingIntent pend = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
				remoteView.setOnClickPendingIntent(id, 
						pend);
	}
	
	public static void setEventClickBroadcast(Context context,
			RemoteViews remoteView, Intent intent, int id) {
				PendingIntent pend = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
				remoteView.setOnClickPendingIntent(id, 
						pend);
	}

	@SuppressLint("NewApi")
	public static void setItemListEventClick(Context context,
			RemoteViews remoteView, int id, String action, int widgetId) {
		// The template carries no widget id. Per-item fill-in intents from the list factory add
		// the item data (so it is mutable), and FLAG_UPDATE_CURRENT replaces extras on the shared
		// PendingIntent.
		final Intent onItemClick = new Intent(context, ListWidgetProvider.class);
		onItemClick.setAction(action);

	    remoteView.setPendingIntentTemplate(id,
	      PendingIntent.getBroadcast(context, 0, onItemClick, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE));
		
	}

	@SuppressLint("NewApi")
	public static void notifyDataSetListView(Context context, int id) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, 
        		ListWidgetProvider.class));
		AppWidgetManager.getInstance(context).notifyAppWidgetViewDataChanged(appWidgetIds, id);
	}
	
	/**
	 * Stamps the ids of all placed instances of thisWidget so the receiver's update covers each
	 * one. With none placed, the array is empty.
	 */
	public static void sendRequestUpdateFromActivity(Context context,Intent intent, ComponentName thisWidget)
	{
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        context.sendBroadcast(intent);
	}
	
	/**
	 * Forces a rebuild of both widget kinds, for example after login or settings changes.
	 */
	public static void sendRequestUpdateAllWidgetProvider(Context context)
	{
		Intent updateIntent = new Intent(context, ListWidgetProvider.class);
		updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
    	WidgetUtilities.sendRequestUpdateFromActivity(context,updateIntent,
    			new ComponentName(context, ListWidgetProvider.class));
    	
    	updateIntent = new Intent(context, CountWidgetProvider.class);
		updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
    	WidgetUtilities.sendRequestUpdateFromActivity(context,updateIntent,
    			new ComponentName(context, CountWidgetProvider.class));
	}
	

}
