/*
 * Relays file download and upload work between bound clients and a FileUploadDownloadManager
 * through Messenger messages. IncomingHandler turns client requests into manager calls, and the
 * manager reports back through the listener methods here, which the sendHandler overloads pack
 * into Messages. A client must first register with SERVICE_REGISTER_ACTIVITY, with its id in arg1
 * and its Messenger in replyTo. A message for an id with no registered Messenger is dropped
 * without error. Unbinding stops both downloads and uploads in the manager.
 */
package talmelio.globalgroupware.com.vn.hp.controller;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.SparseArray;

import java.util.List;

import talmelio.globalgroupware.com.vn.hp.log.Log;
import talmelio.globalgroupware.com.vn.hp.model.BaseItem;
import talmelio.globalgroupware.com.vn.hp.model.ListFileFolderModel;
import talmelio.globalgroupware.com.vn.hp.util.ActivityUtils;

/**
 * Class Service start download and upload.
 */
public class PreviewDownloadSyncService extends Service
        implements FileUploadDownloadManager.OnFileUploadDownloadListener {
    /**
     * Client id used as the key in mClients; every transfer callback and removal reply goes to the
     * Messenger registered under this id.
     */
    public static final int PREVIEW_ACTIVITY = 5;

    /**
     * Request codes a client puts in Message.what; IncomingHandler dispatches on them.
     */
    public static final int SERVICE_DOWNLOAD = 100;
    public static final int SERVICE_UPLOAD = 101;
    public static final int SERVICE_REMOVE_DOWNLOAD = 102;
    public static final int SERVICE_REMOVE_UPLOAD = 103;
    // operation telling the activity to run the file
    public static final int SERVICE_RUN_FILE = 104;
    public static final int SERVICE_REMOVE_UPLOAD_WITH_EXIST_FILEKEY = 105;

    public static final int SERVICE_REGISTER_ACTIVITY = 3;

    /**
     * Reply codes the service puts in Message.what when writing back to a client.
     */
    public static final int MSG_REGISTERED_OK = 4;
    public static final int MSG_START_DOWNLOAD_UPLOAD = 11;
    public static final int MSG_PROGRESS_CHANGE = 6;
    public static final int MSG_FINISHED_ITEM = 7;
    public static final int MSG_FAIL_ITEM = 8;
    public static final int MSG_INTERUPT = 9;
    public static final int MSG_COMPLETED_ALL = 10;

    /**
     * Bundle keys filled only by the five-argument sendHandler.
     */
    public static final String SERVICE_STATUS = "status";
    public static final String SERVICE_PROGRESS = "progress";
    public static final String SERVICE_TYPE = "type";
    public static final String SERVICE_BASEITEM = "baseitem";

    public static final int MSG_COMPLETED_REMOVE = 12;
    public static final int MSG_RE_DOWNLOAD_UPLOAD_ITEM = 13;

    public static final int MSG_COMPLETED_REMOVE_WITH_EXIST_FILE_KEY = 14;
    /* keep a list of all clients bound so that we can track them and report
     * to them, keyed by the id they registered with
     */
    SparseArray<Messenger> mClients = new SparseArray<Messenger>();

    FileUploadDownloadManager manager;
    /**
     * Its binder is what onBind returns, so every client message arrives in IncomingHandler. The
     * Handler is created while the service is constructed, so it runs on that thread's looper.
     */
    final Messenger mRecvHandler = new Messenger(new IncomingHandler());
    int notificationId = 0;
    // default notification sound uri
    public static final String DEFAULT_RING_STONE = Settings.System.DEFAULT_NOTIFICATION_URI.toString();

    @Override
    public void onCreate() {
        super.onCreate();
        // Passing this as the listener routes every manager callback to the on* methods below.
        manager = new FileUploadDownloadManager(getApplicationContext(), this);
        manager.setApp(getApplication());
    }

    @Override
    public IBinder onBind(android.content.Intent intent) {
        return mRecvHandler.getBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.v("Unbind service download");
        manager.stopDownload();
        manager.stopUpload();
        return super.onUnbind(intent);
    }

    /**
     * Handler of incoming messages from activity's UI.
     */
    class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                /**
                 * when receive this message, start downloading the items
                 */
                case SERVICE_DOWNLOAD:
                    // msg.obj must hold a ListFileFolderModel here; any other type throws
                    // ClassCastException inside the handler.
                    ListFileFolderModel downloadItem = (ListFileFolderModel) msg.obj;
                    manager.startDownloadThread(downloadItem);

                    break;
                /**
                 * when receive this message, start uploading the items
                 */
                case SERVICE_UPLOAD:
                    ListFileFolderModel uploadItem = (ListFileFolderModel) msg.obj;
                    manager.startUploadThread(uploadItem);

                    break;
                case SERVICE_REMOVE_DOWNLOAD:
                    BaseItem dlItem = (BaseItem) msg.obj;
                    manager.removeDownloadItem(dlItem);
                    // The removal is confirmed as soon as the manager call returns, and always to
                    // PREVIEW_ACTIVITY, whichever client sent the request.
                    sendHandler(MSG_COMPLETED_REMOVE, PREVIEW_ACTIVITY, dlItem);

                    break;
                case SERVICE_REMOVE_UPLOAD:
                    BaseItem ulItem = (BaseItem) msg.obj;
                    manager.removeUploadItem(ulItem);
                    sendHandler(MSG_COMPLETED_REMOVE, PREVIEW_ACTIVITY, ulItem);

                    break;

                case SERVICE_REMOVE_UPLOAD_WITH_EXIST_FILEKEY:

                    BaseItem ulItemTo = (BaseItem) msg.obj;
                    // remove upload item
                    manager.removeUploadItemWithExistFileKey(ulItemTo);
                    sendHandler(MSG_COMPLETED_REMOVE_WITH_EXIST_FILE_KEY, PREVIEW_ACTIVITY, ulItemTo);

                    break;
                /**
                 * when receive this message, save the activity's messenger and return MSG_REGISTERED_OK signal to it
                 */
                case SERVICE_REGISTER_ACTIVITY:
                    // SparseArray.put replaces any Messenger already stored under the same id, so
                    // re-registering swaps in the new one.
                    mClients.put(msg.arg1, msg.replyTo);
                    sendHandler(MSG_REGISTERED_OK, msg.arg1);

                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    /**
     * Send message back to activity, with single information.
     * @param type
     * @param msg
     */
    public void sendHandler(int msg, int type) {
        // Here type is the client id used for the lookup, not a transfer type.
        Message what = Message.obtain(null, msg);
        try {
            Messenger container = mClients.get(type);
            if (container == null) {
                return;
            }
            container.send(what);
        } catch (RemoteException e) {
            // if sending failed, remove subcriber client
            mClients.remove(type);
        }
    }

    /**
     * Send message back to activity, with information about baseItem
     * @param type
     * @param msg
     */
    public void sendHandler(int msg, int type, BaseItem obj) {
        Message what = Message.obtain(null, msg);
        what.obj = obj;
        try {
            Messenger container = mClients.get(type);
            if (container == null) {
                return;
            }
            container.send(what);
        } catch (RemoteException e) {
            // if sending failed, remove subcriber client
            mClients.remove(type);
        }
    }

    /**
     * Send message back to activity, with information about status, baseitem, progress, etc...
     */
    public void sendHandler(int msg, int type, int status, BaseItem obj, int progress) {
        // The status slot carries totalItems on start, messageCode on finish or fail, and
        // errorCode on interrupt. The progress slot carries a percent or an operation code. The
        // receiver is fixed to PREVIEW_ACTIVITY, and type is sent only inside the bundle.
        Message what = Message.obtain(null, msg);
        Bundle bundle = new Bundle();

        what.obj = obj;
        bundle.putInt(SERVICE_TYPE, type);
        bundle.putInt(SERVICE_STATUS, status);
        bundle.putInt(SERVICE_PROGRESS, progress);
        what.setData(bundle);

        try {
            Messenger container = mClients.get(PREVIEW_ACTIVITY);
            if (container == null) {
                return;
            }
            container.send(what);
        } catch (RemoteException e) {
            // if sending failed, remove subcriber client
            mClients.remove(PREVIEW_ACTIVITY);
        }
    }

    @Override
    public void onStartDownloadUpload(int type, BaseItem item, int totalItems) {
        // For example, starting 3 items sends status 3 and progress 0.
        sendHandler(MSG_START_DOWNLOAD_UPLOAD, type, totalItems, item, 0);
    }

    @Override
    public void onProgressChanged(int type, BaseItem item, int percent) {
        // send percent to activity to process inside, change progress for adapter or change progress of ImageView
        sendHandler(MSG_PROGRESS_CHANGE, type, 0, item, percent);
    }

    @Override
    public void onFinishedItem(int type, BaseItem item, int messageCode) {
        // The operation travels in the progress slot. A finished download asks for
        // SERVICE_RUN_FILE only when the preview screen is on top and the manager holds at most
        // one download item. With 2 items still counted, it sends 0. A finished upload needs only
        // the screen check.
        int operation = 0; // set 0 means no preview
        if (type == FileUploadDownloadManager.DOWNLOAD_TYPE) {
            if (isTheDownloadActivityRunning(this) == true
            		&& manager.getDownloadItemCount() <= 1) {
                operation = PreviewDownloadSyncService.SERVICE_RUN_FILE;
            }
        } else if (type == FileUploadDownloadManager.UPLOAD_TYPE) {
            if (isTheDownloadActivityRunning(this) == true) {
                operation = PreviewDownloadSyncService.SERVICE_RUN_FILE;
            }
        }
        sendHandler(MSG_FINISHED_ITEM, type, messageCode, item, operation);
    }

    @Override
    public void onFailItem(int type, BaseItem item, int messageCode) {
        // Unlike onFinishedItem, there is no item-count condition here. For any type,
        // SERVICE_RUN_FILE is sent whenever the preview screen is on top.
        int operation = 0; // set 0 means no preview
        if (type == FileUploadDownloadManager.DOWNLOAD_TYPE) {
            if (isTheDownloadActivityRunning(this) == true) {
                operation = PreviewDownloadSyncService.SERVICE_RUN_FILE;
            }
        } else {
            if (isTheDownloadActivityRunning(this) == true) {
                operation = PreviewDownloadSyncService.SERVICE_RUN_FILE;
            }

        }
        sendHandler(MSG_FAIL_ITEM, type, messageCode, item, operation);
    }

    @Override
    public void onInterupt(int type, int errorCode) {
		// Has no item, so obj is null and the receiver must not expect a BaseItem.
		sendHandler(MSG_INTERUPT, type, errorCode, null, 0);
    }

    @Override
    public void onCompletedAll(int type) {
        // The cache is cleared before the client hears that all transfers completed.
        ActivityUtils.clearCache(PreviewDownloadSyncService.this);
        // send complete all message to activity
        sendHandler(PreviewDownloadSyncService.MSG_COMPLETED_ALL, type, 0, null, 0);
    }

    /**
     * Looks only at the most recent task (getRunningTasks(1)) and compares its top activity with
     * one class name. It returns false when the list is empty or another activity is on top.
     */
    private static boolean isTheDownloadActivityRunning(Context context) {
        boolean isDownloadScreenRunning = false;
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningTaskInfo> alltasks = activityManager.getRunningTasks(1);

        for (ActivityManager.RunningTaskInfo aTask : alltasks) {
            if (aTask != null) {
                if ("talmelio.globalgroupware.com.vn.hp.PreviewBitmapActivity".equals(aTask.topActivity.getClassName()) == true) {
                    isDownloadScreenRunning = true;
                    break;
                }
            }
        }
        return isDownloadScreenRunning;
    }

    @Override
    public void onReDownloadUploadItem(int type, BaseItem item) {
        sendHandler(MSG_RE_DOWNLOAD_UPLOAD_ITEM, type, 0, item, 0);
    }
}
