/*
 * Shows a list of the user's activities for one menu id, loaded from the server as page 1 through
 * RequestManager.requestMyAct. creatInstance puts the menu id and a title into the arguments, and
 * onActivityCreated reads them and sends the first request only when the id is non-empty.
 * onHttpCompleted parses the JSON body with Gson and tags it with the request id. onHandleResponse
 * then moves to the UI thread and shows either the list or the no-data text. Tapping a row marks
 * it read and passes its two sequence numbers to the host activity, which must implement the
 * delegate interface and be a PrjActivity.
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
import com.Miraria.GlobalGroupware.project_v2.adapter.PrjMyActivitiesAdapter;
import com.Miraria.GlobalGroupware.project_v2.model.PrjMyActivitiesResponseModel;
import com.google.gson.Gson;

public class PrjMyActivitiesFragment extends BaseFragment implements IHttpManagerDelegate, AdapterView.OnItemClickListener {
    /**
     * Request ids passed as the type to RequestManager; they come back as the id in
     * onHttpCompleted, and both are parsed and shown the same way.
     */
    private static final int ID_REQUEST_LIST_MYACT = 0;
    private static final int ID_REQUEST_REFRESH_MYACT = 1;
    /**
     * Argument keys, written by creatInstance(String, String) and read in onActivityCreated.
     */
    private static final String KEY_MENU_ID = "key_menu_id";
    private static final String KEY_TEXT = "key_text";

    private ListView lv_act_list;
    private PrjMyActivitiesAdapter adapter;
    private TextView tv_title, tv_name, tv_nodata;
    /**
     * idMenu stays null if there are no arguments, and null or "" means no request is sent.
     */
    private String idMenu, text;

    private PrjMyActivitiesFragmentDelegate delegate;

    /**
     * The host activity must implement this, because onAttach casts the activity to it unchecked.
     */
    public interface PrjMyActivitiesFragmentDelegate {
        void PrjMyActivitiesFragmentDelegate_OnItemListClick(String seq_num, String wseq_num);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Throws ClassCastException if the activity does not implement the delegate interface.
        delegate = (PrjMyActivitiesFragmentDelegate) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that onItemClick, which checks for null, stops calling the detached activity.
        delegate = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_prj_act_list, container, false);

        // Views and adapter must exist before onActivityCreated, which writes to tv_title.
        findView(view);

        return view;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            // getString with a default returns "" when the key is missing or holds null.
            idMenu = getArguments().getString(KEY_MENU_ID, "");
            text = getArguments().getString(KEY_TEXT, "");
        }
        if (!TextUtils.isEmpty(text)) {
            tv_title.setText(text);
        }
        if (!TextUtils.isEmpty(idMenu)) {
            requestMyWorkList(ID_REQUEST_LIST_MYACT, 1);
        }
    }

    @Override
    public boolean onOptionsItemSelected(View v) {
        switch (v.getId()) {
            case R.id.menu_back:
                getActivity().onBackPressed();
                break;
            case R.id.menu_refresh:
                refreshList();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(v);
    }

    /**
     * Public so the host can force a reload. It uses the refresh id, but the response is handled
     * exactly like the first load.
     */
    public void refreshList() {
        requestMyWorkList(ID_REQUEST_REFRESH_MYACT, 1);
    }

    private void requestMyWorkList(int type, int page) {
        // Page is always 1 at the shown call sites, so only the first page is ever shown.
        HttpItem item = RequestManager.requestMyAct(getActivity(), type, idMenu, page);
        item.setDelegate(this);
        sendRequest(item, true);
    }

    private void findView(View view) {
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_nodata = (TextView) view.findViewById(R.id.tv_nodata);
        lv_act_list = (ListView) view.findViewById(R.id.lv_act_list);
        tv_name.setVisibility(View.GONE);
        adapter = new PrjMyActivitiesAdapter(getActivity());
        // The host activity is cast to PrjActivity, so a host of any other class throws
        // ClassCastException here.
        adapter.setDelegate(getActi());
        lv_act_list.setAdapter(adapter);
        lv_act_list.setOnItemClickListener(this);
    }

    private PrjActivity getActi() {
        return (PrjActivity) getActivity();
    }


    @Override
    public int getMyOptionMenuId() {
        return R.layout.menu_core_back_fresh;
    }


    public static PrjMyActivitiesFragment creatInstance(String id, String text) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_MENU_ID, id);
        bundle.putString(KEY_TEXT, text);
        return creatInstance(bundle);
    }

    public static PrjMyActivitiesFragment creatInstance(Bundle bundle) {
        PrjMyActivitiesFragment fragment = new PrjMyActivitiesFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * Reached only when rows are present. On an empty result the adapter keeps its old rows, but
     * the list is hidden.
     */
    private void setModel(PrjMyActivitiesResponseModel model) {
        if (adapter != null) {
            adapter.setListData(model.getRows());
        }
    }

    private void onHandleResponse(final Message msg) {
        // Switches to the UI thread because the branches below change view visibility.
        this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PrjMyActivitiesResponseModel model = null;
                // Unknown ids match no case but still reach onRequestFinish.
                switch (msg.arg1) {
                    case ID_REQUEST_LIST_MYACT:
                    case ID_REQUEST_REFRESH_MYACT:
                        model = (PrjMyActivitiesResponseModel) msg.obj;
                        // For example, a successful model with 3 rows shows the list. Zero rows, a
                        // null model or a failed model all show the no-data text instead.
                        if (model != null && model.isSuccess()) {

                            if (model.getRows().size() > 0) {
                                tv_nodata.setVisibility(View.GONE);
                                lv_act_list.setVisibility(View.VISIBLE);
                                setModel(model);
                            } else {
                                tv_nodata.setVisibility(View.VISIBLE);
                                lv_act_list.setVisibility(View.GONE);
                            }

                        } else {
                            tv_nodata.setVisibility(View.VISIBLE);
                            lv_act_list.setVisibility(View.GONE);
                        }
                        break;
                }
                onRequestFinish();
            }
        });
    }

    @Override
    public void onHttpCompleted(int id, IRequestItem request, byte[] bytes) {
        // Responses that arrive after the fragment has left its activity are dropped.
        if (!isAdded()) {
            return;
        }

        // Decoded with the platform default charset.
        String res = new String(bytes);
        Log.v("VKD", res);
        Gson gson = new Gson();
        Message msg = Message.obtain();
        msg.arg1 = id;

        switch (id) {
            case ID_REQUEST_LIST_MYACT:
            case ID_REQUEST_REFRESH_MYACT:
                // Gson returns null for an empty body, which the handler then treats as a failure.
                msg.obj = gson.fromJson(res, PrjMyActivitiesResponseModel.class);
                break;
            default:
                break;
        }
        onHandleResponse(msg);
    }

    @Override
    public void onHttpError(int id, IRequestItem request) {
        if (!isAdded()) {
            return;
        }

        Message msg = Message.obtain();
        // The request id is not passed on; arg1 carries only the network-error code for the base
        // class handler.
        msg.arg1 = C.NETWORK_ERROR;
        onHandleRequestError(msg);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        PrjMyActivitiesResponseModel.MyActModel model = (PrjMyActivitiesResponseModel.MyActModel) adapterView.getItemAtPosition(i);
        // Marks the row read only in memory, and notifyDataSetChanged redraws it. No request is
        // sent here.
        model.setIs_read(1);
        adapter.notifyDataSetChanged();
        if (delegate != null) {
            delegate.PrjMyActivitiesFragmentDelegate_OnItemListClick(model.getSeq_no(), model.getWseq_no());
        }
    }

}
