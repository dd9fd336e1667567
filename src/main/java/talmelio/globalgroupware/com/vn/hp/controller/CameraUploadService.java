/*
 * Started service that registers a CameraUploadObserver on external image media, including
 * descendant URIs, and unregisters it on destroy. onStartCommand may run many times, but the
 * observer is created and registered only once. START_STICKY asks the system to restart the
 * service after it is killed.
 */
package talmelio.globalgroupware.com.vn.hp.controller;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.util.Log;

public class CameraUploadService extends Service {
	Uri sourceUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	CameraUploadObserver cameraUploadObserver;
	private static String tag="CameraUpload";
	@Override
	public void onCreate() {
		Log.v(tag, "onCreate");
		super.onCreate();
	}
	@Override
	public void onDestroy() {
		Log.v(tag, "onDestroy");
		if(cameraUploadObserver!=null){
			getContentResolver().unregisterContentObserver(cameraUploadObserver);
			Log.v(tag, "Unregister Observer");
		}		
		super.onDestroy();
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.v(tag, "Register Observer");
		registerImageObservers();
		return START_STICKY;
	}
	@Override
	public boolean onUnbind(Intent intent) {
		Log.v(tag, "onUnbind");
		return super.onUnbind(intent);
	}
	private void registerImageObservers() {
		// The guard stops repeated start commands from registering a second observer.
		if(cameraUploadObserver!=null){
			return;
		}
		ContentResolver contentResolver = getContentResolver();
		cameraUploadObserver = new CameraUploadObserver(handler, getApplicationContext());
		contentResolver.registerContentObserver(sourceUri, true, cameraUploadObserver);
	}
	@Override
	public IBinder onBind(Intent arg0) {
		// Binding is not supported; the service works only when started.
		return null;
	}
	/**
	 * Created when the service object is constructed on the main thread, so observer callbacks are
	 * posted to the main looper.
	 */
	Handler handler = new Handler();
}
