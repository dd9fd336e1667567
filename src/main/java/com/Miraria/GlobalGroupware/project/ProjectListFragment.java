/*
 * Shows one folder's contents, with subfolders followed by projects, and offers a search bar and a
 * small option menu. onAttach casts the host to the three callback interfaces and creates the
 * RequestManager. onActivityCreated reads the arguments, then either sends a request or redraws a
 * response it already holds. refresh clears that response and sends a request tagged
 * INIT_PROJECT_LIST. onHttpCompleted parses the JSON into projectListResponse, and
 * onHandleResponse switches to the UI thread to build the adapter. Folder clicks go back to the
 * host through folderDelegate and project clicks through fragmentActions.
 */
package com.Miraria.GlobalGroupware.project;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseActivity;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.dialog.MessageDialog;
import com.Miraria.GlobalGroupware.project.adapter.ProjectListAdapter;
import com.Miraria.GlobalGroupware.project.model.GeneralProject;
import com.Miraria.GlobalGroupware.project.model.ProjectFolderModel;
import com.Miraria.GlobalGroupware.project.model.ProjectListResponse;
import com.Miraria.GlobalGroupware.project.model.ProjectModel;
import com.google.gson.Gson;

import java.util.ArrayList;

public class ProjectListFragment extends BaseFragment implements IHttpManagerDelegate,
        AdapterView.OnItemClickListener, MessageDialog.MessageDialogDelegate {

    public static final String TAG = "project_list";

    public static final String PROJECT_LIST = "/ngw/project/project/list/";

    /**
     * Tag for the list request. It comes back as the tag argument of onHttpCompleted and is copied
     * into msg.arg1, which selects the redraw.
     */
    public static final int INIT_PROJECT_LIST = 2;

    private ProjectTreeFragment.ProjectFolderDelegate folderDelegate;

    private RequestManager requestManager;
    private ListView listView;
    private TextView tvEmpty;
    private Spinner spType;
    private EditText etSearch;
    private View searchPart;

    /**
     * Type code string from the arguments; "2" swaps the folder id for "0_0", and only "1" may
     * keep the write button.
     */
    private String folderType;

    /**
     * Creates a list fragment for the given folder id, name and type.
     */
    public static ProjectListFragment newInstance(String id, String name, String type) {
        ProjectListFragment fragment = new ProjectListFragment();

        Bundle args = new Bundle();
        args.putString("id", id);

        args.putString("name", name);

        args.putString("type", type);

        fragment.setArguments(args);

        return fragment;
    }

    public ProjectListFragment() {
    }

    @Override
    public void OnConfirmButtonClick() {
        // Dismissing the error dialog that initProjectList shows with this fragment's TAG also
        // leaves the screen.
        getActivity().onBackPressed();
    }

    public interface FragmentActions {
        public void onProjectItemClicked(ProjectModel project);

        void onSearch(String type, String keyword);
    }

    public interface ProjectWriteDelegate {
        public void onProjectWriteClick(String id, String parentFoldername);
    }

    private FragmentActions fragmentActions;
    private ProjectWriteDelegate writeDelegate;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement all three interfaces, or these casts throw. The RequestManager
        // is created here so that refresh has it before onActivityCreated runs.
        folderDelegate = (ProjectTreeFragment.ProjectFolderDelegate) activity;
        fragmentActions = (FragmentActions) activity;
        writeDelegate = (ProjectWriteDelegate) activity;
        requestManager = new RequestManager(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.project_list_layout, container, false);

        listView = (ListView) view.findViewById(R.id.listView);
        tvEmpty = (TextView) view.findViewById(R.id.tv_empty);
        listView.setOnItemClickListener(this);

        spType = (Spinner) view.findViewById(R.id.spType);
        String types = getString(R.string.project_search_type);

        // The comma-separated labels fill the spinner in order. The selected position later
        // indexes R.array.project_search_values, so both resources need the same length and order.
        String strings[] = ((types == null) ? new String[0] : types.split(","));

        ArrayAdapter adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item,
                strings);
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spType.setAdapter(adapter);

        searchPart = view.findViewById(R.id.searchPart);

        etSearch = (EditText) view.findViewById(R.id.etSearch);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the keyboard's search action is consumed. Returning false for any other
                // action leaves its default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String search = etSearch.getText().toString();
                    // For example, if the second label is selected, position 1 picks the second
                    // entry of project_search_values as the type sent with the keyword.
                    String type = getResources().getStringArray(R.array.project_search_values)[spType.getSelectedItemPosition()];
                    fragmentActions.onSearch(type, search);
                    return true;
                }

                return false;
            }
        });

        return view;
    }

    /**
     * Cached result of the last request; null means not yet loaded or currently reloading. Because
     * the fragment instance outlives its view on the back stack, a non-null value lets
     * onActivityCreated redraw without a new request.
     */
    private ProjectListResponse projectListResponse = null;

    private String folderId;

    private String name;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        folderId = getArguments().getString("id");

        folderType = getArguments().getString("type");

        // The "my_project" type reads the root folder id "0_0", and the type code "2" is still
        // sent along with the request.
        if ("2".equals(folderType)) {
            folderId = "0_0";
        }

        if (projectListResponse == null) {
            name = getArguments().getString("name");
            refresh();
        } else {
            initProjectList(projectListResponse);
        }
        // Only type "1" folders rebuild the option menu at this point, since they are the only
        // ones that can show the write button.
        if ("1".equals(folderType)) {
            BaseActivity ba = getBaseActivity();
            if (ba != null) {
                ba.invalidateMyOptionsMenu();
            }
        }
    }

    public void refresh() {
        // Clearing the cache first makes onPrepareMyOptionsMenu skip its checks until the new
        // response has arrived.
        projectListResponse = null;

        HttpItem item = requestManager.projectList(folderId, folderType, INIT_PROJECT_LIST);
        item.setDelegate(this);
        sendRequest(item, true);
    }

    @Override
    public boolean onOptionsItemSelected(View item) {
        switch (item.getId()) {
            case R.id.ibRefresh:
                refresh();
                break;
            case R.id.ibWrite:
                // Passes the folder id and name to the host; for type "2" the id is "0_0" and the
                // name is the one from the arguments.
                writeDelegate.onProjectWriteClick(folderId, name);
                break;
            case R.id.ibOption:
                if (searchPart.getVisibility() == View.VISIBLE) searchPart.setVisibility(View.GONE);
                else searchPart.setVisibility(View.VISIBLE);

                break;
            case R.id.ibBack:
                getActivity().onBackPressed();
                break;
        }

        return true;
    }

    private void onHandleResponse(final Message msg) {
        // The response can arrive after the fragment is detached, when getActivity would return
        // null; in that case it is dropped.
        if (!isAdded()) return;

        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                onRequestFinish();
                if (msg.arg1 == INIT_PROJECT_LIST) {
                    initProjectList(projectListResponse);
                }
            }
        });
    }

    @Override
    public void onHttpCompleted(int tag, IRequestItem item, byte[] data) {
        // Decodes the body with the platform default charset. Parsing runs here, before
        // onHandleResponse moves the UI work to the main thread.
        String res = new String(data);

        Message msg = Message.obtain();
        msg.arg1 = tag;

        switch (tag) {
            case INIT_PROJECT_LIST:
                Gson gson = new Gson();
                projectListResponse = gson.fromJson(res, ProjectListResponse.class);

                break;
            default:
                break;
        }

        onHandleResponse(msg);
    }

    private ProjectListAdapter projectListAdapter;

    private void initProjectList(ProjectListResponse response) {
        // A failed response shows its message in a dialog tagged TAG and leaves the old adapter in
        // place; confirming the dialog goes back.
        if (!response.isSuccess()) {
            showMessageDialog("", response.getMsg(), TAG);
            return;
        }

        // Folders are added before projects, so subfolders always appear above the projects in the
        // list.
        ArrayList<GeneralProject> projectList = new ArrayList<GeneralProject>();

        if (response.getFolders() != null)
            projectList.addAll(response.getFolders());
        if (response.getRows() != null)
            projectList.addAll(response.getRows());

        projectListAdapter = new ProjectListAdapter(projectList, getActivity());
        listView.setAdapter(projectListAdapter);
        getBaseActivity().invalidateMyOptionsMenu();

        // Zero items, for example when both getFolders and getRows are null or empty, shows the
        // "nothing found" text in place of the empty list.
        if (projectListAdapter.getCount() == 0) {
            tvEmpty.setVisibility(View.VISIBLE);
            tvEmpty.setText(R.string.project_get_data_noting_msg);
        } else {
            tvEmpty.setVisibility(View.GONE);

        }
    }

    @Override
    public void onHttpError(int tag, IRequestItem item) {
        Message msg = Message.obtain();
        // Every failure is reported as a network error, whatever the request tag.
        msg.arg1 = C.NETWORK_ERROR;

        onHandleRequestError(msg);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        GeneralProject item = (GeneralProject) parent.getItemAtPosition(position);

        if (item instanceof ProjectFolderModel) {
            folderDelegate.onProjectFolderClicked((ProjectFolderModel) item);
        } else if (item instanceof ProjectModel) {
            ProjectModel project = (ProjectModel) item;
            // The unread flag is cleared only in the local model, so its highlight disappears at
            // once; the host is notified after that.
            if (!project.isIs_read()) {
                project.setIs_read(true);
                projectListAdapter.notifyDataSetChanged();
            }
            fragmentActions.onProjectItemClicked(project);
        }
    }

    @Override
    public void onPrepareMyOptionsMenu(ViewGroup layout) {
        super.onPrepareMyOptionsMenu(layout);
        // Nothing is hidden before a response is loaded.
        if (projectListResponse == null) return;

        // The write button stays only when the response marks the user as a writer and the folder
        // type is "1". For example, a type "4" folder with writer set still hides it.
        if (projectListResponse.getAttr() != null &&
                projectListResponse.getAttr().isIs_writer()) {
        } else {
            layout.findViewById(R.id.ibWrite).setVisibility(View.GONE);
        }

        if (!"1".equals(folderType)) {
            layout.findViewById(R.id.ibWrite).setVisibility(View.GONE);
        }
    }

    @Override
    public int getMyOptionMenuId() {
        return R.layout.project_list_option_menu;
    }
}
