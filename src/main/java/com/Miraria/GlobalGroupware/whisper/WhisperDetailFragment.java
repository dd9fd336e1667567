/*
 * Shows one whisper conversation screen. HTTP results arrive in onHttpCompleted, are parsed into a
 * Message by request code, and are applied on the UI thread by onHandleResponse. The list result
 * replaces the model, and setModel rebuilds the adapter. When the conversation parcel has no u2u,
 * setModel also fills the parcel in from the first row and writes it back into the arguments,
 * where save() reads it when posting a reply. The page number lives in the model: onClick advances
 * it and onHttpError steps it back. The host activity must implement WhisperDetailDelegate, and
 * voice rows play through an AudioManager that tells this fragment to redraw.
 */
package com.Miraria.GlobalGroupware.whisper;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.AppSetting;
import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.dialog.AttachmentTypePicker;
import com.Miraria.GlobalGroupware.model.IWriteAttachment;
import com.Miraria.GlobalGroupware.model.MoveCloudResponse;
import com.Miraria.GlobalGroupware.whisper.model.WhisperDetailItem;
import com.Miraria.GlobalGroupware.whisper.model.WhisperDetailModel;
import com.Miraria.GlobalGroupware.whisper.model.WhisperItemParcel;
import com.Miraria.GlobalGroupware.whisper.model.WhisperReplyModel;
import com.Miraria.GlobalGroupware.whisper.views.WhisperDetailAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one whisper thread, pages in older items, sends replies with attachments and plays voice
 * items. A list request loads page 1 and replaces the model, add-more appends a further page, ID_SAVE
 * is the reply result and ID_MOVE_CLOUD the move-to-cloud result.
 */
