/*
 * Shows a paged list of tickets for one project, whose id arrives in the arguments bundle under
 * "id" through newInstance. onActivityCreated either fetches page 1 through refreshData or
 * reattaches an adapter kept from an earlier view, and the "add more" footer asks for the next
 * page through onClick. Each reply reaches onHttpCompleted, is parsed with Gson into the shared
 * ticketRespond field, and is handed to InitTicketList on the UI thread. InitTicketList creates or
 * extends the adapter and sets footer and empty-text visibility. The hosting activity must
 * implement ProjectTicketDelegate, which receives ticket taps and the write action.
 */
package com.Miraria.GlobalGroupware.project;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.dialog.MessageDialog;
import com.Miraria.GlobalGroupware.project.adapter.ProjectTicketListAdapter;
import com.Miraria.GlobalGroupware.project.model.ProjectTicketModel;
import com.Miraria.GlobalGroupware.project.model.ProjectTicketRespond;
import com.Miraria.GlobalGroupware.utils.RequestBuilder;
import com.google.gson.Gson;

import org.apache.http.client.methods.HttpGet;

public class ProjectTicketListFragment extends BaseFragment implements IHttpManagerDelegate,
        AdapterView.OnItemClickListener, View.OnClickListener, MessageDialog.MessageDialogDelegate {

    public final static String TAG = "ticket_list";
    public static final int INIT_TICKET_LIST = 4;
    private String projectId;
    private TextView title;
    private TextView addMore;
    private ProjectTicketListAdapter projectTicketListAdapter;
    private ListView listView;
    private ProjectTicketDelegate projectTicketDelegate;
    private TextView tv_empty;
    /**
     * Last page requested, starting at 1. onClick raises it before each next-page request, and a
     * failure lowers it again, but never below 1.
     */
    private int page = 1;
    /**
     * Footer row holding the "add more" text. It is inflated in onActivityCreated, so it is null
     * before that.
     */
    private View footer = null;
    private TextView projTitle;
    /**
     * Latest parsed list reply. It is written in onHttpCompleted, read on the UI thread by
     * InitTicketList and onActivityCreated, and also decides the write button in
     * onPrepareMyOptionsMenu.
     */
    private ProjectTicketRespond ticketRespond;

    @Override
    public void OnConfirmButtonClick() {
        // Confirming the message dialog, which is shown when a reply reports failure, leaves this
        // screen.
        getActivity().onBackPressed();
    }

    public interface ProjectTicketDelegate {
        void onProjectTicketClicked(ProjectTicketModel projectTicketModel);

        void onProjectTicketWrite(String projectId);
    }

    public static ProjectTicketListFragment newInstance(String id) {
        ProjectTicketListFragment fragment = new ProjectTicketListFragment();

        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the hosting activity does not implement
        // ProjectTicketDelegate.
        projectTicketDelegate = (ProjectTicketDelegate) activity;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.project_activity_list_layout, container, false);
        listView = (ListView) view.findViewById(R.id.listView);
        ColorDrawable divider = new ColorDrawable(this.getResources().getColor(
                android.R.color.darker_gray));
        listView.setDivider(divider);
        listView.setDividerHeight(1);
        listView.setOnItemClickListener(this);

        title = (TextView) view.findViewById(R.id.contact_text);
        title.setText(R.string.proj_ticket_list);

        projTitle = (TextView) view.findViewById(R.id.title);
        tv_empty = (TextView) view.findViewById(R.id.tv_empty);
        dissmissKeyboard();

        return view;
}

    private String buildRequest(String projectSeq, int page) {
        // Example: projectSeq "12" and page 3 give /ngw/project/ticket/list/?pseq=12&page=3.
        return String.format("/ngw/project/ticket/list/?pseq=%s&page=%s", projectSeq, String.valueOf(page));
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        projectId = getArguments().getString("id");

        // The footer is inflated and added each time the activity is created, because the list
        // view comes from a fresh onCreateView.
        footer = getActivity().getLayoutInflater().inflate(R.layout.addbutton, null, false);

        addMore = (TextView) footer.findViewById(R.id.textView);

        addMore.setOnClickListener(this);
        listView.addFooterView(footer);

        // The header takes the project name from the fragment registered under "project_view" if
        // it is still present. Otherwise the title is left as the layout sets it.
        ProjectViewFragment pvf = (ProjectViewFragment) getActivity().getSupportFragmentManager().findFragmentByTag("project_view");
        if (pvf != null) {
            projTitle.setText(pvf.getProjectName());
        }

        // With no adapter yet, page 1 is fetched. An adapter kept from an earlier view is
        // reattached instead, and the footer is recomputed from the last reply without a new
        // request.
        if (projectTicketListAdapter == null) {
            refreshData();
        } else {
            if (projectTicketListAdapter.getCount() < ticketRespond.getPage().getTotal_num()) {
                footer.setVisibility(View.VISIBLE);
            } else {
                if (footer != null) {
                    footer.setVisibility(View.GONE);
                }
            }
            listView.setAdapter(projectTicketListAdapter);
        }

        // While the first request is pending the adapter is null, so the empty text stays hidden
        // until InitTicketList decides.
        if (projectTicketListAdapter != null && projectTicketListAdapter.getCount() == 0) {
            tv_empty.setVisibility(View.VISIBLE);
            tv_empty.setText(R.string.project_get_data_noting_msg);
        } else {
            tv_empty.setVisibility(View.GONE);
        }

        // Rebuilds the options menu so onPrepareMyOptionsMenu can apply ticketRespond to the write
        // button.
        this.getBaseActivity().invalidateMyOptionsMenu();
    }

    public void refreshData() {
        page = 1;
        HttpGet request = RequestBuilder.build(buildRequest(this.projectId, page), getActivity());
        HttpItem item = new HttpItem(request, INIT_TICKET_LIST);
        item.setDelegate(this);
        sendRequest(item, true);
        // Dropping the adapter makes the next successful reply build a new adapter holding only
        // page 1, rather than appending to the old rows.
        projectTicketListAdapter = null;
    }

    @Override
    public boolean onOptionsItemSelected(View item) {
        switch (item.getId()) {
            case R.id.ibWrite:
                this.projectTicketDelegate.onProjectTicketWrite(this.projectId);
                break;
            case R.id.ibRefresh:
                this.refreshData();
                break;
            case R.id.ibBack:
                this.getActivity().onBackPressed();

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public int getMyOptionMenuId() {
        return R.layout.project_tree_option_menu;
    }


    @Override
    public void onPrepareMyOptionsMenu(ViewGroup menuLayout) {
        // Before any reply arrives, the menu is left as inflated.
        if (ticketRespond == null) return;
        // Write is hidden by default. It is shown only when the reply's attributes mark the
        // project as neither deferred nor complete.
        menuLayout.findViewById(R.id.ibWrite).setVisibility(View.GONE);
        if (!ticketRespond.getAttr().isIs_defer() &&
                !ticketRespond.getAttr().isIs_complete()) {
            menuLayout.findViewById(R.id.ibWrite).setVisibility(View.VISIBLE);
        }
    }


    private void onHandleResponse(final Message msg) {
        // A reply that arrives after the fragment is detached is dropped, since there is no host
        // activity to post to.
        if (!isAdded()) {
            return;
        }

        // View updates are posted through runOnUiThread, so they run on the UI thread whichever
        // thread delivered the reply.
        this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onRequestFinish();
                if (msg.arg1 == INIT_TICKET_LIST) {
                    InitTicketList(ticketRespond);
                }
            }
        });
    }

    @Override
    public void onHttpCompleted(int reqCode, IRequestItem request, byte[] result) {
        // The body is decoded with the platform default charset.
        String content = new String(result);

        Message msg = Message.obtain();
        msg.arg1 = reqCode;
        if (reqCode == INIT_TICKET_LIST) {
            Gson gson = new Gson();
            // Parsing happens here, before posting, and the result is kept in ticketRespond. The
            // Message only carries the request code to onHandleResponse.
            ticketRespond = gson.fromJson(content, ProjectTicketRespond.class);
        }
        onHandleResponse(msg);
    }

    protected void InitTicketList(ProjectTicketRespond data) {
        // A reply that reports failure gives back the page taken in onClick, as onHttpError does,
        // and then shows the server message. Confirming that message runs OnConfirmButtonClick.
        if (!data.isSuccess()) {
            if (page > 1)
                page--;
            showMessageDialog("", data.getMsg(), TAG);
            return;
        }

        // A null adapter means this is page 1, either the first load or a load after refreshData.
        // Otherwise the rows are a next page and are appended.
        if (projectTicketListAdapter == null) {
            projectTicketListAdapter = new ProjectTicketListAdapter(data.getRows(), getActivity());
            listView.setAdapter(projectTicketListAdapter);
        } else {
            projectTicketListAdapter.addMoreItem(data.getRows());
        }
        // Example: with 20 rows loaded and total_num 45, the add-more footer stays visible. Once
        // the third page brings the count to 45, it is hidden.
        if (projectTicketListAdapter.getCount() < data.getPage().getTotal_num()) {
            footer.setVisibility(View.VISIBLE);
        } else {
            if (footer != null) {
                footer.setVisibility(View.GONE);
            }
        }
        if (projectTicketListAdapter.getCount() == 0) {
            tv_empty.setVisibility(View.VISIBLE);
            tv_empty.setText(R.string.project_get_data_noting_msg);
        } else {
            tv_empty.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHttpError(int requestType, IRequestItem request) {
        // A failed next page gives back the page taken in onClick, so a retry asks for it again.
        if (page > 1)
            page--;
        Message message = Message.obtain();
        message.arg1 = C.NETWORK_ERROR;
        onHandleRequestError(message);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        if (this.projectTicketDelegate != null) {
            ProjectTicketModel ticket = (ProjectTicketModel) adapterView.getItemAtPosition(position);
            // An unread ticket is marked read locally and the list is redrawn before the delegate
            // opens it. A null item skips the mark but is still passed to the delegate.
            if(ticket != null && !ticket.isIs_read()) {
                ticket.setIs_read(true);
                projectTicketListAdapter.notifyDataSetChanged();
            }
            this.projectTicketDelegate.onProjectTicketClicked((ProjectTicketModel) adapterView.getItemAtPosition(position));
        }
    }

    @Override
    public void onClick(View view) {
        if (view == addMore) {
            // The page is raised before the request is sent, and a failure lowers it again.
            // Example: with page 1 loaded, a tap asks for page 2, and if that fails, the next tap
            // asks for page 2 again.
            page++;
            HttpGet request = RequestBuilder.build(buildRequest(this.projectId, page), getActivity());
            HttpItem item = new HttpItem(request, INIT_TICKET_LIST);
            item.setDelegate(this);
            sendRequest(item, true);
        }
    }
}
