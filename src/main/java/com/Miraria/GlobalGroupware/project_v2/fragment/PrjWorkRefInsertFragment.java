/*
 * Lets the user select works from a paged list fetched over HTTP and submit the selection together
 * with pseq and taseq. onActivityCreated loads page 1, and onHttpCompleted parses each answer with
 * Gson by request id. The parsed answer is handled on the UI thread in onHandleResponse. The
 * footer's more button fetches and appends the next page while the server reports remaining rows.
 * The accept menu joins the adapter's selected items into a comma list and posts it. The host
 * activity, which must implement PrjWorkRefInsertFragmentDelegate, is told of writes and of
 * successful inserts only.
 */
package com.Miraria.GlobalGroupware.project_v2.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.model.CommonResponse;
import com.Miraria.GlobalGroupware.project_v2.RequestManager;
import com.Miraria.GlobalGroupware.project_v2.adapter.PrjWorkRefInsertAdapter;
import com.Miraria.GlobalGroupware.project_v2.model.PrjWorkRefResponse;
import com.google.gson.Gson;

import java.util.List;

public class PrjWorkRefInsertFragment extends BaseFragment implements IHttpManagerDelegate, View.OnClickListener {
    /**
     * C.ID_ADD_MORE shares the switches in onHttpCompleted and onHandleResponse with these ids,
     * and those switches compile only while it differs from both.
     */
    private static final int ID_REQUEST_LIST_REF = 1;
    private static final int ID_REQUEST_INSERT = 2;
    private static final String KEY_PSEQ = "key_pseq";
    private static final String KEY_TASEQ = "key_taseq";

    private ListView lv_work;
    private PrjWorkRefInsertFragmentDelegate delegate;
    private PrjWorkRefInsertAdapter adapter;
    private View footer;
    private TextView tv_nodata;
    private String pseq;
    private String taseq;

    /**
     * Private, so callers go through the two-string overload, which always writes both keys, even
     * when their values are null.
     */
    private static PrjWorkRefInsertFragment createInstance(Bundle extras){
        PrjWorkRefInsertFragment f = new PrjWorkRefInsertFragment();
        if (extras != null) f.setArguments(extras);
        return f;
    }

