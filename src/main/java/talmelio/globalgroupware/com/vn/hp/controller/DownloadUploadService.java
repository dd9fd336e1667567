/*
 * Runs file downloads and uploads through a FileUploadDownloadManager for bound activities and
 * passes the manager's callbacks back to them as Messenger messages. A client binds, then sends
 * SERVICE_REGISTER_ACTIVITY with its id in arg1 and its own Messenger in replyTo. After that it
 * sends download or upload requests carrying a ListFileFolderModel, or remove requests carrying a
 * BaseItem. Transfer events go back to the client registered under MAIN_ACTIVITY, with type,
 * status and progress packed in a Bundle. When an item finishes or fails while none of the listed
 * app screens is on top, a system notification is posted for it, and unbinding asks the manager to
 * stop both transfers.
 */
package talmelio.globalgroupware.com.vn.hp.controller;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.SparseArray;
import android.webkit.MimeTypeMap;

import talmelio.globalgroupware.com.vn.hp.R;
import talmelio.globalgroupware.com.vn.hp.ShareImageReciever;
import talmelio.globalgroupware.com.vn.hp.log.Log;
import talmelio.globalgroupware.com.vn.hp.model.BaseItem;
import talmelio.globalgroupware.com.vn.hp.model.ListFileFolderModel;
import talmelio.globalgroupware.com.vn.hp.util.ActivityUtils;
import talmelio.globalgroupware.com.vn.hp.util.GraphicsUtil;
import talmelio.globalgroupware.com.vn.hp.util.TextUtils;

/**
 * The service is the manager's listener, so every start, progress, finish, fail, interrupt and
 * completion callback below arrives here and is turned into a client message.
 */
