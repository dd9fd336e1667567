/*
 * Shows one category's expense list for a given section, loads it a page at a time over HTTP, and
 * lets the user filter, sort, view participants and delete selected items. onAttach creates the
 * RequestManager and takes the host activity as the delegate. onCreateView reads the arguments and
 * wires the views, and onActivityCreated requests page 1. Each HTTP result goes through
 * onHttpCompleted, which parses it with Gson into a Message keyed by request id; onHandleResponse
 * then acts on it on the UI thread. The page count for load more depends on listModel, which only
 * a list or load-more response sets.
 */
package com.Miraria.GlobalGroupware.expense.fragment;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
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
import android.widget.Toast;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.dialog.ConfirmDialog;
import com.Miraria.GlobalGroupware.expense.RequestManager;
import com.Miraria.GlobalGroupware.expense.adapter.ExpenseListAdapter;
import com.Miraria.GlobalGroupware.expense.model.ExpenseListItemModel;
import com.Miraria.GlobalGroupware.expense.model.ExpenseListModel;
import com.Miraria.GlobalGroupware.expense.model.ParticipantListModel;
import com.Miraria.GlobalGroupware.model.CommonResponse;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the adapter's delegate, the HTTP delegate, the sort spinners' listener and the click
 * handler for the footer and the delete icon, so one fragment instance handles every callback.
 */
public class ExpenseListCCFragment extends BaseFragment implements
        ExpenseListAdapter.ListAdapterDelegate, IHttpManagerDelegate, AdapterView.OnItemSelectedListener, View.OnClickListener {

    public static final String TAG = "ExpenseListCCFragment";

    /**
     * Used both as the confirm dialog's id and as the delete request's id, so the delete response
     * lands in the matching case of onHttpCompleted and onHandleResponse.
     */
    public static final int ID_REQUEST_DELETE_CC = 1;

    private ListView listView;
    private ExpenseListAdapter adapter;
    private View searchPart;
    private EditText etSearch;
    private Spinner spType;
    private Spinner spSortType;
    private Spinner spSort;
    private List<ExpenseListItemModel> listItems;
    /**
     * Holds the last page that loaded successfully; its page number is the base for the next
     * load-more request.
     */
    private ExpenseListModel listModel;

    private String keyword;
    private String sorttype;
    private String sortby;
    private String searchField;
    private View footer;
    private String idCategory;
    private RequestManager requestManager;
    private ExpenseListCCFragmentDelegate delegate;
    private String section;
    private View imgDelete;

    /**
     * onCreateView reads the data, data1 and data2 keys from these arguments, so the bundle should
     * carry them.
     */
    public static ExpenseListCCFragment createInstance(Bundle dataBundle) {
        ExpenseListCCFragment fragment = new ExpenseListCCFragment();
        if (dataBundle != null) {
            fragment.setArguments(dataBundle);
        }
        return fragment;
    }

    /**
     * trong này khởi tạo các bạn đưa idCateogry vào và tiêu đề
     * với 'source' là section
     */
    public static ExpenseListCCFragment createInstance(String string1, String string2, String source) {
        // onCreateView reads these keys back as idCategory, the title text and section.
        Bundle bundle = new Bundle();
        bundle.putString("data", string1);
        bundle.putString("data1", string2);
        bundle.putString("data2", source);
        return createInstance(bundle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inf, ViewGroup parent, Bundle bundle) {
        View rootView = inf.inflate(R.layout.expense_list_layout, parent, false);
        listView = (ListView) rootView.findViewById(R.id.listView);

        /**
         * creating footer
         */
        footer = inf.inflate(R.layout.addbutton, null, false);
        // Stays hidden until a loaded page reports more rows through hasRemain.
        footer.setVisibility(View.GONE);
        footer.setOnClickListener(this);
        listView.addFooterView(footer);

        searchPart = rootView.findViewById(R.id.searchPart);
        etSearch = (EditText) rootView.findViewById(R.id.etSearch);
        // The keyboard's search action refreshes the list; refresh only reads the search field
        // while the search panel is visible.
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    refresh();
                    return true;
                }
                return false;
            }
        });
        spType = (Spinner) rootView.findViewById(R.id.spType);
        spSortType = (Spinner) rootView.findViewById(R.id.spSortType);
        spSort = (Spinner) rootView.findViewById(R.id.spSort);
        imgDelete = rootView.findViewById(R.id.img_delete);

        // Only the two sort spinners get a listener; refresh never reads spType.
        spSortType.setOnItemSelectedListener(this);
        spSort.setOnItemSelectedListener(this);

        imgDelete.setOnClickListener(this);

        Bundle args = getArguments();
        idCategory = args.getString("data");

        section = args.getString("data2");

        TextView tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
        tvTitle.setText(args.getString("data1"));

        // The list and adapter are kept when the view is rebuilt. The adapter is built on this
        // same list object, so setModel's clear and addAll update what it shows.
        if (listItems == null) {
            listItems = new ArrayList<>();
        }

        if (adapter == null) {
            adapter = new ExpenseListAdapter(getActivity(), listItems);
        }

        adapter.setDelegate(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parentView, View itemView, int position,
                                    long id) {
                ((TextView) itemView.findViewById(R.id.txt_title)).setTypeface(null, Typeface.NORMAL);
                if (delegate != null) {
                    delegate.onClickViewDetail(idCategory, listItems.get(position), section);
                }

            }
        });
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Clears the search and sort fields so the first request sends empty keyword and sort
        // values.
        resetSearch();
        //gửi lệnh
        sendRequestListExpense(1, C.ID_LIST_REQUEST, idCategory, section);

    }

