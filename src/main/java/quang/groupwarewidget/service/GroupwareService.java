/*
 * Keeps the widgets' data fresh. A repeating alarm broadcasts a refresh action to an in-process
 * receiver, which asks FetchDataController to fetch seven data sets when an account exists. Each
 * result comes back through onLoadDataCompleted and is posted to MyHandler, which replaces the
 * matching temp file and tells the widgets to reload. The temp-file names here are shared with the
 * widget services, which read those files in their onDataSetChanged. The alarm interval comes from
 * a table indexed by the user's refresh setting, and it is re-armed whenever ACTION_REFRESH
 * arrives.
 */
package quang.groupwarewidget.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.core.http.HttpManager;
import com.Miraria.GlobalGroupware.mail.models.MailListModel;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

import quang.groupwarewidget.base.WidgetUtilities;
import quang.groupwarewidget.config.RequestId;
import quang.groupwarewidget.contentprovider.GroupwareProvider;
import quang.groupwarewidget.model.HomeListItemModel;
import quang.groupwarewidget.model.SettingModel;
import quang.groupwarewidget.model.approval.ApprovalListItemModel;
import quang.groupwarewidget.model.board.BoardListItemModel;
import quang.groupwarewidget.model.circular.CircularListModel;
import quang.groupwarewidget.model.task.TaskListItemModel;
import quang.groupwarewidget.model.todo.TodoListModel;
import quang.groupwarewidget.service.controller.FetchDataController;
import quang.groupwarewidget.util.Log;

public class GroupwareService extends Service implements FetchDataController.IFetchDataControllerListener {
    public static final String FILE_MAIL_NAME_TEMP = "FILE_MAIL_NAME_TEMP";
    public static final String FILE_TODO_NAME_TEMP = "FILE_TODO_NAME_TEMP";
    public static final String FILE_CIRCULAR_NAME_TEMP = "FILE_CIRCULAR_NAME_TEMP";
    public static final String FILE_BOARD_NAME_TEMP = "FILE_BOARD_NAME_TEMP";
    public static final String FILE_HOME_ITEM_NAME_TEMP = "FILE_HOME_ITEM_NAME_TEMP";
    public static final String FILE_TASK_NAME_TEMP = "FILE_TASK_NAME_TEMP";
    public static final String FILE_APPROVAL_NAME_TEMP = "FILE_APPROVAL_NAME_TEMP";
    public static final String ACTION_REFRESH = "ACTION_REFRESH";
    /**
     * Without FLAG_UPDATE_CURRENT or the like, the same action and request code return the existing
     * PendingIntent, so each setRepeating call replaces the earlier alarm instead of adding one.
     * Immutable, as Android 12+ asks.
     */
    public static final int PENDING_FLAG_REFRESH = PendingIntent.FLAG_IMMUTABLE;

    /**
     * Created during construction on the main thread, so messages are handled there, where the
     * file writes and widget notifications run.
     */
    Handler handler = new MyHandler(this);
    private FetchDataController controller;
    private BroadcastReceiver receiver;
    private AlarmManager am;
    private PendingIntent pi;

    @Override
    public void onCreate() {
        super.onCreate();
        receiver = new Alarm();
        // The receiver is registered without a handler, so its broadcasts run on the main thread
        // after onCreate returns, by which time controller below has been assigned even though the
        // first alarm fires at once.
        registerReceiver(receiver, new IntentFilter("com.Miraria.groupware.refresh"));

        pi = PendingIntent.getBroadcast(this, 0, new Intent("com.Miraria.groupware.refresh"), PENDING_FLAG_REFRESH);
        am = (AlarmManager) getSystemService(ALARM_SERVICE);
        int time = SettingModel.getInstance().getTimeRefresh(getApplicationContext());
        // The first trigger is now, so data loads as soon as the service starts; the setting value
        // indexes the interval table and must lie within its range.
        am.setRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis(),
                SettingModel.getTimeRefreshData()[time],
                pi);

        // Widgets are asked to redraw from whatever data was saved before this start.
        WidgetUtilities.sendRequestUpdateAllWidgetProvider(this);

        controller = new FetchDataController(this, this);

    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY restarts may deliver a null intent, so the intent and action are checked
        // before use.
        if (null != intent) {
            String action = intent.getAction();
            if (action != null) {
                if (action.equals(ACTION_REFRESH)) {
                    int time = SettingModel.getInstance().getTimeRefresh(getApplicationContext());
                    // Reuses the same PendingIntent, so AlarmManager replaces the existing alarm
                    // with one using the newly chosen interval rather than adding a second.
                    am.setRepeating(AlarmManager.RTC_WAKEUP,
                            System.currentTimeMillis(),
                            SettingModel.getTimeRefreshData()[time],
                            pi);
                }
            }
        }
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the receiver and cancelling the alarm ends the refresh cycle; stopService from
        // Alarm leads here when no account exists.
        unregisterReceiver(receiver);
        am.cancel(pi);
        Log.d("Stop Alarm........................");

