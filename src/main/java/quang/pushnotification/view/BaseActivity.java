/*
 * Base activity that creates an HttpManager in onCreate and lets subclasses queue requests on it
 * with a delegate. It also shows or hides a single progress dialog. In onDestroy it clears the
 * delegate, stops the manager and hides the dialog.
 */
package quang.pushnotification.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.HttpManager;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;

public class BaseActivity extends Activity {

    protected HttpManager httpManager;
    protected ProgressDialog mProgress;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        httpManager = HttpManager.createInstance(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the delegate first drops this activity's listener before the manager is
        // stopped.
        httpManager.setDelegate(null);
        httpManager.stop();
        dismissProDialog();
    }

    public void sendHttpRequest(HttpItem item, IHttpManagerDelegate delegate) {
        httpManager.setDelegate(delegate);
        httpManager.addHttpRequest(item);
    }

    public void showLoadingProDialog() {
        // A new dialog is shown only when none is showing, so repeated calls do not stack dialogs.
        if (mProgress == null || !mProgress.isShowing())
            mProgress = ProgressDialog.show(this, "", "");

    }

    public void dismissProDialog() {

        if (mProgress != null && mProgress.isShowing())
            mProgress.dismiss();
    }

}
