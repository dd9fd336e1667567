package com.Miraria.GlobalGroupware.todo;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.todo.model.TodoListItem;
import com.Miraria.GlobalGroupware.todo.model.TodoListModel;
import com.Miraria.GlobalGroupware.todo.model.TodoTreeItem;
import com.Miraria.GlobalGroupware.todo.view.TodoListAdapter;
import com.google.gson.Gson;

public class TodoListFragment extends BaseFragment implements IHttpManagerDelegate, View.OnClickListener, AdapterView.OnItemClickListener,
    AdapterView.OnItemSelectedListener{


    private static final String TAG = "TodoListFragment";

    private TodoListDelegate delegate = null;
    private RequestManager requestManager = null;

    /**
     * Read from the arguments in onActivityCreated; sendRequest dereferences it for the act value,
     * so no request can be sent before that point.
     */
    private TodoTreeItem treeModel = null;

    private ListView listView = null;

    /**
     * Kept as a field so it outlives the view; it also carries the current page number used by the
     * more button.
     */
    private TodoListModel model = null;
    private TodoListAdapter mAdapter = null;

    private Spinner spSort, spSortType;

    private View view = null;
    private View searchPart = null;
    private View footer = null;

    /**
     * Null while the sort panel is hidden; refresh sets this and sortField together from the
     * spinners and sendRequest passes both on.
     */
    private String sortType = null;

    private String sortField = null;

    /**
     * Counts onItemSelected calls from both spinners together. It is reset when the view is
     * rebuilt, so only calls after the first two on each view trigger a reload.
     */
    private int selectedCount = 0;




    public interface TodoListDelegate {
        void onItemClick(TodoListItem item);
    }




    /**
     * Stores the tree item under "data"; onCreateView reads its title and onActivityCreated reads
     * it into treeModel, so the fragment needs this key in its arguments.
     */
    public static TodoListFragment createInstance(TodoTreeItem treeItem) {

        TodoListFragment frm = new TodoListFragment();

        Bundle bn = new Bundle();

        bn.putParcelable("data", treeItem);

        frm.setArguments(bn);

        return frm;

    }

    @Override
    public void onAttach(Activity a) {

        super.onAttach(a);

        delegate = (TodoListDelegate) a;

        requestManager = new RequestManager(a);

    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.todo_list_layout_, container, false);

        // Inflated without a parent and added to the list below, then hidden until setModel finds
        // that more pages remain.
        footer = inflater.inflate(R.layout.addbutton, null, false);

        ((TextView) view.findViewById(R.id.tvTitle)).setText(((TodoTreeItem) getArguments().getParcelable("data")).getTitle());

        listView = (ListView) view.findViewById(R.id.listView);

        listView.addFooterView(footer);

        footer.setVisibility(View.GONE);

        searchPart = view.findViewById(R.id.searchPart);

        selectedCount = 0;
        spSortType = (Spinner) view.findViewById(R.id.spSortType);
        spSort = (Spinner) view.findViewById(R.id.spSort);

        spSortType.setOnItemSelectedListener(this);
        spSort.setOnItemSelectedListener(this);

        return view;
    }

    /**
     * p is the page number, starting at 1; requestCode later decides whether the reply replaces
     * the model or is appended to it.
     */
    private void sendRequest(int p, int requestCode) {

        HttpItem item = requestManager.list(treeModel.getAct(), p, sortType, sortField, requestCode);

        item.setNeedUseOldClient(true);

        item.setDelegate(this);

        sendRequest(item);

    }

    /**
     * Both spinners lead to the same refresh. For example, the calls with selectedCount 0 and 1
     * are skipped, and the call with selectedCount 2 reloads.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {

        // the first selection callbacks come from the spinners' initial setup
        if(selectedCount > 1) {

            switch (adapterView.getId()) {

                case R.id.spSort:
                    refresh();
                    break;

                case R.id.spSortType:
                    refresh();
                    break;

            }

        }

        selectedCount ++;

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // Set before the first request, because sendRequest reads treeModel.getAct().
        treeModel = getArguments().getParcelable("data");

        // The model is null on first creation; when only the view was rebuilt, the kept model is
        // bound again without a network call.
        if(model == null)
            sendRequest(1,  C.ID_LIST_REQUEST);
        else
            setModel(model);

    }

    /**
     * A null m leaves the list untouched. Each call builds a new adapter over m.getRows(). The
     * footer is shown and clickable only while m.hasRemain() is true. onItemClick indexes the
     * field model, so callers pass that same object.
     */
    private void setModel(TodoListModel m) {

        if(m != null) {

            if(m.hasRemain()) {

                footer.setVisibility(View.VISIBLE);

                footer.setOnClickListener(this);

            }
            else
                footer.setVisibility(View.GONE);

            mAdapter = new TodoListAdapter(getActivity(), m.getRows());

            listView.setAdapter(mAdapter);

            listView.setOnItemClickListener(this);

        }

    }

    @Override
    public boolean onOptionsItemSelected(View item) {

        // ibOption shows or hides the sort panel, and refresh reads that visibility to decide
        // whether sort values are sent.
        switch (item.getId()) {

            case R.id.ibBack:
                getActivity().onBackPressed();
                break;

            case R.id.ibOption:

                if (searchPart.getVisibility() == View.VISIBLE)
                    searchPart.setVisibility(View.GONE);
                else
                    searchPart.setVisibility(View.VISIBLE);

                break;

            case R.id.ibRefresh:
                refresh();
                break;

        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.buttonMore:
                // The page is advanced before the request is sent; onHttpError steps it back if
                // this next-page request fails.
                model.setPage(model.getPage() + 1);
                sendRequest(model.getPage(), C.ID_ADD_MORE);
                break;

        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {

        // pos indexes the model's rows, the same list the adapter was built from.
        delegate.onItemClick(model.getRows().get(pos));

    }


    public void refresh() {

        if(searchPart.getVisibility() == View.VISIBLE) {

            sortField = getResources().getStringArray(R.array.todo_sort_values)[spSort.getSelectedItemPosition()];
            sortType = getResources().getStringArray(R.array.todo_sort_type)[spSortType.getSelectedItemPosition()];

        } else {

            sortField = null;
            sortType = null;

        }

        sendRequest(1,  C.ID_LIST_REQUEST);

    }


    @Override
    public int getMyOptionMenuId() {

        return R.layout.board_list_options_menu;

    }


    @Override
    public void onPrepareMyOptionsMenu(ViewGroup v) {

        super.onPrepareMyOptionsMenu(v);

    }

    @Override
    public void onHttpCompleted(int requestCode, IRequestItem rq, byte[] data) {

        // Decoded with the platform default charset.
        String response = new String(data);

        Message msg = Message.obtain();

        msg.arg1 = requestCode;

        switch (requestCode) {

            case C.ID_ADD_MORE:
            case C.ID_LIST_REQUEST:

                // The tree's act value is copied onto the parsed model. The act is not set when
                // Gson gives no object or treeModel is still null.
                TodoListModel obj = new Gson().fromJson(response, TodoListModel.class);

                if(treeModel != null && obj != null)
                    obj.setAct(treeModel.getAct());

                msg.obj = obj;
                break;

        }


        onHandleResponse(msg);
    }

    private void onHandleResponse(Message msg) {

        // A detached fragment has no activity to post to, so the reply is dropped.
        if(!isAdded())
            return;

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                switch (msg.arg1) {

                    case C.ID_LIST_REQUEST:

                        // A list reply replaces the whole model, page counter included.
                        model = (TodoListModel) msg.obj;

                        setModel(model);
                        getBaseActivity().invalidateMyOptionsMenu();
                        break;

                    case C.ID_ADD_MORE:

                        TodoListModel tobj = (TodoListModel) msg.obj;
                        // Rows from the next page are added to the current model; the existing
                        // adapter is notified rather than rebuilt.
                        model.addMore(tobj);

                        if(!model.hasRemain())
                            footer.setVisibility(View.GONE);

                        mAdapter.notifyDataSetChanged();

                        break;

                }

                // Runs after every reply handled here, whatever its request code.
                onRequestFinish();

            }
        });

    }

    @Override
    public void onHttpError(int requestCode, IRequestItem rq) {
        // A failed next-page request gives back the page taken in onClick, so a retry asks for it again.
        if (requestCode == C.ID_ADD_MORE && model != null)
            model.setPage(model.getPage() - 1);

        // Every failure is reported as NETWORK_ERROR, whatever request failed.
        Message message = Message.obtain();

        message.arg1 = C.NETWORK_ERROR;

        onHandleRequestError(message);
    }

}
