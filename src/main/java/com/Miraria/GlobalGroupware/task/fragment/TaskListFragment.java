/*
 * Shows one task tree node's entries as a paged list, fetched as work diaries or as reports
 * depending on the mode given to createInstance. onActivityCreated sends the first page request.
 * onHttpCompleted parses each reply from JSON into a TaskListModel and moves it to the UI thread,
 * where setModel copies the rows into the list shared with TaskListAdapter. The footer's More
 * button fetches the next page into the stored model, and the search panel, refresh and search
 * actions rebuild the filters and reload page one. Row taps and the write action go to the host
 * through TaskDiaryListDelegate.
 */
package com.Miraria.GlobalGroupware.task.fragment;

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

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.task.RequestManager;
import com.Miraria.GlobalGroupware.task.adapter.TaskListAdapter;
import com.Miraria.GlobalGroupware.task.models.DiaryWriteModel;
import com.Miraria.GlobalGroupware.task.models.TaskContansts;
import com.Miraria.GlobalGroupware.task.models.TaskListItemModel;
import com.Miraria.GlobalGroupware.task.models.TaskListModel;
import com.Miraria.GlobalGroupware.task.models.TaskTreeItemModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Activities that contain this fragment must implement the
 * {@link TaskDiaryListDelegate} interface
 * to handle interaction events.
 */
public class TaskListFragment extends BaseFragment implements  IHttpManagerDelegate, View.OnClickListener, AdapterView.OnItemSelectedListener {

    private RequestManager requestManager;

    private TaskListAdapter taskAdapter;

    private Spinner spType, spSortType, spSort, spCategory;
    private ListView listView;
    private EditText etSearch;
    private TaskDiaryListDelegate delegate;

    /**
     * Backing list handed to taskAdapter; setModel refills it in place, so the adapter sees new
     * rows without being replaced.
     */
    private List<TaskListItemModel> items;
    /**
     * Last successful reply. It is kept across view recreation, so onActivityCreated doesn't
     * reload, and it holds the current page number for paging.
     */
    private TaskListModel model;
    private View footer;

    private View searchPart;
    // spinner selections fired during setup are skipped before refreshing
    int countCheat= 0;
    //search field
    private String keyword, sortby, sorttype, passView, searchField, category;
    /**
     * Set in onActivityCreated before the first request; sendRequestList and createTask read its
     * key and type.
     */
    private TaskTreeItemModel treeModel;
    TaskListItemModel iTemModel;

    /**
     * Diary or report mode from the arguments; it chooses both the request and the row format.
     */
    private int modeList;

    public TaskListFragment() {
    }

