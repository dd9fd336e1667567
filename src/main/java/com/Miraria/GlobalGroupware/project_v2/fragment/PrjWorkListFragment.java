/*
 * Shows one project's work items in a paged list, loaded over HTTP with a project sequence taken
 * from the fragment arguments. RequestManager builds each request, and onHttpCompleted parses the
 * answer with Gson. The answer is passed to onHandleResponse, which switches on the request id
 * carried in Message.arg1 and updates the views on the UI thread. The first load and a refresh
 * both ask for page 1, while the footer's more button asks for the next page and appends it to the
 * adapter's data. The host activity must implement PrjWorkListFragmentDelegate, which receives
 * write and item-click events.
 */
package com.Miraria.GlobalGroupware.project_v2.fragment;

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

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.project_v2.PrjActivity;
import com.Miraria.GlobalGroupware.project_v2.RequestManager;
import com.Miraria.GlobalGroupware.project_v2.adapter.PrjWorkListAdapter;
import com.Miraria.GlobalGroupware.project_v2.model.PrjWorkResponseModel;
import com.google.gson.Gson;

public class PrjWorkListFragment extends BaseFragment implements IHttpManagerDelegate, AdapterView.OnItemClickListener, View.OnClickListener {
    public static final String TAG = "PrjWorkListFragment";
    /**
     * Request ids come back in onHttpCompleted and choose the parsing and handling branch; these
     * two ids are handled the same way, and C.ID_ADD_MORE is the third id used.
     */
    public static final int ID_REQUEST_WORK_LIST = 0;
    public static final int ID_REQUEST_REFRESH_WORK_LIST = 1;
    /**
     * Argument keys written by createInstance(String, String) and read back in onActivityCreated.
     */
    public static final String KEY_PSEQ = "key_pseq";
    public static final String KEY_SUBJECT = "key_subject";

    private ListView lv_work_list;
    private PrjWorkListAdapter adapter;
    private PrjWorkResponseModel workResponseModel;
    private TextView tv_name;
    private TextView tv_nodata;
    /**
     * Set from the host activity in onAttach and cleared in onDetach, so every use checks it for
     * null.
     */
    private PrjWorkListFragment.PrjWorkListFragmentDelegate delegate;
    /**
     * Inflated once in onCreateView, then attached to or removed from the list as hasRemain
     * changes.
     */
    private View footer;
    private String pseq;
    private String subject;

    public static PrjWorkListFragment createInstance(Bundle extra) {
        PrjWorkListFragment f = new PrjWorkListFragment();
        if (extra != null) f.setArguments(extra);
        return f;
    }

