/*
 * Pages through works of project pseq for task taseq and sends the ones the user checks in one
 * insert request, with the isRelated flag passed to both the list and the insert request.
 * onActivityCreated requests page 1, and each reply is parsed in onHttpCompleted into a Message
 * keyed by request id, then applied on the UI thread in onHandleResponse. A footer button fetches
 * later pages under C.ID_ADD_MORE, which are appended to the adapter's model and advance its page
 * counter. The host activity, through the delegate, is told of a finished insert or asked to open
 * a new work form.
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
import com.Miraria.GlobalGroupware.project_v2.adapter.PrjSubworkInsertAdapter;
import com.Miraria.GlobalGroupware.project_v2.model.PrjWorkResponseModel;
import com.google.gson.Gson;

import java.util.List;

public class PrjSubworkInsertFragment extends BaseFragment implements IHttpManagerDelegate, View.OnClickListener {
    /**
     * Argument keys; a missing string key reads as "" and a missing flag as false.
     */
    private static final String KEY_PSEQ = "key_pseq";
    private static final String KEY_TASEQ = "key_taseq";
    private static final String KEY_RELATED = "key_related";
    private static final String KEY_PARENT_ID = "key_parent_id";
    /**
     * Request ids come back as requestId and are copied into Message.arg1; next-page requests use
     * C.ID_ADD_MORE instead.
     */
    private static final int ID_REQUEST_LIST_SUBWORK = 1;
    private static final int ID_REQUEST_INSERT = 2;
    /**
     * Footer holding the more button, inflated once and attached to the list only while the server
     * reports remaining rows.
     */
    private View footer;
    private ListView lv_work;
    private TextView tv_nodata;
    private PrjSubworkInsertAdapter adapter;
    private String pseq, taseq;
    private boolean isRelated;
    private PrjSubworkInsertFragmentDelegate delegate;
    private String parentId;

    private static PrjSubworkInsertFragment createInstance(Bundle args) {
        PrjSubworkInsertFragment fragment = new PrjSubworkInsertFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    public static PrjSubworkInsertFragment createInstance(boolean isRelated, String pseq, String taseq, String parentId) {
        Bundle args = new Bundle();
        // With a null pseq the bundle stays empty, so every field later reads as "" or false; the
        // empty bundle is still set as arguments.
        if (pseq != null) {
            args.putString(KEY_PSEQ, pseq);
            args.putString(KEY_TASEQ, taseq);
            args.putBoolean(KEY_RELATED, isRelated);
            args.putString(KEY_PARENT_ID, parentId);
        }
        return createInstance(args);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement the delegate interface, or attaching throws
        // ClassCastException.
        delegate = (PrjSubworkInsertFragmentDelegate) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so late replies skip the delegate calls, which are null-checked.
        delegate = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subwork_insert, container, false);
        lv_work = (ListView) view.findViewById(R.id.lv_work);
        tv_nodata = (TextView) view.findViewById(R.id.tv_nodata);
        // Inflated without a parent; addFooter attaches it to the list later.
        footer = inflater.inflate(R.layout.addbutton, null, false);
        adapter = new PrjSubworkInsertAdapter(getActivity());
        lv_work.setAdapter(adapter);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            pseq = getArguments().getString(KEY_PSEQ, "");
            taseq = getArguments().getString(KEY_TASEQ, "");
            parentId = getArguments().getString(KEY_PARENT_ID, "");
            isRelated = getArguments().getBoolean(KEY_RELATED, false);
        }
        // Always page 1; refresh sends the same request, so both replace the adapter data rather
        // than append to it.
        requestGetSubworkInsert(ID_REQUEST_LIST_SUBWORK, 1, pseq, taseq);
    }

    @Override
    public boolean onOptionsItemSelected(View item) {
        switch (item.getId()) {
            case R.id.menu_back:
                getActivity().onBackPressed();
                break;
            case R.id.menu_refresh:
                refresh();
                break;
            case R.id.menu_accept:
                // With nothing checked only a toast is shown and no request is sent.
                if (adapter.getListSelected() == null || adapter.getListSelected().size() <= 0) {
                    showAlertToast(getActivity(), getString(R.string.alert_select_at_least_item));
                } else {
                    requestInsertAction(ID_REQUEST_INSERT, isRelated, pseq, taseq, getStringTaskList(adapter.getListSelected()));
                }
                break;
            case R.id.menu_write:
                if (delegate != null) {
                    // taseq is sent as "0", along with the project and the parent id from the
                    // arguments.
                    delegate.PrjSubworkInsertFragmentDelegate_OnWriteWork("0", pseq, parentId);
                }
                break;
        }
        return super.onOptionsItemSelected(item) ;
    }

    private void requestInsertAction(int requestCode, boolean isRelated, String pseq, String taseq, String taskList) {
        HttpItem httpItem = RequestManager.requestInsertListSubwork(getActivity(), requestCode, isRelated, pseq, taseq, taskList);
        httpItem.setDelegate(this);
        sendRequest(httpItem, true);
    }

    /**
     * Joins taseq_no values with commas and strips the final one: numbers 12, 15 and 20 give
     * "12,15,20," and then "12,15,20". A null or empty list yields "".
     */
    public String getStringTaskList(List<PrjWorkResponseModel.RowsWork> listSelected) {
        StringBuffer strTaskList = new StringBuffer();
        if (listSelected != null) {
            for (PrjWorkResponseModel.RowsWork item : listSelected) {
                strTaskList.append(item.getTaseq_no() + ",");
            }
        }

        // TextUtils.isEmpty checks the buffer's length, so the delete only runs when there is a
        // trailing comma to remove.
        if (!TextUtils.isEmpty(strTaskList))
            strTaskList.delete(strTaskList.length()-1, strTaskList.length());

        return strTaskList.toString();
    }

    private void requestGetSubworkInsert(int requestCode, int page, String pseq, String taseq) {
        // isRelated comes from the field, not a parameter, so list and insert requests use the
        // same flag.
        HttpItem httpItem = RequestManager.requestGetSubWorkInsert(getActivity(), requestCode, page, isRelated, pseq, taseq);
        httpItem.setDelegate(this);
        sendRequest(httpItem, true);
    }

    public void refresh() {
        requestGetSubworkInsert(ID_REQUEST_LIST_SUBWORK, 1, pseq, taseq);
    }

    private void setModel(PrjWorkResponseModel model) {
        // A missing or empty row list returns before the footer is touched, so the footer keeps
        // its previous state.
        if (model == null || model.getRows() == null || model.getRows().size() < 1)
            return;
        // hasRemain decides whether the more button stays at the bottom of the list.
        if (model.hasRemain()) {
            addFooter();
        } else {
            hideFooter();
        }
        if (adapter != null)
            adapter.setListData(model);
    }

    private void addFooter() {
        if (footer == null)
            return;
        // Checks the list's footer count so the footer is never added twice.
        if (lv_work.getFooterViewsCount() == 0) {
            lv_work.addFooterView(footer);
            // Set on the footer itself, so onClick receives the footer root, and paging starts
            // only if that root's id is R.id.buttonMore.
            footer.setOnClickListener(this);
        }
    }

    private void hideFooter() {
        if (footer == null)
            return;
        if (lv_work.getFooterViewsCount() > 0) {
            lv_work.removeFooterView(footer);
        }
    }

    private void onHandleResponse(final Message msg) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PrjWorkResponseModel responseModel;
                CommonResponse commonResponse;

                switch (msg.arg1) {
                    case ID_REQUEST_LIST_SUBWORK:
                        responseModel = (PrjWorkResponseModel) msg.obj;
                        if (responseModel != null && responseModel.isSuccess()) {
                            // An empty page shows the no-data text instead of the list; a failed
                            // or unparsed reply does the same.
                            if (responseModel.getRows().size() > 0 ) {
                                tv_nodata.setVisibility(View.GONE);
                                lv_work.setVisibility(View.VISIBLE);
                                setModel(responseModel);
                            } else {
                                tv_nodata.setVisibility(View.VISIBLE);
                                lv_work.setVisibility(View.GONE);
                            }
                        } else {
                            tv_nodata.setVisibility(View.VISIBLE);
                            lv_work.setVisibility(View.GONE);
                        }
                        break;
                    case ID_REQUEST_INSERT:
                        commonResponse = (CommonResponse) msg.obj;
                        if (commonResponse != null) {
                            // Only a success reply notifies the host; otherwise the screen stays
                            // as it is and no message is shown.
                            if (commonResponse.isSuccess()) {
                                if (delegate != null) {
                                    delegate.PrjSubworkInsertFragmentDelegate_OnInsertCompleted();
                                }
                            }
                        }
                        break;
                    case C.ID_ADD_MORE:
                        // next page loaded
                        responseModel = (PrjWorkResponseModel) msg.obj;
                        if (responseModel != null && responseModel.isSuccess()) {
                            // Counter and rows change together, and only on success: after page 1
                            // a tap requests page 2, and a good reply sets paze to 2. A failed
                            // page leaves paze alone, so the next tap asks for the same page
                            // again.
                            adapter.getListData().setPaze(adapter.getListData().getPaze() + 1);
                            adapter.getListData().addMore(responseModel);
                            // The merged model is passed back so the footer visibility is
                            // recomputed from it.
                            setModel(adapter.getListData());
                        }
                        break;
                    default:
                        break;
                }
                // Runs for every branch so the progress state always ends.
                onRequestFinish();
            }
        });
    }

    @Override
    public void onHttpCompleted(int requestId, IRequestItem requestItem, byte[] data) {
        // Replies that arrive after the fragment left its activity are dropped.
        if (!isAdded())
            return;

        // Decoded with the platform default charset; obj stays null for ids not listed.
        final String contentStr = new String(data);
        Log.v("VKD", "" + contentStr);
        Gson gson = new Gson();
        Message msg = Message.obtain();
        msg.arg1 = requestId;

        switch (requestId) {
            case ID_REQUEST_LIST_SUBWORK:
                msg.obj = gson.fromJson(contentStr, PrjWorkResponseModel.class);
                break;
            case C.ID_ADD_MORE:
                msg.obj = gson.fromJson(contentStr, PrjWorkResponseModel.class);
                break;
            case ID_REQUEST_INSERT:
                msg.obj = gson.fromJson(contentStr, CommonResponse.class);
                break;

            default:
                break;
        }
        onHandleResponse(msg);
    }

    @Override
    public void onHttpError(int requestId, IRequestItem requestItem) {
        // Every failed request is reported as a generic network error, whatever its id.
        if (!isAdded())
            return;
        Message msg = Message.obtain();
        msg.arg1 = C.NETWORK_ERROR;
        onHandleRequestError(msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonMore:
                if (adapter != null) {
                    // The next page is requested; the page counter moves forward only once that
                    // page has arrived.
                    requestGetSubworkInsert(C.ID_ADD_MORE, adapter.getListData().getPaze() + 1, pseq, taseq);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int getMyOptionMenuId() {
        // Menu whose back, refresh, accept and write ids are handled in onOptionsItemSelected.
        return R.layout.menu_core_back_refresh_add_accept;
    }

    public interface PrjSubworkInsertFragmentDelegate {
        void PrjSubworkInsertFragmentDelegate_OnInsertCompleted();
        /**
         * OnWriteWork receives the "0" taseq, the project and the parent id given at creation.
         */
        void PrjSubworkInsertFragmentDelegate_OnWriteWork(String taseq, String pseq, String parent_id);
    }
}
