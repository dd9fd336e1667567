/*
 * Runs a compose screen that pairs an HTML editor in a WebView with a list of attachments and one
 * note drawing, all stored in the subclass's WriteModel. The host activity is taken as
 * WriteFragmentDelegate on attach and receives write and attach clicks. Picked results come back
 * through onAttachmentPicked, which adds rows through addAttachment and keeps the model's
 * attachment list and the "(n)" counter in step. The editor page is loaded from a built link; when
 * it finishes, the model HTML is pushed in with set_content, and get_content sends it back through
 * the "Android" JavaScript bridge to onHtml and the optional IHtmlEditor. Subclasses must call
 * setWebView and initAttachmentPart (and initNotePart for notes) first, because the later methods
 * use the views found there.
 */
package com.Miraria.GlobalGroupware.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.IHtmlEditor;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.model.CloudAttachment;
import com.Miraria.GlobalGroupware.model.ExistAttachment;
import com.Miraria.GlobalGroupware.model.IWriteAttachment;
import com.Miraria.GlobalGroupware.model.WriteAttachment;
import com.Miraria.GlobalGroupware.model.WriteAudioAttachment;
import com.Miraria.GlobalGroupware.model.WriteModel;
import com.Miraria.GlobalGroupware.project.model.TicketAttachFile;
import com.Miraria.GlobalGroupware.utils.ActivityUtils;
import com.Miraria.GlobalGroupware.utils.OSSetting;
import com.Miraria.GlobalGroupware.utils.RequestBuilder;
import com.Miraria.GlobalGroupware.utils.StorageHelper;
import com.Miraria.android.painting.model.NoteInfor;
import com.Miraria.android.painting.utils.BitmapUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;

/**
 * base fragment for write screens with an HTML editor and attachments
 * <p>
 * the one who use this fragment must call method: setWebView(...), initAttachmentPart(...)
 *
 */
public abstract class BaseWriteFragment extends BaseFragment {

