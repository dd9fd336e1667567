package quang.groupwarewidget.service;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.Miraria.GlobalGroupware.R;

import java.util.ArrayList;
import java.util.List;

import quang.groupwarewidget.model.todo.TodoListItemModel;
import quang.groupwarewidget.model.todo.TodoListModel;
import quang.groupwarewidget.service.controller.FetchDataController;

@SuppressLint("NewApi")
public class TodoWidgetService extends RemoteViewsService {
	FetchDataController controller;
	
	@Override
	public void onCreate() {
		super.onCreate();

	}

	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		return new TodoRemoteViewFactory(this.getApplicationContext(), intent);
	}

	class TodoRemoteViewFactory extends BaseRemoteViewFactory {

		private Context mContext;
		private int mAppWidgetId;
		List<TodoListItemModel> listTodo;

		public TodoRemoteViewFactory(Context context, Intent intent) {
			mContext = context;
			// Falls back to INVALID_APPWIDGET_ID when the intent carries no widget id.
			mAppWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		}

		@Override
		public int getCount() {
		// Throws if listTodo is still null; once onDataSetChanged has run it is at least an empty
		// list.
		return listTodo.size();
		}

		@Override
		public RemoteViews getViewAt(int position) {
			RemoteViews mView;
			mView = new RemoteViews(mContext.getPackageName(), R.layout.item_todo);
			final TodoListItemModel todo = listTodo.get(position);
			mView.setTextViewText(R.id.tvSubjectTodo, todo.getSubject());
			mView.setTextViewText(R.id.tvSenderTodo, todo.getWriter()+" ");
			mView.setTextViewText(R.id.tvTimeTodo, todo.getTermdate());

			Intent clickIntent = new Intent();
			// An empty fill-in intent makes the whole row clickable; what a tap launches comes
			// from the pending intent template set on the collection view.
			mView.setOnClickFillInIntent(R.id.layoutItemTodo, clickIntent);
			
			Intent i = new Intent();
			Bundle extras = new Bundle();
			extras.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
			i.putExtras(extras);
			
			return mView;
		}

		@Override
		public void onDataSetChanged() {
			// The file name is a literal string; a null result from loading leaves the widget with
			// an empty list.
			TodoListModel todoListModel = TodoListModel.loadFromFile(TodoWidgetService.this.getApplicationContext(), "FILE_TODO_NAME_TEMP");
			if (todoListModel == null) {
				listTodo = new ArrayList<TodoListItemModel>();
			} else {
				listTodo = todoListModel.getRows();
			}

			// Covers a loaded model whose rows are null, so getCount still gets a list.
			if(listTodo == null)
			{
				listTodo = new ArrayList<TodoListItemModel>();
			}
		}

	}

}
