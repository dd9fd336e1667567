/*
 * Shows one project's activities as a paged list and lets the user open an item or start writing
 * an activity or a notice. Each load builds a GET for the work-list path from the "id" argument
 * and the current page, and sends it tagged INIT_ACTIVITY_LIST. onHttpCompleted parses the JSON
 * into listRespond, and onHandleResponse then hands it to InitProjectActivityList on the UI
 * thread. The page counter is shared: refreshData resets it to 1, the footer button advances it,
 * and failures step it back. The host activity must implement ProjectWorkListListener, because
 * onAttach casts it and all navigation goes through it.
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
import com.Miraria.GlobalGroupware.base.BaseActivity;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.dialog.MessageDialog;
import com.Miraria.GlobalGroupware.project.adapter.ProjectActivityListAdapter;
import com.Miraria.GlobalGroupware.project.model.ProjectActivityListRespond;
import com.Miraria.GlobalGroupware.project.model.ProjectActivityModel;
import com.Miraria.GlobalGroupware.project.model.ProjectAttr;
import com.Miraria.GlobalGroupware.utils.RequestBuilder;
import com.google.gson.Gson;
import com.dalvador.core.widget.quickaction.ActionItem;
import com.dalvador.core.widget.quickaction.QuickAction;

import java.util.ArrayList;

import org.apache.http.client.methods.HttpGet;

public class ActivityListFragment extends BaseFragment implements IHttpManagerDelegate,
		AdapterView.OnItemClickListener, View.OnClickListener, QuickAction.OnActionItemClickListener, MessageDialog.MessageDialogDelegate
{
	public static final String TAG = "activity_list";
	/**
	 * Request type given to each HttpItem and echoed back as requestType and Message.arg1; it is
	 * the only type this fragment parses and shows.
	 */
	public static final int INIT_ACTIVITY_LIST = 4;

	private ProjectActivityListAdapter projectListAdapter;
	private ArrayList<ProjectActivityModel> activityModels;
	private ProjectActivityListRespond listRespond;
	private ProjectWorkListListener projectWorkListListener;
	private ListView listView;
	private TextView addMore;
	/**
	 * 1-based page of the last requested list page; only refreshData (reset), onClick (+1) and the
	 * failure paths (-1, never below 1) change it.
	 */
	private int page = 1;
	private View footer = null;
	/**
	 * Action ids for the two QuickAction entries built in onOptionsItemSelected;
	 * onItemClick(QuickAction…) maps them to onWriteActivity with false and true respectively.
	 */
	public static final int WRITE_ACTIVTY = 6;
	public static final int WRITE_NOTICE = 7;
	private TextView tvEmpty;
	private String projectId;
	private TextView tvTitle;

	/**
	 * Callbacks the host activity provides; the fragment forwards item clicks, write requests and
	 * the status button here instead of navigating itself.
	 */
	public interface ProjectWorkListListener
	{
		public void onActivityItemListener(String project_id, ProjectActivityModel model);
		public void onWriteActivity(boolean isSchedule, String id);
		public void onActivityStatus(String id);
	};

	/**
	 * Action ids other than the two write actions are ignored.
	 */
	@Override
	public void onItemClick(QuickAction source, int pos, int actionId)
	{
		if(actionId == WRITE_ACTIVTY)
		{
			projectWorkListListener.onWriteActivity(false, projectId);
		}
		else if(actionId == WRITE_NOTICE)
		{
			projectWorkListListener.onWriteActivity(true, projectId);
		}
	}

	/**
	 * Confirm on a message dialog closes this screen through the host's back handling.
	 */
	@Override
	public void OnConfirmButtonClick()
	{
		getActivity().onBackPressed();
	}

	/**
	 * Stores the project id under "id", which onActivityCreated reads back, so the fragment must
	 * be created with that argument key.
	 */
	public static ActivityListFragment newInstance(String id)
	{
		ActivityListFragment activityListFragment = new ActivityListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		activityListFragment.setArguments(bundle);
		return activityListFragment;
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// The cast throws ClassCastException when the host does not implement
		// ProjectWorkListListener.
		projectWorkListListener = (ProjectWorkListListener) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.project_activity_list_layout, container, false);
		tvEmpty = (TextView)view.findViewById(R.id.tv_empty);
		listView = (ListView) view.findViewById(R.id.listView);
		tvTitle = (TextView)view.findViewById(R.id.title);
		ColorDrawable line_color = new ColorDrawable(getResources().getColor(android.R.color.darker_gray));
		listView.setDivider(line_color);
		listView.setDividerHeight(1);
		listView.setOnItemClickListener(this);
		dissmissKeyboard();
		return view;
	}

	private String buildRequest(String proj_id, int page)
	{
		// For example, proj_id "12" and page 3 give "/ngw/project/work/list/?pseq=12&page=3".
		return String.format("/ngw/project/work/list/?pseq=%s&page=%s", proj_id, String.valueOf(page));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		Bundle bundle = getArguments();
		projectId = bundle.getString("id");

		// The footer is added on every view creation because the ListView is new each time, and it
		// is added before any setAdapter call, which ListView requires on older Android versions.
		footer = getActivity().getLayoutInflater().inflate(R.layout.addbutton, null, false);
		listView.addFooterView(footer);
		// A null adapter means nothing is loaded yet, so a load starts; otherwise the kept adapter
		// and listRespond are rebound and the footer state is recomputed without a request.
		if (projectListAdapter == null)
			refreshData();
		else
		{
			if(projectListAdapter.getCount() >= listRespond.getPage().getTotal_num() && footer != null)
				footer.setVisibility(View.GONE);
			else
				footer.setVisibility(View.VISIBLE);
			listView.setAdapter(projectListAdapter);
		}		addMore = (TextView) footer.findViewById(R.id.textView);
		addMore.setOnClickListener(this);
		// The title comes from the fragment tagged "project_view" when it exists; otherwise the
		// title view keeps its layout text.
		ProjectViewFragment get_tab_tree = (ProjectViewFragment)getActivity().getSupportFragmentManager().findFragmentByTag("project_view");
		if(get_tab_tree != null)
		{
			tvTitle.setText(get_tab_tree.getProjectName());
		}
		
		// On a first load the adapter is still null here, so the empty text stays hidden until
		// InitProjectActivityList decides.
		if (projectListAdapter != null && projectListAdapter.getCount() == 0)
		{
			tvEmpty.setVisibility(View.VISIBLE);
		}
		else
			tvEmpty.setVisibility(View.GONE);
		
	}

	/**
	 * Clearing the adapter first makes InitProjectActivityList build a new one for page 1 instead
	 * of appending to the old rows.
	 */
	public void refreshData()
	{
		projectListAdapter = null;
		page = 1;
		HttpGet httpGet = RequestBuilder.build(buildRequest(projectId, page), getActivity());
		HttpItem item = new HttpItem(httpGet, INIT_ACTIVITY_LIST);
		item.setDelegate(this);
		sendRequest(item, true);
	}

	@Override
	public boolean onOptionsItemSelected(View menuView)
	{
		switch(menuView.getId())
		{
		case R.id.ibActivityStatus:
			//project_activity_status
			projectWorkListListener.onActivityStatus(projectId);
			break;
		case R.id.ibBack:
			getActivity().onBackPressed();
			break;
		case R.id.ibRefresh:
			refreshData();
			break;
		case R.id.ibWrite:
			QuickAction quickAction = new QuickAction(getActivity().getApplicationContext(), 1);
			quickAction.addActionItem(new ActionItem(WRITE_ACTIVTY, getActivity().getString(R.string.proj_write_actity), null));
			quickAction.addActionItem(new ActionItem(WRITE_NOTICE, getActivity().getString(R.string.proj_write_notice), null));
			quickAction.show(menuView);
			quickAction.setOnActionItemClickListener(this);
			break;
		}
		return super.onOptionsItemSelected(menuView);
	}

	@Override
	public int getMyOptionMenuId()
	{
		return R.layout.project_activity_list_options_menu;
	}
	
	@Override
	public void onPrepareMyOptionsMenu(ViewGroup menu)
	{
		// Until the first response arrives there are no project attributes, so the menu is left as
		// laid out.
		if(listRespond == null)
			return;
		View write = menu.findViewById(R.id.ibWrite);
		write.setVisibility(View.VISIBLE);
		ProjectAttr projectAttr = listRespond.getProjectAttr();
		// Write stays visible only for a manager of a project that is neither deferred nor
		// complete; for example, is_manager true with is_complete true hides it.
		if(projectAttr.isIs_defer() || !projectAttr.isIs_manager() || projectAttr.isIs_complete()) write.setVisibility(View.GONE);
	}

	private void onHandleResponse(final Message message)
	{
		// A response that arrives after the fragment is detached is dropped, since getActivity()
		// would then return null.
		if (!isAdded()) return;
		// The work is posted to the UI thread because it touches views; onRequestFinish runs
		// before the list update.
		getActivity().runOnUiThread(new Runnable() {
			public void run()
			{
				int requestType = message.arg1;
				onRequestFinish();
				if (requestType == INIT_ACTIVITY_LIST)
					InitProjectActivityList(listRespond);
			}
		});
	}

	@Override
	public void onHttpCompleted(int requestType, IRequestItem sender, byte[] response)
	{
		String content = new String(response);
		Message msg = Message.obtain();
		msg.arg1 = requestType;

		// The parsed response is kept in listRespond, which onPrepareMyOptionsMenu and the restore
		// path in onActivityCreated also read.
		if (requestType == INIT_ACTIVITY_LIST)
			listRespond = new Gson().fromJson(content, ProjectActivityListRespond.class);

		onHandleResponse(msg);
	}

	private void InitProjectActivityList(ProjectActivityListRespond respond)
	{
		// On a server-side failure the page taken by onClick is given back, so the next tap asks
		// for the same page, and the server message is shown.
		if (!respond.isSuccess())
		{
			if (page > 1)
				page--;
			showMessageDialog("", respond.getMsg(), TAG);
			return;
		}
		activityModels = respond.getRows();
		// Page 1 always replaces the adapter, so a refresh drops the old rows; later pages append.
		if (projectListAdapter == null || page == 1)
		{
			projectListAdapter = new ProjectActivityListAdapter(activityModels, getActivity().getApplicationContext(), 1);
			listView.setAdapter(projectListAdapter);
		}
		else
		{
			projectListAdapter.addMoreItem(activityModels);
		}
		
		// For example, with total_num 25 a count of 25 hides the add-more footer, while a count of
		// 20 keeps it.
		if(projectListAdapter.getCount() >= respond.getPage().getTotal_num() && footer != null)
			footer.setVisibility(View.GONE);
		else
			footer.setVisibility(View.VISIBLE);
		((BaseActivity)getActivity()).invalidateMyOptionsMenu();
		if (projectListAdapter.getCount() == 0)
		{
			tvEmpty.setVisibility(View.VISIBLE);
		}
		else
			tvEmpty.setVisibility(View.GONE);
	}

	@Override
	public void onHttpError(int requestType, IRequestItem sender)
	{
		// A failed next page gives back the page taken in onClick, so a retry asks for it again.
		if (page > 1)
			page--;
		Message message = Message.obtain();
		message.arg1 = 0x88;
		onHandleRequestError(message);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// getItemAtPosition yields null for the footer row, which was added without a data object,
		// so the read mark is skipped there; the listener is still called.
		ProjectActivityModel model = (ProjectActivityModel)parent.getItemAtPosition(position);
		if(model != null && !model.isIs_read())
		{
			// Marking the item read and notifying the adapter redraws the row at once, before the
			// listener opens the item.
			model.setIs_read(true);
			projectListAdapter.notifyDataSetChanged();
		}
		projectWorkListListener.onActivityItemListener(projectId, model);
	}

	@Override
	public void onClick(View view)
	{
		// Only the footer's add-more text pages; page is advanced before buildRequest, and the
		// failure paths step it back.
		if (view == addMore)
		{
			page++;
			HttpGet httpGet = RequestBuilder.build(buildRequest(projectId, page), getActivity());
			HttpItem item = new HttpItem(httpGet, INIT_ACTIVITY_LIST);
			item.setDelegate(this);
			sendRequest(item, true);
		}
	}
}
