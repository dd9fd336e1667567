/*
 * Feeds the circular widget's list the same way the other list services do. onDataSetChanged loads
 * the CircularListModel that GroupwareService wrote to its temp file. getViewAt renders one
 * item_circular row per item, showing writer, subject and read ratio. A reload happens whenever
 * GroupwareService notifies listViewCircular after saving fresh data.
 */
package quang.groupwarewidget.service;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.Miraria.GlobalGroupware.R;

import java.util.ArrayList;
import java.util.List;

import quang.groupwarewidget.model.circular.CircularListItemModel;
import quang.groupwarewidget.model.circular.CircularListModel;
import quang.groupwarewidget.service.controller.FetchDataController;

@SuppressLint("NewApi")
public class CircularWidgetService extends RemoteViewsService {

	FetchDataController controller;

	public void onCreate() {
		super.onCreate();
	}

	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		return new CircularRemoteViewFactory(this.getApplicationContext(),
				intent);
	}

	class CircularRemoteViewFactory extends BaseRemoteViewFactory {
		private Context mContext;
		private int mAppWidgetId;

		/**
		 * Null until onDataSetChanged first runs; after that it is never null, which getCount
		 * depends on.
		 */
		List<CircularListItemModel> list;

		public CircularRemoteViewFactory(Context context, Intent intent) {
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
					R.layout.item_circular);
			CircularListItemModel model = list.get(position);
			// Items still in progress append the end date to the writer, for example "Kim
			// 2020-01-05"; finished ones show the writer alone.
			if (model.isProgress()) {
				rv.setTextViewText(R.id.tvWriterCir,
						model.getWriter() + " " + model.getEnddate());
			} else {
				rv.setTextViewText(R.id.tvWriterCir, model.getWriter());
			}
			// The category goes in brackets with no space before the subject, for example
			// "[Notice]Meeting".
			String subject = "[" + model.getGubun() + "]" + model.getSubject();

			// Unread items get a bold span over the whole subject, which RemoteViews accepts as a
			// CharSequence.
			if (!model.isIsread()) {
				SpannableString ss = new SpannableString(subject);
				ss.setSpan(new StyleSpan(Typeface.BOLD), 0, ss.length(), 0);
				rv.setTextViewText(R.id.tvSubjectCir, ss);
			} else {
				rv.setTextViewText(R.id.tvSubjectCir, subject);
			}

			// Only a total of exactly "0" hides the ratio; otherwise it reads checked/total, for
			// example "3/10", and INVISIBLE keeps the view's space when hidden.
			if ("0".equals(model.getRcvtotal())) {
				rv.setViewVisibility(R.id.tvRateCir, View.INVISIBLE);
			} else {
				rv.setTextViewText(R.id.tvRateCir,
						model.getRcvcheck() + "/" + model.getRcvtotal());
				rv.setViewVisibility(R.id.tvRateCir, View.VISIBLE);
			}

			final Intent fillInIntent = new Intent();
			rv.setOnClickFillInIntent(R.id.layoutCircular, fillInIntent);

			final Intent configIntent = new Intent();
			Bundle configExtras = new Bundle();
			configExtras.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
					mAppWidgetId);
			configIntent.putExtras(configExtras);
			return rv;
		}

		@Override
		public void onDataSetChanged() {
			CircularListModel model = CircularListModel.loadFromFile(
					getApplicationContext(),
					GroupwareService.FILE_CIRCULAR_NAME_TEMP);
			// A missing file or a null row list both become an empty list, so the widget shows
			// nothing rather than failing.
			if (model == null) {
				list = new ArrayList<CircularListItemModel>();
			} else {
				list = model.getRows();
			}
			if (list == null) {
				list = new ArrayList<CircularListItemModel>();
			}
		}
	}

}
