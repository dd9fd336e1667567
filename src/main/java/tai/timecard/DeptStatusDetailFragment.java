/*
 * Shows one group's status breakdown as an animated expandable list, with a year spinner that
 * reloads it. The createInstance arguments fix the group and status, while the year field starts
 * at the argument year and then follows the spinner. Requests start in onActivityCreated, on a
 * spinner change or on refresh. onHttpCompleted parses the JSON into a DeptStatusDetailModel, and
 * onHandleResponse rebinds the list and spinner on the UI thread. A model kept from an earlier
 * view is reused when the view is recreated.
 */
package tai.timecard;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.Miraria.GlobalGroupware.organization.model.WorkStatusItem;
import com.Miraria.GlobalGroupware.views.AnimatedExpandableListView;
import com.google.gson.Gson;

import tai.timecard.adapter.DeptStatusDetailAdapter;
import tai.timecard.model.DeptStatusDetailModel;

public class DeptStatusDetailFragment extends BaseFragment implements IHttpManagerDelegate,AdapterView.OnItemSelectedListener{
	private AnimatedExpandableListView listView;
	private DeptStatusDetailModel model;
	private RequestManager requestManager;
	private DeptStatusDetailAdapter mAdapter;
	private View view;
	private Spinner spYears;
	private int year;
	private boolean firstSet = false;
	private static final String KEY_TITLE = "title";
	private static final String TAG = "DeptStatusDetailFragment";

	/**
	 * Argument keys: "data" holds groupNo, "data1" the starting year, "data2" the status. refresh()
	 * always returns to the "data1" year.
	 */
	public static DeptStatusDetailFragment createInstance(String title,
			String groupNo, int year, int status) {
		DeptStatusDetailFragment rt = new DeptStatusDetailFragment();
		Bundle b = new Bundle();
		b.putString("data", groupNo);
		b.putInt("data1", year);
		b.putInt("data2", status);
		b.putString(KEY_TITLE, title);
		rt.setArguments(b);
		return rt;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The year is read here, before any view exists, so the first request has a starting year.
		year = getArguments().getInt("data1");
		requestManager = new RequestManager(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.timecard_dept_status_detail_layout,
				container, false);
		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		tvTitle.setText(getArguments().getString(KEY_TITLE));

		spYears = (Spinner) view.findViewById(R.id.spYears);

		listView = (AnimatedExpandableListView) view
				.findViewById(R.id.listView);

		// Returning true consumes the click, so the default instant expand or collapse does not
		// also run.
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// We call collapseGroupWithAnimation(int) and
				// expandGroupWithAnimation(int) to animate group
				// expansion/collapse.
				if (listView.isGroupExpanded(groupPosition)) {
					listView.collapseGroupWithAnimation(groupPosition);
				} else {
					listView.expandGroupWithAnimation(groupPosition);
				}
				return true;
			}

		});

		return view;
	}

	private void sendRequest(int year, int requestCode) {
		// Group and status come from the arguments on every call; only the year varies.
		HttpItem item = requestManager.debtStatusDetail(getArguments()
				.getString("data"), year, getArguments().getInt("data2"), requestCode);
		item.setDelegate(this);
		sendRequest(item);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// model lives as long as the fragment instance, so a recreated view is rebound without a
		// network call.
		if(model == null)
			sendRequest(year, C.ID_LIST_REQUEST);
		else
			setModel(model);
	}

	/**
	 * New adapters are built on every response. The spinner selects the index of search_year in
	 * select_year; for example, years [2019, 2020, 2021] with search year 2020 select position 1.
	 */
	private void setModel(DeptStatusDetailModel model) {
		if(model != null){
			mAdapter = new DeptStatusDetailAdapter(getActivity(), model.getRows());
			listView.setAdapter(mAdapter);
			ArrayAdapter<Integer> spYearAdapter = new ArrayAdapter<Integer>(
					getActivity(), android.R.layout.simple_spinner_item,
					model.getAttr().getSelect_year());
			spYearAdapter
					.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
			spYears.setAdapter(spYearAdapter);
			spYears.setSelection(model.getAttr().getSelect_year().indexOf(model.getAttr().getSearch_year()));
			// Set just before the listener is attached, so the callback the spinner delivers for
			// this setSelection is swallowed in onItemSelected instead of sending another request.
			firstSet = true;
			spYears.setOnItemSelectedListener(this);
		}
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Only a selection made with firstSet false sends a request, and its Integer becomes the
		// year for later requests. firstSet is cleared on every call, so at most one callback is
		// skipped after each setModel.
		if(!firstSet)
		{
			year = (Integer) parent.getItemAtPosition(position);
			sendRequest(year, C.ID_LIST_REQUEST);
		}
		firstSet = false;
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}
	
	@Override
	public boolean onOptionsItemSelected(View v){
		switch (v.getId()) {
		case R.id.ibRefresh:
			refresh();
			break;
		case R.id.ibOption:
			// The option button shows or hides only the year spinner.
			if(spYears.getVisibility()== View.VISIBLE)
				spYears.setVisibility(View.GONE);
			else spYears.setVisibility(View.VISIBLE);
			break;
		case R.id.ibBack:
			getActivity().onBackPressed();
		default:
			break;
		}
		return super.onOptionsItemSelected(v);
	}
	
	public void refresh(){
		// Refresh goes back to the argument year, not the spinner's current year.
		year = getArguments().getInt("data1");
		sendRequest(year, C.ID_LIST_REQUEST);
	}

	@Override
	public void onPrepareMyOptionsMenu(ViewGroup parent) {

		super.onPrepareMyOptionsMenu(parent);

	}

	private void onHandleResponse(final Message inputMessage) {
		// The response can arrive after the fragment has detached, when getActivity() would give
		// no activity to post to.
		if (!isAdded()) {
			return;
		}
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// isAdded is checked again because the fragment can detach between posting the
				// runnable and running it.
				if (inputMessage.arg1 == C.ID_LIST_REQUEST && isAdded()) {
					model = (DeptStatusDetailModel) inputMessage.obj;
					setModel(model);
					getBaseActivity().invalidateMyOptionsMenu();
				}
				onRequestFinish();
			}
		});
	}

	@Override
	public void onHttpCompleted(int requestCode, IRequestItem item, byte[] data) {
		// The bytes are decoded with the platform default charset.
		String result = new String(data);
		Message responseMessage = Message.obtain();
		responseMessage.arg1 = requestCode;
		if (requestCode == C.ID_LIST_REQUEST) {
			Gson gson = new Gson();
			DeptStatusDetailModel list = gson.fromJson(result, DeptStatusDetailModel.class);
			// init() runs on the model before it is handed to the UI thread, so setModel receives
			// it already prepared.
			list.init();
			responseMessage.obj = list;
		}
		onHandleResponse(responseMessage);
	}

	@Override
	public int getMyOptionMenuId() {
		return R.layout.work_status_list_options_menu;
	}

	@Override
	public void onHttpError(int requestCode, IRequestItem request) {
		Message errorMessage = Message.obtain();
		// The original request code is replaced with NETWORK_ERROR, so the base error handling
		// cannot tell which request failed.
		errorMessage.arg1 = C.NETWORK_ERROR;
		onHandleRequestError(errorMessage);
	}


	public interface StatusListDelegate {
		void onItemClick(WorkStatusItem item);
	}
}
