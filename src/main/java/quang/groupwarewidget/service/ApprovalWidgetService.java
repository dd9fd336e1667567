/*
 * Feeds the approval widget's list. The framework gets a factory from onGetViewFactory, and its
 * onDataSetChanged reads the approval list that GroupwareService saved to a temp file. getCount
 * and getViewAt then turn each ApprovalItem into an item_approval row. GroupwareService rewrites
 * that file and notifies listViewApproval, which makes the framework call onDataSetChanged again.
 */
package quang.groupwarewidget.service;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.Miraria.GlobalGroupware.R;

import java.util.ArrayList;
import java.util.List;

import quang.groupwarewidget.model.approval.ApprovalItem;
import quang.groupwarewidget.model.approval.ApprovalListItemModel;
import quang.groupwarewidget.service.controller.FetchDataController;

@SuppressLint("NewApi")
public class ApprovalWidgetService extends RemoteViewsService {

	FetchDataController controller;

	public void onCreate() {
		super.onCreate();
	}

	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		return new ApprovalRemoteViewFactory(this.getApplicationContext(),
				intent);
	}

	class ApprovalRemoteViewFactory extends BaseRemoteViewFactory {
		private Context mContext;
		private int mAppWidgetId;

		/**
		 * Null until onDataSetChanged first runs and never null afterwards, so getCount relies on
		 * the data being loaded before any row is requested.
		 */
		List<ApprovalItem> list;

		public ApprovalRemoteViewFactory(Context context, Intent intent) {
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
					R.layout.item_approval);

			ApprovalItem item = list.get(position);
			rv.setTextViewText(R.id.tvApprovalSubject, item.getSubject());
			// Each label branch rewrites the whole subject, and the private check runs last, so an
			// item with secure "y" and public1 "n" shows only "[private label] subject".
			if ("y".equals(item.getSecure())) {
				rv.setTextViewText(
						R.id.tvApprovalSubject,
						"["
								+ mContext
										.getString(R.string.secure_label)
								+ "] " + item.getSubject());
			}

			if ("n".equals(item.getPublic1())) {
				rv.setTextViewText(R.id.tvApprovalSubject,
                        "["
								+ mContext
										.getString(R.string.private_label)
								+ "] " + item.getSubject());
			}
			// A count of "0" hides the badge with INVISIBLE, which keeps its space in the row; any
			// other value, such as "3", is shown as given.
			if ("0".equals(item.getComment())) {
				rv.setViewVisibility(R.id.tvApprovalCount, View.INVISIBLE);
			} else {
				rv.setTextViewText(R.id.tvApprovalCount, item.getComment());
				rv.setViewVisibility(R.id.tvApprovalCount, View.VISIBLE);
			}
			rv.setTextViewText(R.id.tvApprovalDetail,
					item.getDocuNo() + ", " + item.getDrafter() + " "
							+ item.getDraftDay());

			final Intent fillInIntent = new Intent();
			rv.setOnClickFillInIntent(R.id.layoutItemApproval, fillInIntent);

			final Intent configIntent = new Intent();
			Bundle configExtras = new Bundle();
			configExtras.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
					mAppWidgetId);
			configIntent.putExtras(configExtras);
			return rv;
		}

		@Override
		public void onDataSetChanged() {
			ApprovalListItemModel model = ApprovalListItemModel.loadFromFile(
					getApplicationContext(),
					GroupwareService.FILE_APPROVAL_NAME_TEMP);
			// Both a missing file and a model without data end as an empty list, so the widget
			// shows no rows.
			if (model == null) {
				list = new ArrayList<ApprovalItem>();
			} else {
				list = model.getData();
			}
			if (list == null) {
				list = new ArrayList<ApprovalItem>();
			}
		}
	}

}
