/*
 * Shows the paged list of references attached to one activity of a project, using the "id" and
 * "activity_id" arguments. Each load sends a GET for the reference-list path tagged
 * INIT_REFERENCE_LIST. onHttpCompleted parses the JSON into projectActivityListRespond, and
 * onHandleResponse passes it to InitTicketList on the UI thread, which creates or extends the
 * adapter. The page counter is shared by refreshData (reset to 1), the footer button (+1) and the
 * failure paths (-1). Clicks and the write button go to the host activity through
 * ActivityReferenceListDeligete.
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
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.dialog.MessageDialog;
import com.Miraria.GlobalGroupware.project.adapter.ProjectActivityListAdapter;
import com.Miraria.GlobalGroupware.project.model.ProjectActivityListRespond;
import com.Miraria.GlobalGroupware.project.model.ProjectActivityModel;
import com.Miraria.GlobalGroupware.utils.RequestBuilder;
import com.google.gson.Gson;

import org.apache.http.client.methods.HttpGet;

public class ActivityReferenceListFragment extends BaseFragment implements IHttpManagerDelegate, AdapterView.OnItemClickListener, View.OnClickListener, MessageDialog.MessageDialogDelegate
{
	public static final String TAG = "freference_list";
	/**
	 * Request type sent with each HttpItem and read back from Message.arg1; only this value is
	 * parsed and shown.
	 */
	public static final int INIT_REFERENCE_LIST = 4;

	private ProjectActivityListAdapter projectListAdapter;
	private ProjectActivityListRespond projectActivityListRespond;
	private ActivityReferenceListDeligete referenceListDeligete;
	private ListView listView;
	private TextView addMore;
	private int page = 1;
	private View footer = null;
	private TextView tvEmpty;
	private String projectId;
	private String activityId;
	private TextView projTitle;
	private TextView title;

	/**
	 * The host activity must implement this, since onAttach casts it; item clicks and the write
	 * button are forwarded here.
	 */
	public interface ActivityReferenceListDeligete
	{
		public void onActivtyReferenceClick(String project_id, String wrseq_no, String file_name);
		public void onCreateActivityReference(String project_id, String wrseq_no, String file_name);
	};

	@Override
	public void OnConfirmButtonClick()
	{
		getActivity().onBackPressed();
	}

	/**
	 * Both ids are stored under "id" and "activity_id", the keys onActivityCreated reads back.
	 */
	public static ActivityReferenceListFragment newInstance(String id, String activity_id)
	{
		ActivityReferenceListFragment fragment = new ActivityReferenceListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		bundle.putString("activity_id", activity_id);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		referenceListDeligete = (ActivityReferenceListDeligete) activity;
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
		listView = (ListView) view.findViewById(R.id.listView);
		ColorDrawable line_color = new ColorDrawable(getResources().getColor(android.R.color.darker_gray));
		tvEmpty = (TextView)view.findViewById(R.id.tv_empty);
		listView.setDivider(line_color);
		listView.setDividerHeight(1);
		listView.setOnItemClickListener(this);
		// The activity-list layout is reused here, so its heading is replaced with the
		// reference-list title.
		title = (TextView) view.findViewById(R.id.contact_text);
		title.setText(R.string.proj_activity_reference_list);
		projTitle = (TextView) view.findViewById(R.id.title);
		dissmissKeyboard();
		return view;
	}

	private String buildRequest(String proj_id, String activitiy_id, int page)
	{
		// For example, proj_id "5", activitiy_id "9" and page 1 give
		// "/ngw/project/pds/list/?pseq=5&wseq=9&page=1".
		return String.format("/ngw/project/pds/list/?pseq=%s&wseq=%s&page=%s", proj_id, activitiy_id, String.valueOf(page));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		Bundle bundle = getArguments();
		projectId = bundle.getString("id");
		activityId = bundle.getString("activity_id");
		// The footer and its listener are set up on every view creation because the ListView is
		// new, and the footer is added before setAdapter runs below.
		footer = getActivity().getLayoutInflater().inflate(R.layout.addbutton, null, false);
		addMore = (TextView) footer.findViewById(R.id.textView);
		addMore.setOnClickListener(this);
		listView.addFooterView(footer);
		ProjectViewFragment get_tab_tree = (ProjectViewFragment)getActivity().getSupportFragmentManager().findFragmentByTag("project_view");
		if(get_tab_tree != null)
			projTitle.setText(get_tab_tree.getProjectName());
		// A null adapter means no data yet, so the current page (1 on a new fragment) is
		// requested; otherwise the kept adapter and response are rebound without a request.
		if(projectListAdapter == null)
		{
			HttpGet httpGet = RequestBuilder.build(buildRequest(projectId, activityId, page), getActivity());
			HttpItem item = new HttpItem(httpGet, INIT_REFERENCE_LIST);
			item.setDelegate(this);
			sendRequest(item, true);
		}
		else
		{
			if(projectListAdapter.getCount() >= projectActivityListRespond.getPage().getTotal_num() && footer != null)
				footer.setVisibility(View.GONE);
			else
				footer.setVisibility(View.VISIBLE);
			listView.setAdapter(projectListAdapter);
		}
		// Only a restored empty list shows the empty text here; on a fresh load InitTicketList
		// decides after the response.
		if(projectListAdapter != null && projectListAdapter.getCount() == 0)
		{
			tvEmpty.setVisibility(View.VISIBLE);
			tvEmpty.setText(R.string.project_get_data_noting_msg);
		}
		else
			tvEmpty.setVisibility(View.GONE);
	}

	/**
	 * The adapter is cleared so that InitTicketList, which creates an adapter only when the field
	 * is null, builds a new one for page 1 instead of appending.
	 */
	public void refreshData()
	{
		page = 1;
		HttpGet httpGet = RequestBuilder.build(buildRequest(projectId, activityId, page), getActivity());
		HttpItem item = new HttpItem(httpGet, INIT_REFERENCE_LIST);
		item.setDelegate(this);
		sendRequest(item, true);
		projectListAdapter = null;
	}

	@Override
	public boolean onOptionsItemSelected(View menuView)
	{
		switch(menuView.getId())
		{
		case R.id.ibBack:
			getActivity().onBackPressed();
			break;
		case R.id.ibRefresh:
			refreshData();
			break;
		case R.id.ibWrite:
			// Asks the host to create a reference for this project and activity, with a null file
			// name.
			referenceListDeligete.onCreateActivityReference(projectId, activityId, null);
			break;
		}
		return super.onOptionsItemSelected(menuView);
	}

	@Override
	public int getMyOptionMenuId()
	{
		return R.layout.project_tree_option_menu;
	}

	@Override
	public void onPrepareMyOptionsMenu(ViewGroup menu)
	{
		super.onPrepareMyOptionsMenu(menu);
	}

	private void onHandleResponse(final Message message)
	{
		if (!isAdded()) return;
		// Posted to the UI thread because InitTicketList touches views; here the list is updated
		// before onRequestFinish, and other request types only finish.
		getActivity().runOnUiThread(new Runnable() {
			public void run()
			{
				if (message.arg1 == INIT_REFERENCE_LIST)
					InitTicketList(projectActivityListRespond);
				onRequestFinish();
			}
		});
	}

	@Override
	public void onHttpCompleted(int requestType, IRequestItem sender, byte[] response)
	{
		String content = new String(response);
		Message msg = Message.obtain();
		msg.arg1 = requestType;

		// Kept in a field so the restore path in onActivityCreated can recompute the footer
		// without a new request.
		if (requestType == INIT_REFERENCE_LIST)
			projectActivityListRespond = new Gson().fromJson(content, ProjectActivityListRespond.class);

		onHandleResponse(msg);
	}

	protected void InitTicketList(ProjectActivityListRespond respond)
	{
		// On failure the message is shown and the page taken by onClick is given back, so the next
		// tap asks for the same page again.
		if (!respond.isSuccess())
		{
			showMessageDialog("", respond.getMsg(), TAG);
			if (page > 1)
				page--;
			return;
		}
		// Creation depends only on a null adapter, not on page, so a refresh relies on refreshData
		// having cleared it.
		if (projectListAdapter == null)
		{
			projectListAdapter = new ProjectActivityListAdapter(respond.getRows(), getActivity(), 2);
			listView.setAdapter(projectListAdapter);
		}
		else
		{
			projectListAdapter.addMoreItem(respond.getRows());
		}

		// For example, total_num 0 with no rows gives 0 >= 0, which hides the footer, and the
		// empty text below is then shown.
		if (projectListAdapter.getCount() >= respond.getPage().getTotal_num() && footer != null)
			footer.setVisibility(View.GONE);
		else
			footer.setVisibility(View.VISIBLE);
		// Rebinding on page 1, or when nothing is bound, makes the list show the current adapter,
		// such as the one a refresh just created.
		if (listView.getAdapter() == null || page == 1)
			listView.setAdapter(projectListAdapter);
		if (projectListAdapter.getCount() == 0)
		{
			tvEmpty.setVisibility(View.VISIBLE);
			tvEmpty.setText(R.string.project_get_data_noting_msg);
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
		ProjectActivityModel model = (ProjectActivityModel) parent.getItemAtPosition(position);
		// A null item, as for the footer row added without a data object, ends the click with no
		// callback.
		if(model == null)
			return;
		if(!model.isIs_read())
		{
			model.setIs_read(true);
			projectListAdapter.notifyDataSetChanged();
		}
		// The third argument is the clicked item's wrseq number, read again from the same
		// position.
		referenceListDeligete.onActivtyReferenceClick(projectId, activityId, ((ProjectActivityModel) parent.getItemAtPosition(position)).getWrseq_no());
	}

	@Override
	public void onClick(View view)
	{
		// Only the footer's add-more text pages; page is advanced before buildRequest, and the
		// failure paths step it back.
		if (view == addMore)
		{
			page++;
			HttpGet httpGet = RequestBuilder.build(buildRequest(projectId, activityId, page), getActivity());
			HttpItem item = new HttpItem(httpGet, INIT_REFERENCE_LIST);
			item.setDelegate(this);
			sendRequest(item, true);
		}
	}
}