    /**
     * Filled outside this class; copied into the model HTML when the form-select result
     * returns OK.
     */
    public static final String TAG = "BaseWriteFragment";
    /**
     * Being static, one value is shared by all instances of all subclasses.
     */
    public static String dataForm = "";
    /**
     * Set in onAttach by an unconditional cast, so a host activity that does not implement
     * WriteFragmentDelegate fails there with ClassCastException.
     */
    private WriteFragmentDelegate delegate;
    /**
     * Null until initAttachmentPart runs; updateAttachInfo writes the count here.
     */
    private TextView tvAttachInfor;
    /**
     * Holds attachment rows and their divider lines; found in initAttachmentPart, so addAttachment
     * and refreshAttachment need that call first.
     */
    private ViewGroup lnAttachment;
    /**
     * Optional receiver of the editor HTML; when set, it also lets getHtmlContent skip the page in
     * text mode.
     */
    private IHtmlEditor htmlEditor;
    /**
     * Passed unchanged to delegate.onAttachClicked; replaced by initAttachmentPart(viewRoot,
     * typeSelect) or setAttachmentTypes.
     */
    private int attachmentTypes = 255;
    /**
     * Null until setWebView runs; loadWebView does nothing while it is null.
     */
    private WebView webView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The delegate is required, but the exist-attachment listener is optional and stays null
        // when the activity lacks it.
        this.delegate = (WriteFragmentDelegate) activity;
        if (activity instanceof ExistAttachmentListener) {
            this.existAttachmentListener = (ExistAttachmentListener) activity;
        }
    }

    @Override
    protected void uploadFile(HttpItem http) {
        // Uploads go through the host's ISendRequestable with gotoBack set to true.
        this.sendRequestable.uploadFile(http, true);
    }

    /**
     * Set by initNotePart; its tag holds the note attachment now in the model, so a new note can
     * replace the old one.
     */
    private View notePart;

    /**
     * Shows a note drawing and registers it as a type-2 attachment, doing nothing if the file is
     * missing; needs initNotePart first or notePart is null.
     */
    protected void setNoteImage(final NoteInfor note) {
        final File gt = new File(note.getFilePath());
        if (gt.exists()) {
            final ImageView imageViewNote = (ImageView) notePart.findViewById(R.id.imageViewNote);

            final Bitmap bmp = BitmapUtils.getBitmap(note.getFilePath(), note.getWidth(), note.getHeigth());
            imageViewNote.setImageBitmap(bmp);
            notePart.setVisibility(View.VISIBLE);

            final WriteAttachment gtAttachment = new WriteAttachment();
            gtAttachment.setFilePath(note.getFilePath());
            gtAttachment.setName(gt.getName());
            gtAttachment.setType(2);

            // Removing the previous tagged attachment first keeps at most one note in the model
            // when a note is drawn again.
            if (notePart.getTag() != null) {
                getModel().getAttachments().remove(notePart.getTag());
            }

            getModel().getAttachments().add(gtAttachment);
            notePart.setTag(gtAttachment);
            // The listener is rebound on each call so it removes the attachment that is currently
            // shown.
            notePart.findViewById(R.id.buttonDelete).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getModel().getAttachments().remove(gtAttachment);
                            imageViewNote.setImageBitmap(null);
                            notePart.setVisibility(View.GONE);
                            notePart.setTag(null);
                        }
                    }
            );
        }
    }

    /**
     * Inflates a row, appends it to lnAttachment and refreshes the counter; addToModel is false
     * from refreshAttachment because those items are already in the model, and true for new picks.
     */
    protected void addAttachment(final IWriteAttachment attachment,
                                 boolean addToModel) {
        // type 2 is the note image, shown in the note part instead of the list
        if (attachment == null || attachment.type() == 2) {
            return;
        }
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View item = inflater.inflate(R.layout.attachment_item, null);
        TextView name = (TextView) item.findViewById(R.id.attachment_name);
        View deleteButton = item.findViewById(R.id.attachment_delete);
        name.setText(attachment.getName());
        // Only WriteAttachment carries a size, so other kinds leave the size view as inflated.
        if (attachment instanceof WriteAttachment) {
            ((TextView) item.findViewById(R.id.attachment_size)).setText(
                    Formatter.formatShortFileSize(getActivity(), ((WriteAttachment) attachment).getSize()));
        }

        // The same icon view marks the kind: its default image for cloud files, a mail icon for
        // existing ones, and an audio icon for recordings.
        if (attachment instanceof CloudAttachment) {
            item.findViewById(R.id.ivCloudDisk).setVisibility(View.VISIBLE);
        } else if (attachment instanceof ExistAttachment) {
            ImageView iv = (ImageView) item.findViewById(R.id.ivCloudDisk);
            iv.setVisibility(View.VISIBLE);
            iv.setImageResource(R.drawable.ic_mail_attach);
        } else if (attachment instanceof WriteAudioAttachment) {
            ImageView iv = (ImageView) item.findViewById(R.id.ivCloudDisk);
            iv.setVisibility(View.VISIBLE);
            iv.setImageResource(R.drawable.audio_attachment_icon);
        }


        // Each row after the first gets a one-pixel black line before it, so n rows have n-1
        // lines. The first row's line is never added, and removing it later does nothing.
        final View line = new View(getActivity());
        if (lnAttachment.getChildCount() > 0) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 1);
            line.setLayoutParams(lp);
            line.setBackgroundColor(Color.BLACK);
            lnAttachment.addView(line);
        }

        deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A ticket attachment with any of taseq, waseq or fseq (tried in that order) is
                // handed to the subclass, which must implement DeleteTicketAttachmentDelegate
                // because the cast is unconditional. With none of the three ids, the attachment
                // falls through to local removal.
                if (attachment instanceof TicketAttachFile) {

                    String tseq = ((TicketAttachFile) attachment).getTaseq();
                    if (tseq == null) {
                        tseq = ((TicketAttachFile) attachment).getWaseq();
                    }
                    if (tseq == null) {
                        tseq = ((TicketAttachFile) attachment).getFseq();
                    }
                    final DeleteTicketAttachmentDelegate delegate = (DeleteTicketAttachmentDelegate) BaseWriteFragment.this;

                    if (tseq != null && delegate != null) {
                        delegate.onDeleteAttachment((TicketAttachFile) attachment);
                        return;
                    }
                } else if (attachment instanceof ExistAttachment &&
                        existAttachmentListener != null) {
                    existAttachmentListener
                            .onExistAttachmentDelete((ExistAttachment) attachment);
                    return;
                }

                // Local removal drops the model entry, the row, its divider and then updates the
                // count.
                getModel().getAttachments().remove(attachment);
                lnAttachment.removeView(line);
                lnAttachment.removeView(item);
                updateAttachInfo(getModel());

            }
        });

        lnAttachment.addView(item);

        if (addToModel) {
            getModel().getAttachments().add(attachment);
        }

        updateAttachInfo(getModel());

    }

    /**
     * A result of the attachment sources that base.BaseActivity starts (request codes as in
     * onAttachmentTypePicked), handed on by the activity: 1 camera and 150 recorder write to
     * ActivityUtils' output file, 2 a video Uri, 4, 5 and 6 a "files" path list, 15 a note drawing
     * (shown in the note part), 144 cloud disk files as JSON under "data".
     */
    public void onAttachmentPicked(int requestCode, Intent data) {
        switch (requestCode) {
            case C.FILE_TAKE_PHOTO:
                addPickedFile(new WriteAttachment(ActivityUtils.getOutPutFilePath(getActivity())));
                break;
            case C.FILE_RECORD_AUDIO:
                addPickedFile(new WriteAudioAttachment(ActivityUtils.getOutPutFilePath(getActivity())));
                break;
            case C.FILE_TAKE_VIDEO:
                if (data != null && data.getData() != null) {
                    addPickedFile(new WriteAttachment(StorageHelper.getRealPath(data.getData(), getActivity())));
                }
                break;
            case C.FILE_CHOOSE_PHOTO:
            case C.FILE_ETC:
            case C.FILE_CHOOSE_VIDEO:
                // A missing Intent or a missing "files" extra leaves paths null, and nothing is
                // added.
                ArrayList<String> paths = data == null ? null : data.getStringArrayListExtra("files");
                if (paths != null) {
                    for (String path : paths) {
                        addPickedFile(new WriteAttachment(path));
                    }
                }
                break;
            case C.ADD_NOTE:
                NoteInfor note = data == null ? null : (NoteInfor) data.getParcelableExtra("r");
                if (note != null) {
                    setNoteImage(note);
                }
                break;
            case C.ID_CLOUD_ATTACH:
                // Gson gives null for a null JSON string, so an absent "data" extra adds nothing;
                // cloud entries skip the local file check and go straight to addAttachment.
                List<CloudAttachment> cloud = data == null ? null : new Gson().<List<CloudAttachment>>fromJson(
                        data.getStringExtra("data"), new TypeToken<List<CloudAttachment>>() {
                        }.getType());
                if (cloud != null) {
                    for (CloudAttachment attachment : cloud) {
                        addAttachment(attachment, true);
                    }
                }
                break;
        }
    }

    /**
     * A file that can't be read is reported as the file chooser reports a bad pick, and left out.
     */
    private void addPickedFile(WriteAttachment attachment) {
        // A directory, a missing file or an unreadable one shows the toast and is not added to the
        // model or the list.
        File file = new File(attachment.getFilePath());
        if (!file.isFile() || !file.canRead()) {
            Toast.makeText(getActivity(), R.string.error_selecting_file, Toast.LENGTH_SHORT).show();
            return;
        }
        addAttachment(attachment, true);
    }

    /**
     * Removes the ticket attachment from the model, then rebuilds every row from the model.
     */
    protected void removeAttachmentList(TicketAttachFile attach) {
        if (attach == null) {
            return;
        }
        getModel().getAttachments().remove(attach);
        refreshAttachment();
        updateAttachInfo(getModel());
    }

    /**
     * Stores the attachment-type selection before wiring the views, so later attach clicks pass it
     * on.
     */
    protected void initAttachmentPart(View viewRoot, int typeSelect) {
        this.attachmentTypes = typeSelect;
        initAttachmentPart(viewRoot);
    }

    /**
     * buttonExpand, ivAttach and ivWrite must exist in viewRoot, or the listener calls throw;
     * ivImport is optional.
     */
    protected void initAttachmentPart(View viewRoot) {
        viewRoot.findViewById(R.id.buttonExpand).setOnClickListener(attachPartListener);
        viewRoot.findViewById(R.id.ivAttach).setOnClickListener(attachPartListener);
        viewRoot.findViewById(R.id.ivWrite).setOnClickListener(attachPartListener);
        if (viewRoot.findViewById(R.id.ivImport) != null) {
            viewRoot.findViewById(R.id.ivImport).setOnClickListener(attachPartListener);
        }
        lnAttachment = (ViewGroup) viewRoot.findViewById(R.id.lnAttachment);
        tvAttachInfor = (TextView) viewRoot.findViewById(R.id.tvAttachInfor);
    }


    /**
     * True only when initNotePart has run and a note is currently shown.
     */
    public boolean noteExist() {
        if (notePart == null) {
            return false;
        }
        return notePart.getVisibility() == View.VISIBLE;
    }

    protected void initNotePart(View viewRoot) {
        notePart = viewRoot.findViewById(R.id.notePart);
    }

    /**
     * Shows the model's attachmentCount in parentheses, so a count of 3 becomes "(3)".
     */
    protected void updateAttachInfo(WriteModel model) {
        StringBuilder b = new StringBuilder();
        b.append('(');
        b.append(model.attachmentCount());
        b.append(')');
        tvAttachInfor.setText(b.toString());
    }

    private ExistAttachmentListener existAttachmentListener;
    /**
     * Expand toggles the list's visibility, write and attach go to the delegate, and import opens
     * form select with C.ID_FORM_DATA, whose result onActivityResult handles.
     */
    private View.OnClickListener attachPartListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.buttonExpand:
                    lnAttachment.setVisibility(lnAttachment.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    break;
                case R.id.ivWrite:
                    delegate.onWriteClicked();
                    break;
                case R.id.ivImport:
                    ActivityUtils.startFormSelect(BaseWriteFragment.this, C.ID_FORM_DATA);
                    break;
                case R.id.ivAttach:
                    delegate.onAttachClicked(attachmentTypes);
                    break;
            }


        }
    };


    /**
     * Clears the rows and re-adds each model item without adding it again; does nothing if the
     * model or its list is null.
     */
    protected void refreshAttachment() {
        if (getModel() != null && getModel().getAttachments() != null) {
            lnAttachment.removeAllViews();
            ListIterator<IWriteAttachment> i = getModel().getAttachments()
                    .listIterator();
            while (i.hasNext()) {
                addAttachment(i.next(), false);
            }
            updateAttachInfo(getModel());
        }
    }

    /**
     * Changes the model and then reloads the editor page, whose onPageFinished pushes the model
     * HTML back in; setHtml follows the same order.
     */
    public void setMode(int mode) {
        getModel().setMode(mode);
        notifyContentchanged();
    }

    public void notifyContentchanged() {
        loadWebView(false);
    }


    public void setHtml(String html) {
        getModel().setHtml(html);
        notifyContentchanged();
    }

    @Override
    protected void onHandleRequestError(Message msg) {
        // Skipped once the fragment is detached; otherwise the toast and onRequestFinish run on
        // the UI thread.
        if (getActivity() == null)
            return;
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(getActivity(), getString(R.string.alert_network_error_message), Toast.LENGTH_LONG).show();
                onRequestFinish();
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are handled; for the form request, the editor is reloaded so the new
        // HTML is shown.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case C.ID_FORM_DATA:
                    getModel().setHtml(dataForm);
                    loadWebView(false);
                    break;
            }
        }
    }

    /**
     * Builds the editor path with Unix seconds as dt and a third of the screen height, so a
     * 1920-pixel screen gives height=640; RequestBuilder.buildLink turns it into the full link
     * with getcontent passed through.
     */
    public void loadWebView(boolean getcontent) {
        if (webView == null) return;
        final long now = System.currentTimeMillis() / 1000;
        String link = String.format(Locale.ENGLISH, "/ngw/app/editor.html?type=android&dt=%s&height=%d", now, OSSetting.getScreenHeight(getActivity()) / 3);
        link = RequestBuilder.buildLink(link, getActivity(), getcontent);
        webView.loadUrl(link);
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void setWebView(final WebView myEd, final ScrollView scrollView) {
        this.webView = myEd;
        loadWebView(false);
        myEd.getSettings().setJavaScriptEnabled(true);
        myEd.getSettings().setSupportZoom(true);
        File cacheDirectory = new File(getActivity().getCacheDir(), "cache3");
        if (!cacheDirectory.exists()) {
            cacheDirectory.mkdir();
        }
        myEd.getSettings().setAppCachePath(cacheDirectory.getAbsolutePath());
        myEd.getSettings().setAllowFileAccess(true);
        myEd.getSettings().setAppCacheEnabled(true);
        myEd.addJavascriptInterface(new GettingHTMLInterdace(), "Android");
        myEd.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        myEd.setWebViewClient(new MyWebClient());

        // Any console message from the page also dismisses the progress dialog, on both the newer
        // and the older callback.
        myEd.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.v(TAG + "VKD", " onConsoleMessage");
                if (BaseWriteFragment.this.getBaseActivity() != null) {
                    BaseWriteFragment.this.getBaseActivity().dismissProgressDialog();
                }

                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                Log.v(TAG + "VKD", " onConsoleMessage deplicate");
                if (BaseWriteFragment.this.getBaseActivity() != null) {
                    BaseWriteFragment.this.getBaseActivity().dismissProgressDialog();
                }
                super.onConsoleMessage(message, lineNumber, sourceID);
            }
        });
        // With a scroll view, the touch stops it from stealing drags, and returning false lets the
        // WebView handle the event; without one, every touch is consumed.
        myEd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (scrollView != null) {
                    scrollView.requestDisallowInterceptTouchEvent(true);
                    return false;
                }
                return true;
            }
        });

    }

    @SuppressLint("NewApi")
    protected void getHtmlContent() {

        if (getModel() != null && getModel().getMode() == R.id.rbText && htmlEditor != null) {
            onHtml(null);
            return;
        }


        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            webView.loadUrl("javascript:get_content()");
        } else {

            webView.evaluateJavascript("javascript:get_content()",
                    new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {

                        }
                    });
        }

    }

    public class GettingHTMLInterdace {

        @JavascriptInterface
        public void getContent(String html) {
            onHtml(html);
        }
    }

    /**
     * Stores the HTML in the model before notifying the editor, so the editor can read it from the
     * model.
     */
    private void onHtml(String html) {
        getModel().setHtml(html);
        if (htmlEditor != null) {
            htmlEditor.onGotHtml(html);
        }
    }

    /**
     * The model must be the same instance on every call, since attachments and HTML are added to
     * whatever it returns.
     */
    public abstract WriteModel getModel();

    /**
     * Shows the progress dialog when a page starts and dismisses it when the page finishes or
     * fails; urlTemp keeps the last started URL.
     */
    public class MyWebClient extends WebViewClient {
        String urlTemp = null;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (BaseWriteFragment.this.getBaseActivity() != null) {
                BaseWriteFragment.this.getBaseActivity().showProgressDialog();
            }
            super.onPageStarted(view, url, favicon);
            urlTemp = url;
            Log.v("MyWebClient", "onPageStarted ------ WebViewUrl: " + view.getUrl()
                    + "----- url:" + url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (BaseWriteFragment.this.getBaseActivity() != null) {
                BaseWriteFragment.this.getBaseActivity().dismissProgressDialog();
            }
            Log.v("MyWebClient", "onReceivedError : " + failingUrl);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @SuppressLint("NewApi")
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (BaseWriteFragment.this.getBaseActivity() != null) {
                BaseWriteFragment.this.getBaseActivity().dismissProgressDialog();
            }

            Log.v("MyWebClient", "onPageFinished ------ WebViewUrl: " + view.getUrl()
                    + "----- url:" + url);
            Log.v("VKD", "UrlTemp : " + urlTemp);
            // If the finished URL differs from the last started one, or the WebView's current URL
            // does, the finished URL is loaded again.
            if (urlTemp != null && (!url.equals(urlTemp)
                    || view.getUrl() != null && !view.getUrl().equals(urlTemp))) {
                webView.loadUrl(url);
            }

            // send html content to webview
            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    // The model HTML is Uri-encoded before it goes into the double-quoted
                    // JavaScript string, so quotes and line breaks cannot end the literal;
                    // set_content receives the encoded text.
                    webView.loadUrl("javascript:set_content(\"" + Uri.encode(getModel().getHtml()) + "\")");
                } else {
                    webView.evaluateJavascript("javascript:set_content(\"" + Uri.encode(getModel().getHtml()) + "\")", new ValueCallback<String>() {

                        @Override
                        public void onReceiveValue(String s) {
                            Log.v("VKD", "ValueCallback: " + s);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Returning true blocks every link navigation inside the editor page.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return true;
        }
    }

    /**
     * Must be implemented by the host activity; onAttachClicked receives attachmentTypes.
     */
    public interface WriteFragmentDelegate {
        public void onWriteClicked();

        public void onAttachClicked(int typeSelect);
    }


    /**
     * Optional on the host activity; it is used only when deleting an ExistAttachment.
     */
    public interface ExistAttachmentListener {

        public void onExistAttachmentDelete(ExistAttachment attachment);
    }

    /**
     * Implemented by the subclass fragment itself, not the activity, because addAttachment casts
     * this fragment.
     */
    public interface DeleteTicketAttachmentDelegate {
        public void onDeleteAttachment(TicketAttachFile att);
    }

    public void setHtmlEditor(IHtmlEditor htmlEditor) {
        this.htmlEditor = htmlEditor;
    }

    /**
     * Later ivAttach clicks pass the new value to the delegate.
     */
    public void setAttachmentTypes(int attachmentTypes) {
        this.attachmentTypes = attachmentTypes;
    }

    @Override
    protected void showAlertToast(Context context, String text) {
        // Passing -1 hides the icon, because only a positive resource id is shown.
        showAlertToast(context, -1, text);
    }

    @Override
    protected void showAlertToast(Context context, int resId, String text) {
        // Builds a short custom toast centered on screen; it shows the icon only when resId is
        // positive.
        LayoutInflater inflater = getLayoutInflater(null);
        View layout = inflater.inflate(R.layout.toast_notice_layout, null);
        final ImageView imgToast = (ImageView) layout.findViewById(R.id.img_notice);
        TextView tvMessage = (TextView) layout.findViewById(R.id.tv_toast_message);
        if (resId > 0) {
            imgToast.setImageResource(resId);
        } else {
            imgToast.setVisibility(View.GONE);
        }
        tvMessage.setText(text);
        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

}
