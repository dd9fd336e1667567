/*
 * Drives the list-style home-screen widget: onUpdate rebuilds each widget's RemoteViews, and
 * onReceive routes the clicks that come back from those views. For a signed-in account,
 * updateAppWidget reads the widget's saved menu selection from the MenuWidgetController singleton,
 * and showContent makes one list view visible, binding it to the matching RemoteViewsService and
 * an item-click template. Taps on list items return as ACTION_ITEM_*_CLICK broadcasts and launch a
 * groupware screen by implicit action. Refresh goes to GroupwareService, and every other action
 * that has extras goes to WidgetService. The controller is loaded from storage before each read,
 * and saved after the removal in onDeleted.
 */
package quang.groupwarewidget.base;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.mail.models.MailListItemModel;

import quang.groupwarewidget.activity.WidgetSettingActivity;
import quang.groupwarewidget.contentprovider.GroupwareProvider;
import quang.groupwarewidget.model.ListMenuModel;
import quang.groupwarewidget.model.MenuModel;
import quang.groupwarewidget.model.MenuWidgetController;
import quang.groupwarewidget.model.WidgetDataMenuModel;
import quang.groupwarewidget.service.ApprovalWidgetService;
import quang.groupwarewidget.service.BoardWidgetService;
import quang.groupwarewidget.service.CircularWidgetService;
import quang.groupwarewidget.service.GroupwareService;
import quang.groupwarewidget.service.MailWidgetService;
import quang.groupwarewidget.service.TaskWidgetService;
import quang.groupwarewidget.service.TodoWidgetService;
import quang.groupwarewidget.service.WidgetService;
import quang.groupwarewidget.util.Log;

@SuppressLint("NewApi")
public class ListWidgetProvider extends BaseWidgetProvider  {

