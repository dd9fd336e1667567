/*
 * Shows one archive applicant's detail rows in a list and lets the user change the selected
 * process and memo, then send them back. Arguments set by newInstance supply the record keys and
 * the header text. initData posts those keys to the detail endpoint, and onHttpCompleted parses
 * the reply by request code. The reply is handed to the UI thread, where the adapter is built and
 * the menu is redrawn. The parsed response stays in applicantViewRespond and is shared by the
 * menu, submitEdit, onSaveMemoClicked and onItemClick. A successful update runs initData again, so
 * the list always shows the state stored on the server.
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
import com.Miraria.GlobalGroupware.archives.adapter.ApplicantViewAdapter;
import com.Miraria.GlobalGroupware.archives.model.ApplicantProcess;
import com.Miraria.GlobalGroupware.archives.model.ApplicantViewAttributeRequire;
import com.Miraria.GlobalGroupware.archives.model.ApplicantViewRespond;
import com.Miraria.GlobalGroupware.archives.model.ApplicantViewRow;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.project.dialog.WorkMemoFragment;
import com.Miraria.GlobalGroupware.project.model.BaseModel;
import com.Miraria.GlobalGroupware.utils.RequestBuilder;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

/**
 * The host activity must implement applicantEditDelegate, because onAttach casts it; edit and
 * linked-archive taps are passed to it.
 */
public class ApplicantViewFragment extends BaseFragment implements IHttpManagerDelegate, WorkMemoFragment.WorkMemoDelegate, AdapterView.OnItemClickListener{
    private static final int INIT_DATA = 11;
    private static final int INIT_UPDATE = 12;
    public static final String NO = "no";
    public static final String FID = "fid";
    public static final String ARIDX = "aridx";
    public static final String TAG = "applicantView";
    private ListView listView;
    private ApplicantViewAdapter adapter;
    /**
     * This stays null until the first detail reply arrives; the menu, submitEdit and
     * onSaveMemoClicked read it.
     */
    private ApplicantViewRespond applicantViewRespond;

