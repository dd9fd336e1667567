/*
 * Base fragment for screens hosted in a GroupwareDialogActivity. onAttach stores the host, and the
 * request helpers show the host's loading indicator before queueing an HttpItem on the shared
 * HttpManager or HttpUploadFileManager. Error handling shows a network toast on the UI thread and
 * then calls the host's onRequestFinish. Requests must be sent while the fragment is attached,
 * because getActivity() supplies the application context.
 */
package com.Miraria.GlobalGroupware.core;

import android.app.Activity;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.HttpManager;
import com.Miraria.GlobalGroupware.core.http.HttpUploadFileManager;

public class GroupwareDialogSuperFragment extends Fragment {

    private static final int ACTIVITY_GET_ATTACHMENT = 1 ; 
    private GroupwareDialogActivity grupwareDialogActivity ;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        
        // The cast throws ClassCastException if the fragment is attached to any other activity
        // type, so only GroupwareDialogActivity hosts can hold this fragment.
        grupwareDialogActivity = (GroupwareDialogActivity)activity ;
        
    }
    
    public GroupwareDialogActivity getGrupwareDialogActivity() {
        return grupwareDialogActivity ;
    }
    
    protected void sendHttpPostRequest(HttpItem item) {
        if(getGrupwareDialogActivity() != null) {
            getGrupwareDialogActivity().showLoadingProDialog();
        }
        HttpManager.getInstance(getActivity().getApplicationContext()).addHttpRequest(item);
    }
    
    protected void uploadFile(HttpItem httpItem) {
        if(getGrupwareDialogActivity() != null) {
            getGrupwareDialogActivity().showLoadingProDialog();
        }
        HttpUploadFileManager.getInstance(getActivity().getApplicationContext()).addHttpRequest(httpItem);
    }
    
    protected void onHandleRequestError(final Message msg) {
        
        // A detached fragment has no activity to show a toast on, so the error is dropped.
        if(getActivity() == null) {
            return ;
        }
        
        final Activity activity = getActivity();
        // The message may arrive off the main thread, so the toast and the finish callback are
        // posted to the UI thread.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(activity, activity.getString(R.string.alert_network_error_message),Toast.LENGTH_LONG).show();
                getGrupwareDialogActivity().onRequestFinish();
            }
            
        });
    }

}