	public static final String LOG=ListWidgetProvider.class.getSimpleName();
	
	
	/**
	 * Routes by action string. Item clicks are handled here and ACTION_REFRESH is forwarded to
	 * GroupwareService. Any other action, including the per-widget tab_next/tab_previous actions
	 * and framework broadcasts, is forwarded to WidgetService. Forwarding happens only when the
	 * intent has extras, since the copied extras carry the widget id put there by
	 * WidgetUtilities.setEventClick.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras;
	
		//--------------Click item    
		if (intent.getAction().equals("ACTION_ITEM_MAIL_CLICK")) {
			doItemMailClick(context, intent);
		}else if (intent.getAction().equals("ACTION_ITEM_BOARD_CLICK")) {
			doItemBoardClick(context, intent);
		}else if (intent.getAction().equals("ACTION_ITEM_CIRCULAR_CLICK")) {
			doItemCircularClick(context, intent);
		}else if (intent.getAction().equals("ACTION_ITEM_TASK_CLICK")) {
			doItemTaskClick(context, intent);
		}else if (intent.getAction().equals("ACTION_ITEM_APPROVAL_CLICK")) {
			doItemApprovalClick(context, intent);
		}else if (intent.getAction().equals("ACTION_ITEM_TODO_CLICK")) {
			doItemTodoClick(context, intent);
		}
		
		//--------------Refresh
		
		else if (intent.getAction().equals("ACTION_REFRESH")) {
			
			extras = intent.getExtras();
            if (extras != null) {
            	
                Intent serviceIntent = new Intent(context, GroupwareService.class);
                serviceIntent.setAction(intent.getAction());
                serviceIntent.putExtras(extras);
                context.startService(serviceIntent);
                
            }
    	} else {
    		extras = intent.getExtras();
            if (extras != null) {
            	
                // For example, a tap on btnNext of widget 12 arrives with action
                // com.Miraria.groupwarewidget.tab_next12 and EXTRA_APPWIDGET_ID 12, and reaches
                // WidgetService with both unchanged.
                Intent serviceIntent = new Intent(context, WidgetService.class);
                
                serviceIntent.setAction(intent.getAction());
                serviceIntent.putExtras(extras);
                // Start the service
                context.startService(serviceIntent);
            }
    	}
		// Runs after every branch, so framework update and delete broadcasts, which also went
		// through the else branch above, are still handed to the superclass.
		super.onReceive(context, intent);
	}

	/* *
	 * called when widget be deleted. 
	 */
	
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		
		// Load first so the removal applies to the persisted per-widget settings, then save so the
		// entry stays gone on the next load.
		MenuWidgetController.getInstance().load(context);
		MenuWidgetController.getInstance().remove(currentWidgetId);
		MenuWidgetController.getInstance().save(context);
	}
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		Log.v("Widget on update");
		  
		
		// Each id gets its own RemoteViews built and pushed; an empty array does nothing.
		for (int i=0; i<appWidgetIds.length; ++i) {
			updateAppWidget(context, appWidgetManager, appWidgetIds[i]);
        }
	}

	private void updateAppWidget(Context context,
			AppWidgetManager appWidgetManager, int appWidgetId) {
		// A fresh RemoteViews is built on every update, so every click handler and visibility
		// setting below must be applied again each time; nothing carries over from the previous
		// views.
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
		
		if(GroupwareProvider.getAccountGroupware(context))
		{
			
			Log.v("Already logined");
			// The widget id is appended to the tab actions because setEventClick uses request code
			// 0 and reuses a PendingIntent whose action is equal. With the id added, widgets 3 and
			// 4 get tab_next3 and tab_next4 instead of sharing one.
			WidgetUtilities.setEventClick(context, views, 
					R.id.btnNext, "com.Miraria.groupwarewidget.tab_next" + String.valueOf(appWidgetId), appWidgetId);
			WidgetUtilities.setEventClick(context, views, 
					R.id.btnPrevious, "com.Miraria.groupwarewidget.tab_previous" + String.valueOf(appWidgetId), appWidgetId);
			
			// Reload before reading so the selection reflects the latest saved state rather than
			// what the singleton held in memory.
			MenuWidgetController.getInstance().load(context);
			
			WidgetDataMenuModel mainDataModel = MenuWidgetController.getInstance().get(appWidgetId);
			// current is an index into the widget's selected menu list. With 3 selected menus and
			// index 3, the else branch shows no_data and leaves the list views as the layout
			// defines them.
			int current = mainDataModel.getCurrentSelectedIndex();
			if (current < mainDataModel.getListSelected().getSize()) {
				MenuModel menuModel = mainDataModel.getListSelected().getItem(current);
				views.setTextViewText(R.id.tvMenu, menuModel.getMenuLabel());
				views.setImageViewResource(R.id.ivMenu, ListMenuModel.getImageResource(menuModel.getId()));
				
				Log.v("current data: " + appWidgetId + "|" + current);
				
				showContent(context, views, menuModel.getId(), appWidgetId);
			} else {
				views.setTextViewText(R.id.tvMenu, context.getString(R.string.no_data));
			}
			
			//Setting button
			Intent settingIntent = new Intent(context, WidgetSettingActivity.class);
			// The appended widget id keeps this action distinct per widget, for the same
			// PendingIntent-reuse reason as the tab buttons, so each widget's settings screen
			// opens with its own EXTRA_APPWIDGET_ID.
			settingIntent.setAction("abcxyyz" + String.valueOf(appWidgetId));
			settingIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			WidgetUtilities.setEventClick(context, views, settingIntent, R.id.btnSettingMain);
			
			// Broadcasts ACTION_REFRESH back to this provider. onReceive then forwards it to
			// GroupwareService with the extras, including the widget id.
			WidgetUtilities.setEventClick(context, views, 
					R.id.btnRefreshMain, "ACTION_REFRESH", appWidgetId);
		}
		else
		{
			Log.v("Not logined");
			// Without an account every list is hidden. Tapping the empty text fires an activity
			// intent with the com.Miraria.action.OPEN action, resolved by whichever activity
			// declares it.
			showEmptyView(views);
		
			Intent intentOpenActivity = new Intent(Intent.ACTION_VIEW);
			intentOpenActivity.setAction("com.Miraria.action.OPEN");
			
			WidgetUtilities.setEventClick(context, views, 
					intentOpenActivity, R.id.tvEmpty);
		}
		
		
		
		// Replaces the widget's whole layout with these views.
		appWidgetManager.updateAppWidget(appWidgetId, views);
	}
	
	/**
	 * Expects the item's fill-in intent to carry a MailListItemModel under view_mail. Only its
	 * subject is logged, and the launched screen receives no item data.
	 */
	private void doItemMailClick(Context context, Intent intent)
	{
		Log.d("Item mail click: ");					
		MailListItemModel maillist = (MailListItemModel) intent.getSerializableExtra("view_mail");
		Log.d("MAIL SUBJECT : subject = "+maillist.getSubject());
		Intent callMail = new Intent();
		// FLAG_ACTIVITY_NEW_TASK is needed because the context here belongs to a broadcast
		// receiver, not an activity.
		callMail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		callMail.setAction("com.Miraria.groupware.mail");
		context.startActivity(callMail);
	}
	
	private void doItemBoardClick(Context context, Intent intent)
	{
		Intent callBoard = new Intent();
		callBoard.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		callBoard.setAction("com.Miraria.groupware.board");
		context.startActivity(callBoard);
	}
	
	private void doItemCircularClick(Context context, Intent intent)
	{
		Intent callCircular = new Intent();

		callCircular.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		callCircular.setAction("com.Miraria.groupware.circular");
		context.startActivity(callCircular);
	}
	
	private void doItemTaskClick(Context context, Intent intent)
	{
		Intent callTask= new Intent();

		callTask.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		callTask.setAction("com.Miraria.groupware.task");
		context.startActivity(callTask);
	}
	
	private void doItemTodoClick(Context context, Intent intent)
	{
		Intent callTodo = new Intent();

		callTodo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		callTodo.setAction("com.Miraria.groupware.todo");
		context.startActivity(callTodo);
	}
	
	private void doItemApprovalClick(Context context, Intent intent)
	{
		Intent callApproval= new Intent();

		callApproval.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		callApproval.setAction("com.Miraria.groupware.approval");
		context.startActivity(callApproval);
	}
	
	/**
	 * Hides every list view and shows tvEmpty; updateAppWidget uses this when no account is signed
	 * in.
	 */
	private void showEmptyView(RemoteViews views)
	{
		views.setViewVisibility(R.id.listViewMail, View.GONE);
		views.setViewVisibility(R.id.listViewApproval, View.GONE);
		views.setViewVisibility(R.id.listViewBoard, View.GONE);
		views.setViewVisibility(R.id.listViewCircular, View.GONE);
		views.setViewVisibility(R.id.listViewResources, View.GONE);
		views.setViewVisibility(R.id.listViewTask, View.GONE);
		views.setViewVisibility(R.id.listViewTodo, View.GONE);
		
		views.setViewVisibility(R.id.listViewMail, View.GONE);
		
		views.setViewVisibility(R.id.tvEmpty, View.VISIBLE);
	}

	private void showContent(Context context, RemoteViews views, int currentId, int appWidgetId) {
		MenuWidgetController.getInstance().load(context);
		// mainDataModel here only supplies the opacity used for the background colours below.
		WidgetDataMenuModel mainDataModel = MenuWidgetController.getInstance().get(appWidgetId);
        	
		
		if (currentId == 1) {//Mail
			views.setViewVisibility(R.id.listViewApproval, View.GONE);
			views.setViewVisibility(R.id.listViewBoard, View.GONE);
			views.setViewVisibility(R.id.listViewCircular, View.GONE);
			views.setViewVisibility(R.id.listViewResources, View.GONE);
			views.setViewVisibility(R.id.listViewTask, View.GONE);
			views.setViewVisibility(R.id.listViewTodo, View.GONE);
			views.setViewVisibility(R.id.tvEmpty, View.GONE);
			
			views.setViewVisibility(R.id.listViewMail, View.VISIBLE);
		
			Intent svcIntent = new Intent(context, MailWidgetService.class);		
			svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			// Setting the data to the intent's own URI string makes intents for different widget
			// ids compare unequal, since intent equality ignores extras but compares data. This
			// way the framework binds a separate RemoteViewsFactory per widget rather than reusing
			// one.
			svcIntent.setData(Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME)));
			
			views.setRemoteAdapter(appWidgetId, R.id.listViewMail, svcIntent);
						
			// Opacity is the alpha over white: 255 gives solid white, 0 is fully transparent, and
			// 128 gives white about half see-through.
			views.setInt(R.id.listViewMail, "setBackgroundColor",
					Color.argb(mainDataModel.getOpacity(), 255, 255, 255));
			
			// The template carries only the action. Each row's fill-in intent adds its data, so a
			// tap arrives in onReceive as ACTION_ITEM_MAIL_CLICK with that row's extras.
			WidgetUtilities.setItemListEventClick(context, views,
					R.id.listViewMail, "ACTION_ITEM_MAIL_CLICK", appWidgetId);
			
		} else if (currentId == 7) {//Approval
			views.setViewVisibility(R.id.tvEmpty, View.GONE);
			views.setViewVisibility(R.id.listViewMail, View.GONE);
			views.setViewVisibility(R.id.listViewApproval, View.VISIBLE);
			views.setViewVisibility(R.id.listViewBoard, View.GONE);
			views.setViewVisibility(R.id.listViewCircular, View.GONE);
			views.setViewVisibility(R.id.listViewResources, View.GONE);
			views.setViewVisibility(R.id.listViewTask, View.GONE);
			views.setViewVisibility(R.id.listViewTodo, View.GONE);
			
			Intent svcIntent = new Intent(context, ApprovalWidgetService.class);		
			svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			svcIntent.setData(Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME)));

			// Same binding as the mail branch: the per-widget data URI, then the adapter,
			// background alpha and ACTION_ITEM_APPROVAL_CLICK template.
			views.setRemoteAdapter(appWidgetId, R.id.listViewApproval, svcIntent);
			
			views.setInt(R.id.listViewApproval, "setBackgroundColor",
					Color.argb(mainDataModel.getOpacity(), 255, 255, 255));
			
			WidgetUtilities.setItemListEventClick(context, views,
					R.id.listViewApproval, "ACTION_ITEM_APPROVAL_CLICK", appWidgetId);
			
		} else if (currentId == 2) {//Board
			views.setViewVisibility(R.id.tvEmpty, View.GONE);
			views.setViewVisibility(R.id.listViewMail, View.GONE);
			views.setViewVisibility(R.id.listViewApproval, View.GONE);
			views.setViewVisibility(R.id.listViewBoard, View.VISIBLE);
			views.setViewVisibility(R.id.listViewCircular, View.GONE);
			views.setViewVisibility(R.id.listViewResources, View.GONE);
			views.setViewVisibility(R.id.listViewTask, View.GONE);
			views.setViewVisibility(R.id.listViewTodo, View.GONE);
			
			Intent svcIntent = new Intent(context, BoardWidgetService.class);		
			svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			svcIntent.setData(Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME)));
			
			views.setRemoteAdapter(appWidgetId, R.id.listViewBoard, svcIntent);
			views.setInt(R.id.listViewBoard, "setBackgroundColor",
					Color.argb(mainDataModel.getOpacity(), 255, 255, 255));
			
			WidgetUtilities.setItemListEventClick(context, views,
					R.id.listViewBoard, "ACTION_ITEM_BOARD_CLICK", appWidgetId);
			
		} else if (currentId == 4) {//Circular
			views.setViewVisibility(R.id.tvEmpty, View.GONE);
			views.setViewVisibility(R.id.listViewMail, View.GONE);
			views.setViewVisibility(R.id.listViewApproval, View.GONE);
			views.setViewVisibility(R.id.listViewBoard, View.GONE);
			views.setViewVisibility(R.id.listViewCircular, View.VISIBLE);
			views.setViewVisibility(R.id.listViewResources, View.GONE);
			views.setViewVisibility(R.id.listViewTask, View.GONE);
			views.setViewVisibility(R.id.listViewTodo, View.GONE);
			
			Intent svcIntent = new Intent(context, CircularWidgetService.class);		
			svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			svcIntent.setData(Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME)));
			
			views.setRemoteAdapter(appWidgetId, R.id.listViewCircular, svcIntent);
			views.setInt(R.id.listViewCircular, "setBackgroundColor",
					Color.argb(mainDataModel.getOpacity(), 255, 255, 255));
			
			WidgetUtilities.setItemListEventClick(context, views,
					R.id.listViewCircular, "ACTION_ITEM_CIRCULAR_CLICK", appWidgetId);
			
		} else if (currentId == 6) {//Resources
			// The resources branch only toggles visibility; no adapter, background or click
			// template is set for this list.
			views.setViewVisibility(R.id.tvEmpty, View.GONE);
			views.setViewVisibility(R.id.listViewMail, View.GONE);
			views.setViewVisibility(R.id.listViewApproval, View.GONE);
			views.setViewVisibility(R.id.listViewBoard, View.GONE);
			views.setViewVisibility(R.id.listViewCircular, View.GONE);
			views.setViewVisibility(R.id.listViewResources, View.VISIBLE);
			views.setViewVisibility(R.id.listViewTask, View.GONE);
			views.setViewVisibility(R.id.listViewTodo, View.GONE);
			
		} else if (currentId == 5) {//Task
			views.setViewVisibility(R.id.tvEmpty, View.GONE);
			views.setViewVisibility(R.id.listViewMail, View.GONE);
			views.setViewVisibility(R.id.listViewApproval, View.GONE);
			views.setViewVisibility(R.id.listViewBoard, View.GONE);
			views.setViewVisibility(R.id.listViewCircular, View.GONE);
			views.setViewVisibility(R.id.listViewResources, View.GONE);
			views.setViewVisibility(R.id.listViewTask, View.VISIBLE);
			views.setViewVisibility(R.id.listViewTodo, View.GONE);

			Intent svcIntent = new Intent(context, TaskWidgetService.class);		
			svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			svcIntent.setData(Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME)));
			
			views.setRemoteAdapter(appWidgetId, R.id.listViewTask, svcIntent);
			views.setInt(R.id.listViewTask, "setBackgroundColor",
					Color.argb(mainDataModel.getOpacity(), 255, 255, 255));
			
			WidgetUtilities.setItemListEventClick(context, views,
					R.id.listViewTask, "ACTION_ITEM_TASK_CLICK", appWidgetId);
			
		} else if (currentId == 3) {//To do
			views.setViewVisibility(R.id.tvEmpty, View.GONE);
			views.setViewVisibility(R.id.listViewMail, View.GONE);
			views.setViewVisibility(R.id.listViewApproval, View.GONE);
			views.setViewVisibility(R.id.listViewBoard, View.GONE);
			views.setViewVisibility(R.id.listViewCircular, View.GONE);
			views.setViewVisibility(R.id.listViewResources, View.GONE);
			views.setViewVisibility(R.id.listViewTask, View.GONE);
			views.setViewVisibility(R.id.listViewTodo, View.VISIBLE);
			Intent svcIntent = new Intent(context, TodoWidgetService.class);		
			svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			svcIntent.setData(Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME)));
			views.setRemoteAdapter(appWidgetId, R.id.listViewTodo, svcIntent);
			
			views.setInt(R.id.listViewTodo, "setBackgroundColor",
					Color.argb(mainDataModel.getOpacity(), 255, 255, 255));
			
			WidgetUtilities.setItemListEventClick(context, views,
					R.id.listViewTodo, "ACTION_ITEM_TODO_CLICK", appWidgetId);
			
		} else {
			// Unknown ids leave the widget with neither a list nor the empty text visible.
			views.setViewVisibility(R.id.tvEmpty, View.GONE);
			views.setViewVisibility(R.id.listViewMail, View.GONE);
			views.setViewVisibility(R.id.listViewApproval, View.GONE);
			views.setViewVisibility(R.id.listViewBoard, View.GONE);
			views.setViewVisibility(R.id.listViewCircular, View.GONE);
			views.setViewVisibility(R.id.listViewResources, View.GONE);
			views.setViewVisibility(R.id.listViewTask, View.GONE);
			views.setViewVisibility(R.id.listViewTodo, View.GONE);
		} 
	}

}