        HttpManager.getInstance(this).stop();
    }

    @Override
    public void onLoadDataCompleted(Object data, int id) {
        // Results are handed to the handler instead of being processed inline, so saving and
        // widget updates happen on the handler's thread.
        Message message = Message.obtain();
        message.arg1 = id;
        message.obj = data;
        handler.sendMessage(message);
    }

    public void deleteFileTemp(String name) {
        // Deletes and then recreates an empty file in internal storage, so the save that follows
        // starts from an empty file; a creation failure is only printed and the save still runs.
        File f = new File(getFilesDir() + "/" + name);

        if (f.exists()) {
            f.delete();
        }
        try {
            f.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the service weakly so queued messages don't keep a destroyed service alive; once it is
     * collected, pending results are dropped.
     */
    private static class MyHandler extends Handler {
        WeakReference<GroupwareService> groupwareServiceWeakReference;

        public MyHandler(GroupwareService service) {
            groupwareServiceWeakReference = new WeakReference<GroupwareService>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            GroupwareService service = groupwareServiceWeakReference.get();
            if (service != null) {
                Object data = msg.obj;
                int id = msg.arg1;
                // id identifies which data set the controller has loaded
                switch (id) {
                    // Every list case follows one pattern: empty the temp file, save the new
                    // model, then notify the list view so the matching factory reloads the file.
                    // Ids without a case are ignored.
                    case RequestId.REQUEST_ID_LIST_MAIL:
                        service.deleteFileTemp(FILE_MAIL_NAME_TEMP);

                        MailListModel.saveToFile(service
                                .getApplicationContext(), FILE_MAIL_NAME_TEMP,
                                (MailListModel) data);

                        WidgetUtilities.notifyDataSetListView(
                                service.getApplicationContext(),
                                R.id.listViewMail);

                        break;
                    case RequestId.REQUEST_ID_LIST_TODO:
                        service.deleteFileTemp(FILE_TODO_NAME_TEMP);

                        TodoListModel.saveToFile(service.getApplicationContext(), FILE_TODO_NAME_TEMP, (TodoListModel) data);

                        WidgetUtilities.notifyDataSetListView(
                                service.getApplicationContext(),
                                R.id.listViewTodo);

                        break;
                    case RequestId.REQUEST_ID_LIST_CIRCULAR:
                        service.deleteFileTemp(FILE_CIRCULAR_NAME_TEMP);

                        CircularListModel.saveToFile(service
                                        .getApplicationContext(),
                                FILE_CIRCULAR_NAME_TEMP,
                                (CircularListModel) data);

                        WidgetUtilities.notifyDataSetListView(
                                service.getApplicationContext(),
                                R.id.listViewCircular);
                        break;
                    case RequestId.REQUEST_ID_LIST_BOARD:

                        service.deleteFileTemp(FILE_BOARD_NAME_TEMP);

                        BoardListItemModel.saveToFile(service
                                        .getApplicationContext(),
                                FILE_BOARD_NAME_TEMP,
                                (BoardListItemModel) data);

                        WidgetUtilities.notifyDataSetListView(
                                service.getApplicationContext(),
                                R.id.listViewBoard);

                        break;
                    // Home data drives the widgets themselves rather than a list view, so a full
                    // provider update is requested instead of a list notification.
                    case RequestId.REFRESH_HOME_ID:

                        service.deleteFileTemp(FILE_HOME_ITEM_NAME_TEMP);

                        HomeListItemModel.saveToFile(service
                                        .getApplicationContext(),
                                FILE_HOME_ITEM_NAME_TEMP,
                                (HomeListItemModel) data);

                        WidgetUtilities.sendRequestUpdateAllWidgetProvider(service);

                        break;
                    case 32:

                        service.deleteFileTemp(FILE_TASK_NAME_TEMP);

                        TaskListItemModel.saveToFile(service
                                        .getApplicationContext(),
                                FILE_TASK_NAME_TEMP,
                                (TaskListItemModel) data);

                        WidgetUtilities.notifyDataSetListView(
                                service.getApplicationContext(),
                                R.id.listViewTask);
                        break;
                    case RequestId.REQUEST_ID_LIST_APPROVAL:
                        service.deleteFileTemp(FILE_APPROVAL_NAME_TEMP);

                        ApprovalListItemModel.saveToFile(service
                                        .getApplicationContext(),
                                FILE_APPROVAL_NAME_TEMP,
                                (ApprovalListItemModel) data);

                        WidgetUtilities.notifyDataSetListView(
                                service.getApplicationContext(),
                                R.id.listViewApproval);
                        break;
                }
            }
        }
    }

    class Alarm extends BroadcastReceiver {

        /**
         * Set when the receiver is created and updated on each refresh, so the logged value is the
         * time between refreshes.
         */
        public long lastTime = System.currentTimeMillis();

        @Override
        public void onReceive(Context context, Intent intent) {

            Log.v("on receiver alarm and refresh");

            // Without an account the service stops itself, which cancels the alarm in onDestroy.
            if (GroupwareProvider.getAccountGroupware(getApplicationContext())) {
                GroupwareProvider.getSession(context);
                Log.v("UPDATE FPS : " + (System.currentTimeMillis() - lastTime));
                lastTime = System.currentTimeMillis();
                // These calls return at once; each result arrives later through
                // onLoadDataCompleted under its request id.
                controller.getHomeItemModelFromServer(context);
                controller.getMailListFromServer(context, "0");
                controller.getTodoListFromServer(context, "1");
                controller.getCircularListFromServer(context, "1");
                controller.getBoardListFromServer(context);
                controller.getTaskListFromServer(context);
                controller.getApprovalListFromServer(context);
            } else {
                Intent i = new Intent(context, GroupwareService.class);
                context.stopService(i);
            }
        }
    }

}
