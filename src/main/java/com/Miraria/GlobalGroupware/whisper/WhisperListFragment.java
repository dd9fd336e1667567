/*
 * Shows a paged list of whisper items and lets the user search, sort and open them. Pages are
 * fetched through RequestManager with this fragment as HTTP delegate, driven by a single
 * WhisperListRequestData that the search bar, spinners and paging all write into. refresh()
 * rebuilds the filters, goes back to page 1 and replaces the list, while the footer button moves
 * to the next page and appends it. Replies are parsed with Gson, tagged with their request code in
 * a Message and applied through runOnUiThread. Item taps go to the host activity, which must
 * implement WhisperListDelegate.
 */
package com.Miraria.GlobalGroupware.whisper;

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
import android.widget.Spinner;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.whisper.model.WhisperItem;
import com.Miraria.GlobalGroupware.whisper.model.WhisperListModel;
import com.Miraria.GlobalGroupware.whisper.model.WhisperListRequestData;
import com.Miraria.GlobalGroupware.whisper.views.WhisperListAdapter;
import com.google.gson.Gson;

public class WhisperListFragment extends BaseFragment implements IHttpManagerDelegate,View.OnClickListener,AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

    private static final String TAG = "WhisperListFragment";

    /**
     * The last full list received. It outlives the view, so a rebuilt view can re-bind it without
     * a new request, and add-more pages are merged into it in place.
     */
    private WhisperListModel model;
    private View view;
    private WhisperListAdapter mAdapter;
    private View footer, searchPart;
    private ListView listView;
    private RequestManager requestManager;
    /**
     * Created on each attach and changed by refresh, add-more and the error paths; its page number
     * is always the page most recently asked for.
     */
    private WhisperListRequestData requestData;
    private WhisperListDelegate delegate;

    private EditText etSearch;
    private Spinner spType,spSort,spSortType;

    public static WhisperListFragment createInstance(){
        WhisperListFragment fragment = new WhisperListFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity does not implement
        // WhisperListDelegate.
        this.delegate = (WhisperListDelegate) activity;
        requestManager = new RequestManager(activity);
        requestData = new WhisperListRequestData();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        delegate = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.whisper_list_layout,container,false);

        footer = inflater.inflate(R.layout.addbutton,null,false);
        listView = (ListView)view.findViewById(R.id.listView);
        // The footer is attached before any adapter is set and stays hidden until setModel finds
        // that more rows remain.
        listView.addFooterView(footer);
        footer.setVisibility(View.GONE);

        searchPart = view.findViewById(R.id.searchPart);
        etSearch = (EditText)view.findViewById(R.id.etSearch);

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a new search; returning false for any
                // other action leaves it to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    refresh();
                    return true;
                }
                return false;
            }
        });

        spType = (Spinner)view.findViewById(R.id.spType);
        spSort = (Spinner)view.findViewById(R.id.spSort);
        spSortType = (Spinner)view.findViewById(R.id.spSortType);
        spSort = (Spinner)view.findViewById(R.id.spSort);

        spSortType.setOnItemSelectedListener(this);
        spSort.setOnItemSelectedListener(this);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A model kept from an earlier view is shown again as it is, and only a first creation
        // fetches.
        if (model == null){
            refresh();
        } else {
            setModel(model);
        }
    }

    /**
     * The type comes back as the request code: the list request replaces the list, the add-more request appends a page.
     */
    private void sendRequest(int type){
        HttpItem item = requestManager.whisperList(requestData,type);
        // The request code set here comes back in onHttpCompleted or onHttpError and decides
        // whether the reply replaces the list or extends it.
        item.setNeedUseOldClient(true);
        item.setDelegate(this);
        sendRequest(item);
    }

    private void setModel(WhisperListModel model) {
        // A failed or empty list reply leaves both the footer and the adapter unchanged.
        if (model == null) return;
        if (model.hasRemain()){
            footer.setVisibility(View.VISIBLE);
            footer.setOnClickListener(this);
        } else {
            footer.setVisibility(View.GONE);
        }
        // A new adapter is built over this model's rows. The add-more path calls addMore on the
        // same model and then only notifies this adapter, so it depends on that shared rows list.
        mAdapter = new WhisperListAdapter(getActivity(),model.getRows());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
    }

    private void updateRequestData(){
        // When the search bar is hidden, the filters are reset instead of read, so a hidden bar
        // never narrows the list.
        if (searchPart.getVisibility() == View.VISIBLE){
            requestData.setKeyword(etSearch.getText().toString().trim());
            // Each spinner position indexes its matching values array, so the arrays must line up
            // with the spinner entries; for example, the second sort entry sends
            // whisper_sort_values[1].
            requestData.setSearchType(getResources().getStringArray(R.array.whisper_search_values)[spType.getSelectedItemPosition()]);
            requestData.setSortField(getResources().getStringArray(R.array.whisper_sort_values)[spSort.getSelectedItemPosition()]);
            requestData.setSortType(getResources().getStringArray(R.array.todo_sort_type)[spSortType.getSelectedItemPosition()]);
        } else {
            requestData.reset();
        }
    }

    @Override
    public int getMyOptionMenuId() {
        return R.layout.whisper_list_options_menu;
    }

    public void refresh() {
        updateRequestData();
        // Every refresh starts again at page 1 and discards earlier paging.
        requestData.setPage(1);
        sendRequest(C.ID_LIST_REQUEST);
    }

    //MENU ITEM CLICKED
    @Override
    public boolean onOptionsItemSelected(View view) {
        switch (view.getId()) {
            case R.id.ibBack:
                getActivity().onBackPressed();
                break;
            case R.id.ibOption:
                // Toggling the bar does not fetch by itself; the next refresh reads the filters or
                // resets them, depending on the visibility at that time.
                if (searchPart.getVisibility() == View.VISIBLE){
                    searchPart.setVisibility(View.GONE);
                } else {
                    searchPart.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ibRefresh:
                refresh();
                break;
        }
        return super.onOptionsItemSelected(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btSave:
                break;
            case R.id.buttonMore:
                // The page is moved forward before the request goes out, for example from 2 to 3,
                // and is stepped back if the reply is null or fails.
                requestData.setPage(requestData.getPage()+1);
                sendRequest(C.ID_ADD_MORE);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position is used directly as the index into the model's rows.
        WhisperItem item = model.getRows().get(position);
        if (delegate != null) delegate.onItemClick(item);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()){
            case R.id.spSortType:
            case R.id.spSort:
                refresh();
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    private void onHandleResponse(final Message msg){
        // A reply that arrives after the fragment has left its activity is dropped, because
        // getActivity would no longer give a usable activity.
        if (!isAdded()) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (msg.arg1){
                    // On the next-page request rows are appended to the current model, and
                    // the footer is hidden once the server reports nothing more.
                    case C.ID_ADD_MORE:
                        WhisperListModel moreModel = (WhisperListModel) msg.obj;
                        if (moreModel == null) {
                            // A null page reply takes back the page advanced in onClick, for
                            // example from 3 to 2, so the footer asks for the same page again.
                            requestData.setPage(requestData.getPage()-1);
                            break;
                        }
                        model.addMore(moreModel);
                        if (!moreModel.hasRemain()) {
                            footer.setVisibility(View.GONE);
                        }
                        mAdapter.notifyDataSetChanged();
                        break;
                    case C.ID_LIST_REQUEST:
                        WhisperListModel doneModel = (WhisperListModel) msg.obj;
                        // A null reply keeps the previous model, and setModel then shows it again
                        // or does nothing if there was none.
                        if (doneModel != null) model = doneModel;
                        setModel(model);
                        getBaseActivity().invalidateMyOptionsMenu();
                        break;
                }
                // The request is finished for every request code, including ones that are not
                // handled above.
                onRequestFinish();
            }
        });
    }

    @Override
    public void onHttpCompleted(int requestCode, IRequestItem requestItem, byte[] data) {
        // The bytes are decoded with the platform's default charset.
        String response = new String(data);
        Message msg = Message.obtain();
        msg.arg1 = requestCode;
        Log.v(TAG + "VKD : ", response);
        // Other request codes pass a null payload and are not handled by the switch.
        if (requestCode == C.ID_ADD_MORE || requestCode == C.ID_LIST_REQUEST) {
            WhisperListModel model = new Gson().fromJson(response, WhisperListModel.class);
            msg.obj = model;
        }
        onHandleResponse(msg);
    }

    @Override
    public void onHttpError(int requestCode, IRequestItem requestItem) {
        // A failed next-page request gives back the page taken in onClick, so a retry asks for it again.
        if (requestCode == C.ID_ADD_MORE)
            requestData.setPage(requestData.getPage() - 1);
        Message msg = Message.obtain();
        // Every failure is reported as NETWORK_ERROR, whatever request failed.
        msg.arg1 = C.NETWORK_ERROR;
        onHandleRequestError(msg);
    }

    public interface WhisperListDelegate{
        void onItemClick(WhisperItem item);
    }
}