    public static PrjWorkRefInsertFragment createInstance(String pseq, String taseq){
        Bundle extra = new Bundle();
        extra.putString(KEY_PSEQ, pseq);
        extra.putString(KEY_TASEQ, taseq);
        return createInstance(extra);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement the delegate
        // interface.
        this.delegate = (PrjWorkRefInsertFragmentDelegate) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.delegate = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_subwork_insert, container, false);
        lv_work = (ListView)root.findViewById(R.id.lv_work);
        tv_nodata = (TextView)root.findViewById(R.id.tv_nodata);
        footer = inflater.inflate(R.layout.addbutton,null,false);
        adapter = new PrjWorkRefInsertAdapter(this.getActivity());
        lv_work.setAdapter(adapter);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (this.getArguments() != null) {
            // Missing keys fall back to an empty string here.
            pseq = this.getArguments().getString(KEY_PSEQ,"");
            taseq = this.getArguments().getString(KEY_TASEQ,"");
        }
        // Runs even when no arguments were set, in which case pseq is still null.
        requestGetWorkRef(ID_REQUEST_LIST_REF,1,pseq);
    }

    @Override
    public boolean onOptionsItemSelected(View view) {
        switch (view.getId()){
            case R.id.menu_back: this.getActivity().onBackPressed();break;
            case R.id.menu_refresh: this.refresh();break;
            // Passes both sequences to the host activity; nothing happens while detached.
            case R.id.menu_write: if(delegate != null) delegate.PrjWorkRefInsertFragmentDelegate_OnWriteRefWork(pseq, taseq);break;
            case R.id.menu_accept: {
                // Nothing is sent unless at least one row is selected; otherwise a toast asks for
                // a selection.
                if (adapter.getListSelected() != null && adapter.getListSelected().size() > 0) {
                    String task_list = getStringTaskList(adapter.getListSelected());
                    requestInsertAction(ID_REQUEST_INSERT,pseq,taseq,task_list);
                } else {
                    showAlertToast(getActivity(), getString(R.string.alert_select_at_least_item));
                }
                break;
            }
        }
        return super.onOptionsItemSelected(view);
    }

    @Override
    public void onHttpCompleted(int requestId, IRequestItem origin, byte[] data) {
        if(!isAdded()) return;
        String result = new String(data);
        Log.v("VKD",result);
        Gson gson = new Gson();
        Message msg = Message.obtain();
        msg.arg1 = requestId;
        switch (requestId){
            // Insert answers parse into CommonResponse, while list and more answers parse into
            // PrjWorkRefResponse; any other id leaves msg.obj null.
            case ID_REQUEST_LIST_REF: msg.obj = gson.fromJson(result,PrjWorkRefResponse.class);break;
            case ID_REQUEST_INSERT: msg.obj = gson.fromJson(result,CommonResponse.class);break;
            case C.ID_ADD_MORE: msg.obj = gson.fromJson(result,PrjWorkRefResponse.class);break;
        }
        this.onHandleResponse(msg);
    }

    @Override
    public void onHttpError(int requestId, IRequestItem origin) {
        if(!isAdded()) return;
        Message msg = Message.obtain();
        // The original request id is dropped in favour of C.NETWORK_ERROR.
        msg.arg1 = C.NETWORK_ERROR;
        onHandleRequestError(msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonMore:
                if (adapter != null) {
                    // The page after the current one is requested; the counter advances once it
                    // loads. For example, at page 3 this asks for page 4.
                    requestGetWorkRef(C.ID_ADD_MORE, adapter.getListDatas().getPaze() + 1, pseq);
                }
                break;
        }
    }

    /**
     * Views are touched, so the work is posted to the UI thread, and onRequestFinish runs after
     * every branch.
     */
    private void onHandleResponse(Message msg) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PrjWorkRefResponse model;
                CommonResponse commonResponse;
                switch (msg.arg1) {
                    case ID_REQUEST_LIST_REF:
                        model = (PrjWorkRefResponse) msg.obj;
                        // A null parse, an unsuccessful answer and zero rows all show the no-data
                        // text instead of the list.
                        if (model != null && model.isSuccess()) {
                            if (model.getRows().size() > 0) {
                                tv_nodata.setVisibility(View.GONE);
                                lv_work.setVisibility(View.VISIBLE);
                                setModel(model);
                            } else {
                                tv_nodata.setVisibility(View.VISIBLE);
                                lv_work.setVisibility(View.GONE);
                            }
                        } else {
                            tv_nodata.setVisibility(View.VISIBLE);
                            lv_work.setVisibility(View.GONE);
                        }
                        break;
                    case C.ID_ADD_MORE: // next page
                        model = (PrjWorkRefResponse) msg.obj;
                        if (model != null && model.isSuccess()) {
                            // Only a successful page advances the counter, so tapping more after a
                            // failure asks for the same page again; setModel then rechecks the
                            // footer from the merged data.
                            adapter.getListDatas().setPaze(adapter.getListDatas().getPaze() + 1);
                            adapter.getListDatas().addMore(model);
                            setModel(adapter.getListDatas());
                        }
                        break;
                    case ID_REQUEST_INSERT:
                        commonResponse = (CommonResponse) msg.obj;
                        // A failed or unparsed insert only reaches onRequestFinish, and the host
                        // is not told.
                        if (commonResponse != null && commonResponse.isSuccess()){
                            if (delegate != null) delegate.PrjWorkRefInsertFragmentDelegate_OnInsertCompleted();
                        }
                        break;
                }
                onRequestFinish();
            }
        });
    }

    /**
     * Joins each item's rseq_no with commas. For example, rows 5 and 9 build "5,9,", and the
     * trailing comma is cut to give "5,9". A null or empty list gives an empty string, because the
     * delete runs only on a non-empty buffer.
     */
    public String getStringTaskList(List<PrjWorkRefResponse.WorkRefModel> list){
        StringBuffer sb = new StringBuffer();
        if (list != null){
            for (PrjWorkRefResponse.WorkRefModel item : list){
                sb.append(item.getRseq_no() + ",");
            }
        }
        if (!TextUtils.isEmpty(sb)) sb.delete(sb.length() - 1, sb.length());
        return sb.toString();
    }

    private void requestInsertAction(int requestId, String pseq, String taseq, String task_list){
        HttpItem item = RequestManager.requestInsertRelatedWork(getActivity(),requestId,pseq,taseq, task_list);
        item.setDelegate(this);
        sendRequest(item, true);
    }

    /**
     * Reloads from page 1 through the same branch as the first load, which passes the new model to
     * setListDatas.
     */
    public void refresh(){
        requestGetWorkRef(ID_REQUEST_LIST_REF,1,pseq);
    }

    private void requestGetWorkRef(int requestId, int page, String pseq){
        HttpItem item = RequestManager.requestRefWorkInsert(getActivity(),requestId,page,pseq);
        item.setDelegate(this);
        this.sendRequest(item, true);
    }

    private void setModel(PrjWorkRefResponse item){
        // Null or empty rows return early, leaving the footer and the adapter as they were.
        if (item == null || item.getRows() == null || item.getRows().size() < 1) return;
        // hasRemain decides whether the more button is shown, so the footer goes once the last
        // page has arrived.
        if (item.hasRemain()){
            addFooter();
        }else{
            hideFooter();
        }
        if (adapter != null) {
            adapter.setListDatas(item);
        }
    }

    private void addFooter() {
        if (footer == null) return;
        // The list's footer count shows it is attached, so it is added at most once, and onClick
        // requires R.id.buttonMore on its root.
        if (lv_work.getFooterViewsCount() == 0) {
            lv_work.addFooterView(footer);
            footer.setOnClickListener(this);
        }
    }

    private void hideFooter() {
        if (footer == null) return;
        // Removes only while attached; the inflated footer is kept for a later addFooter.
        if (lv_work.getFooterViewsCount() > 0){
            lv_work.removeFooterView(footer);
        }
    }

    @Override
    public int getMyOptionMenuId() {
        return R.layout.menu_core_back_refresh_add_accept;
    }

    public interface PrjWorkRefInsertFragmentDelegate{
        void PrjWorkRefInsertFragmentDelegate_OnWriteRefWork(String pseq, String taseq);
        void PrjWorkRefInsertFragmentDelegate_OnInsertCompleted();
    }
}
