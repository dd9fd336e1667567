/*
 * Base activity that carries out the request and dialog work that fragments pass on to it. It owns
 * an HttpManager for ordinary requests and an UploadFileManager for uploads. Each request can
 * first add a progress overlay fragment, tagged "prdl" in R.id.flContainer, and clear the
 * canInteract flag, which blocks back presses. onRequestFinish and onRequestError remove the
 * overlay and unblock the screen. Dialogs share the tag "dialog", so a new one replaces the old.
 */
package com.Miraria.GlobalGroupware.base;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.HttpManager;
import com.Miraria.GlobalGroupware.core.http.UploadFileManager;
import com.Miraria.GlobalGroupware.dialog.MessageDialog;
import com.Miraria.GlobalGroupware.utils.ActivityUtils;

public class BaseRawActivity extends AppCompatActivity implements ISendRequestable, IBaseActivity {
    /**
     * Starts true; it is false only while a progress overlay is requested and not yet dismissed.
     */
    protected boolean canInteract = true;

    private HttpManager httpManager;

    private UploadFileManager fileManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The language is applied right after super.onCreate, before the managers are created and
        // before subclasses build their views.
        ActivityUtils.setLanguage(this);
        // The application context is passed, not the activity, so the manager is not tied to this
        // activity instance.
        httpManager = HttpManager.createInstance(getApplicationContext());
        fileManager = UploadFileManager.getInstance();
    }


    @Override
    public boolean canInteract() {
        return canInteract;
    }

    @Override
    public void showProgressDialog() {
        // Interaction is blocked even when the overlay already exists, so repeated calls keep the
        // screen locked but add only one "prdl" fragment.
        setCanInteract(false);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment ft = getSupportFragmentManager().findFragmentByTag("prdl");
        if (ft != null) {
            return;
        }
        // The layout of every subclass needs a flContainer view to host the overlay;
        // commitAllowingStateLoss lets this run after the state has been saved.
        fragmentTransaction.add(R.id.flContainer, new ProgressBarFragment(), "prdl");
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void dismissProgressDialog() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment ft = getSupportFragmentManager().findFragmentByTag("prdl");
        // Interaction is restored even when no overlay was found.
        setCanInteract(true);
        if (ft != null) {
            fragmentTransaction.remove(ft).commitAllowingStateLoss();
        }
    }

    private void setCanInteract(boolean canInteract) {
        this.canInteract = canInteract;
    }


    @Override
    public void invalidateMyOptionsMenu() {
    }

    @Override
    public void uploadNote(HttpItem httpItem, boolean isShowLoading) {
        if (isShowLoading) {
            showProgressDialog();
        }
        // Uploads go to the upload manager's queue, not the HttpManager.
        UploadFileManager.getInstance().addHttpRequest(httpItem);
    }

    @Override
    public void uploadFile(HttpItem httpItem, boolean isShowLoading) {
        if (isShowLoading) {
            showProgressDialog();
        }
        fileManager.addHttpRequest(httpItem);
    }

    @Override
    public void sendRequest(HttpItem httpItem, boolean isShowLoading) {
        if (isShowLoading) {
            showProgressDialog();
            setCanInteract(false);
        }
        httpManager.addHttpRequest(httpItem);
    }

    @Override
    public void onRequestFinish() {
        dismissProgressDialog();
        setCanInteract(true);
    }

    @Override
    public void onBackPressed() {
        // While a request is running, back presses are dropped, not passed on.
        if (canInteract) {
            super.onBackPressed();
        }
    }

    public void showDiaLog(DialogFragment dialogFragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
        // Removing the old dialog in the same transaction that show() commits keeps at most one
        // fragment tagged "dialog" added by this path.
        if (prev != null) {
            ft.remove(prev);
        }
        dialogFragment.show(ft, "dialog");
    }

    public void dissmissDialog() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        // The transaction is committed even when nothing was found to remove.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onRequestError(String msg) {
        // Dismissing the overlay also restores interaction, so the error dialog can be closed and
        // the screen used again.
        dismissProgressDialog();
        MessageDialog dialog = MessageDialog.createInstance(getString(R.string.dialog_error_title), msg);
        showDiaLog(dialog);
    }


    @Override
    public void onStartRequest() {
        // Used when a caller starts work outside sendRequest; it must be paired with
        // onRequestFinish or onRequestError, or back presses stay blocked.
        showProgressDialog();
        setCanInteract(false);
    }
}
