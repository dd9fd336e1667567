/*
 * Base activity for the groupware screens. It installs a custom title bar, owns the HttpManager
 * through which subclasses send requests, and shows or hides a loading indicator around those
 * requests. Loading appears as an overlay view added to the container that getMainView() returns,
 * or as a ProgressDialog when that is null. While resumed it samples the accelerometer and passes
 * each detected shake, together with the stored TAB preference, to an OnShakedListener. It also
 * supplies the logout confirmation flow, a capture menu item that saves the window to a JPEG file,
 * and the attachment chooser.
 */
package com.Miraria.GlobalGroupware.core;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.AppSetting;
import com.Miraria.GlobalGroupware.Config;
import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.Prefs;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.SplashActivity;
import com.Miraria.GlobalGroupware.base.LogOutAsyncTask;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.HttpManager;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.dialog.FilesChooserMenu;
import com.Miraria.GlobalGroupware.listener.OnShakedListener;
import com.Miraria.GlobalGroupware.listener.PhoneShakedListener;
import com.Miraria.GlobalGroupware.providers.GroupwareProvider;
import com.Miraria.GlobalGroupware.utils.ActivityUtils;
import com.Miraria.GlobalGroupware.utils.StorageHelper;
import com.Miraria.GlobalGroupware.views.ProgressDialogView;
import com.dalvador.websocket.newcount.WebSocketService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

import quang.pushnotification.base.ServiceManager;

public abstract class GroupwareSuperActivity extends FragmentActivity implements SensorEventListener, FilesChooserMenu.FilesChooserMenuDelegate
{
    /**
     * Speed limit used in onSensorChanged, where speed is the change in the summed axis values
     * divided by the elapsed milliseconds and multiplied by 10000.
     */
    private static final int SHAKE_THRESHOLD = 800;
    
    /**
     * Dialog ids passed to showDialog and built in onCreateDialog.
     */
    public static final int DIALOG_ID_NETWORK_ERROR = 1001;
    protected static final int NETWORK_ERROR = 1002 ;
    private static final int DIALOG_ID_LOGOUT_ERROR = 1003;
    private static final int DIALOG_ID_LOGOUT_CONFIRM = 1004;
    
    private static final int MENU_ITEM_SETTING = 1;


    private static final int MENU_ITEM_CAPTURE = 2;
   
   
    /**
     * Axis values from the previous sampled event; they start at 0, so the first sample is
     * compared against zero.
     */
    private float lastX;
    protected SensorManager mSensorManager = null;
    protected HttpManager httpManager;

    /**
     * Overlay shown inside getMainView() while a request runs; whether it has a parent is how
     * canGoBack tells that loading is in progress.
     */
    protected ProgressDialogView progressDialogView ;
    /**
     * Modal fallback used by both loading helpers when there is no main view, or by
     * showLoadingDialog directly.
     */
    protected ProgressDialog mProgress = null;

    private float lastY;
    private float lastZ;
    /**
     * Time of the last sampled sensor event in milliseconds; -1 lets the very first event pass the
     * 100 ms gate.
     */
    private long lastUpdate = -1;

    private OnShakedListener onShakedListener;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	// A window feature has to be requested before any content is set, so this comes first;
    	// setFeatureInt below depends on it.
    	requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        super.onCreate(savedInstanceState);
        ActivityUtils.setLanguage(this);
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        try {
            // Set Title Bar GONE and add custom Title Bar
            Class<?> wmClass = Class.forName("com.android.internal.R$id");
            Field titleContainer = wmClass.getField("title_container");
            int i = (Integer)titleContainer.get(null);
            View tv = ((ViewGroup)getWindow().findViewById(i));
            // Remove the existing view.
            ((ViewGroup)tv).removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //set custom layout for title bar
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE , R.layout.custom_title);
        TextView titletextview = (TextView) findViewById(R.id.titletext);
        AppSetting setting = AppSetting.getInstance(this);
        titletextview.setText(setting.getStrAppTitle());
        