public class WhisperDetailFragment extends BaseFragment implements IHttpManagerDelegate,
        View.OnClickListener, AdapterView.OnItemClickListener,
        AudioManager.AudioManagerNotifier, WhisperDetailAdapter.AdapterDelegate {

    private static final String TAG = WhisperDetailFragment.class.getSimpleName();
    private ListView listView;
    private View footer;
    private EditText etText;
    private View view;
    /**
     * Set only by a list response. Add-more, item clicks and the context menu all index into its
     * rows, so a list response must arrive before any of them.
     */
    private WhisperDetailModel model;
    /**
     * Identity of the conversation used to build list requests; setModel may replace it and copy
     * it back into the arguments.
     */
    private WhisperItemParcel itemParcel;
    private RequestManager requestManager;
    /**
     * Attachments waiting to go out with the next reply. The list is created lazily and is cleared
     * only after a successful save.
     */
    private List<IWriteAttachment> attachments;
    /**
     * The host activity, cast in onAttach.
     */
    private WhisperDetailDelegate delegate;
    private ViewGroup lnAttachment;
    private WhisperDetailAdapter mAdapter;
    private AudioManager audioManager;

    /**
     * Stores the parcel under "data", the same key that onActivityCreated, setModel and save use.
     */
    private static Bundle createBundle(WhisperItemParcel whisperItem) {
        Bundle b = new Bundle();
        b.putParcelable("data", whisperItem);
        return b;
    }

    public static WhisperDetailFragment createInstance(WhisperItemParcel parcel) {
        WhisperDetailFragment f = new WhisperDetailFragment();
        Bundle b = new Bundle();
        b.putParcelable("data", parcel);
        f.setArguments(b);
        return f;
    }

    /**
     * The WhisperItemParcel constructor takes its values in the order cn, no, u2u, which differs
     * from this method's parameter order.
     */
    public static WhisperDetailFragment createInstance(String u2u, String cn, String no) {
        return createInstance(createBundle(new WhisperItemParcel(cn,no,u2u)));
    }

    /**
     * With null args no arguments are set, so itemParcel stays null and the first list request is
     * built from a null parcel.
     */
    public static WhisperDetailFragment createInstance(Bundle args){
        WhisperDetailFragment f = new WhisperDetailFragment();
        if (args != null) {
            f.setArguments(args);
        }

        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This cast throws ClassCastException unless the host activity implements
        // WhisperDetailDelegate.
        delegate = (WhisperDetailDelegate) activity;
        requestManager = new RequestManager(activity);
        // A new AudioManager is made on each attach and reports back to this fragment so the list
        // redraws as playback changes; onDestroy releases it.
        audioManager = new AudioManager();
        audioManager.setNotifier(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.whisper_detail_layout, container, false);
        // The footer is inflated without a parent and is attached to the list only in setModel.
        footer = inflater.inflate(R.layout.addbutton, null, false);
        etText = (EditText) view.findViewById(R.id.etText);
        view.findViewById(R.id.btSave).setOnClickListener(this);
        lnAttachment = (ViewGroup) view.findViewById(R.id.lnAttachment);
        listView = (ListView) view.findViewById(R.id.listView);
        // Registers the list so a long press opens the menu built in onCreateContextMenu.
        registerForContextMenu(listView);
        return view;
    }

    /**
     * Builds a detail request for the given page; the request code comes back in onHttpCompleted
     * and picks both the parser and the handling branch.
     */
    private void sendRequest(int page, int requestCode) {
        HttpItem item = requestManager.whisperDetail(itemParcel,page,requestCode);
        item.setNeedUseOldClient(true);
        item.setDelegate(this);
        sendRequest(item);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            itemParcel = getArguments().getParcelable("data");
        }
        // If this instance kept its model while its view was rebuilt, the list is redrawn from
        // that model and no new request is sent.
        if (model == null) {
            sendRequest(1, C.ID_LIST_REQUEST);
        } else {
            setModel(model);
        }
    }

    private void setModel(WhisperDetailModel model) {

        // Only when the parcel has no u2u is it rebuilt, and only from the first row, because the
        // loop breaks after one row either way.
        if (itemParcel != null && TextUtils.isEmpty(itemParcel.getU2u()) && model != null) {
            List<WhisperDetailItem> rows = model.getRows();
            if (rows != null) {
                for (WhisperDetailItem item : rows) {
                    // For the user's own row the peer comes from ucn and uto, otherwise from cn
                    // and from. The current user's cn and no come from AppSetting, and the old
                    // docID is carried over.
                    if (item.getIsme() > 0){
                        String docID = itemParcel.getDocID();
                        String cn = AppSetting.getInstance(getActivity()).getUserCn();
                        String no = AppSetting.getInstance(getActivity()).getUserNo();
                        itemParcel = new WhisperItemParcel(item.getUcn(), item.getUto(),cn, no);
                        itemParcel.setDocID(docID);
                        // The write-back matters because save() reads the parcel from the
                        // arguments, not from the itemParcel field.
                        if (getArguments() != null) {
                            getArguments().putParcelable("data", itemParcel);
                        }
                    } else {
                        String docID = itemParcel.getDocID();
                        String cn = AppSetting.getInstance(getActivity()).getUserCn();
                        String no = AppSetting.getInstance(getActivity()).getUserNo();
                        itemParcel = new WhisperItemParcel(item.getCn(), item.getFrom(),cn, no);
                        itemParcel.setDocID(docID);
                        if (getArguments() != null) {
                            getArguments().putParcelable("data", itemParcel);
                        }
                    }
                    break;
                }
            }
        }
        // The footer is added only when hasRemain() is false and no footer is attached yet; every
        // other case removes it, so it never appears twice.
        if (model != null){

            // for pagination
            if (model.hasRemain() == false && listView.getFooterViewsCount() < 1) {
                listView.addFooterView(footer);
                footer.setOnClickListener(this);
            } else
                listView.removeFooterView(footer);

            List<WhisperDetailItem> rows = model.getRows();

            // A null rows list is swapped for an empty one. Otherwise the adapter is handed
            // model.getRows(), and the add-more branch depends on this when it only calls
            // notifyDataSetChanged.
            mAdapter = new WhisperDetailAdapter(getActivity(),
                    rows  == null? new ArrayList<WhisperDetailItem>() : model.getRows(), "");
            listView.setAdapter(mAdapter);
            mAdapter.setDelegate(this);

        }

    }

    /**
     * Sends a move-to-cloud request for one row; the result returns as ID_MOVE_CLOUD and is shown
     * as a toast.
     */
    public void moveToCloud(WhisperDetailItem item) {
        HttpItem request = requestManager.moveToCloud(item);
        request.setDelegate(this);
        sendRequest(request);
    }

    @Override
    public boolean onOptionsItemSelected(View item) {
        // Items are matched by view id, and every case still returns the base handler's result.
        switch (item.getId()) {
            case R.id.ibRefresh: {
                refresh();
                break;
            }
            case R.id.ibAdd: {
                final AttachmentTypePicker picker = AttachmentTypePicker.createInstance(255);
                picker.show(getActivity().getSupportFragmentManager(), "dialog");
                break;
            }
            case R.id.ibBack: {
                getActivity().onBackPressed();
                break;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * For a voice file, status 1 starts playback, status 5 stops it, and any other status does
     * nothing. Every other row goes to the host's delegate. The position is used directly as an
     * index into the model rows.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        WhisperDetailItem whisperDetailItem = model.getRows().get(position);
        if (whisperDetailItem.getFile() != null && whisperDetailItem.getFile().getIs_voice())
        {
            if (whisperDetailItem.getStatus() == 1)
            {
                audioManager.play(whisperDetailItem);
            } else if (whisperDetailItem.getStatus() == 5) {
                audioManager.stop();
            }
        } else {
            delegate.onItemClick(model.getRows().get(position), view);
        }
    }

    /**
     * Called by the adapter through AdapterDelegate and handled the same way as the list click
     * above.
     */
    @Override
    public void onItemClick(View view, int position) {
        WhisperDetailItem whisperDetailItem = model.getRows().get(position);
        if (whisperDetailItem.getFile() != null && whisperDetailItem.getFile().getIs_voice())
        {
            if (whisperDetailItem.getStatus() == 1)
            {
                audioManager.play(whisperDetailItem);
            } else if (whisperDetailItem.getStatus() == 5) {
                audioManager.stop();
            }
        } else {
            delegate.onItemClick(model.getRows().get(position), view);
        }
    }

    /**
     * Reloads page 1, which replaces the whole model through the list branch.
     */
    public void refresh() {
        sendRequest(1, C.ID_LIST_REQUEST);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (audioManager != null) {
            audioManager.release();
        }
    }

    /**
     * A response that arrives after the fragment is no longer added is dropped, because every
     * branch touches views or getActivity().
     */
    private void onHandleResponse(final Message message){
        if (isAdded() == false)
            return;

        // The Message is captured and handled on the activity's UI thread, since the branches
        // change views and the adapter.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (message.arg1) {
                    case C.ID_LIST_REQUEST: {
                        // The list request replaces the whole model and rebuilds the adapter.
                        model = (WhisperDetailModel) message.obj;
                        setModel(model);
                        getBaseActivity().invalidateMyOptionsMenu();
                        break;
                    }
                    case C.ID_ADD_MORE: {
                        WhisperDetailModel m = (WhisperDetailModel) message.obj;
                        // Add-more appends to the model set by an earlier list response. The footer
                        // is removed once the server reports nothing remaining.
                        model.addMore(m);

                        // Removal depends on the new page's own hasRemain(); when it returns false
                        // the footer stays, so another page can be requested.
                        if (m.hasRemain())
                            listView.removeFooterView(footer);

                        mAdapter.notifyDataSetChanged();
                        break;
                    }
                    case C.ID_SAVE: {
                        WhisperReplyModel model = (WhisperReplyModel) message.obj;
                        // A null or failed reply keeps the typed text and the pending attachments,
                        // so sending again resends them.
                        if (model != null && model.getSuccess()) {
                            // The refresh sends a list request whose handling calls
                            // onRequestFinish. That is why the check below skips ID_SAVE.
                            refresh();
                            etText.setText("");
                            if (attachments != null) {
                                attachments.clear();
                            }
                        } else {
                            Toast.makeText(getActivity(), R.string.save_error_msg, Toast.LENGTH_LONG).show();
                            // The failure path must finish the request itself, because line 303
                            // skips ID_SAVE.
                            onRequestFinish();
                        }
                        break;
                    }
                    case C.ID_MOVE_CLOUD: {
                        MoveCloudResponse data = (MoveCloudResponse) message.obj;
                        if (data != null && data.isSuccess()) {
                            Toast.makeText(getActivity(), R.string.move_cloud_success_msg, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getActivity(), (data.getMsg()), Toast.LENGTH_LONG).show();
                        }
                        break;
                    }
                }

                // Every code except ID_SAVE ends the request here. For ID_SAVE this happens in the
                // branches above.
                if (C.ID_SAVE != message.arg1)
                    onRequestFinish();
            }
        });
    }

    @Override
    public void onHttpCompleted(int requestCode, IRequestItem requestManager, byte[] data) {
        // The body is decoded with the platform default charset and logged before parsing.
        String sb = new String(data);
        // arg1 carries the request code and obj carries the parsed result into onHandleResponse.
        Message message = Message.obtain();
        message.arg1 = requestCode;
        Log.v(TAG + " VKD", sb);

        switch (requestCode) {
            case C.ID_LIST_REQUEST:
            case C.ID_ADD_MORE: {
                Gson gson = new Gson();
                WhisperDetailModel model = gson.fromJson(sb, WhisperDetailModel.class);
                message.obj = model;
                onHandleResponse(message);
                break;
            }
            case C.ID_SAVE: {
                Gson gson = new Gson();
                WhisperReplyModel model = gson.fromJson(sb, WhisperReplyModel.class);
                message.obj = model;
                onHandleResponse(message);
                break;
            }
            case C.ID_MOVE_CLOUD: {
                Gson gson = new Gson();
                MoveCloudResponse response;
                // A body containing "success" is parsed as JSON. Anything else is plain text,
                // where exactly "0" means success and any other text becomes the message in the
                // failure toast.
                if (sb.contains("success")) {
                    response = gson.fromJson(sb, MoveCloudResponse.class);
                } else {
                    response = new MoveCloudResponse();
                    if ("0".equals(sb)) {
                        response.setSuccess(true);
                    } else {
                        response.setSuccess(false);
                        response.setMsg(sb);
                    }

                }
                message.obj = response;
                onHandleResponse(message);
                break;
            }
            // Unknown codes still reach onHandleResponse, with a null obj, so onRequestFinish runs
            // for them too.
            default: onHandleResponse(message);
        }
    }

    @Override
    public void onHttpError(int requestCode, IRequestItem requestManager) {
        // A failed next-page request gives back the page taken in onClick, so a retry asks for it again.
        if (requestCode == C.ID_ADD_MORE && model != null)
            model.setPage(model.getPage() - 1);

        Message message = Message.obtain();
        // Every HTTP error is reported as NETWORK_ERROR, whatever the requestCode.
        message.arg1 = C.NETWORK_ERROR;
        onHandleRequestError(message);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btSave:{

                // Only an exactly empty string with no attachments is refused; text made only of
                // whitespace is sent.
                if (etText.getText().toString().equals("") &&
                        (attachments == null || attachments.size() < 1)) {
                    Toast.makeText(getActivity(), R.string.please_enter_your_message_message, Toast.LENGTH_LONG).show();
                    break;
                }
                save();

                break;
            }
            case R.id.buttonMore:{
                // The page advances before the request is sent, so from page 1 this asks for page
                // 2.
                model.setPage(model.getPage() + 1);
                sendRequest(model.getPage(), C.ID_ADD_MORE);
                break;
            }
        }

    }

    /**
     * Posts the current text and every pending attachment as one reply, using the parcel stored in
     * the arguments. The request goes through uploadFile, and its result returns as ID_SAVE.
     */
    public void save() {
        HttpItem httpItem;
        httpItem = requestManager.reply(attachments, (WhisperItemParcel) getArguments().getParcelable("data"), etText.getText().toString());
        httpItem.setDelegate(this);
        uploadFile(httpItem);
    }

    @Override
    public int getMyOptionMenuId() {
        // Returns a layout resource id rather than a menu resource.
        return R.layout.whisper_detail_options;
    }

    /**
     * Adding attachments sends the reply at once, together with the current text. Attachments
     * build up until a successful ID_SAVE response clears them.
     */
    public void addAttachment(List<? extends IWriteAttachment> html) {
        // The initial capacity of 2 is only a sizing hint; any number of attachments can collect
        // here.
        if (attachments == null) {
            attachments = new ArrayList<>(2);
        }
        attachments.addAll(html);


        save();
    }

    /**
     * A null attachment is ignored and nothing is sent; any other attachment joins the pending
     * list, and the reply goes out at once.
     */
    public void addAttachment(IWriteAttachment writeAttachment) {
        if (writeAttachment == null)
            return;

        if (attachments == null) {
            attachments = new ArrayList<>(2);
        }
        attachments.add(writeAttachment);

        save();
    }

    protected ViewGroup getAttachView() {
        return lnAttachment;
    }

    @Override
    public void notifyPlayingChanged(WhisperDetailItem item) {
        // Redraws every row rather than only the given item.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.select_action_title);
        getActivity().getMenuInflater().inflate(R.menu.whisper_detail_context_menu, menu);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The long-pressed row's position is used directly as an index into the model rows.
        AdapterView.AdapterContextMenuInfo adapterMenuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int index = adapterMenuInfo.position;

        final WhisperDetailItem whisperDetailItem = model.getRows().get(index);
        String content = whisperDetailItem.getMemo();

        // For a row with a file, the file name replaces the memo text as the content.
        if (whisperDetailItem.getFile() != null) {
            content = whisperDetailItem.getFile().getFilename();
        }
        switch (item.getItemId()){
            case R.id.menu_copy: {
                ClipboardManager clipboard = (ClipboardManager) getActivity()
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                // Copy puts the content on the clipboard as plain text, labelled with the whisper
                // title string.
                ClipData clip = ClipData.newPlainText(getString(R.string.whisper_title), content);
                clipboard.setPrimaryClip(clip);

                break;
            }
            case R.id.menu_quote:{
                // Quote overwrites whatever is in the input field with the content.
                etText.setText(content);
                break;
            }
            default:break;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Implemented by the host activity to handle taps on rows that are not voice files.
     */
    public interface WhisperDetailDelegate{
        void onItemClick(WhisperDetailItem whisperDetailItem, View view);
    }
}
