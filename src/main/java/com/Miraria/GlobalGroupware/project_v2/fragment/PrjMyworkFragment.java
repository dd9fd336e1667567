/*
 * Shows a list of the user's work items for one menu entry, loaded as page 1 with an empty keyword
 * through RequestManager.requestMyWork. createInstance stores a menu id and a title in the
 * arguments. onActivityCreated sets the title and sends the request only when the id is non-empty.
 * onHttpCompleted parses the reply with Gson into a Message tagged with the request id, and
 * onHandleResponse applies it on the UI thread by showing either the list or the no-data text. A
 * tapped row's whole model goes to the host activity through the delegate interface, and the host
 * must also be a PrjActivity.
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
import com.Miraria.GlobalGroupware.project_v2.adapter.PrjMyWorkAdapter;
import com.Miraria.GlobalGroupware.project_v2.model.PrjMyWorkResponse;
import com.google.gson.Gson;

public class PrjMyworkFragment extends BaseFragment implements IHttpManagerDelegate, AdapterView.OnItemClickListener {
    public static final String TAG = "PrjMyworkFragment";
    /**
     * The only request id here; the first load and refresh both use it, so their responses are
     * handled alike.
     */
    private static final int ID_REQUEST_LIST_MYWORK = 0;
    /**
     * Argument keys, written by createInstance(String, String) and read in onActivityCreated.
     */
    private static final String KEY_TEXT = "key_text";
    private static final String KEY_ID = "key_id";


    private ListView lv_work_list;
    private PrjMyWorkAdapter adapter;
    private TextView tv_title, tv_name, tv_nodata;
    private String idMenu, textMenu;
    private PrjMyworkFragmentDelegate delegate;

    /**
     * The host activity must implement this, because onAttach casts to it unchecked.
     */
    public interface PrjMyworkFragmentDelegate {
        public void PrjMyworkFragmentDelegate_OnItemListClick(PrjMyWorkResponse.MyWorkModel model);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the activity does not implement the delegate interface.
        delegate = (PrjMyworkFragmentDelegate) activity;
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
        View view = inflater.inflate(R.layout.fragment_work_list, container, false);

        // Views and adapter must exist before onActivityCreated writes the title.
        findView(view);

        return view;

    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            idMenu = getArguments().getString(KEY_ID, "");
            textMenu = getArguments().getString(KEY_TEXT, "");
        }
        // The title is set only together with the request. With an empty id, neither the title nor
        // the list is loaded.
        if (!TextUtils.isEmpty(idMenu)) {
            tv_title.setText(textMenu);
            requestMyWorkList(ID_REQUEST_LIST_MYWORK, 1, "");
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

    private void refreshList() {
        requestMyWorkList(ID_REQUEST_LIST_MYWORK, 1, "");
    }

    /**
     * Reached only when rows are present. On an empty result the adapter keeps its old rows, but
     * the list is hidden.
     */
    private void setModel(PrjMyWorkResponse model) {
        if (adapter != null) {
            adapter.setListData(model.getRows());
        }
    }

    private void requestMyWorkList(int type, int page, String keyword) {
        // The menu id becomes a two-value flag: "2" sends "0", and any other id, such as "1" or
        // "7", sends "1". Page and keyword are passed through unchanged.
        HttpItem item = RequestManager.requestMyWork(getActivity(), type, "2".equals(idMenu) ? "0" : "1", page, keyword);
        item.setDelegate(this);
        sendRequest(item, true);
    }

    private void findView(View view) {
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_nodata = (TextView) view.findViewById(R.id.tv_nodata);
        lv_work_list = (ListView) view.findViewById(R.id.lv_work_list);
        adapter = new PrjMyWorkAdapter(getActivity());
        // The host activity is cast to PrjActivity, so any other host class throws
        // ClassCastException.
        adapter.setDelegate(getActi());
        lv_work_list.setAdapter(adapter);
        lv_work_list.setOnItemClickListener(this);
        tv_name.setVisibility(View.GONE);
    }

    public PrjActivity getActi() {
        return (PrjActivity) this.getActivity();
    }


    @Override
    public int getMyOptionMenuId() {
        return R.layout.menu_core_back_fresh;
    }


    public static PrjMyworkFragment createInstance(String id, String text) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ID, id);
        bundle.putString(KEY_TEXT, text);
        return createInstance(bundle);
    }

    /**
     * With a null bundle the fragment has no arguments, so idMenu stays null and nothing loads.
     */
    public static PrjMyworkFragment createInstance(Bundle bundle) {
        PrjMyworkFragment fragment = new PrjMyworkFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    private void onHandleResponse(final Message msg) {
        // Switches to the UI thread because the branches below change view visibility.
        this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PrjMyWorkResponse model;
                switch (msg.arg1) {
                    case ID_REQUEST_LIST_MYWORK:
                        model = (PrjMyWorkResponse) msg.obj;
                        // For example, a successful model with 2 rows shows the list. Zero rows, a
                        // null model or a failed model show the no-data text.
                        if (model != null && model.isSuccess()) {

                            if (model.getRows().size() > 0) {
                                tv_nodata.setVisibility(View.GONE);
                                lv_work_list.setVisibility(View.VISIBLE);
                                setModel(model);
                            } else {
                                tv_nodata.setVisibility(View.VISIBLE);
                                lv_work_list.setVisibility(View.GONE);
                            }

                        } else {
                            tv_nodata.setVisibility(View.VISIBLE);
                            lv_work_list.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        break;
                }
                // Called after every response, including ids that match no case.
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
            case ID_REQUEST_LIST_MYWORK:
                // Gson returns null for an empty body, which the handler treats as a failure.
                msg.obj = gson.fromJson(res, PrjMyWorkResponse.class);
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
        // Only the network-error code is passed to the base class handler; the request id is
        // dropped.
        msg.arg1 = C.NETWORK_ERROR;
        onHandleRequestError(msg);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The row's model object itself is passed to the delegate, not a copy of its fields.
        PrjMyWorkResponse.MyWorkModel model = (PrjMyWorkResponse.MyWorkModel) adapterView.getItemAtPosition(i);
        if (delegate != null)
            delegate.PrjMyworkFragmentDelegate_OnItemListClick(model);
    }

}
