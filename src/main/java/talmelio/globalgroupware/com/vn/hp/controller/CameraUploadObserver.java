/*
 * Watches external image media and uploads newly added photos when the auto-upload preference is
 * on and the network rules allow it. On each change it checks mobile and wifi state and reads the
 * cloudisk_auto_upload and cloudisk_upload_wifi preferences. It then queries every image and picks
 * those added under ten seconds ago whose path it has not seen before. Each pick is wrapped in a
 * FileItemModel and handed to FileUploadDownloadManager.startCameraUploadThread; the listener
 * callbacks only log progress and completion.
 */
package talmelio.globalgroupware.com.vn.hp.controller;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.util.Log;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import talmelio.globalgroupware.com.vn.hp.model.BaseItem;
import talmelio.globalgroupware.com.vn.hp.model.FileItemModel;
import talmelio.globalgroupware.com.vn.hp.model.ListFileFolderModel;
import talmelio.globalgroupware.com.vn.hp.pref.Prefs;

public class CameraUploadObserver extends ContentObserver implements FileUploadDownloadManager.OnFileUploadDownloadListener {
	/**
	 * Every path queued during this object's life; it is never cleared, so repeated change events
	 * for one image do not upload it twice.
	 */
	Set<String> imagePaths;
	Uri sourceUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	private FileUploadDownloadManager uploadDownloadManager;
	private ConnectivityManager manager;
	/**
	 * is3G and isWifi keep their previous values when a network type reports no info.
	 */
	private boolean is3G;
	private boolean isWifi;
	private boolean allowToUpload=true;
	private ListFileFolderModel listFileFolderModel;
	private Context context;
	public CameraUploadObserver(Handler handler,Context context) {
		super(handler);
		this.context=context;
		imagePaths = new HashSet<String>();
		uploadDownloadManager =new FileUploadDownloadManager( context, this);
	}
	@Override
	public void onChange(boolean selfChange) {
		Log.d("CameraUpload", "===============New capture taken========================"+selfChange);
		CursorLoader loader = new CursorLoader(context, sourceUri, null, null, null, MediaStore.Images.Media.DATE_MODIFIED);
		manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		if(manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null){
			is3G = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
		 }
     	if(manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null){
     		isWifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
     	 }
     	Log.d("CameraUpload", "===============Network status ======  3G  ====="+is3G+"  isWifi "+isWifi);
     	
     	String upload_Wifi = Prefs.getPreferren(context, "cloudisk_upload_wifi");
     	String auto_Upload = Prefs.getPreferren(context, "cloudisk_auto_upload");
     	
     	// Auto-upload counts as on for any value other than null, empty or "false".
     	if(auto_Upload==null||auto_Upload.equals("")||auto_Upload.equals("false")) return;
    	allowToUpload=true; 
     	// The only blocked case is mobile connected, wifi not, and the wifi-only preference set.
     	// For example, is3G true, isWifi false and upload_Wifi "true" set allowToUpload to false
     	// and return; with wifi also connected the upload goes ahead.
     	if(is3G&&!isWifi){			
    	  if(upload_Wifi!=null&&!upload_Wifi.equals("")&&!upload_Wifi.equals("false")){
    		  allowToUpload=false; 
    		  Log.d("CameraUpload", "===============Allow to upload ============"+allowToUpload);
    	  }
     	}
     	if(!allowToUpload) return;
		// loadInBackground runs the query synchronously on the calling thread; rows come sorted by
		// DATE_MODIFIED ascending.
		Cursor cursor = loader.loadInBackground();
		try {
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			// dateModified holds the display name and dateTaken the DATE_ADDED value; both feed
			// the log line, and dateTaken also drives the age test.
			String dateModified = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
			String dateTaken = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
			String dataPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
			// DATE_ADDED is in seconds, hence the division of currentTimeMillis by 1000. An image
			// added at 1000 qualifies at 1008 (8 < 10) but not at 1010.
			if ((System.currentTimeMillis() / 1000) - Long.valueOf(dateTaken) < 10 && !imagePaths.contains(dataPath)) {
				// The path is recorded before the upload starts, so it is never queued again by
				// this observer whatever the outcome.
				imagePaths.add(dataPath);
				Log.d("CameraUpload", "==================Upload  Name " + dateModified + "  time  " + dateTaken + "  data " + dataPath);
				startUpload(dataPath);
			}
		}
		} finally {
			cursor.close();
		}
	}
	private void startUpload(String path){
		// Each upload gets a new single-item list, replacing the one kept in the field.
		listFileFolderModel = new ListFileFolderModel();
		File file = new File(path);
		FileItemModel model = new FileItemModel();
		model.makeFullPriv();
		model.mSize = file.length() + "";
		model.mName = file.getName();
		model.mPKey = "my";
		model.fullPath = file.getAbsolutePath();
		model.mWaitingUploadToSDCard = true;
		listFileFolderModel.addItem(model);
		uploadDownloadManager.startCameraUploadThread(listFileFolderModel);
	}
	@Override
	public void onStartDownloadUpload(int icmd, BaseItem item, int countError) {
	}
	@Override
	public void onReDownloadUploadItem(int icmd, BaseItem item) {
	}
	@Override
	public void onProgressChanged(int icmd, BaseItem item, int progress) {
	  talmelio.globalgroupware.com.vn.hp.log.Log.v("upload ...  "+progress+"   %");
	}
	@Override
	public void onFailItem(int icmd, BaseItem item, int countError) {
	}
	@Override
	public void onFinishedItem(int icmd, BaseItem item, int countSuccess) {
	}
	@Override
	public void onCompletedAll(int icmd) {
		  talmelio.globalgroupware.com.vn.hp.log.Log.v("Upload completed !");
	}
	@Override
	public void onInterupt(int icmd, int opcode) {
	}
}
