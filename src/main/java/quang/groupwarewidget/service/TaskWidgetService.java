/*
 * Feeds the task widget's list. onDataSetChanged loads the TaskListItemModel that GroupwareService
 * saved under FILE_TASK_NAME_TEMP, and getViewAt renders each TaskItem into an item_task row with
 * subject, user and start time. The list is rebuilt from the file each time GroupwareService
 * notifies listViewTask after saving new data. Rows whose last-time field is empty are drawn in
 * bold.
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
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.Miraria.GlobalGroupware.R;

import java.util.ArrayList;
import java.util.List;

import quang.groupwarewidget.model.task.TaskItem;
import quang.groupwarewidget.model.task.TaskListItemModel;
import quang.groupwarewidget.service.controller.FetchDataController;

@SuppressLint("NewApi")
public class TaskWidgetService extends RemoteViewsService {

    FetchDataController controller;

    public void onCreate() {
        super.onCreate();
    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new TaskRemoteViewFactory(this.getApplicationContext(), intent);
    }

    class TaskRemoteViewFactory extends BaseRemoteViewFactory {
        private Context mContext;
        private int mAppWidgetId;

        /**
         * Null until onDataSetChanged first runs and never null after it, which getCount depends
         * on.
         */
        List<TaskItem> list;

        public TaskRemoteViewFactory(Context context, Intent intent) {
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
                    R.layout.item_task);
            TaskItem item = list.get(position);
            // The comment value is appended in parentheses, for example "Report (2)"; a null
            // comment appears as "(null)" by string concatenation.
            String subject = item.getSubject() + " (" + item.getComment() + ")";
            // A last time that is null, the text "null" or only whitespace counts as unset and
            // makes the subject bold; the null check comes first so trim() is never called on
            // null.
            if (item.getLastTime() == null
                    || "null".equals(item.getLastTime())
                    || "".equals(item.getLastTime().trim())) {
                SpannableString ss = new SpannableString(subject);
                ss.setSpan(new StyleSpan(Typeface.BOLD), 0,
                        subject.length(), 0);
                rv.setTextViewText(R.id.tvSubjectTask, ss);
            } else {
                rv.setTextViewText(R.id.tvSubjectTask, subject);
            }

            rv.setTextViewText(R.id.tvTaskSender, item.getUsername());
            // The begin value is shown as given, without any formatting.
            rv.setTextViewText(R.id.tvTaskTime, item.getBegin());

            final Intent fillInIntent = new Intent();
            // The empty fill-in intent only makes the row clickable, through the collection's
            // pending intent template.
            rv.setOnClickFillInIntent(R.id.layoutItemTask, fillInIntent);

            final Intent configIntent = new Intent();
            Bundle configExtras = new Bundle();
            configExtras.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    mAppWidgetId);
            configIntent.putExtras(configExtras);
            return rv;
        }

        @Override
        public void onDataSetChanged() {
            TaskListItemModel model = TaskListItemModel.loadFromFile(
                    getApplicationContext(),
                    GroupwareService.FILE_TASK_NAME_TEMP);
            // A missing file or a model without data both end as an empty list, so the widget
            // shows no rows.
            if (model == null) {
                list = new ArrayList<TaskItem>();
            } else {
                list = model.getData();
            }
            if (list == null) {
                list = new ArrayList<TaskItem>();
            }
        }
    }

}
