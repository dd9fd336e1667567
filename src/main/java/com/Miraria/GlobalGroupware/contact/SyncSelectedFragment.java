/*
 * Dialog fragment that lets the user choose which address-book sync types to keep and saves that
 * choice to the groupware server. The hosting activity must implement the nested delegate
 * interface: it supplies the starting list on attach and handles the add button. When no model has
 * arrived yet, creating the view posts a fetch request. Both the fetch and the save reply come
 * back through onHttpCompleted, which parses the JSON with Gson and hands it to onHandleResponse.
 * That method then fills the list or closes the activity on the UI thread.
 */
package com.Miraria.GlobalGroupware.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;
import com.Miraria.GlobalGroupware.contact.models.SyncDataModel;
import com.Miraria.GlobalGroupware.contact.view.SyncListAdapter;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.GroupwareDialogSuperFragment;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.model.CommonResponse;
import com.Miraria.GlobalGroupware.utils.RequestBuilder;
import com.Miraria.android.painting.Log;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class SyncSelectedFragment extends GroupwareDialogSuperFragment implements
        IHttpManagerDelegate, View.OnClickListener {
    /**
     * Items shown and checked in the list; starts as the list the delegate returns, and setData
     * adds to that same list object, or to a new one when it is null.
     */
    private List<ContactTreeModelItem> modelItems;
    /**
     * Hosting activity, cast in onAttach; handles the add button.
     */
    private SyncSelectedFragmentDelegete delegete;
    private ListView listView;
    private SyncListAdapter adapter;
    /**
     * Last model received from the server; while it is null, each view creation sends a fetch
     * request.
     */
    private SyncDataModel dataModel;
    private static final String LINK_SYNC_DATA = "/gw/m.php?do=common_mobile";
    private static final String LINK_SAVE_SYNC = "/gw/m.php?do=common_mobile&mode=config";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        
        View view = inflater.inflate(R.layout.contact_sync_selection_layout, null);
        listView = (ListView) view.findViewById(R.id.listView);
        view.findViewById(R.id.btAdd).setOnClickListener(this);
        view.findViewById(R.id.tvCancel).setOnClickListener(this);
        view.findViewById(R.id.tvOk).setOnClickListener(this);

        // The adapter wraps the modelItems reference, so items that setData adds later appear once
        // notifyDataSetChanged runs.
        adapter = new SyncListAdapter(modelItems, getActivity());
        listView.setAdapter(adapter);

        // Skips a second fetch when the view is rebuilt after data has already arrived.
        if (dataModel == null) {
            requestSyncData();
        }
        return view;
    }

    /**
     * Appends the converted items and keeps earlier ones, leaving out those it already holds (a
     * list restored after the activity was recreated). Must run after onCreateView, because the
     * adapter is created there.
     */
    public void setData(SyncDataModel model) {
        dataModel = model;
        if (modelItems == null) {
            modelItems = new ArrayList<ContactTreeModelItem>();
        }
        if (model != null) {
            for (ContactTreeModelItem item : model.convert()) {
                if (!modelItems.contains(item))
                    modelItems.add(item);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the activity does not implement the delegate interface.
        delegete = (SyncSelectedFragmentDelegete) activity;
        modelItems = delegete.getData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Sends the stype of every checked item as one comma-joined gubun value; an OK reply finishes
     * the activity, and any other reply shows a toast.
     */
    public void saveSyncData(List<ContactTreeModelItem> data) {
        Iterator<ContactTreeModelItem> iterator = data.iterator();
        // comma-separated list of the checked sync types
        StringBuffer stringBuffer = new StringBuffer();
        while (iterator.hasNext()) {
            ContactTreeModelItem item = iterator.next();
            if (item.isCheked()) {
                stringBuffer.append(item.getStype() + ",");
            }
        }
        // Drops the trailing comma: checked types "A" and "B" build "A,B," and become "A,B". With
        // nothing checked the buffer stays empty and gubun is sent empty.
        if (stringBuffer.length() > 0) {
            stringBuffer.delete(stringBuffer.length() - 1, stringBuffer.length());
        }
        Log.v(stringBuffer.toString());
        List<NameValuePair> values = new ArrayList<NameValuePair>();
        values.add(new BasicNameValuePair("act", "addrbook"));
        values.add(new BasicNameValuePair("gubun", stringBuffer.toString()));
        HttpPost hp = RequestBuilder.build(LINK_SAVE_SYNC, values, getActivity());
        Log.showPostData(LINK_SAVE_SYNC, hp);
        // C.ID_SYNC_SAVE tags the request so onHttpCompleted parses the reply as a CommonResponse.
        HttpItem item = new HttpItem(hp, C.ID_SYNC_SAVE);
        item.setDelegate(this);
        sendHttpPostRequest(item);
    }

    private void requestSyncData() {
        List<NameValuePair> values = new ArrayList<NameValuePair>();
        values.add(new BasicNameValuePair("act", "addrbook"));
        HttpPost hp = RequestBuilder.build(LINK_SYNC_DATA, values, getActivity());
        Log.showPostData(LINK_SYNC_DATA, hp);
        // C.ID_SYNC_DATA makes the reply parse as a SyncDataModel, which only reaches setData when
        // isOk holds.
        HttpItem item = new HttpItem(hp, C.ID_SYNC_DATA);
        item.setDelegate(this);
        sendHttpPostRequest(item);
    }

    /**
     * Drops replies that arrive after the fragment has lost its activity or been detached, since
     * setData, finish and Toast all need them.
     */
    private void onHandleResponse(final Message msg) {
        if (getGrupwareDialogActivity() == null) {
            return;
        }

        if (!isAdded()) {
            return;
        }

        // The adapter and views must be touched on the UI thread, so the work is posted there.
        getGrupwareDialogActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                switch (msg.arg1) {
                case C.ID_SYNC_DATA: {
                    SyncDataModel model = (SyncDataModel) msg.obj;
                    if (model != null && model.isOk()) {
                        setData(model);
                    }
                }
                    break;
                case C.ID_SYNC_SAVE: {
                    CommonResponse r = (CommonResponse) msg.obj;
                    if(r != null && r.isOk()){
                        getActivity().finish();
                    }else{
                        Toast.makeText(getActivity(), R.string.save_error_msg, Toast.LENGTH_LONG).show();
                    }
                }
                    break;
                }
                // Runs for every reply, even one whose id the switch does not match.
                getGrupwareDialogActivity().onRequestFinish();
            }
        });
    }

    @Override
    public void onHttpCompleted(int requestType, IRequestItem item, byte[] arg2) {
        Message msg = Message.obtain();
        msg.arg1 = requestType;
        // Decodes the body with the platform default charset.
        String result = new String(arg2);
        Gson gson = new Gson();
        // msg.arg1 carries the request id so onHandleResponse can cast msg.obj to the matching
        // model; an unknown id leaves msg.obj null.
        switch (requestType) {
        case C.ID_SYNC_DATA: {
            msg.obj = gson.fromJson(result, SyncDataModel.class);
        }
            break;
        case C.ID_SYNC_SAVE: {
            msg.obj = gson.fromJson(result, CommonResponse.class);
        }
            break;
        }
        onHandleResponse(msg);
    }

    @Override
    public void onHttpError(int requestType, IRequestItem item) {
        onHandleRequestError(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btAdd:
            delegete.onAddClicked();
            break;
        case R.id.tvCancel:
            getActivity().finish();
            break;
        // Saves the current list, with each item's checked state as the user left it.
        case R.id.tvOk:
            saveSyncData(modelItems);
            break;
        }
    }

    /**
     * Contract the hosting activity must implement; getData is read once, in onAttach.
     */
    public interface SyncSelectedFragmentDelegete {

        public void onAddClicked();

        public List<ContactTreeModelItem> getData();
    }

}
