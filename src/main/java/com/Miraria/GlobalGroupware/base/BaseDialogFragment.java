/*
 * Base dialog fragment that routes its network work and loading state through the host activity.
 * In onAttach it keeps the host both as an IBaseActivity and as an ISendRequestable, and every
 * request, upload and start, finish or error notice is passed on to that host. It also supplies
 * do-nothing defaults for the custom option menu, plus helpers that show a message dialog, a
 * centred icon toast or toggle the soft keyboard.
 */
package com.Miraria.GlobalGroupware.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.dialog.MessageDialog;

public class BaseDialogFragment extends DialogFragment implements MyOptionMenuCreatable {

    private IBaseActivity activity;
    protected ISendRequestable sendRequestable;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement both IBaseActivity and ISendRequestable, or these casts throw
        // ClassCastException while the fragment attaches.
        this.activity = (IBaseActivity) activity;
        sendRequestable = (ISendRequestable) activity;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public IBaseActivity getBaseActivity() {
        return activity;
    }

    @Override
    public int getMyOptionMenuId() {
        return 0;
    }

    @Override
    public void onPrepareMyOptionsMenu(ViewGroup menu) {

    }

    @Override
    public boolean onOptionsItemSelected(View item) {
        return false;
    }

    public void dissmissKeyboard() {
        // getActivity() is null once the fragment is detached, so the keyboard toggle is skipped
        // then.
        if (getActivity() != null) {
            InputMethodManager methodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            methodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
        }
    }

    public void showMessageDialog(String title, String contetn, String confirm) {
        // The trailing true is passed to MessageDialog.createInstance, and the tag "dialog" is the
        // one BaseRawActivity.showDiaLog replaces; this call expects the fragment to be attached.
        MessageDialog dialog = MessageDialog.createInstance(title, contetn, confirm, true);
        dialog.show(getActivity().getSupportFragmentManager(), "dialog");
    }

    public ISendRequestable getSendRequestable() {
        return sendRequestable;
    }


    /**
     * Like the one-argument sendRequest, this asks the host to show its loading overlay.
     */
    protected void uploadNote(HttpItem httpItem) {
        sendRequestable.uploadNote(httpItem, true);
    }

    protected void sendRequest(HttpItem httpItem) {
        sendRequestable.sendRequest(httpItem, true);
    }

    protected void sendRequest(HttpItem httpItem, boolean isShowLoading) {
        sendRequestable.sendRequest(httpItem, isShowLoading);
    }

    protected void onStartRequest() {
        sendRequestable.onStartRequest();
    }

    protected void onRequestFinish() {
        sendRequestable.onRequestFinish();
    }

    /**
     * The Message is ignored; the user always sees the generic network error text, posted to the
     * UI thread so the dialog is built there.
     */
    protected void onHandleRequestError(final Message msg) {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sendRequestable.onRequestError(getString(R.string.alert_network_error_message));
            }
        });

    }

    /**
     * The layout must contain img_notice and tv_toast_message; the toast shows that view centred
     * for a short duration.
     */
    protected void showAlertToast(Context context, int imgResId, String message) {
        View myView = getLayoutInflater(null).inflate(R.layout.toast_notice_layout, null);
        ImageView img_notice = (ImageView) myView.findViewById(R.id.img_notice);
        TextView tv_toast_message = (TextView) myView.findViewById(R.id.tv_toast_message);
        img_notice.setImageResource(imgResId);
        tv_toast_message.setText(message);

        Toast toast = new Toast(context);
        toast.setView(myView);//设置toast显示视图
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

}