@Override
    public void onAttach(Activity ac) {
        super.onAttach(ac);
        requestManager = new RequestManager(ac);
        // Throws ClassCastException if the host activity does not implement
        // ExpenseListCCFragmentDelegate.
        delegate = (ExpenseListCCFragmentDelegate) ac;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With the delegate cleared, row taps no longer reach the activity.
        delegate = null;
    }

    @Override
    public boolean onOptionsItemSelected(View view) {
        switch (view.getId()) {
            case R.id.ibBack:
                getActivity().onBackPressed();
                break;
            case R.id.ibOption:
                if (searchPart.getVisibility() == View.VISIBLE) {
                    searchPart.setVisibility(View.GONE);
                } else {
                    searchPart.setVisibility(View.VISIBLE);
                    refresh();
                }
                break;
            case R.id.ibRefresh:
                this.refresh();
                break;
        }
        return super.onOptionsItemSelected(view);
    }

    @Override
    public int getMyOptionMenuId() {
        return R.layout.menu_option_cc_expense;
    }

    @Override
    public void onGetParticipant(String itemId) {
        sendRequestListParticipant(itemId);
    }

    @Override
    public void onSelectItem(int action) {
        imgDelete.setVisibility(action);
    }

    @Override
    public void onHttpCompleted(int requestId, IRequestItem requestItem, byte[] data) {
        // Decodes the body with the platform's default charset.
        String strResult = new String(data);

        // The Message carries the request id in arg1 and the parsed model in obj; an unknown
        // request id leaves obj null.
        Message message = Message.obtain();
        Gson gson = new Gson();
        message.arg1 = requestId;

        // 140: load list, 132: load more, 129: participant list
        switch (requestId) {
            case ID_REQUEST_DELETE_CC:
                message.obj = gson.fromJson(strResult, CommonResponse.class);
                break;
            case C.ID_LIST_REQUEST:
            case C.ID_ADD_MORE:
                ExpenseListModel listElements = gson.fromJson(strResult, ExpenseListModel.class);
                message.obj = listElements;
                break;
            case 129:
                ParticipantListModel participantModel = gson.fromJson(strResult, ParticipantListModel.class);
                message.obj = participantModel;
                break;
        }
        onHandleResponse(message);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.spSort:
            case R.id.spSortType:
                // skip the initial selection events fired by the two spinners
                countCheat++;
                if (countCheat > 2) {
                    refresh();
                }
                break;

        }
    }

    int countCheat = 0;

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonMore:
                // The load-more request asks for the next page; the page is advanced once it
                // loads. This relies on listModel being set by an earlier list response.
                sendRequestListExpense(listModel.getPage() + 1, C.ID_ADD_MORE, idCategory, section);
                break;
            case R.id.img_delete:
                ConfirmDialog cf = ConfirmDialog.createInstance(R.string.delete_item_title, R.string.delete_item_msg, ID_REQUEST_DELETE_CC, null);
                cf.show(getActivity().getSupportFragmentManager(), "dialog");
                break;
        }

    }

    @Override
    public void onHttpError(int i, IRequestItem iRequestItem) {
        Message message = Message.obtain();
        message.arg1 = C.NETWORK_ERROR;
        onHandleRequestError(message);
    }

    /**
     * xử lý response được nhận bên tầng nào
     */
    private void onHandleResponse(Message message) {

        // Drops responses that arrive once the fragment is no longer added, when getActivity would
        // be null.
        if (!isAdded()) {
            return;
        }
        // Views and the adapter change inside the Runnable, so it is posted to the UI thread;
        // runOnUiThread runs it at once if already on that thread.
        getActivity().runOnUiThread(new Runnable() {

            public void run() {
                switch (message.arg1) {
                    case C.ID_LIST_REQUEST:
                        // listModel is replaced even when success is false, but the list only
                        // changes on success.
                        listModel = (ExpenseListModel) message.obj;
                        if (listModel.getSuccess()) {
                            setModel();
                        }
                        break;
                    case C.ID_ADD_MORE:
                        ExpenseListModel moreModel = (ExpenseListModel) message.obj;
                        if (moreModel != null && moreModel.getSuccess() && moreModel.getRows() != null) {
                            // The page is set to the previous page plus one. For example, after
                            // page 1, tapping more requests page 2; on success listModel's page
                            // becomes 2, so the next tap requests page 3. A failed load leaves
                            // listModel alone, so the same page is asked for again.
                            moreModel.setPage(listModel.getPage() + 1);
                            listModel = moreModel;
                            footer.setVisibility(moreModel.hasRemain() ? View.VISIBLE : View.GONE);
                            listItems.addAll(moreModel.getRows());
                            notifyDataChanged();
                        }
                        break;
                    case 129:
                        ParticipantListModel participantModel = (ParticipantListModel) message.obj;
                        if (participantModel != null) {
                            if (participantModel.isSuccess() && participantModel.getRows() != null) {
                                ParticipantListFragment pf = ParticipantListFragment.createInstance(participantModel);
                                pf.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                                pf.show(getActivity().getSupportFragmentManager(), "dialog");
                            } else {
                                Toast.makeText(getActivity(), R.string.no_data, Toast.LENGTH_LONG).show();
                            }
                        }
                        break;
                    case ID_REQUEST_DELETE_CC:
                        CommonResponse deleteResponse = (CommonResponse) message.obj;
                        if (deleteResponse != null && deleteResponse.isSuccess()) {
                            // Removes each selected item from the adapter, then clears the
                            // selection, hands it back, redraws and hides the delete icon.
                            List<ExpenseListItemModel> itemSelect = adapter.getItemSelect();
                            if (itemSelect != null) {
                                for (ExpenseListItemModel item : itemSelect) {
                                    adapter.remove(item);
                                }
                            }
                            itemSelect.clear();
                            adapter.setItemSelect(itemSelect);
                            notifyDataChanged();
                            imgDelete.setVisibility(View.GONE);
                        } else {
                            Toast.makeText(getActivity(), R.string.delete_error_msg, Toast.LENGTH_LONG).show();
                        }
                        break;
                }
                // Runs after every response, including ids that matched no case.
                onRequestFinish();
            }
        });


    }

    /**
     * sau khi gán data vào listModel thì
     * gán các data đó vào ListView
     */
    private void setModel() {
        // A missing model or rows leaves the current list on screen.
        if (listModel == null || listModel.getRows() == null) {
            return;
        }
        //kiểm tra xem list còn rows ko nếu còn thì hiện footer more
        if (listModel.hasRemain()) {
            footer.setVisibility(View.VISIBLE);
            footer.setOnClickListener(this);
        } else {
            footer.setVisibility(View.GONE);
        }

        //gán data
        if (listItems != null) {
            listItems.clear();
            listItems.addAll(listModel.getRows());
        } else {
            listItems = listModel.getRows();
        }
        notifyDataChanged();
    }

    /**
     * reset các tham số tìm kiếm và sắp xếp lại về rỗng hết
     */
    private void resetSearch() {
        // These empty strings are sent as the keyword and sort values of the next list request.
        this.keyword = "";
        this.sorttype = "";
        this.sortby = "";
        searchField = "";
    }

    private void sendRequestListParticipant(String itemId) {
        // Asks for the item's granter list under request id 129, the id the response handlers
        // check for participants.
        HttpItem requestItem = requestManager.getLinkInfoDetailItem(itemId, "granter", 129);
        requestItem.setDelegate(this);
        sendRequest(requestItem, true);
    }

    /**
     * @param paging    page, starting with 1
     * @param idRequest request id for results handling
     * @param category  category id
     * @param section   section
     */
    private void sendRequestListExpense(int paging, int idRequest, String category, String section) {
        // Every list request carries the current keyword and sort fields, so page 2 and beyond
        // keep the same filter as page 1.
        HttpItem requestItem = requestManager.getExpenseList(category, paging, sorttype, sortby, keyword, idRequest, section);
        requestItem.setDelegate(this);
        sendRequest(requestItem, true);
    }

    public void sendDeleteSelectedCCItem(){
        // Sends the adapter's selected items; a successful response removes them from the list in
        // onHandleResponse.
        HttpItem requestItem = requestManager.getLinkDeleteItem(adapter.getItemSelect(), ID_REQUEST_DELETE_CC);
        requestItem.setDelegate(this);
        sendRequest(requestItem, true);
    }

    public void refresh() {
        if (searchPart.getVisibility() == View.VISIBLE) {
            keyword = etSearch.getText().toString();

            // Each spinner's position indexes a string array, so each array must list its values
            // in the same order as the spinner's entries.
            String sortBy = getResources().getStringArray(R.array.expense_search_values)[spSort.getSelectedItemPosition()];
            String sortType = getResources().getStringArray(R.array.expense_sort_by)[spSortType.getSelectedItemPosition()];
            this.sortby = sortBy;
            this.sorttype = sortType;
        } else {
            resetSearch();
        }
        // Always asks for page 1 under ID_LIST_REQUEST, so the result replaces the list rather
        // than being appended.
        sendRequestListExpense(1, C.ID_LIST_REQUEST, idCategory, section);
    }

    /**
     * method này thường dùng để
     * cập nhập lại data sau khi list item có thay đổi
     */
    private void notifyDataChanged() {
        if (adapter != null) {
            // Skipped when no adapter has been built yet.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The host activity must implement this, since onAttach casts it. The third argument receives
     * the fragment's section.
     */
    public interface ExpenseListCCFragmentDelegate {
        void onClickViewDetail(String cateId, ExpenseListItemModel item, String idSelect);
    }
}
