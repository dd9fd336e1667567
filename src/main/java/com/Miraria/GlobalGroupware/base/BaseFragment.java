package com.Miraria.GlobalGroupware.base;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.dialog.MessageDialog;
import com.Miraria.GlobalGroupware.utils.MyWebViewClient;

/**
 * Base fragment of the module screens; the support-Fragment twin of BaseDialogFragment. Network
 * requests go through the host activity, which must implement ISendRequestable (and
 * IBaseActivity for the loading overlay).
 */
public class BaseFragment extends Fragment implements MyOptionMenuCreatable {

    private IBaseActivity activity;
    protected ISendRequestable sendRequestable;

    /**
     * For web views showing server content with images from the groupware host: links open as
     * MyWebViewClient opens them, and a certificate the device does not trust is refused.
     */
    protected WebViewClient verifyingWebViewClient = new MyWebViewClient() {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host cannot send requests.
        sendRequestable = (ISendRequestable) activity;
        if (activity instanceof IBaseActivity) {
            this.activity = (IBaseActivity) activity;
        }
    }

    /**
     * The host when it is a BaseActivity, otherwise null.
     */
    public BaseActivity getBaseActivity() {
        return activity instanceof BaseActivity ? (BaseActivity) activity : null;
    }

    public ISendRequestable getSendRequestable() {
        return sendRequestable;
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

    public void hideKeyboard(View view) {
        if (getActivity() != null && view != null) {
            InputMethodManager methodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            methodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Hides the soft keyboard of the host's window.
     */
    public void dissmissKeyboard() {
        if (getActivity() != null) {
            hideKeyboard(getActivity().getWindow().getDecorView());
        }
    }

    public void showMessageDialog(String title, String contetn, String confirm) {
        MessageDialog dialog = MessageDialog.createInstance(title, contetn, confirm, true);
        dialog.show(getActivity().getSupportFragmentManager(), "dialog");
    }

    /**
     * A message with the error title and an OK button.
     */
    public void showAlertDialog(String message) {
        MessageDialog.createInstance(getString(R.string.dialog_error_title), message).show(getActivity().getSupportFragmentManager(), "dialog");
    }

    /**
     * These forwarders use the host's loading overlay. The single-argument versions always show
     * it.
     */
    protected void uploadNote(HttpItem httpItem) {
        sendRequestable.uploadNote(httpItem, true);
    }

    protected void uploadFile(HttpItem httpItem) {
        sendRequestable.uploadFile(httpItem, true);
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

    protected void onHandleRequestError(final Message msg) {
        // A detached fragment drops the error with no message.
        if (getActivity() == null) return;
        // Network callbacks arrive on the worker thread, so the error dialog is shown on the UI
        // thread with a fixed network error text.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sendRequestable.onRequestError(getString(R.string.alert_network_error_message));
            }
        });
    }

    protected void showAlertToast(Context context, String message) {
        showAlertToast(context, -1, message);
    }

    /**
     * -1 hides the icon; only positive resource ids are shown.
     */
    protected void showAlertToast(Context context, int imgResId, String message) {
        View myView = getLayoutInflater(null).inflate(R.layout.toast_notice_layout, null);
        ImageView img_notice = (ImageView) myView.findViewById(R.id.img_notice);
        TextView tv_toast_message = (TextView) myView.findViewById(R.id.tv_toast_message);
        if (imgResId > 0) {
            img_notice.setImageResource(imgResId);
        } else {
            img_notice.setVisibility(View.GONE);
        }
        tv_toast_message.setText(message);

        Toast toast = new Toast(context);
        toast.setView(myView);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
