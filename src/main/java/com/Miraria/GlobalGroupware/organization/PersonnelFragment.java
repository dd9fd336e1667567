/*
 * Shows a paged, expandable personnel list. onActivityCreated requests page 1 unless a model is
 * still held, responses are parsed from JSON with Gson and applied on the UI thread, and a footer
 * button fetches further pages that are appended to the same model. The page field is the shared
 * cursor: refresh resets it to 1, the footer click raises it before requesting, and a failed
 * next-page request lowers it again. The title comes from the "data" argument set by
 * createInstance.
 */
package com.Miraria.GlobalGroupware.organization;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.AppSetting;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.organization.model.PersonnelListModel;
import com.Miraria.GlobalGroupware.organization.model.PositionItem;
import com.Miraria.GlobalGroupware.organization.view.PersonnelListAdapter;
import com.google.gson.Gson;

public class PersonnelFragment extends BaseFragment implements IHttpManagerDelegate, OnClickListener, OnItemClickListener {

    public interface PosListDelegate {
        public void onItemClick(PositionItem item);
    }

    private static final String TAG = "PersonnelFragment";
    /**
     * Last page requested; starts at 1 and, like model, outlives the view.
     */
    private int page = 1;
    private View footer;
    private View view;
    private ExpandableListView listView;
    private RequestManager requestManager;
    @SuppressWarnings("unused")
    private PosListDelegate delegate;
    /**
     * Kept when the view is destroyed, so coming back rebuilds the list without a new request.
     */
    private PersonnelListModel model;
    private PersonnelListAdapter mAdapter;


    public static PersonnelFragment createInstance(String title) {
        PersonnelFragment f = new PersonnelFragment();
        Bundle b = new Bundle();
        b.putString("data", title);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Created at attach time, so no request can be sent before onAttach.
        requestManager = new RequestManager(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.personnel_list_layout, container, false);
        // Inflated without a parent; it is attached to the list only while more pages remain.
        footer = inflater.inflate(R.layout.addbutton, null, false);
        footer.setOnClickListener(PersonnelFragment.this);
        listView = (ExpandableListView) view.findViewById(R.id.listView);
        TextView titleText;
        titleText = (TextView) view.findViewById(R.id.tvTitle);
        // getArguments is null unless the fragment was built through createInstance.
        titleText.setText(getArguments().getString("data"));
        return view;
    }

    private void sendRequest(int pageNo, int opcode) {
        // Requests one page for the current user's cn. The opcode comes back as requestType in
        // onHttpCompleted and chooses between replacing the model and appending to it.
        HttpItem item = requestManager.personnelList(pageNo, AppSetting.getInstance(getActivity()).getUserCn(), opcode);
        item.setDelegate(this);
        sendRequest(item);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (model == null) {
            sendRequest(page, C.ID_LIST_REQUEST);
        } else {
            setModel(model);
        }
    }

    private void setModel(PersonnelListModel list) {
        // Null input leaves the list untouched.
        if (list != null) {
            if (list.hasRemain()) {
                // The footer count check keeps the button from being added twice when the model is
                // applied again.
                if (listView.getFooterViewsCount() < 1) {
                    listView.addFooterView(footer);
                }
            } else {
                listView.removeFooterView(footer);
            }
            // A new adapter is built on each call, so a full load replaces what the list showed.
            mAdapter = new PersonnelListAdapter(getActivity(),list.getData());
            listView.setAdapter(mAdapter);
            listView.setOnItemClickListener(this);
            mAdapter.getGroupCount();
        }
    }

    @Override
    public boolean onOptionsItemSelected(View v) {
        switch (v.getId()) {
            case R.id.ibBack: {
                getActivity().onBackPressed();
            }
            break;
            case R.id.ibRefresh: {
                refresh();
            }
            break;
            default: {
            }
        }
        return super.onOptionsItemSelected(v);

    }

    @Override
    public int getMyOptionMenuId() {
        return R.layout.org_list_options_menu;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    public void refresh() {
        // A fresh first-page request replaces the model instead of appending, so the next More
        // asks for page 2.
        page = 1;
        sendRequest(page, C.ID_LIST_REQUEST);
    }

    @Override
    public void onPrepareMyOptionsMenu(ViewGroup menu) {
        super.onPrepareMyOptionsMenu(menu);
    }

    private void onHandleResponse(final Message msg) {
        // After detach getActivity returns null, so late responses are dropped here.
        if (!isAdded()) {
            return;
        }
        // Views are changed only on the UI thread, whatever thread delivered the response.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (msg.arg1) {
                    case C.ID_ADD_MORE:{
                        PersonnelListModel more = (PersonnelListModel) msg.obj;
                        // Relies on a model set by an earlier ID_LIST_REQUEST response; the footer
                        // that triggers this request is only attached after one.
                        model.addMore(more);
                        if (!model.hasRemain()) {
                            listView.removeFooterView(footer);
                        }
                        mAdapter.notifyDataSetChanged();
                    } break;
                    case C.ID_LIST_REQUEST: {
                        model = (PersonnelListModel) msg.obj;
                        setModel(model);
                        getBaseActivity().invalidateMyOptionsMenu();
                    } break;
                }
                // Runs for every request type, including those the switch ignores.
                onRequestFinish();
            }
        });
    }

    @Override
    public void onHttpCompleted(int requestType, IRequestItem request, byte[] data) {
        // The bytes are decoded with the platform default charset.
        String json = new String(data);
        Message msg = Message.obtain();
        msg.arg1 = requestType;
        switch (requestType) {
            case C.ID_ADD_MORE:
            case C.ID_LIST_REQUEST:{
                // Both opcodes carry the same JSON shape; other request types leave msg.obj null.
                msg.obj = new Gson().fromJson(json, PersonnelListModel.class);
            } break;
            default: {
            }
        }
        onHandleResponse(msg);
    }

    @Override
    public void onHttpError(int errorCode, IRequestItem request) {
        // A failed next-page request gives back the page taken in onClick, so a retry asks for it again.
        if (errorCode == C.ID_ADD_MORE)
            page--;
        Message msg = Message.obtain();
        msg.arg1 = C.NETWORK_ERROR;
        onHandleRequestError(msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonMore: {
                // The page is raised before sending; onHttpError lowers it again if this request
                // fails.
                page++;
                sendRequest(page, C.ID_ADD_MORE);
            } break;
            default: {
            }
        }
    }


}