@SuppressLint("NewApi")
public class DownloadUploadService extends Service implements
		FileUploadDownloadManager.OnFileUploadDownloadListener {

	/**
	 * Created in onCreate with the application context and this service as listener; null before
	 * then.
	 */
	FileUploadDownloadManager manager;

	/**
	 * Reply Messengers keyed by the id each client sent in arg1 of its registration; registering
	 * the same id again replaces the old entry, and an entry is dropped when sending to it throws
	 * RemoteException.
	 */
	SparseArray<Messenger> mClients = new SparseArray<Messenger>();

	/**
	 * Its binder is what onBind returns, so every message a client sends lands in IncomingHandler;
	 * the Handler is built with the service object, so it runs on the looper of the thread that
	 * created the service.
	 */
	final Messenger mRecvHandler = new Messenger(new IncomingHandler());

	// Type
	public static final int SERVICE_DOWNLOAD = 100;
	public static final int SERVICE_UPLOAD = 101;
	public static final int SERVICE_REMOVE_DOWNLOAD = 102;
	public static final int SERVICE_REMOVE_UPLOAD = 103;
	/**
	 * Not a request that IncomingHandler handles: it is sent back in the progress slot of finish
	 * and fail messages to tell the client to handle the file itself, because no notification was
	 * posted.
	 */
	public static final int SERVICE_RUN_FILE = 104;

	// Handle
	public static final int SERVICE_REGISTER_ACTIVITY = 3;
	public static final int MSG_REGISTERED_OK = 4;
	/**
	 * The client id that all transfer events and removal confirmations are addressed to.
	 */
	public static final int MAIN_ACTIVITY = 5;

	/**
	 * Message codes the service sends to clients in msg.what.
	 */
	public static final int MSG_PROGRESS_CHANGE = 6;
	public static final int MSG_FINISHED_ITEM = 7;
	public static final int MSG_FAIL_ITEM = 8;
	public static final int MSG_INTERUPT = 9;
	public static final int MSG_COMPLETED_ALL = 10;
	public static final int MSG_START_DOWNLOAD_UPLOAD = 11;
	public static final int MSG_COMPLETED_REMOVE = 12;
	public static final int MSG_RE_DOWNLOAD_UPLOAD_ITEM = 13;

	/**
	 * Bundle keys under which sendHandler stores type, status and progress for transfer events.
	 */
	public static final String SERVICE_STATUS = "status";
	public static final String SERVICE_PROGRESS = "progress";
	public static final String SERVICE_TYPE = "type";
	/**
	 * Intent extra key under which a notification's launch intent carries the finished item.
	 */
	public static final String SERVICE_BASEITEM = "baseitem";

	public static final String DEFAULT_RING_STONE = Settings.System.DEFAULT_NOTIFICATION_URI
			.toString();

	@Override
	public void onCreate() {
		super.onCreate();
		manager = new FileUploadDownloadManager(getApplicationContext(), this);
		manager.setApp(getApplication());
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mRecvHandler.getBinder();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// onUnbind runs once all clients have disconnected, so leaving the bound screens asks the
		// manager to stop any download and upload.
		Log.v("Unbind service download");
		manager.stopDownload();
		manager.stopUpload();
		return super.onUnbind(intent);
	}

	class IncomingHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			ListFileFolderModel items;
			// msg.obj must hold the type each case casts to, a ListFileFolderModel for start
			// requests and a BaseItem for removals, or a ClassCastException is thrown.
			switch (msg.what) {
			case SERVICE_DOWNLOAD:
				items = (ListFileFolderModel) msg.obj;
				manager.startDownloadThread(items);
				break;
			case SERVICE_REMOVE_DOWNLOAD:
				BaseItem itemDownloading = ((BaseItem) msg.obj);
				manager.removeDownloadItem((itemDownloading));
				// Confirms the removal to the main client with the same item; nothing is sent if
				// that client is not registered.
				sendHandler(MSG_COMPLETED_REMOVE, MAIN_ACTIVITY, itemDownloading);
				break;
			case SERVICE_UPLOAD:
				items = (ListFileFolderModel) msg.obj;
				manager.startUploadThread(items);
				break;
			case SERVICE_REMOVE_UPLOAD:
				BaseItem itemUploading = ((BaseItem) msg.obj);
				manager.removeUploadItem(itemUploading);
				sendHandler(MSG_COMPLETED_REMOVE, MAIN_ACTIVITY, itemUploading);
				break;

			case SERVICE_REGISTER_ACTIVITY:
				// arg1 is the client's chosen id and replyTo the Messenger to answer on; the reply
				// confirms registration to that same id.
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
	 * Sends a bare message code to the client registered under activityId; an unknown id sends
	 * nothing, and a RemoteException, raised when the client's side is gone, removes that client
	 * so later sends skip it.
	 */
	public void sendHandler(int msgId, int activityId) {
		Message msg = Message.obtain(null, msgId);
		try {
			Messenger client = mClients.get(activityId);
			if (client == null)
				return;
			mClients.get(activityId).send(msg);
		} catch (RemoteException ex) {
			mClients.remove(activityId);
		}
	}

	/**
	 * Same as above, but with the item attached as msg.obj.
	 */
	public void sendHandler(int msgId, int activityId, BaseItem item) {
		Message msg = Message.obtain(null, msgId);
		msg.obj = item;
		try {
			Messenger client = mClients.get(activityId);
			if (client == null)
				return;
			mClients.get(activityId).send(msg);
		} catch (RemoteException ex) {
			mClients.remove(activityId);
		}
	}

	/**
	 * Used for every transfer event and always addressed to MAIN_ACTIVITY, with the item in
	 * msg.obj and the ints in the Bundle. For example, onProgressChanged(download, item, 40)
	 * becomes MSG_PROGRESS_CHANGE with status 0 and progress 40; finish and fail events reuse the
	 * progress slot for their action value.
	 */
	public void sendHandler(int msgId, int type, int status, BaseItem item, int process) {
		Message msg = Message.obtain(null, msgId);
		Bundle bundle = new Bundle();
		msg.obj = item;
		bundle.putInt(SERVICE_TYPE, type);
		bundle.putInt(SERVICE_STATUS, status);
		bundle.putInt(SERVICE_PROGRESS, process);
		msg.setData(bundle);
		
		try {
			Messenger client = mClients.get(MAIN_ACTIVITY);
			if (client == null)
				return;

			mClients.get(MAIN_ACTIVITY).send(msg);

		} catch (RemoteException ex) {
			mClients.remove(MAIN_ACTIVITY);
		}
	}

	/**
	 * Used as the request code of the launch PendingIntent; nothing in this class changes it.
	 */
	int notificationId = 0;

	/**
	 * Posts a notification that relaunches the app's launcher activity, passing the item as an
	 * extra when one is given; for image files it adds a preview picture and a share action.
	 */
	public void showNotify(BaseItem baseItem, String title, String message) {

		Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		if (baseItem != null) {
			intent.putExtra(SERVICE_BASEITEM, baseItem);
		}

		PendingIntent ppIntent = PendingIntent.getActivity(DownloadUploadService.this, notificationId, intent, PendingIntent.FLAG_IMMUTABLE);
		// Resets the shared FileFolderManager to its root files folder, undoing any subfolder set
		// by setPath, before the item's path is looked up.
		FileFolderManager.getInstance(this).setDefault();
		String path = null;
		boolean isImage = false;
		if (baseItem != null) {
			path = FileFolderManager.getInstance(this).getSDCardPath(baseItem.fullPath);
			// The extension is the text after the last dot, so a name with no dot is taken whole;
			// for example "photo.JPG" gives "jpg", whose MIME type starts with "image", so isImage
			// is true.
			String extension = baseItem.mName.substring(baseItem.mName.lastIndexOf(".") + 1);
			String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
			isImage = mimeType != null && mimeType.startsWith("image");
		}
		// Decoded only when a path was found, and used only by the big-picture style below.
		Bitmap bitmap = path != null ? GraphicsUtil.getBitmap(path, 400, 400) : null;

		NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
		builder.setContentTitle(title).setAutoCancel(true).setContentText(message).setSmallIcon(R.drawable.ic_launcher)
				.setContentIntent(ppIntent).setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

		if (isImage) {
			// The share button broadcasts the file path under "name" to ShareImageReciever.
			Intent mIntent = new Intent(this, ShareImageReciever.class);
			mIntent.putExtra("name", path);
			PendingIntent tapIntent = PendingIntent.getBroadcast(this, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			builder.addAction(R.drawable.ic_action_share, getString(R.string.per_share), tapIntent);
		}

		Notification notification;

		// The preview style needs both an image type and a bitmap that decoded; otherwise a plain
		// notification is built.
		if (bitmap != null && isImage) {
			notification = new NotificationCompat.BigPictureStyle(builder).bigPicture(bitmap).build();
		} else {
			notification = builder.build();
		}
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// The fixed id 0 means each new notification replaces the one shown before.
		nm.notify(0, notification);
	}

	@Override
	public void onStartDownloadUpload(int type, BaseItem baseItem, int status) {
		sendHandler(MSG_START_DOWNLOAD_UPLOAD, type, status, baseItem, 0);
	}

	@Override
	public void onProgressChanged(int type, BaseItem baseItem, int process) {
		sendHandler(MSG_PROGRESS_CHANGE, type, 0, baseItem, process);
	}

	@Override
	public void onFinishedItem(int type, BaseItem baseItem, int status) {
		// action is sent in the progress slot; it stays 0 when a notification was posted.
		int action = 0;
		// type 2: download, type 1: upload
		if (type == FileUploadDownloadManager.DOWNLOAD_TYPE) {
			// A finished download gets a notification when no listed screen is on top, or when the
			// manager reports more than one download item; otherwise the foreground client is told
			// to run the file.
			if (!isTheDownloadActivityRunning(this) || manager.getDownloadItemCount() > 1) {
				String title = baseItem.mName;
				String message = TextUtils.getKBFromByte(baseItem.mSize);
				showNotify(baseItem, title, message);
			} else {
				action = SERVICE_RUN_FILE;
			}
		} else if (type == FileUploadDownloadManager.UPLOAD_TYPE) {
			// Uploads ignore the item count: only whether a listed screen is on top decides.
			if (!isTheDownloadActivityRunning(this)) {
				String title = baseItem.mName;
				String message = FileUploadDownloadManager.getMessageSuccessUpload(this);
				showNotify(baseItem, title, message);
			} else {
				action = SERVICE_RUN_FILE;
			}
		}

		sendHandler(MSG_FINISHED_ITEM, type, status, baseItem, action);
	}

	@Override
	public void onFailItem(int type, BaseItem baseItem, int status) {
		int action = 0;
		if (type == FileUploadDownloadManager.DOWNLOAD_TYPE) {
			if (isTheDownloadActivityRunning(this)) {
				action = SERVICE_RUN_FILE;
			} else {
				String title = baseItem.mName;
				String message = FileUploadDownloadManager.getMessageErrorDownload(this, status);
				// Failures pass a null item, so the notification carries no extra and never gets a
				// preview or share action.
				showNotify(null, title, message);
			}
		} else {
			if (isTheDownloadActivityRunning(this)) {
				action = SERVICE_RUN_FILE;
			} else {
				String title = baseItem.mName;
				String message = FileUploadDownloadManager.getMessageErrorUpload(this, status);
				showNotify(null, title, message);
			}
		}

		sendHandler(MSG_FAIL_ITEM, type, status, baseItem, action);
	}

	@Override
	public void onInterupt(int type, int status) {
		sendHandler(MSG_INTERUPT, type, status, null, 0);
	}

	@Override
	public void onCompletedAll(int type) {
		// Clears the app cache through ActivityUtils before the client is told the whole batch is
		// done.
		ActivityUtils.clearCache(this);
		sendHandler(MSG_COMPLETED_ALL, type, 0, null, 0);
	}

	/**
	 * Returns true when the top activity of the most recent task is one of the five screens named
	 * below; getRunningTasks(1) yields at most one task, so no other task is checked.
	 */
	public static boolean isTheDownloadActivityRunning(Context pContext) {

		ActivityManager mActivityManager = (ActivityManager) pContext
				.getSystemService(Context.ACTIVITY_SERVICE);

		for (ActivityManager.RunningTaskInfo mTaskInfo : mActivityManager.getRunningTasks(1)) {
			if (mTaskInfo != null) {
				ComponentName mComponentName = mTaskInfo.topActivity;
				if ("talmelio.globalgroupware.com.vn.hp.MainActivity".equals(
						mComponentName.getClassName())
						|| "talmelio.globalgroupware.com.vn.hp.PreviewBitmapActivity".equals(
								mComponentName.getClassName())
						|| "talmelio.globalgroupware.com.vn.hp.AllHistoryActivity".equals(
								mComponentName.getClassName())
						|| "talmelio.globalgroupware.com.vn.hp.MemoHistoryActivity".equals(
								mComponentName.getClassName())
						|| "talmelio.globalgroupware.com.vn.hp.SettingActivity".equals(
								mComponentName.getClassName())) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void onReDownloadUploadItem(int type, BaseItem baseItem) {
		sendHandler(MSG_RE_DOWNLOAD_UPLOAD_ITEM, type, 0, baseItem, 0);
	}
}
