/*
 * Shows a paged list of user accounts fetched from the server. When the search panel is visible,
 * the query comes from the text box and spinners; otherwise it comes from the arguments given to
 * createInstance. onHttpCompleted parses responses with Gson and hands them to the UI thread. A
 * list response replaces the model and adapter, and a load-more response appends rows. A "more"
 * footer stays in place while the model reports remaining rows. The host activity must implement
 * UserListDelegate, which receives the clicked row together with the admin flag.
 */
package com.Miraria.GlobalGroupware.organization;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.organization.model.AccountItemModel;
import com.Miraria.GlobalGroupware.organization.model.UserListModel;
import com.Miraria.GlobalGroupware.organization.view.AccountListAdapter;
import com.google.gson.Gson;

public class AccountListFragment extends BaseFragment implements IHttpManagerDelegate,
        View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener{
    
    
    private static final String TAG = "AccountListFragment";

    private View view;
    private View footer;
    private View searchPart;
    private ListView listView;
    private EditText etSearch;
    private Spinner spType;
    private Spinner spSort;
    private Spinner spSortType;
    private UserListDelegate delegate;
    private RequestManager requestManager;
    private AccountListAdapter mAdapter;

    private UserListModel model;

    /**
     * The argument keys "data", "data1" and "data2" are read back in sendRequest and onItemClick.
     */
    public static AccountListFragment createInstance(String searchField, String keyword, boolean isAdmin) {
        AccountListFragment fragment = new AccountListFragment();
        Bundle args = new Bundle();
        args.putString("data", searchField);
        args.putString("data1", keyword);
        args.putBoolean("data2", isAdmin);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement UserListDelegate.
        delegate = (UserListDelegate) activity;
        requestManager =  new RequestManager(activity);
    }

    public AccountListFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.account_list_layout, container, false);
        // Inflated without a parent so notifyDataChanged can add and remove it; its clicks reach
        // onClick, which acts only on the buttonMore id.
        footer = inflater.inflate(R.layout.addbutton, null, false);
        footer.setOnClickListener(this);
        listView = (ListView) view.findViewById(R.id.listView);
        searchPart = view.findViewById(R.id.searchPart);
        etSearch = (EditText) view.findViewById(R.id.etSearch);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action reloads from page 1; other actions return false so
                // default handling goes on.
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    refresh();
                    return true;
                }
                return false;
            }
        });
        spType = (Spinner) view.findViewById(R.id.spType);
        spSort = (Spinner) view.findViewById(R.id.spSort);
        spSortType = (Spinner) view.findViewById(R.id.spSortType);
        spSort = (Spinner) view.findViewById(R.id.spSort);
        spSortType.setOnItemSelectedListener(this);
        spSort.setOnItemSelectedListener(this);
        return view;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Spinners also report their first selection after layout, so a reload can run without any
        // user action.
        switch (parent.getId()){
            case R.id.spSort:
                refresh();
                break;
            case R.id.spSortType:
                refresh();
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * requestId tags the response, so onHttpCompleted and onHandleResponse can tell a fresh list
     * from an appended page.
     */
    private void sendRequest(int page, int requestId) {
        RequestManager.UserListRequest request = new RequestManager.UserListRequest();
        if (searchPart.getVisibility() == View.VISIBLE) {
            request.keyword = etSearch.getText().toString();
            // Each spinner position indexes a parallel string array, so the order of each array
            // must match its spinner's entries; position 2 picks the third value.
            request.sort = getResources().getStringArray(R.array.org_sort_values)[spSort.getSelectedItemPosition()];
            request.sortType = getResources().getStringArray(R.array.todo_sort_type)[spSortType.getSelectedItemPosition()];
            request.searchField = getResources().getStringArray(R.array.org_search_values)[spType.getSelectedItemPosition()];
        }
        else {
            // With the panel hidden, the query falls back to the creation arguments and sorting is
            // sent as empty strings.
            request.searchField = getArguments().getString("data");
            request.keyword = getArguments().getString("data1");
            request.sortType = "";
            request.sort = "";
        }
        request.page = page;
        HttpItem item = requestManager.listUser(request, requestId);
        item.setDelegate(this);
        // Hands the item to the HttpItem overload inherited from BaseFragment.
        sendRequest(item);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When the view is rebuilt while the fragment still holds a model, the list is restored
        // from it without a network call.
        if (this.model == null) {
            sendRequest(1, C.ID_LIST_REQUEST);
        } else {
            setModel(model);
        }
    }

    private void setModel(UserListModel model) {
        if (model != null) {
            // Runs before setAdapter, so the footer is attached first, as older ListView versions
            // require.
            notifyDataChanged();
            mAdapter = new AccountListAdapter(getActivity(), model.getRows());
            listView.setAdapter(mAdapter);
            listView.setOnItemClickListener(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(View v) {
        switch (v.getId()) {
            case R.id.ibBack:
                getActivity().onBackPressed();
                break;
            case R.id.ibRefresh:
                refresh();
                break;
            case R.id.ibOption:
                // Toggling the panel also changes where sendRequest takes its query from.
                if (searchPart.getVisibility() == View.VISIBLE) {
                    searchPart.setVisibility(View.GONE);
                } else {
                    searchPart.setVisibility(View.VISIBLE);
                }
                break;
        }
        return super.onOptionsItemSelected(v);
    }

    @Override
    public int getMyOptionMenuId() {
        return R.layout.account_list_options_menu;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        delegate.onItemClick(model.getRows().get(position), getArguments().getBoolean("data2"));
    }

    /**
     * Always asks for page 1 under the list id, so the response replaces the model instead of
     * appending to it.
     */
    public void refresh() {
        sendRequest(1, C.ID_LIST_REQUEST);
    }

    @Override
    public void onPrepareMyOptionsMenu(ViewGroup menu) {
        super.onPrepareMyOptionsMenu(menu);
    }

    /**
     * The footerViewsCount check prevents adding a second footer; the list wraps its content while
     * the footer is shown and fills the parent once no rows remain.
     */
    private void notifyDataChanged() {
        if (model != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listView.getLayoutParams();
            if (model.hasRemain()) {
                if (listView.getFooterViewsCount() < 1) {
                    listView.addFooterView(footer);
                }
                params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                listView.setLayoutParams(params);
            } else {
                listView.removeFooterView(footer);
                params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                listView.setLayoutParams(params);
            }

            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    // request codes: 140 loads the user list, 132 loads the next page
    private void onHandleResponse(final Message message) {
        // A fragment that is no longer added may have no activity, so the response is dropped.
        if (!isAdded()) return;
        // HTTP callbacks may arrive off the main thread, so all view changes are posted to the UI
        // thread.
        this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (message.arg1) {
                    case C.ID_ADD_MORE:
                        UserListModel loadModel = (UserListModel) message.obj;
                        // Appends the new page's rows to the existing model, then refreshes the
                        // footer and the adapter.
                        model.addMore(loadModel);
                        notifyDataChanged();
                        break;
                    case C.ID_LIST_REQUEST:
                        model = (UserListModel) message.obj;
                        setModel(model);
                        getBaseActivity().invalidateMyOptionsMenu();
                        break;
                }
                // Runs for every request code, including codes that match no case.
                onRequestFinish();
            }
        });
    }

    @Override
    public void onHttpCompleted(int requestId, IRequestItem item, byte[] data) {
        // Parsing happens on the callback thread before the result is handed to the UI thread.
        String json = new String(data);
        Message msg = Message.obtain();
        msg.arg1 = requestId;
        switch (requestId) {
            case C.ID_ADD_MORE:
            case C.ID_LIST_REQUEST:
                msg.obj = new Gson().fromJson(json, UserListModel.class);
                break;
        }
        onHandleResponse(msg);
    }

    @Override
    public void onHttpError(int requestId, IRequestItem item) {
        if (requestId == C.ID_ADD_MORE && model != null) {
            // onClick raised the page before sending, so a failure rolls it back; for example 3
            // becomes 4 and then returns to 3, and the next tap retries page 4.
            model.setPage(model.getPage() - 1);
        }
        Message message = Message.obtain();
        message.arg1 = C.NETWORK_ERROR;
        onHandleRequestError(message);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonMore:
                // The page is raised before the request goes out; onHttpError undoes this on
                // failure.
                model.setPage(model.getPage() + 1);
                sendRequest(model.getPage(), C.ID_ADD_MORE);
                break;
        }
    }

    /**
     * Implemented by the host activity, which receives the clicked row and the admin flag passed
     * to createInstance.
     */
    public interface UserListDelegate {
        public void onItemClick(AccountItemModel item, boolean isAdmin);
    }
}