    /**
     * The tree node under "data" supplies the title and the request target; "data1" holds the
     * mode.
     */
    public static TaskListFragment createInstance(TaskTreeItemModel treeModel, int modeView){
        TaskListFragment fragment = new TaskListFragment();
        Bundle args = new Bundle();
        args.putParcelable("data", treeModel);
        args.putInt("data1", modeView);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The delegate and request manager are set only when the fragment was built with
        // arguments, as createInstance does.
        if(getArguments() != null){
            delegate = (TaskDiaryListDelegate) activity;
            requestManager= new RequestManager(activity);
        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.task_tree_layout, container, false);

        footer = inflater.inflate(R.layout.addbutton, null, false);
        listView = (ListView) v.findViewById(R.id.listView);
        // The footer is added before setAdapter, so the list wraps the adapter with footer
        // support; it stays hidden until a reply reports remaining rows.
        listView.addFooterView(footer);
        footer.setVisibility(View.GONE);

        searchPart= v.findViewById(R.id.searchPart);

        TaskTreeItemModel treeModel = getArguments().getParcelable("data");
        ((TextView)v.findViewById(R.id.tvTitle)).setText(treeModel.getName());

        // Keeps the existing list when the view is recreated, so the rows survive and the new
        // adapter shows them.
        if(items == null)
            items= new ArrayList<TaskListItemModel>(0);

        etSearch= (EditText) v.findViewById(R.id.etSearch);
        modeList = getArguments().getInt("data1");

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the keyboard's search action reloads; other actions return false and keep
                // their default handling.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    refresh();
                    return true;
                }
                return false;
            }
        });

        // spType gets no selection listener below; its value is read only when refresh runs.
        spType= (Spinner) v.findViewById(R.id.spType);
        spSortType= (Spinner) v.findViewById(R.id.spSortType);
        spSort= (Spinner) v.findViewById(R.id.spSort);
        spCategory= (Spinner)v.findViewById(R.id.spCategory);
        // set changed listener
        spSortType.setOnItemSelectedListener(this);
        spSort.setOnItemSelectedListener(this);
        spCategory.setOnItemSelectedListener(this);

        taskAdapter= new TaskListAdapter(getActivity(), items, modeList);
        listView.setAdapter(taskAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions at or past the row count, such as the footer row, are ignored.
                if(items == null || (items !=null && items.size() <=i))
                    return;
                iTemModel = items.get(i);
                delegate.onTaskListItemClick(iTemModel, modeList);
            }
        });

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        treeModel= getArguments().getParcelable("data");
        // Only the first creation requests page one; when a model already exists, the stored rows
        // are kept.
        if(model == null){
            resetSearch();
            sendRequestList(1, C.ID_LIST_REQUEST);
        }

    }

    private void sendRequestList(int page, int reqCode){
        HttpItem item = null;
        // Both request builders take the same filters; only the mode chooses which list the server
        // returns.
        if (modeList == TaskContansts.MODE_DIARY)
            item= requestManager.getTaskList(treeModel, reqCode, page, keyword, sortby, sorttype, category, searchField);
        else
            item = requestManager.getReportList(treeModel, reqCode, page, keyword, sortby, sorttype, category, searchField);
        // The delegate is set so the reply comes back to onHttpCompleted or onHttpError.
        item.setDelegate(this);
        sendRequest(item, true);
    }
    private void onHandleResponse(Message msg) {
        // A reply that arrives after the fragment is no longer added is dropped, with no activity
        // to run on.
        if (!isAdded())
            return;
        final Message message= msg;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (message.arg1) {
                    case C.ID_LIST_REQUEST:
                        // Only a successful reply is stored, so the next 132 page merges into
                        // it. Only a successful reply changes the shown rows.
                        TaskListModel newModel = (TaskListModel) message.obj;
                        if (newModel.isSuccess()) {
                            model = newModel;
                            setModel(model);
                        }
                        break;
                    case C.ID_ADD_MORE:
                        TaskListModel listModel = (TaskListModel) message.obj;
                        if (listModel.isSuccess()) {
                            model.addMore(listModel);
                            setModel(model);
                        }
                        break;
                }
                // Runs after every reply, whether or not it was stored.
                onRequestFinish();
            }
        });
    }

    /**
     * Default filters: empty text fields and category "0".
     */
    private void resetSearch(){
        keyword= "";
        sortby= "";
        sorttype= "";
        searchField= "";
        category= "0";
    }

    private void setModel(TaskListModel model) {
        if(model == null)
            return;

        // The More footer shows only while the model reports rows left to fetch.
        if (model.hasRemain()) {
            footer.setVisibility(View.VISIBLE);
            footer.setOnClickListener(this);
        } else
            footer.setVisibility(View.GONE);

        // Clearing and refilling keeps the same list object the adapter reads, so only a notify is
        // needed afterwards.
        if (items != null) {
            items.clear();
            items.addAll(model.getRows());
        } else {
            items = model.getRows();
        }

        notifyDataChanged();
    }


    private void notifyDataChanged() {
        if (taskAdapter != null)
            taskAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(View view) {

        switch (view.getId()){
            case R.id.ibWrite:
                createTask();
                break;
            case R.id.ibRefresh:
                refresh();
                break;
            case R.id.ibBack:
                getActivity().onBackPressed();
                break;
            case R.id.ibOption:
                // Hiding the search panel doesn't reload; showing it reloads at once with the
                // panel's current filters.
                if (searchPart.getVisibility() == View.VISIBLE) {
                    searchPart.setVisibility(View.GONE);
                } else {
                    searchPart.setVisibility(View.VISIBLE);
                    refresh();
                }

                break;
        }
        return super.onOptionsItemSelected(view);
    }

    public void createTask(){
        // A diary write starts with no existing model and uses the node's key and type; a report
        // write takes no arguments.
        if(modeList == TaskContansts.MODE_DIARY)
            delegate.onCreateWriteWorkDiary(null, treeModel.getKey(), treeModel.getStrtype());
        else
            delegate.onCreateWriteTaskReport();
    }

    public void refresh(){
        // With the panel visible, each spinner's position indexes its value array, e.g. position 2
        // of spSort picks the third entry of task_sort_values. With the panel hidden, the filters
        // go back to their defaults.
        if(searchPart.getVisibility() == View.VISIBLE){
            keyword= etSearch.getText().toString();
            searchField= getResources().getStringArray(R.array.task_search_values)[spType.getSelectedItemPosition()];
            sortby= getResources().getStringArray(R.array.task_sort_values)[spSort.getSelectedItemPosition()];
            sorttype= getResources().getStringArray(R.array.todo_sort_type)[spSortType.getSelectedItemPosition()];
            category= getResources().getStringArray(R.array.report_categories_values)[spCategory.getSelectedItemPosition()];
        }else {
            resetSearch();
        }
        // Every refresh starts again from page 1 as a list request, so the reply replaces the
        // stored model instead of adding to it.
        sendRequestList(1, C.ID_LIST_REQUEST);
    }

    @Override
    public void onHttpCompleted(int requestCode, IRequestItem item, byte[] data) {
        // The bytes are decoded with the platform default charset.
        String s= new String(data);
        Message message= Message.obtain();
        message.arg1= requestCode;
        // List replies and more-page replies share one JSON shape. Other codes leave obj null, and
        // onHandleResponse's switch ignores them.
        switch (requestCode){
            case C.ID_LIST_REQUEST:
            case C.ID_ADD_MORE:
                Gson g= new Gson();
                message.obj= g.fromJson(s, TaskListModel.class);
                break;
        }
        onHandleResponse(message);
    }

    @Override
    public void onHttpError(int requestCode, IRequestItem item) {
        // A failed next-page request gives back the page taken in onClick, so a retry asks for it again.
        if (requestCode == C.ID_ADD_MORE && model != null)
            model.setPage(model.getPage() - 1);
        Message message= Message.obtain();
        // Failures are reported as a generic network error, whatever the request code.
        message.arg1= C.NETWORK_ERROR;
        onHandleRequestError(message);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.buttonMore){
            // The page is advanced before sending, e.g. page 1 becomes 2 and page 2 is requested
            // as ID_ADD_MORE.
            model.setPage(model.getPage()+1);
            sendRequestList(model.getPage(), C.ID_ADD_MORE);
        }
    }


    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        switch (adapterView.getId()){
            case R.id.spSortType:
            case R.id.spSort:
            case R.id.spCategory:
                // The counter is shared by the three spinners: calls 1 and 2 only count, and each
                // call from 3 onward triggers refresh.
                countCheat++;
                if(countCheat > 2)
                    refresh();
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public int getMyOptionMenuId() {
        // Layout id used as this fragment's options menu.
        return R.layout.task_list_options_menu;
    }

    public interface TaskDiaryListDelegate {
        void onTaskListItemClick(TaskListItemModel item, int modeView);

        void onCreateWriteWorkDiary(DiaryWriteModel item, String idFolder, String type);

        void onCreateWriteTaskReport();
    }

}
