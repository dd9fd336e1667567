/*
 * Shows one archive folder's items as a paged list and runs move, delete, download and info
 * actions on the items the user has selected. The folder's TreeModel comes in through the fragment
 * arguments. Each page is posted to the archive list endpoint, parsed with Gson, and then either
 * starts a new adapter or is appended to the current one. Every HTTP reply reaches
 * onHttpCompleted, which tags it with its request id and passes it to the UI thread for handling.
 * The fields page, pass, adapter and archiveTreeRespond are shared paging state: a null adapter
 * means the next list reply replaces the list rather than extending it. A successful move or
 * delete resets this state and reloads from page 1.
 */
package com.Miraria.GlobalGroupware.archives.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.archives.adapter.ArchiveListAdapter;
import com.Miraria.GlobalGroupware.archives.dialogs.ArchiveSelectDialog;
import com.Miraria.GlobalGroupware.archives.model.ArchiveListItem;
import com.Miraria.GlobalGroupware.archives.model.ArchiveListRespond;
import com.Miraria.GlobalGroupware.archives.model.TreeModel;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.dialog.ConfirmDialog;
import com.Miraria.GlobalGroupware.dialog.InputStringDialog;
import com.Miraria.GlobalGroupware.project.model.ConfirmHolder;
import com.Miraria.GlobalGroupware.project.model.DeleteConfirmDelegate;
import com.Miraria.GlobalGroupware.project.model.TicketAttachFile;
import com.Miraria.GlobalGroupware.utils.RequestBuilder;
import com.google.gson.Gson;
import com.dalvador.core.widget.quickaction.ActionItem;
import com.dalvador.core.widget.quickaction.QuickAction;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ListArchiveFragment extends BaseFragment implements IHttpManagerDelegate, View.OnClickListener, QuickAction.OnActionItemClickListener, DeleteConfirmDelegate, ArchiveSelectDialog.ArchiveSelectDialogDelegate, AdapterView.OnItemClickListener
{

    /**
     * Raw body of the most recent HTTP reply, overwritten by every callback whatever its request
     * id.
     */
    private String treeResponse;

    /**
     * Request ids given to HttpItem and returned in onHttpCompleted; INIT_DELETE is also the
     * confirm dialog tag checked in onConfirmed.
     */
    private static final int INIT_MOVE = 7;
    private static final int INIT_DELETE = 9;
    private static final int INIT_LIST = 10;

    /**
     * Ids of the quick action entries, matched against actionId in the QuickAction click callback.
     */
    private static final int ACTION_MOVE = 11;
    private static final int ACTION_DELETE = 12;
    private static final int ACTION_DOWNLOAD = 13;
    private static final int ACTION_INFO = 14;

    public static final String KEY = "key";
    public static final String TAG = "listArchive";

    private ListView listView;
    private TextView addMore;
    private TextView tvEmpty;
    private TextView title;
    private ArchiveListAdapter adapter;
    private TreeModel treeModel;

    /**
     * One-based page of the last list request; the footer raises it, and a failed load-more lowers
     * it again.
     */
    private int page = 1;
    private ListArchiveDelegate listArchiveDelegate;
    private ArchiveDownloadDelegate archiveDownloadDelegate;
    private ArchiveListRespond archiveTreeRespond;
    private View footer = null;
    /**
     * Sent as spasswd with every list request; it stays empty until sendRequestWithPassword sets
     * it.
     */
    private String pass = "";
    private StringBuilder downloadName = new StringBuilder();


    @Override
    public void onArchiveSelectDialogListener(TreeModel treeModel, String pass)
    {
        // The folder id is prefixed "p" for group type 8 and "d" for any other type; for example
        // group type 8 with id 42 gives "p_42".
        String moveToFid = String.format("%s_%s", treeModel.getGroupType() == 8 ? "p":"d", treeModel.getId());
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();

        // Each selected item is sent as a repeated require_sel[] parameter.
        for (ArchiveListItem item : adapter.getSelectedItem())
        {
            nvps.add(new BasicNameValuePair("require_sel[]", item.getCl_idx()));
        }

        nvps.add(new BasicNameValuePair("fid",moveToFid));
        nvps.add(new BasicNameValuePair("mmodes",treeModel.getGroupType() == 8 ? "priv" : "cp" ));
        // The source folder comes from the last list reply, so archiveTreeRespond must already be
        // loaded.
        nvps.add(new BasicNameValuePair("ct_idx", archiveTreeRespond.getAttr().getFid()));
        nvps.add(new BasicNameValuePair("is_private",archiveTreeRespond.getAttr().isPrivate1() ? "1" : "0"));
        HttpPost post = RequestBuilder.build("/ngw/archive/archive/archive_move",nvps,getActivity());
        // The reply comes back as INIT_MOVE and is handled by initDelete, which reloads the list
        // when it succeeds.
        HttpItem item = new HttpItem(post,INIT_MOVE);
        item.setDelegate(this);
        sendRequest(item,true);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        ArchiveListItem item = (ArchiveListItem) parent.getItemAtPosition(position);
        // Builds prefix_clidx_cn from the folder's group type rather than the item's; for example
        // type 8, cl_idx "5", cn "3" gives "p_5_3".
        String fidCIdx = String.format("%s_%s_%s",treeModel.getGroupType()== 8 ? "p":"d",item.getCl_idx(),item.getCn());

        listArchiveDelegate.archiveClick(fidCIdx,item.getSubject());

    }

    /**
     * Handles a tap on a quick action entry; every action needs at least one selected item,
     * otherwise an alert is shown and nothing else happens.
     */
    @Override
    public void onItemClick(QuickAction source, int pos, int actionId)
    {
        if (adapter == null || adapter.getSelectedItem().size() == 0)
        {
            showMessageDialog("",getString(R.string.archive_alertselmsg),TAG);
            return;
        }

        if (actionId == ACTION_MOVE)
        {
            listArchiveDelegate.moveArchive(adapter.getSelectedItem(),treeModel.getGroupType(),TAG);
        }
        else if(actionId == ACTION_DOWNLOAD)
        {
            // The download path is built from the current selection, and the host activity carries
            // out the download.
            TicketAttachFile file = new TicketAttachFile(makeDownloadRequest());
            archiveDownloadDelegate.downloadArchive(file);
        }
        else if(actionId == ACTION_DELETE)
        {
            // The delete request is sent only after the user confirms, through onConfirmed with
            // tag INIT_DELETE.
            ConfirmDialog.createInstance(R.string.confirm_title,R.string.todo_delete_confirm_message,INIT_DELETE,new ConfirmHolder(TAG)).show(getActivity().getSupportFragmentManager(),"dialog");
        }
        else if(actionId == ACTION_INFO)
        {
            // Info uses ct_idx from the reply attributes, while move and delete send the attribute
            // fid as ct_idx.
            archiveDownloadDelegate.requestArchiveInfo(adapter.getSelectedItemIds(),archiveTreeRespond.getAttr().getCt_idx());
        }
    }

    /**
     * The model is stored as a Parcelable under KEY and read back in onActivityCreated.
     */
    public static ListArchiveFragment newInstance(TreeModel model)
    {
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY,model);
        ListArchiveFragment fragment = new ListArchiveFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // Both casts throw ClassCastException unless the host activity implements both delegate
        // interfaces.
        listArchiveDelegate = (ListArchiveDelegate)activity;
        archiveDownloadDelegate = (ArchiveDownloadDelegate)activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.archive_tree_layout,container,false);

        listView = (ListView)view.findViewById(R.id.listView);
        title = (TextView)view.findViewById(R.id.contact_text);
        tvEmpty = (TextView)view.findViewById(R.id.tv_empty);

        listView.setOnItemClickListener(this);

        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // treeModel is set only here, and requestData needs it to build the folder id.
        treeModel = getArguments().getParcelable(KEY);
        LayoutInflater inflater = getActivity().getLayoutInflater();

        title.setText(treeModel.getName());


        // "load more" footer
        footer = inflater.inflate(R.layout.addbutton,null,false);
        addMore = (TextView)footer.findViewById(R.id.textView);
        addMore.setOnClickListener(this);
        listView.addFooterView(footer);
        listView.setFooterDividersEnabled(false);

        // A null adapter means either the first load or a reset. Otherwise the view was recreated
        // and the kept adapter and reply are reused without a network call.
        if (adapter == null) {
            requestData(page,pass);
        }
        else
        {
            // The footer is hidden once the current page reaches maxpage; for example page 3 with
            // maxpage "3" hides it.
            if (page >= Integer.parseInt(archiveTreeRespond.getAttr().getMaxpage()) && footer != null)
            {
                footer.setVisibility(View.GONE);
            }
            else
            {
                footer.setVisibility(View.VISIBLE);
            }
            listView.setAdapter(adapter);
        }

        // When the adapter is still null, initList sets the empty message after the reply arrives.
        if (adapter != null && adapter.getCount() == 0)
        {
            tvEmpty.setVisibility(View.VISIBLE);
            tvEmpty.setText(R.string.project_get_data_noting_msg);
        }
        else
        {
            tvEmpty.setVisibility(View.GONE);
        }

    }

    /**
     * Clearing the adapter and going back to page 1 makes the protected reply replace the list
     * instead of appending to it.
     */
    public void sendRequestWithPassword(String pass)
    {
        this.pass = pass;
        page = 1;
        adapter = null;
        requestData(page,this.pass);
    }

    @Override
    public int getMyOptionMenuId() {
        return R.layout.archive_menu;
    }

    @Override
    public boolean onOptionsItemSelected(View item)
    {
        switch (item.getId())
        {
            case R.id.ibBack:
                getActivity().onBackPressed();
                break;

            case R.id.ibPlus:
                    // A new popup is built on each tap, holding only the actions that the last
                    // reply's button flags allow.
                    QuickAction action = new QuickAction(getActivity().getApplicationContext(), 1);
                if (archiveTreeRespond != null)
                {
                    ActionItem actionItem1 = new ActionItem(ACTION_DELETE,getString(R.string.archive_delbtn),null);
                    ActionItem actionDownload = new ActionItem(ACTION_DOWNLOAD,getString(R.string.archive_downloadbtn),null);
                    ActionItem actionMove = new ActionItem(ACTION_MOVE,getString(R.string.archive_move),null);
                    ActionItem actionInfo = new ActionItem(ACTION_INFO,getString(R.string.archive_title_msg_viewrequire),null);


                    if (archiveTreeRespond.getButtons().isRequired())
                        action.addActionItem(actionInfo);
                    if (archiveTreeRespond.getButtons().isMove())
                        action.addActionItem(actionMove);
                    if (archiveTreeRespond.getButtons().isSelDelete())
                        action.addActionItem(actionItem1);
                    // Download is offered for private folders, or when ct_access is "2".
                    if (archiveTreeRespond.getAttr().isPrivate1() || "2".equals(archiveTreeRespond.getAttr().getCt_access()))
                        action.addActionItem(actionDownload);

                    action.show(item);
                    action.setOnActionItemClickListener(this);
                }
                break;

            case R.id.ibRefresh:
                // Refresh uses the same reset as a password retry, so the reply rebuilds the list
                // from scratch.
                page = 1;
                adapter = null;
                requestData(page,pass);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void requestData(int page,String pass)
    {
        // Uses the same "p"/"d" prefix scheme as the move request.
        String fid = String.format("%s_%s", treeModel.getGroupType() == 8 ? "p":"d",treeModel.getId());


        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("fid",fid));
        // Fixed query: all item types, ordered by wdate with ord_sort 1, with the requested page
        // and the current password.
        nvps.add(new BasicNameValuePair("search_type","all"));
        nvps.add(new BasicNameValuePair("page",String.valueOf(page)));
        nvps.add(new BasicNameValuePair("ord_title","wdate"));
        nvps.add(new BasicNameValuePair("ord_sort",String.valueOf(1)));
        nvps.add(new BasicNameValuePair("spasswd",pass));


        HttpPost post = RequestBuilder.build("/ngw/archive/archive/archive_list",nvps,getActivity());
        HttpItem item = new HttpItem(post,INIT_LIST);
        item.setDelegate(this);
        sendRequest(item,true);

    }

    @Override
    public void onHttpCompleted(int requestId, IRequestItem item, byte[] data)
    {
        // The Message is only a carrier for id and payload; it is passed straight to
        // onHandleResponse and never sent to a Handler.
        Message msg = Message.obtain();
        // The body is decoded with the platform default charset.
        treeResponse = new String(data);
        msg.arg1 = requestId;

        switch (requestId)
        {
            case INIT_LIST:

                Gson gson = new Gson();
                // archiveTreeRespond is replaced even when the reply reports failure, so the menu
                // flags follow the latest reply.
                archiveTreeRespond = gson.fromJson(treeResponse,ArchiveListRespond.class);
                msg.obj = archiveTreeRespond;

                break;

            case INIT_MOVE:
                msg.obj = treeResponse;
                break;

            case INIT_DELETE:
                msg.obj = treeResponse;
                break;
        }
        onHandleResponse(msg);

    }

    private void onHandleResponse(Message message)
    {
        // Replies that arrive after the fragment is detached are dropped, although
        // archiveTreeRespond has already been updated.
        if (!isAdded())
            return;

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                int requestId = message.arg1;

                // onRequestFinish runs for every reply type before that reply's own handling.
                onRequestFinish();

                switch (requestId)
                {
                    case INIT_LIST:
                        initList(archiveTreeRespond);
                        // The options menu is refreshed so that it reflects the newly loaded
                        // reply.
                        getBaseActivity().invalidateMyOptionsMenu();
                        break;

                    case INIT_DELETE:
                    // Move and delete replies share one JSON shape with success and msg, so one
                    // handler serves both.
                    case INIT_MOVE:
                        String response = (String)message.obj;
                        initDelete(response);
                }
            }
        });
    }

    /**
     * On success it resets paging and reloads page 1; on failure it shows the server msg; a parse
     * error is only printed and the user sees nothing.
     */
    private void initDelete(String data)
    {
        try
        {
            JSONObject object = new JSONObject(data);
            if (!object.getBoolean("success"))
            {
                showMessageDialog("",object.getString("msg"),TAG);
            }
            else
            {
                page = 1;
                adapter = null;
                requestData(page,pass);
            }

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onPrepareMyOptionsMenu(ViewGroup v)
    {
        if (archiveTreeRespond != null && archiveTreeRespond.getButtons() != null)
        {
            return;
        }
    }

    private void  initList(ArchiveListRespond data)
    {

        // A failed reply leaves adapter and page unchanged. Codes -1 and -2 open an input dialog
        // that shows the server message, and any other code gets a plain message dialog.
        if (!data.isSuccess())
        {
            if (data.getCode() == -1 || data.getCode() == -2)
            {
                InputStringDialog.createInstance(data.getMsg(),getString(R.string.alert_network_error_title),1)
                        .show(getActivity().getSupportFragmentManager(),"dialog");
            }
            else
            {
                showMessageDialog("",data.getMsg(),TAG);
            }
            return;
        }


        // With no adapter, the rows start a new list; otherwise they are appended as the next
        // page.
        if (adapter == null)
        {
            adapter = new ArchiveListAdapter(data.getRows(),getActivity());
            listView.setAdapter(adapter);
        }
        else
        {
            adapter.addMoreItem(data.getRows());
        }

        // Integer.parseInt throws if maxpage is not numeric. For example page 1 with maxpage "3"
        // keeps the footer visible.
        if (page >= Integer.parseInt(data.getAttr().getMaxpage()) && footer != null)
            footer.setVisibility(View.GONE);
        else
            footer.setVisibility(View.VISIBLE);


        // The adapter is attached again on page 1 so that a rebuilt adapter replaces the earlier
        // one.
        if (listView.getAdapter() == null || page == 1)
        {
            listView.setAdapter(adapter);
        }

        if (adapter.getCount() == 0) {
            tvEmpty.setVisibility(View.VISIBLE);
            tvEmpty.setText(R.string.project_get_data_noting_msg);
        } else {
            tvEmpty.setVisibility(View.GONE);
        }



    }

    @Override
    public void onHttpError(int requestId, IRequestItem item)
    {
        // Undoing the increment of a failed load-more lets the next tap retry the same page; for
        // example a failure on page 3 sets page to 2, and the next tap requests 3 again.
        if (requestId == INIT_LIST && adapter != null && page > 1)
        {
            page--;
        }
        Message message = Message.obtain();
        // Every failure is reported to the base error handler as C.NETWORK_ERROR, whatever the
        // request id.
        message.arg1 = C.NETWORK_ERROR;
        onHandleRequestError(message);
    }

    @Override
    public void onClick(View v)
    {
        // Only the footer's text view triggers load-more; the adapter is non-null by then, so
        // initList appends the rows.
        if (v == addMore)
        {
            page++;
            requestData(page,pass);
        }
    }


    /**
     * Joins the selected cl_idx values, each followed by "_"; for example ids 4 and 9 give
     * "...archive_sel_download?require_sel=4_9_". The same ids are also appended to downloadName.
     */
    private String makeDownloadRequest()
    {
        StringBuilder builder = new StringBuilder();

        builder.append("/ngw/archive/archive/archive_sel_download?");

        builder.append("require_sel=");

        for (ArchiveListItem item : adapter.getSelectedItem())
        {
            builder.append(item.getCl_idx());
            builder.append("_");

            downloadName.append(item.getCl_idx()).append("_");
        }

        return builder.toString();
    }

    /**
     * Called by the confirm dialog; only a confirmed INIT_DELETE sends a request, and obj is not
     * read.
     */
    @Override
    public void onConfirmed(boolean confirm, int tag, Object obj)
    {
        if (confirm)
        {
            if (tag == INIT_DELETE)
            {
                // 서버 호출
                List<NameValuePair> nvps = new ArrayList<NameValuePair>();

                // Delete sends indexed keys require_sel[0], require_sel[1] and so on, while move
                // sends repeated require_sel[] keys.
                int index = 0;
                for (ArchiveListItem item : adapter.getSelectedItem())
                {
                    nvps.add(new BasicNameValuePair("require_sel[" + index + "]", item.getCl_idx()));
                    index++;
                }

                // The same folder attributes as the move request, taken from the last list reply.
                nvps.add(new BasicNameValuePair("ct_idx", archiveTreeRespond.getAttr().getFid()));
                nvps.add(new BasicNameValuePair("is_private",archiveTreeRespond.getAttr().isPrivate1() ? "1" : "0"));
                HttpPost post = RequestBuilder.build("/ngw/archive/archive/archive_sel_delete",nvps,getActivity());
                HttpItem item = new HttpItem(post,INIT_DELETE);
                item.setDelegate(this);
                sendRequest(item,true);

            }
        }
    }

    /**
     * Implemented by the host activity. moveArchive receives the selection, the folder's group
     * type and this fragment's TAG, and archiveClick receives the id built in onItemClick together
     * with the item subject.
     */
    public interface ListArchiveDelegate
    {
        public void moveArchive(ArrayList<ArchiveListItem> items, int groupType,String tag);
        public void archiveClick(String flag,String title);
    }

    /**
     * Implemented by the host activity. downloadArchive receives the relative download path
     * wrapped in a TicketAttachFile, and requestArchiveInfo receives the adapter's selected item
     * ids and ct_idx.
     */
    public interface ArchiveDownloadDelegate
    {
        public void downloadArchive(TicketAttachFile attachFile);
        public void requestArchiveInfo(String require_sel,String ct_idx);
    }
}
