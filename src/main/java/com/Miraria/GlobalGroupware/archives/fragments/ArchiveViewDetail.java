/*
 * Shows one archive record as HTML in a WebView, fetched by posting its fid to the detail
 * endpoint. onActivityCreated sends the request, and onHttpCompleted parses the reply.
 * onHandleResponse then shows either an error dialog or the decoded HTML on the UI thread. The
 * download button builds a server path from the fid and passes it to the host activity. Links in
 * the page whose URL contains "downfiles" are passed to the host through FragmentActions instead
 * of being loaded.
 */
package com.Miraria.GlobalGroupware.archives.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.archives.model.ArchiveDetailRespond;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.project.model.TicketAttachFile;
import com.Miraria.GlobalGroupware.utils.RequestBuilder;
import com.Miraria.GlobalGroupware.utils.TextAppFormater;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class ArchiveViewDetail extends BaseFragment implements IHttpManagerDelegate {
    public static final String FID = "fid";
    public static final int INIT_WEB = 9;
    public static final String TAG = "archive_detail";
    private WebView webView;
    private String fid;
    private String response;
    private ArchiveDetailRespond archiveDetailRespond;
    private ListArchiveFragment.ArchiveDownloadDelegate archiveDownloadDelegate;
    public interface FragmentActions{
        void onDownload(String url);
    }
    private FragmentActions fragmentActions;
    public static ArchiveViewDetail newInstance(String fid, String data) {
        Bundle args = new Bundle();
        args.putString(FID, fid);
        args.putString("data", data);
        ArchiveViewDetail fragment = new ArchiveViewDetail();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement both ArchiveDownloadDelegate and FragmentActions; otherwise
        // attaching throws ClassCastException.
        archiveDownloadDelegate = (ListArchiveFragment.ArchiveDownloadDelegate) activity;
        fragmentActions = (FragmentActions) activity;
    }

    @Override
    public boolean onOptionsItemSelected(View v) {
        switch (v.getId()){
            case R.id.ibBack:
                getActivity().onBackPressed();
                break;
            
            case R.id.ibDownload:
                TicketAttachFile attach = new TicketAttachFile(makeDownloadRequest());
                archiveDownloadDelegate.downloadArchive(attach);
                break;
        }
        // This returns true for every view without calling super, unlike the other fragments here.
        return true;
    }

    private String makeDownloadRequest() {
        // The fid must contain an underscore, or indexing [1] throws. For example, a fid of "a_42"
        // yields ".../download/no/42".
        String fid = this.fid.split("_")[1];
        return "/ngw/archive/archive/download" + "/" + "no/" + fid;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.archive_detail_view, container, false);
        TextView title = (TextView) view.findViewById(R.id.tvTitle);
        title.setText(getArguments().getString("data"));
        webView = (WebView) view.findViewById(R.id.webView);
        // JavaScript and DOM storage are enabled for the record's HTML, and file access from the
        // page is turned off.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        String appCachePath = getActivity().getApplicationContext()
                .getCacheDir().getAbsolutePath();

        // The application cache is stored in the app's own cache directory.
        webView.getSettings().setAppCachePath(appCachePath);
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fid = getArguments().getString(FID);
        List<NameValuePair> params = new ArrayList<>();
        // The fid is sent under the parameter name "no".
        params.add(new BasicNameValuePair("no", fid));
        HttpPost post = RequestBuilder.build("/ngw/archive/archive/detail_view", params, getActivity());
        HttpItem item = new HttpItem(post, INIT_WEB);
        // This request is marked to use the old HTTP client, unlike the other archive requests.
        item.setNeedUseOldClient(true);
        item.setDelegate(this);
        sendRequest(item, true);
    }

    @Override
    public void onHttpCompleted(int i, IRequestItem iRequestItem, byte[] bytes) {
        response = new String(bytes);
        Message msg = Message.obtain();
        msg.arg1 = i;
        if (i == INIT_WEB){
            archiveDetailRespond = new Gson().fromJson(response, ArchiveDetailRespond.class);
            msg.obj = archiveDetailRespond;
        }
        onHandleResponse(msg);
    }
    private void onHandleResponse(final Message msg) {
        // The reply is ignored once the fragment is detached, since getActivity would return null.
        if (!isAdded()) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int i = msg.arg1;
                onRequestFinish();
                if (i == INIT_WEB){
                    ArchiveDetailRespond detailRespond = (ArchiveDetailRespond) msg.obj;
                    if (!detailRespond.isSuccess()){
                        showMessageDialog(getString(R.string.alert_network_error_title), detailRespond.getMsg(), "dialog");
                    }else {
                        // Only on success is the decoded HTML from the rows rendered, through
                        // TextAppFormater.
                        initWebView(detailRespond.getRows().getHTMLDecode());
                    }
                }
            }
        });
    }

    private void initWebView(String data) {
        TextAppFormater.setTextForWebView(webView, data);
    }
    @Override
    public void onHttpError(int i, IRequestItem iRequestItem) {
        Message msg = Message.obtain();
        // Every error is reported as C.NETWORK_ERROR, regardless of the request code.
        msg.arg1 = C.NETWORK_ERROR;
        onHandleRequestError(msg);
    }

    @Override
    public int getMyOptionMenuId() {
        return R.layout.archive_detail_menu;
    }
    class MyWebViewClient extends WebViewClient {
        private static final String TAG = "MyWebViewClient";

        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setMessage(R.string.notification_error_ssl_cert_invalid);
            builder.setPositiveButton(R.string.notification_error_ssl_continue, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.proceed();
                }

            });
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.show();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from navigating and leaves the URL to the host.
            // Returning false lets the WebView load any other link itself.
            if (url != null && url.contains("downfiles")) {
                fragmentActions.onDownload(url);
            } else {
                return false;
            }
            return true;
        }
    }
}
