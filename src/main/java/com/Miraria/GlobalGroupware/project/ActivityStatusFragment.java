/*
 * Shows a project's activity status in a grid with sticky headers. refresh asks RequestManager for
 * a request built from the "data" argument and sends it. onHttpCompleted parses the body into
 * ProjectActivityStatus and initialises it when it has rows. onHandleResponse then stores the
 * result and rebuilds the adapter on the UI thread. The model field outlives the view, so
 * onActivityCreated reuses it instead of fetching again.
 */
package com.Miraria.GlobalGroupware.project;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.project.adapter.ActivityStatusAdapter;
import com.Miraria.GlobalGroupware.project.model.ProjectActivityStatus;
import com.google.gson.Gson;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

public class ActivityStatusFragment extends BaseFragment implements IHttpManagerDelegate, AdapterView.OnItemClickListener
{
	public static final String TAG = "ad";
	private StickyGridHeadersGridView gridView;
	/**
	 * Created in onAttach, so refresh works only after the fragment is attached.
	 */
	private RequestManager requestManager;
	private ProjectActivityStatus model;
	private ActivityStatusAdapter adapter;

	public ActivityStatusFragment() {
	}

	public static ActivityStatusFragment createInstance(String PARAM)
	{
		ActivityStatusFragment fragment = new ActivityStatusFragment();
		Bundle bundle = new Bundle();
		bundle.putString("data", PARAM);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		requestManager = new RequestManager(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState)
	{
		// Inflated with a null parent, so the root's layout_ parameters are ignored.
		View view = inflater.inflate(R.layout.project_activity_status_fragment, null);

		gridView = (StickyGridHeadersGridView) view.findViewById(R.id.gridView);

		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// The first creation fetches the data; when the view is recreated, the data kept in the
		// field is shown again without a request.
		if (model == null)
			refresh();
		else
			setModel(model);
	}

	public void refresh()
	{
		String data = getArguments().getString("data");
		// The "data" argument goes straight to RequestManager with C.ID_REQUEST_VIEW, which
		// onHttpCompleted and onHandleResponse both recognise.
		HttpItem httpItem = requestManager.activityStatus(data, C.ID_REQUEST_VIEW);
		httpItem.setDelegate(this);
		sendRequest(httpItem);
	}

	@Override
	public boolean onOptionsItemSelected(View view)
	{
		int viewId = view.getId();
		switch (viewId)
		{
		case R.id.ibBack:
			getActivity().onBackPressed();
			break;
		case R.id.ibRefresh:
			refresh();
			break;
		// The delete button has no effect on this screen.
		case R.id.ibDelete:
			break;
		}

		return super.onOptionsItemSelected(view);
	}

	@Override
	public int getMyOptionMenuId()
	{
		return R.layout.org_user_profile_options;
	}

	public void setModel(ProjectActivityStatus model)
	{
		// A null model is ignored. Each non-null model gets a new adapter rather than updating the
		// old one.
		if (model == null)
			return;

		adapter = new ActivityStatusAdapter(getActivity(), model);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
	}

	private void onHandleResponse(final Message msg)
	{
		// Responses that arrive after the fragment is detached are dropped.
		if (!isAdded())
			return;

		getActivity().runOnUiThread(new Runnable()
		{
			public void run()
			{
				switch (msg.arg1)
				{
				case C.ID_REFRESH_VIEW:
				case C.ID_REQUEST_VIEW:
					model = (ProjectActivityStatus) msg.obj;
					// A null parse result leaves the grid as it was. onRequestFinish still runs
					// below for every response code.
					if (model != null)
					{
						setModel(model);
						getBaseActivity().invalidateMyOptionsMenu();
					}
					break;
				}
				getSendRequestable().onRequestFinish();
			}
		});
	}

	@Override
	public void onHttpCompleted(int requestCode, IRequestItem request, byte[] result)
	{
		String html = new String(result);
		Message msg = Message.obtain();
		Gson gson = new Gson();
		msg.arg1 = requestCode;

		switch (requestCode)
		{
		case C.ID_REQUEST_VIEW:
		case C.ID_REFRESH_VIEW:
			ProjectActivityStatus status = gson.fromJson(html, ProjectActivityStatus.class);
			// init runs only when the parsed status has rows. A status without rows is still
			// passed on and shown.
			if (status != null && status.getRows() != null)
			{
				status.init(getActivity());
			}

			msg.obj = status;
			break;
		default:
			break;
		}

		onHandleResponse(msg);
	}

	@Override
	public void onHttpError(int requestCode, IRequestItem request)
	{
		// Reports the failure with no message, whatever the request code.
		onHandleRequestError(null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{

	}

}