        progressDialogView = new ProgressDialogView(this);
        // Subclasses send all requests through this manager; onDestroy clears its delegate and
        // stops it.
        httpManager = HttpManager.createInstance(getApplicationContext());
    }

    /**
     * Returns false while the overlay is attached or before onCreate has created it, so subclasses
     * can refuse back navigation during loading.
     */
    protected boolean canGoBack()
    {
        if (progressDialogView == null || progressDialogView.getParent() != null)
        {
            return false;
        }
        return true;
    }
    
    /**
     * Sets the delegate on the manager before queueing, so it replaces any delegate an earlier
     * call set; the one-argument form keeps the current delegate.
     */
    public void sendHttpRequest(HttpItem item, IHttpManagerDelegate delegate) {
    	httpManager.setDelegate(delegate);
    	httpManager.addHttpRequest(item);
    }

    public void sendHttpRequest(HttpItem item) {
        httpManager.addHttpRequest(item);
    }

    
    public void setOnShakedListener(OnShakedListener listener) {
        onShakedListener = listener;
    }
    
    @Override
    protected void onResume()
    {

        super.onResume();
        // A missing TAB preference yields null, which is not "None", so shake detection is on by
        // default; only the literal value None turns it off. Each resume also installs a new
        // PhoneShakedListener.
        if(!"None".equals(PreferenceManager.getDefaultSharedPreferences(this).getString("TAB", null)))
        {
            mSensorManager.registerListener(this,
                mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
            setOnShakedListener(new PhoneShakedListener());
        }

    }
    
    @Override
    protected void onStart()
    {
        super.onStart();
       
    }
    
    @Override
    public void onStop()
    {
        super.onStop();
        Log.v("GroupwareSuperActivity") ;
        
        // Sensor updates stop whenever the activity is no longer visible; onResume registers
        // again.
        if (mSensorManager != null)
        {
            mSensorManager.unregisterListener(this);

        }

    }


    @Override
    protected Dialog onCreateDialog(int id, Bundle args)
    {

        // Builds the dialogs requested through showDialog; unknown ids go to the framework.
        switch (id)
        {
            case DIALOG_ID_NETWORK_ERROR:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.alert_network_error_message).setTitle(R.string.alert_network_error_title).setCancelable(false)
                        .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                                   dialog.cancel();
                               }
                        });
                return builder.create();
                
            case DIALOG_ID_LOGOUT_ERROR:
                AlertDialog.Builder logoutDialog = new AlertDialog.Builder(this);
                logoutDialog.setTitle(R.string.log_out_error_title).setMessage(R.string.logout_error_message).setCancelable(false).setPositiveButton(android.R.string.ok, null);
                return logoutDialog.create();
                
            case DIALOG_ID_LOGOUT_CONFIRM:
                AlertDialog.Builder logoutAlert = new AlertDialog.Builder(this);
                logoutAlert.setTitle(R.string.logout_confirm_title).setMessage(R.string.logout_confirm_message).
                setNegativeButton(R.string.no_word_text, null).setPositiveButton(R.string.yes_word_text, new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Logout runs in this order: start the logout task, broadcast the logout
                        // action, delete every stored account through the provider, close all
                        // activities, then stop the websocket service.
                        new LogOutAsyncTask(GroupwareSuperActivity.this).execute();
                        sendLogoutBroadCast();
                        GroupwareSuperActivity.this.getContentResolver().delete(GroupwareProvider.CONTENT_URI.buildUpon()
                                .appendQueryParameter(GroupwareProvider.DELETE_ALL_ACCOUNT, "true").build(), null, null);
                        SplashActivity.startCloseAllActivities(GroupwareSuperActivity.this);
                        WebSocketService.stopWebSocketService(GroupwareSuperActivity.this);
                    }
                });
                
                return logoutAlert.create();
            
            default:
                return super.onCreateDialog(id, args);
        }
        
    }
    
    /**
     * Announces logout with the extra key_value set to out, for any receiver registered for this
     * action.
     */
    private void sendLogoutBroadCast() {
        Intent intent = new Intent();
        intent.setAction("com.Miraria.GlobalGroupware.logout");
        intent.putExtra("key_value", "out");
        sendBroadcast(intent);
    }
    
    protected String getCurrentTabTitle(String tab) {
        AppSetting setting = AppSetting.getInstance(this);
        return setting.getTabTitle(tab);
    }

   

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {

        super.onCreateOptionsMenu(menu);
        Log.v("onCreateOptionsMenu()");
      
        // Only the capture item is added here; item ids not handled below reach the default
        // branch, which still reports them as consumed.
        MenuItem item = menu.add(Menu.NONE, MENU_ITEM_CAPTURE, Menu.NONE, R.string.menu_item_capture);
        item.setIcon(R.drawable.icon_capture);
        item.setAlphabeticShortcut('c');

        return true;
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops this activity's delegate from the manager before stopping it.
        httpManager.setDelegate(null);
        httpManager.stop();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // A null item is reported as unhandled before the superclass sees it.
        if(item == null)
        {
            return false;
        }
        
        super.onOptionsItemSelected(item);
        switch (item.getItemId())
        {
           
            // Id 1 opens the Config screen.
            case MENU_ITEM_SETTING:
               
                Intent intent = new Intent(this, Config.class);
                startActivity(intent);
                
                return true;
                
            case MENU_ITEM_CAPTURE:
                
                // The root of the view holding groupwareMainView is captured, so the bitmap covers
                // the whole window.
                final View mainView = findViewById(R.id.groupwareMainView).getRootView();
                if(mainView == null) {
                    return false;
                }
                
                // Refreshes the storage state, then checks it; if storage is not writable a toast
                // is shown and nothing is captured.
                StorageHelper.updateExternalStorageState();
                if (!StorageHelper.isExternalStorageWriteable()) {
                    Toast.makeText(getApplicationContext(), R.string.download_sdcard_none, Toast.LENGTH_LONG).show();
                    return false;
                }
                
                String title = getResources().getString(R.string.inputfilename);
                String positive = getResources().getString(R.string.app_ok);
                String negative = getResources().getString(R.string.app_cancel);
                final LinearLayout linear = (LinearLayout) View.inflate(this, R.layout.inputfilename, null);
                TextView basePath = (TextView) linear.findViewById(R.id.basepath);
                String basepath = getResources().getString(R.string.basepath);
                basePath.setText(basepath+": "+StorageHelper.getDefaultDirectory(this));
                final EditText filename = (EditText) linear.findViewById(R.id.filename);
                Date nowDate = new Date();
                SimpleDateFormat dateformatYYYYMMDD = new SimpleDateFormat("yyyyMMdd");
                SimpleDateFormat dateformatHHMMSS = new SimpleDateFormat("HHmmss");
                // The default name is date_time.JPG: yyyyMMdd_HHmmss gives 8 + 1 + 6 characters
                // plus the 4 of .JPG, 19 in all, so setSelection(19 - 4) puts the cursor at 15,
                // just before the extension.
                String datestring = dateformatYYYYMMDD.format(nowDate)+"_"+dateformatHHMMSS.format(nowDate)+".JPG";
                Log.v(datestring);
                filename.setText(datestring);
                filename.setSelection(datestring.length()-4);//excluding file extension
                new AlertDialog.Builder(this).setTitle(title).setView(linear).setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        EditText filenameEditText = (EditText) linear.findViewById(R.id.filename);
                        // now save the bitmap to special path
                        Log.v("filename:"+filenameEditText.getText());
                        // mkdir creates only the last directory level; if it cannot be created,
                        // opening the stream below throws and the catch prints the error.
                        File file  = new File(StorageHelper.getDefaultDirectory(GroupwareSuperActivity.this));
                        boolean isDirectory = file.isDirectory();
                        if(isDirectory == false)
                        {
                            file.mkdir();
                        }
                        // The typed name is joined to the directory string as-is, with no
                        // separator added.
                        String filepath = StorageHelper.getDefaultDirectory(GroupwareSuperActivity.this)+filenameEditText.getText();
                        // With the drawing cache on, getDrawingCache returns a bitmap of the view,
                        // written at JPEG quality 100; the cache is turned off again whether or
                        // not the write succeeded.
                        mainView.setDrawingCacheEnabled(true);// This is to enable cache
                        Bitmap bmp = mainView.getDrawingCache();// get cached bitmap of the view
                        try {
                            FileOutputStream fos = new FileOutputStream(filepath);
                            try {
                                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);// now save the file with specific quality ;here it is 100
                            } finally {
                                // Closing in finally releases the file even if compress throws; an
                                // IOException skips the success toast and is only printed.
                                fos.close();
                            }
                            Toast.makeText(getApplicationContext(), R.string.capture_completed, Toast.LENGTH_LONG).show();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        mainView.setDrawingCacheEnabled(false);// now turn off the cache
                    }
                }).setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                }).show();
                
                return true;

           

            default:
                return true;
        }
    }

    

    public void setLogoutAction()
    {
    	// Only shows the confirmation; the logout itself runs from its Yes button in
    	// onCreateDialog.
    	showDialog(DIALOG_ID_LOGOUT_CONFIRM);
    }

    // shaking part
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
    	// At most one sample every 100 ms is used. Example: if x+y+z changes by 10 between samples
    	// 120 ms apart, speed is 10 / 120 * 10000 ≈ 833, above 800, so a shake is reported. On the
    	// first event lastUpdate is -1, so diffTime is about the current epoch time and speed is
    	// near zero; that event only seeds the last values.
    	long curTime = System.currentTimeMillis();
        // only allow one update every 100ms.
        if ((curTime - lastUpdate) > 100) {
            long diffTime = curTime - lastUpdate;
            lastUpdate = curTime;
     
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
     
            float speed = Math.abs(x + y + z - lastX - lastY - lastZ) / diffTime * 10000;
     
            if (speed > SHAKE_THRESHOLD) {
                // The current TAB preference, defaulting to an empty string, is passed so the
                // listener knows which tab was active.
                String tab = PreferenceManager.getDefaultSharedPreferences(this).getString("TAB", "");
                if (onShakedListener != null) {
                    onShakedListener.onShake(tab,this);
                }
            }
            
            // Stored after every sample, shake or not, so the next speed compares against this
            // sample.
            lastX = x;
            lastY = y;
            lastZ = z;
        }
    }
    
    /**
     * Shows the loading dialog unless one is already visible, so repeated calls do not stack
     * dialogs.
     */
    public void showLoadingDialog()
    {
        if (mProgress == null || !mProgress.isShowing())
        {
            mProgress = ProgressDialog.show(this, "",
               this.getResources().getString(R.string.loading_text));
        }
    }
    
    /**
     * Container for the loading overlay; returning null makes the loading helpers fall back to a
     * ProgressDialog.
     */
    protected abstract ViewGroup getMainView();

    public View getProgressDialog() {
    	return progressDialogView;
    }

    
    public void showLoadingProDialog() {
        
        if (getMainView() != null) {
            // The parent check keeps the overlay from being added twice; Android rejects adding a
            // view that already has a parent with an IllegalStateException.
            if(progressDialogView.getParent() == null) {
                getMainView().addView(progressDialogView);
            }

            return;
        }
    	
        if (mProgress == null || !mProgress.isShowing())
        {
            mProgress = ProgressDialog.show(this, "",
                "");
        }
    }
    
    /**
     * Removes both kinds of indicator, so it works whichever one was shown; removing an overlay
     * that is not attached does nothing.
     */
    public void dismissProDialog() {
        
        if(getMainView() !=null) {
            getMainView().removeView(progressDialogView); 
        }
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    protected static final String DIALOG_TAG = "dl";
    /**
     * Shows the attachment chooser under the tag dl; the chosen entry comes back through
     * onDialogMenuFileSelected.
     */
    protected void openDialogAttach()
    {
        FragmentManager fm = getSupportFragmentManager();
        FilesChooserMenu dialogFile = new FilesChooserMenu();
        dialogFile.show(fm, DIALOG_TAG);
    }

    @Override
    public void onDialogMenuFileSelected(int id)
    {

        // Each menu id starts the matching capture or picker activity with its C constant; ids
        // outside these six are ignored.
        switch (id)
        {
        // take photo
            case FilesChooserMenu.DIALOG_MENU_FILE_TAKE_PHOTO:
                ActivityUtils.startCapturePhoto(this, C.FILE_TAKE_PHOTO);
                break;
            // take video
            case FilesChooserMenu.DIALOG_MENU_FILE_TAKE_VIDEO:
                ActivityUtils.startCaptureVideo(this, C.FILE_TAKE_VIDEO);
                break;
            // Photo library
            case FilesChooserMenu.DIALOG_MENU_FILE_CHOOSE_PHOTO:
                ActivityUtils.startTakePhoto(this, C.FILE_CHOOSE_PHOTO);
                break;
            // Video library
            case FilesChooserMenu.DIALOG_MENU_FILE_CHOOSE_VIDEO:
                ActivityUtils.startTakeVideo(this, C.FILE_CHOOSE_VIDEO);
                break;
            // Other files
            case FilesChooserMenu.DIALOG_MENU_FILE_ETC:
                ActivityUtils.startEtc(this, C.FILE_ETC);
                break;
            // Record audio
            case FilesChooserMenu.DIALOG_MENU_FILE_RECORD_AUDIO:
                ActivityUtils.startRecordAudio(this, C.FILE_RECORD_AUDIO);
                break;
        }
    }
    
    /**
     * Stops the push notification service and clears its account, then forgets the last login id;
     * commit writes that change synchronously.
     */
    private void stopServicePN() {

       // stop push notification
       ServiceManager manager = new ServiceManager(this);
       
       // stop service
       manager.stopServiceNoti();
       manager.clearAccount();
       SharedPreferences.Editor editorRegister = Prefs.get(getApplicationContext()).edit();
       // forget the last login id
       editorRegister.remove("LoginIdLast");
       editorRegister.commit();
   }

    /**
     * Builds a push_reg form POST to the user's domain with the stored credentials, an empty
     * token, the device id from client_preferences and the device model, then queues it on the
     * HttpManager.
     */
    private void requestDeleteUserPush() {
        String userId = AppSetting.getInstance(this).getUserId();
        String domain = AppSetting.getInstance(this).getDomain();
        String password = AppSetting.getInstance(this).getPassword();
        String deviceId = getSharedPreferences("client_preferences", MODE_PRIVATE).getString("XMPP_USERNAME", "");
        HttpPost request = new HttpPost("https://" + domain + "/eapproval/?mod=push_reg");
        List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("userId", userId));
        nameValuePairs.add(new BasicNameValuePair("passwd", password));
        nameValuePairs.add(new BasicNameValuePair("device", "android"));
        nameValuePairs.add(new BasicNameValuePair("token", ""));
        nameValuePairs.add(new BasicNameValuePair("deviceid", deviceId));
        nameValuePairs.add(new BasicNameValuePair("model", Build.MODEL + "_" + Build.PRODUCT + "_" + Build.BRAND));
        nameValuePairs.add(new BasicNameValuePair("type", "groupware"));
        // the password is masked so it never reaches the log
        String link = "https://" + domain + "/eapproval/?mod=push_reg&userId=" + userId + "&passwd=***"
                + "&device=android&token=&deviceid=" + deviceId + "&model=" + Build.MODEL + "_" + Build.PRODUCT + "_"
                + Build.BRAND + "&type=groupware";
        quang.pushnotification.util.Log.v("LINK MOVE USER PUSH : " + link);
        try {
            // If UTF-8 encoding fails, the exception is only printed and the request is queued
            // without a body.
            request.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpItem item = new HttpItem(request, 444);
        HttpManager.createInstance(getApplicationContext()).addHttpRequest(item);
    }

}
