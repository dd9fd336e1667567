/*
 * Shows one year of work-status detail for an id passed in the arguments, in an expandable list,
 * with a year spinner hidden behind an options button. The year field feeds every request:
 * onActivityCreated sets it to the current calendar year, and choosing a spinner entry sets it
 * from the chosen label and fetches again. onHttpCompleted parses the JSON body with Gson into a
 * WorkDetailModel, and onHandleResponse replaces the model and adapter on the UI thread; there is
 * no paging. The held model outlives the view, so a rebuilt view is refilled from it without a
 * request.
 */
package com.Miraria.GlobalGroupware.organization;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.organization.model.AccountItemModel;
import com.Miraria.GlobalGroupware.organization.model.WorkDetailModel;
import com.Miraria.GlobalGroupware.organization.view.WorkDetailAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WorkStatusDetailFragment extends BaseFragment implements IHttpManagerDelegate, OnClickListener, OnItemClickListener {
	private final static String			TAG			= "WorkStatusDetailFragment";

	private View						view;
	private RequestManager				requestManager;
	/**
	 * The calendar year sent with each request.
	 */
	private int							year;
	/**
	 * Spinner labels, built once by getYears and then reused.
	 */
	private List<String>				years;
	
	private Spinner					spYears;
	private View					dateOptions;

	private WorkDetailModel			model;
	private WorkDetailAdapter		mAdapter;
	private ExpandableListView listView;
	private TextView				tvTitle;

	public static WorkStatusDetailFragment createInstance(String dataId, String title) {
		WorkStatusDetailFragment fragment = new WorkStatusDetailFragment();
		Bundle args = new Bundle();
		// "data" is the id sent with every request, and "data1" is the title shown above the list.
		args.putString("data", dataId);
		args.putString("data1", title);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Created on attach so it exists before onActivityCreated sends the first request.
		requestManager = new RequestManager(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.work_detail_layout, container, false);
		listView	= (ExpandableListView)view.findViewById(R.id.listView);
		dateOptions	= view.findViewById(R.id.dateOptions);
		tvTitle		= (TextView)view.findViewById(R.id.tvTitle);
		tvTitle.setText(getArguments().getString("data1"));
		spYears	= (Spinner)view.findViewById(R.id.spYear);
		// The spinner's labels come from getYears, so position 0 is the current year.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, getYears());
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spYears.setAdapter(adapter);
		spYears.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The selected label is parsed back to an int, e.g. position 2 gives the year two
				// before the current one, and the detail is fetched again for it.
				year = Integer.valueOf(getYears().get(position));
				refresh();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
			
		});
		
		
		return view;
	}
	
	private void sendRequest() {
		// Each request pairs the id from the arguments with the year field as it stands at that
		// moment.
		HttpItem item = requestManager.workStatusDetail(getArguments().getString("data"), year);
		item.setDelegate(this);
		sendRequest(item);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The year is reset to the current calendar year every time the activity is created,
		// including when a kept model is reshown.
		year = Calendar.getInstance().get(Calendar.YEAR);
		if (model == null) {
			sendRequest();
		} else {
			setModel(model);
		}
	}

	private void setModel(WorkDetailModel model) {
		if (model != null) {
			
			// The adapter is given the whole model rather than a row list.
			mAdapter = new WorkDetailAdapter(getActivity(), model);
			listView.setAdapter(mAdapter);
			listView.setOnItemClickListener(this);
		}
	}

	@Override
	public boolean onOptionsItemSelected(View view) {
		switch (view.getId()) {
		case R.id.ibBack:
			getActivity().onBackPressed();
			break;
		case R.id.ibOption:
			// The options button toggles the year selector between visible and gone.
			if(dateOptions.getVisibility() == View.VISIBLE)
				dateOptions.setVisibility(View.GONE);
			else {
				dateOptions.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.ibRefresh:
			refresh();
			break;
		}

		return super.onOptionsItemSelected(view);
	}
	
	@Override
	public int getMyOptionMenuId() {
		return R.layout.work_detail_options_menu;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	public void refresh() {
		sendRequest();
	}

	@Override
	public void onPrepareMyOptionsMenu(ViewGroup menu) {
		super.onPrepareMyOptionsMenu(menu);
	}

	/**
	 * Once the fragment is detached, getActivity cannot be used, so the response is dropped.
	 */
	private void onHandleResponse(final Message message) {
		if (!isAdded()) {
			return;
		}

		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				switch (message.arg1) {

				// 165: work status detail response
				case C.ID_REQUEST_VIEW:
					WorkStatusDetailFragment.this.model = (WorkDetailModel)message.obj;
					setModel(WorkStatusDetailFragment.this.model);
					getBaseActivity().invalidateMyOptionsMenu();
					break;

				default:
					break;
				}

				// Runs for every code so the base class can end its request state.
				onRequestFinish();
			}
		});
	}

	@Override
	public void onHttpCompleted(int requestCode, IRequestItem item, byte[] response) {
		// Decoded with the platform default charset before parsing.
		String content = new String(response);
		Message message = Message.obtain();
		message.arg1 = requestCode;

		switch (requestCode) {
		// Only the code C.ID_REQUEST_VIEW is parsed; any other code reaches onHandleResponse with
		// a null obj and only ends the request.
		case C.ID_REQUEST_VIEW:
			message.obj = new Gson().fromJson(content, WorkDetailModel.class);
			break;

		default:
			break;
		}

		onHandleResponse(message);
	}

	@Override
	public void onHttpError(int errorCode, IRequestItem item) {
		// Every failure is surfaced to the base class as a network error.
		Message msg = Message.obtain();
		msg.arg1 = C.NETWORK_ERROR;
		onHandleRequestError(msg);
	}

	public interface JobCategoryDelegate {
		public void onItemClick(AccountItemModel item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}
	
	/**
	 * The list is cached so that the spinner's adapter and onItemSelected index the same labels.
	 * The Calendar is stepped back one year per pass, e.g. for current year Y the first pass adds
	 * Y and the tenth adds Y minus 9.
	 */
	private List<String> getYears() {
		if(years == null) {
			years = new ArrayList<String>(10);
			Calendar reference = Calendar.getInstance();
			// current year first, then the nine years before it
			for(int i = 0; i < 10; ++i) {
				String year = Integer.toString(reference.get(Calendar.YEAR));
				years.add(year);
				reference.add(Calendar.YEAR, -1);
			}
		}
		return years;
	}
	
}