    /**
     * When pseq is null neither key is written, yet the empty bundle is still set as arguments, so
     * onActivityCreated still requests page 1 with a null pseq.
     */
    public static PrjWorkListFragment createInstance(String pseq, String subject) {
        Bundle extra = new Bundle();
        if (pseq != null) {
            extra.putString(KEY_PSEQ, pseq);
            extra.putString(KEY_SUBJECT, subject);
        }
        return createInstance(extra);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement the delegate
        // interface.
        this.delegate = (PrjWorkListFragmentDelegate)activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.delegate = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_work_list, container, false);
        findView(root);
        // Inflated without a parent so that addFooter can attach it to the list later.
        footer = inflater.inflate(R.layout.addbutton,null,false);
        adapter = new PrjWorkListAdapter(this.getActivity());
        lv_work_list.setAdapter(adapter);
        lv_work_list.setOnItemClickListener(this);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without arguments no request is made and the list stays empty.
        if (this.getArguments() != null){
            pseq = this.getArguments().getString(KEY_PSEQ);
            subject = this.getArguments().getString(KEY_SUBJECT);
            tv_name.setText(subject);
            requestGetWorkList(ID_REQUEST_WORK_LIST,1,pseq);
        }
    }

    @Override
    public boolean onOptionsItemSelected(View view) {
        switch (view.getId()){
            case R.id.menu_back: this.getActivity().onBackPressed();break;
            case R.id.menu_refresh: this.refreshList(); break;
            // Opens writing with the literal "0" as ta_seq and the current project sequence;
            // nothing happens while detached.
            case R.id.menu_write: if (delegate != null) delegate.PrjWorkListFragmentDelegate_OnWriteWork("0",pseq); break;
        }
        return super.onOptionsItemSelected(view);
    }

    /**
     * Asks for page 1 again under its own request id, which onHandleResponse treats like the first
     * load.
     */
    public void refreshList(){
        requestGetWorkList(ID_REQUEST_REFRESH_WORK_LIST,1,pseq);
    }

    private void setModel(PrjWorkResponseModel item){
        // Null or empty rows leave the footer and adapter as they were; the caller has already
        // switched visibility for that case.
        if (item == null || item.getRows() == null || item.getRows().size() < 1) return;
        // hasRemain decides whether the more button is shown, so the footer is removed once the
        // last page has arrived.
        if (item.hasRemain()){
            addFooter();
        }else{
            hideFooter();
        }
        if (adapter != null) {
            adapter.setDataWork(item);
        }
    }

    private PrjActivity getActi(){
        return (PrjActivity)getActivity();
    }

    /**
     * Views are touched here, so the work is posted to the UI thread; onRequestFinish runs after
     * every branch, including ids that match no case.
     */
    private void onHandleResponse(Message msg) {
        getActi().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PrjWorkResponseModel model;
                switch (msg.arg1) {
                    case ID_REQUEST_REFRESH_WORK_LIST:
                    case ID_REQUEST_WORK_LIST:
                        workResponseModel = (PrjWorkResponseModel) msg.obj;
                        // A failed parse leaves the model null, and that case, an unsuccessful
                        // answer and zero rows all show the no-data text instead of the list.
                        if (workResponseModel != null && workResponseModel.isSuccess()) {
                            if (workResponseModel.getRows().size() > 0) {
                                tv_nodata.setVisibility(View.GONE);
                                lv_work_list.setVisibility(View.VISIBLE);
                                setModel(workResponseModel);
                            } else {
                                tv_nodata.setVisibility(View.VISIBLE);
                                lv_work_list.setVisibility(View.GONE);
                            }
                        } else {
                            tv_nodata.setVisibility(View.VISIBLE);
                            lv_work_list.setVisibility(View.GONE);
                        }
                        break;
                    case C.ID_ADD_MORE: // next page
                        model = (PrjWorkResponseModel) msg.obj;
                        if (model != null && model.isSuccess()) {
                            // The page counter moves only after a successful answer, so a failed
                            // more request can be repeated for the same page; the new rows are
                            // appended, and setModel rechecks the footer from the merged model.
                            adapter.getData().setPaze(adapter.getData().getPaze() + 1);
                            adapter.getData().addMore(model);
                            setModel(adapter.getData());
                        }
                        break;
                }
                onRequestFinish();
            }
        });
    }

    private void addFooter() {
        if (footer == null) return;
        // The list's footer count is checked, so the footer is added at most once and removed only
        // while attached.
        if (lv_work_list.getFooterViewsCount() == 0) {
            lv_work_list.addFooterView(footer);
            footer.setOnClickListener(this);
        }
    }

    private void hideFooter() {
        if (footer == null) return;
        if (lv_work_list.getFooterViewsCount() > 0){
            lv_work_list.removeFooterView(footer);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonMore:
                if (adapter != null) {
                    // The next page is requested; the page counter advances once it loads. For
                    // example, at page 1 this asks for page 2.
                    requestGetWorkList(C.ID_ADD_MORE, adapter.getData().getPaze() + 1, pseq);
                }
                break;
        }
    }

    private void requestGetWorkList(int requestId, int page, String pseq) {
        HttpItem item = RequestManager.requestGetWorkList(getActivity(),requestId,page,pseq);
        item.setDelegate(this);
        this.sendRequest(item, true);
    }

    private void findView(View root) {
        tv_name = (TextView)root.findViewById(R.id.tv_name);
        tv_nodata = (TextView)root.findViewById(R.id.tv_nodata);
        lv_work_list = (ListView) root.findViewById(R.id.lv_work_list);
    }

    @Override
    public int getMyOptionMenuId() {
        return R.layout.menu_core_back_refresh_write;
    }

    @Override
    public void onHttpCompleted(int requestId, IRequestItem origin, byte[] data) {
        if(!isAdded()) return;
        // Decodes the bytes with the platform default charset.
        String result = new String(data);
        Log.v("VKD",result);
        Gson gson = new Gson();
        Message msg = Message.obtain();
        msg.arg1 = requestId;
        // Any other request id leaves msg.obj null, so onHandleResponse only calls
        // onRequestFinish.
        switch (requestId){
            case ID_REQUEST_REFRESH_WORK_LIST:
            case ID_REQUEST_WORK_LIST:
                msg.obj = gson.fromJson(result,PrjWorkResponseModel.class);
                break;
            case C.ID_ADD_MORE:
                msg.obj = gson.fromJson(result,PrjWorkResponseModel.class);
                break;
        }
        onHandleResponse(msg);
    }

    @Override
    public void onHttpError(int requestId, IRequestItem origin) {
        if (!isAdded()) return;
        Message msg = Message.obtain();
        // The request id is replaced by C.NETWORK_ERROR, so the error path cannot tell which
        // request failed.
        msg.arg1 = C.NETWORK_ERROR;
        onHandleRequestError(msg);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PrjWorkResponseModel.RowsWork itemWork = (PrjWorkResponseModel.RowsWork) parent.getItemAtPosition(position);
        // The row is marked read locally and redrawn before the delegate is told, so the change
        // shows even with no delegate attached.
        itemWork.setUn_read(false);
        adapter.notifyDataSetChanged();
        if (delegate != null) delegate.PrjWorkListFragmentDelegate_OnClickItemListview(itemWork);
    }

    public interface PrjWorkListFragmentDelegate{
        void PrjWorkListFragmentDelegate_OnWriteWork(String ta_seq, String pro_seq);
        void PrjWorkListFragmentDelegate_OnClickItemListview(PrjWorkResponseModel.RowsWork item);
    }
}
