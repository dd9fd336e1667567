/*
 * Handles previous and next tab taps of the menu widget on an IntentService worker thread. The
 * widget id comes as a decimal suffix on the action; onHandleIntent parses it into widgetID, then
 * doPreviousTouch or doNextTouch loads the shared MenuWidgetController state, moves that widget's
 * selected index by one within bounds, saves it and requests a redraw of all widget providers.
 */
package quang.groupwarewidget.service;

import android.app.IntentService;
import android.content.Intent;

import quang.groupwarewidget.base.WidgetUtilities;
import quang.groupwarewidget.model.MenuWidgetController;
import quang.groupwarewidget.model.WidgetDataMenuModel;
import quang.groupwarewidget.util.Log;

public class WidgetService extends IntentService {
	public static final String ACTION_ID_UPDATE_MENU_KEY = "ACTION_ID_UPDATE_MENU_KEY";
	/**
	 * onHandleIntent expects these two with the widget id appended, e.g. this one followed by 7.
	 */
	public static final String ACTION_TAB_NEXT = "com.Miraria.groupwarewidget.tab_next";
	public static final String ACTION_TAB_PREVIOUS = "com.Miraria.groupwarewidget.tab_previous";

	public static final String ACTION_ITEM_APPROVAL_CLICK = "ACTION_ITEM_APPROVAL_CLICK";
	public static final String ACTION_ITEM_BOARD_CLICK = "ACTION_ITEM_BOARD_CLICK";
	public static final String ACTION_ITEM_CIRCULAR_CLICK = "ACTION_ITEM_CIRCULAR_CLICK";
	public static final String ACTION_ITEM_MAIL_CLICK = "ACTION_ITEM_MAIL_CLICK";
	public static final String ACTION_ITEM_TASK_CLICK = "ACTION_ITEM_TASK_CLICK";
	public static final String ACTION_ITEM_TODO_CLICK = "ACTION_ITEM_TODO_CLICK";
	
	public static final int ACTION_ID_UPDATE_MENU = 1;
	public static final String ITEM_BOARD = "view_board";
	public static final String ITEM_EMAIL = "view_mail";
	public static final String ITEM_POSITION = "pos";
	
	
	
	/**
	 * Set from the action suffix just before each touch handler runs; the handlers read it instead
	 * of taking the id as a parameter.
	 */
	private int widgetID;

	public WidgetService() {
		super("Widget Service");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Log.v("Handle Intent: action = " + intent.getAction());
		
		String action = intent.getAction();
		// Prefix match because of the suffix: the previous action followed by 12 leaves "12", so
		// widget 12; a suffix that is not an integer makes parseInt throw. Actions matching
		// neither prefix are ignored.
		if(action.startsWith(ACTION_TAB_PREVIOUS)) {
			String strId = action.substring(ACTION_TAB_PREVIOUS.length());
			widgetID = Integer.parseInt(strId);
			doPreviousTouch(intent);
		} else if(action.startsWith(ACTION_TAB_NEXT)) {
			String strId = action.substring(ACTION_TAB_NEXT.length());
			widgetID = Integer.parseInt(strId);
			doNextTouch(intent);
		} 
	}

	private void doPreviousTouch(Intent intent) {
		Log.v("PREVIOUS CLICK");
		MenuWidgetController.getInstance().load(this);
		WidgetDataMenuModel widgetModel = MenuWidgetController.getInstance().get(widgetID);
		int currIndex = widgetModel.getCurrentSelectedIndex();
		// Already on the first tab: nothing is saved or redrawn.
		if (currIndex == 0) {
			return;
		}
		currIndex--;
		widgetModel.setCurrentSelectedIndex(currIndex);
		MenuWidgetController.getInstance().put(widgetID, widgetModel);
		MenuWidgetController.getInstance().save(this);
		WidgetUtilities.sendRequestUpdateAllWidgetProvider(this);
	}
	
	private void doNextTouch(Intent intent) {
		Log.v("NEXT CLICK");
		MenuWidgetController.getInstance().load(this);
		WidgetDataMenuModel widgetModel = MenuWidgetController.getInstance().get(widgetID);
		int currIndex = widgetModel.getCurrentSelectedIndex();
		// With 4 selected items, index 3 returns unchanged while index 2 becomes 3, then is
		// stored, saved and redrawn.
		if (currIndex >= widgetModel.getListSelected().getSize() - 1) {
			return;
		}
		currIndex++;
		widgetModel.setCurrentSelectedIndex(currIndex);
		MenuWidgetController.getInstance().put(widgetID, widgetModel);
		MenuWidgetController.getInstance().save(this);
		WidgetUtilities.sendRequestUpdateAllWidgetProvider(this);
	}

}