    public interface applicantEditDelegate{
        void onEditApplicantListener(String ar_idx, String fid);
        void archiveClick(String id, String nameList);
    }
    private applicantEditDelegate applicantEditDelegate;
    private String no;
    private String fid;
    private String ar_idx;
    private String viewResponse;
    private TextView title;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement the interface throws ClassCastException here, when the
        // fragment is attached.
        applicantEditDelegate = (ApplicantViewFragment.applicantEditDelegate) activity;
    }

    public static ApplicantViewFragment newInstance(String no, String fid, String aridx, String data) {
        Bundle arg = new Bundle();
        arg.putString(NO, no);
        arg.putString(FID, fid);
        arg.putString(ARIDX, aridx);
        // The "data" value is only shown as header text in onCreateView.
        arg.putString("data", data);

        ApplicantViewFragment fragment = new ApplicantViewFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so listView already exists when the asynchronous reply
        // comes in.
        initData();
    }

    /**
     * The arguments are read again on each call, because refresh and a successful update also call
     * this method. fid and no are posted with request code INIT_DATA, which onHttpCompleted uses
     * to choose the model class.
     */
    private void initData() {
        no = getArguments().getString(NO);
        fid = getArguments().getString(FID);
        ar_idx = getArguments().getString(ARIDX);
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair(FID, fid));
        params.add(new BasicNameValuePair(NO, no));
        HttpPost post = RequestBuilder.build("/ngw/archive/archive/detail_view", params, getActivity());
        HttpItem item = new HttpItem(post, INIT_DATA);
        item.setDelegate(this);
        sendRequest(item, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.archive_applicant_tree_layout, container, false);
        listView = (ListView) view.findViewById(R.id.listView);
        title = (TextView) view.findViewById(R.id.contact_text);
        title.setText(getArguments().getString("data"));
        listView.setSelector(android.R.color.transparent);
        listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public int getMyOptionMenuId() {
        return R.layout.archive_view_applicant_menu;
    }

    @Override
    public void onPrepareMyOptionsMenu(ViewGroup layout) {
        // Before the first reply, both the edit and confirm buttons stay visible. After the reply,
        // the server's button flags hide whichever actions are not allowed.
        if (applicantViewRespond != null){
            if (!applicantViewRespond.getButton().isModify()){
                layout.findViewById(R.id.ibEdit).setVisibility(View.GONE);
            }
            if (!applicantViewRespond.getButton().isOk()){
                layout.findViewById(R.id.ibOk).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(View v) {
        switch (v.getId()){
            case R.id.ibBack:
                getActivity().onBackPressed();
                break;
            case R.id.ibRefresh:
                initData();
                break;
            case R.id.ibEdit:
                applicantEditDelegate.onEditApplicantListener(ar_idx, fid);
                break;
            case  R.id.ibOk:
                submitEdit();
                break;
        }
        return super.onOptionsItemSelected(v);
    }

    @Override
    public void onHttpCompleted(int i, IRequestItem iRequestItem, byte[] bytes) {
        // The bytes are decoded with the platform default charset.
        viewResponse = new String(bytes);
        // The Message only carries the request code and parsed model to onHandleResponse; it is
        // never sent to a Handler.
        Message msg = Message.obtain();
        msg.arg1 = i;
        switch (i){
            case INIT_DATA:
                ApplicantViewRespond model = new Gson().fromJson(viewResponse, ApplicantViewRespond.class);
                msg.obj = model;
                // init() runs here, before the model reaches the UI thread.
                if (model != null) model.init();
                break;
            case INIT_UPDATE:
                msg.obj = new Gson().fromJson(viewResponse, BaseModel.class);
                break;
        }
        onHandleResponse(msg);
    }
    private void onHandleResponse(final Message msg) {
        // If the fragment is no longer attached, the reply is dropped, since getActivity would be
        // null.
        if (!isAdded()) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int i = msg.arg1;
                // The progress state is cleared before either branch, so it also ends when the
                // parse gives null.
                onRequestFinish();
                if (i == INIT_DATA){
                    applicantViewRespond = (ApplicantViewRespond) msg.obj;
                    if (applicantViewRespond != null) initData(applicantViewRespond);
                    // This makes onPrepareMyOptionsMenu run again with the new button flags.
                    getBaseActivity().invalidateMyOptionsMenu();
                }else if (i == INIT_UPDATE){
                    BaseModel object = (BaseModel) msg.obj;
                    // A successful update reloads the detail instead of patching rows in place.
                    if (object.isSuccess()) initData();
                    else {
                        showMessageDialog(getString(R.string.alert_network_error_title), object.getMsg(), "dialog");
                    }
                }
            }
        });
    }

    private void initData(ApplicantViewRespond applicantViewRespond) {
        if (applicantViewRespond.isSuccess()){
            // A new adapter is built on every successful load, replacing the old one and the list
            // state it held.
            adapter = new ApplicantViewAdapter(applicantViewRespond.getRows(), getActivity());
            listView.setAdapter(adapter);
        }else {
            showMessageDialog("", applicantViewRespond.getMsg(), "dialog");
        }

    }

    private void submitEdit(){
        // Nothing is sent until a detail reply has been loaded.
        if (applicantViewRespond == null) return;
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("ar_idx", ar_idx));
        for (ApplicantViewRow row : applicantViewRespond.getRows()){
            // row type 5: process selection
            if (row.getItemType() == 5){
                for (ApplicantProcess process : row.getValue().getProcess()){
                    if (process.isSelected()){
                        // Each selected process adds its own ar_proc pair. For example, two
                        // selected processes send two ar_proc values along with ar_idx.
                        params.add(new BasicNameValuePair("ar_proc", process.getValue()+""));
                    }
                }
            }
            // row type 4: memo
            if (row.getItemType() == 4){
                params.add(new BasicNameValuePair("ar_ment", row.getValue().getMemo()));
            }
        }
        // The reply uses INIT_UPDATE, so onHandleResponse reloads the view on success or shows the
        // server message on failure.
        HttpPost post = RequestBuilder.build("/ngw/archive/archive/require_update", params, getActivity());
        HttpItem item = new HttpItem(post, INIT_UPDATE);
        item.setDelegate(this);
        sendRequest(item, true);
    }
    @Override
    public void onHttpError(int i, IRequestItem iRequestItem) {
        Message msg = Message.obtain();
        // Every failure is reported as C.NETWORK_ERROR, whichever request failed.
        msg.arg1 = C.NETWORK_ERROR;
        onHandleRequestError(msg);
    }

    @Override
    public void onSaveMemoClicked(boolean success, String value, String type) {
        // Only the first memo row gets the new text. It reaches the server only when submitEdit
        // runs. The method needs a loaded response and adapter.
        for (ApplicantViewRow row : applicantViewRespond.getRows()){
            if (row.getItemType() == 4){
                row.getValue().setMemo(value);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        ApplicantViewRow row = (ApplicantViewRow) adapter.getItem(i);
        // row type 6: linked archive attribute
        if (row.getItemType() == 6){
            ApplicantViewAttributeRequire attr = (ApplicantViewAttributeRequire) row.getTag();
            // For example, a cl_idx of 3 and a cn of 7 produce the key "d_3_7", which is passed to
            // the host with the row title.
            String cn_index = String.format("%s_%s_%s", "d", attr.getCl_idx(), attr.getCn());
            applicantEditDelegate.archiveClick( cn_index, row.getTitle());
        }
    }
}
