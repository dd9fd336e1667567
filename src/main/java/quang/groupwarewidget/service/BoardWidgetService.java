package quang.groupwarewidget.service;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.Miraria.GlobalGroupware.R;

import java.util.ArrayList;
import java.util.List;

import quang.groupwarewidget.model.board.BoardItem;
import quang.groupwarewidget.model.board.BoardListItemModel;
import quang.groupwarewidget.service.controller.FetchDataController;

/**
 * Hosts the board list widget, fed from the board temp file written by GroupwareService.
 */
@SuppressLint("NewApi")
public class BoardWidgetService extends RemoteViewsService {

	FetchDataController controller;

	public void onCreate() {
		super.onCreate();
	}

	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		return new BoardRemoteViewFactory(this.getApplicationContext(), intent);
	}

	/**
	 * Builds one row per BoardItem. list is valid only after onDataSetChanged has run.
	 */
	class BoardRemoteViewFactory extends BaseRemoteViewFactory {
		private Context mContext;
		private int mAppWidgetId;

		List<BoardItem> list;

		public BoardRemoteViewFactory(Context context, Intent intent) {
			mContext = context;
			mAppWidgetId = intent.getIntExtra(
					AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public RemoteViews getViewAt(int position) {
			RemoteViews rv = new RemoteViews(mContext.getPackageName(),
					R.layout.item_board);
			BoardItem item = list.get(position);
			String displayName = null;
			// Picks the prefix from the two flags. Secret-only gets secure_label and password-only
			// gets secret_label. There is no space after the bracket, e.g. "[label]Title".
			if (!item.isPasswd() && !item.isSecret()) {
				displayName = item.getSubject();
			} else if (!item.isPasswd() && item.isSecret()) {
				displayName = "[" + mContext.getString(R.string.secure_label)
						+ "]" + item.getSubject();
			} else if (item.isPasswd() && !item.isSecret()) {
				displayName = "[" + mContext.getString(R.string.secret_label)
						+ "]" + item.getSubject();
			}
			// Unread posts are bolded across the whole name, from span 0 to length.
			if (item.isIsread()) {
				rv.setTextViewText(R.id.boardName, displayName);
			} else {
				SpannableString ss = new SpannableString(displayName);
				ss.setSpan(new StyleSpan(Typeface.BOLD), 0, ss.length(), 0);
				rv.setTextViewText(R.id.boardName, ss);
			}
			rv.setTextViewText(R.id.boardDetail,
					item.getName() + " " + item.getRegdate());
			// getMcount() must be non-null here. A count of "0" clears the text but leaves the
			// view visible.
			if (!item.getMcount().equals("0")) {
				rv.setTextViewText(R.id.boardCount, item.getMcount());
			} else {
				rv.setTextViewText(R.id.boardCount, null);
			}

			final Intent fillInIntent = new Intent();
			// The click handler reads the item under "view_board", so BoardItem must remain a type
			// putExtra accepts.
			fillInIntent.putExtra("view_board", item);
			rv.setOnClickFillInIntent(R.id.layoutItemBoard, fillInIntent);

			final Intent configIntent = new Intent();
			Bundle configExtras = new Bundle();
			configExtras.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
					mAppWidgetId);
			configIntent.putExtras(configExtras);
			return rv;
		}

		@Override
		public void onDataSetChanged() {
			// A missing model or null rows becomes an empty list, keeping getCount null-safe.
			BoardListItemModel model = BoardListItemModel.loadFromFile(
					getApplicationContext(),
					GroupwareService.FILE_BOARD_NAME_TEMP);
			if (model == null) {
				list = new ArrayList<BoardItem>();
			} else {
				list = model.getRows();
			}
			if (list == null) {
				list = new ArrayList<BoardItem>();
			}
		}
	}

}
