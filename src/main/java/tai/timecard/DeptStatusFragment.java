/*
 * Lists department status groups for one department code, filtered by year and month spinners
 * inside a search panel that can be shown or hidden. Header and child clicks are passed, with the
 * current model and code, to the hosting activity, which must implement FragmentAction. Year and
 * month start null, so the first request and every refresh send null for both, while spinner
 * changes fill them in and request again. onHttpCompleted parses the reply, and onHandleResponse
 * binds it through setModel on the UI thread, which also rebuilds both spinners.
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
import com.Miraria.GlobalGroupware.organization.JobCategoryFragment;
import com.Miraria.GlobalGroupware.organization.model.PairValueEntry;
import com.Miraria.GlobalGroupware.views.AnimatedExpandableListView;
import com.google.gson.Gson;

import tai.timecard.adapter.DeptStatusAdapter;
import tai.timecard.model.DeptStatusItemModel;
import tai.timecard.model.DeptStatusModel;

public class DeptStatusFragment extends BaseFragment implements
		IHttpManagerDelegate, AdapterView.OnItemSelectedListener {
	private static final String TAG = JobCategoryFragment.class
			.getSimpleName();
	private AnimatedExpandableListView listView;
	private DeptStatusModel model;
	private RequestManager requestManager;
	private DeptStatusAdapter mAdapter;
	private View view;
	private View searchPart;
	private Spinner spYears;
	private Spinner spMonths;
	private FragmentAction delegate;
	private Integer year;
	private Integer month;
	int yearSelection;
	int monthSlection = -1;

	public static DeptStatusFragment createInstance(String title, String code) {
		DeptStatusFragment rt = new DeptStatusFragment();
		Bundle b = new Bundle();
		b.putString("data", title);
		// "data" holds the title shown in the header. "data1" holds the code, which is sent with
		// every request and passed to the delegate on clicks.
		b.putString("data1", code);
		rt.setArguments(b);
		return rt;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast fails unless the host activity implements FragmentAction.
		delegate = (FragmentAction) activity;
		requestManager = new RequestManager(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater
				.inflate(R.layout.timecard_dept_status_layout, container, false);

		listView = (AnimatedExpandableListView) view
				.findViewById(R.id.listView);

		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		tvTitle.setText(getArguments().getString("data"));

		searchPart = view.findViewById(R.id.searchPart);

		spMonths = (Spinner) view.findViewById(R.id.spMonths);

		spYears = (Spinner) view.findViewById(R.id.spYears);

		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View view,
					int groupPosition, long id) {
				// Returning true stops the group from expanding by touch; the activity decides
				// what a header click does.
				delegate.onDeptStatusHeaderClick(model.getRows().get(groupPosition), model, getArguments().getString("data1"));
				return true;
			}

		});

		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				delegate.onDeptStatusChldClick(model.getRows().get(groupPosition).getValues().get(childPosition), model, getArguments().getString("data1"));
				// Returning false leaves the child click to the list's default handling after the
				// delegate is told.
				return false;
			}

		});
		return view;
	}

	private void sendRequest(Integer year, Integer month, int requestCode) {
		HttpItem item = requestManager.debtStatus(getArguments().getString("data1"), year, month,
				requestCode);
		item.setDelegate(this);
		sendRequest(item);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (model == null)
			sendRequest(year, month, C.ID_LIST_REQUEST);
		else
			setModel(model);
	}

	private void setModel(DeptStatusModel model) {
		if (model != null) {
			mAdapter = new DeptStatusAdapter(getActivity(), model.getRows());
			listView.setAdapter(mAdapter);
			ArrayAdapter<Integer> spYearAdapter = new ArrayAdapter<Integer>(
					getActivity(), android.R.layout.simple_spinner_item,
					model.getAttr().select_year);
			spYearAdapter
					.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
			spYears.setAdapter(spYearAdapter);
			// yearSelection records the position set here, so the spinner's callback for it
			// matches and sends no request. For example, select_year [2022, 2023] with
			// current_year 2023 gives position 1.
			yearSelection = model.getAttr().select_year.indexOf(model
					.getAttr().current_year);
			spYears.setSelection(yearSelection);
			spYears.setOnItemSelectedListener(this);

			ArrayAdapter<String> spMonthAdapter = new ArrayAdapter<String>(
					getActivity(), android.R.layout.simple_spinner_item,
					model.getAttr().monthNames);
			spMonthAdapter
					.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
			spMonths.setAdapter(spMonthAdapter);
			spMonths.setOnItemSelectedListener(this);
			// On the first model the month spinner stays at position 0 and monthSlection becomes
			// 0, so its first callback is ignored. Later models restore the month position the
			// user last picked.
			if (monthSlection == -1) {
				monthSlection = 0;
			} else
				spMonths.setSelection(monthSlection);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.spMonths:
			// The month is the 1-based position, so position 2 gives month 3. If no year has been
			// chosen yet, the year spinner's current item is used so the request carries both
			// values.
			if (monthSlection != position) {
				month = position + 1;
				if (year == null)
					year = (Integer) spYears.getSelectedItem();
				sendRequest(year, month, C.ID_LIST_REQUEST);
				monthSlection = position;
			}

			break;

		case R.id.spYears:
			// The year is the spinner's Integer item. A missing month is taken from the month
			// spinner's position plus one.
			if (yearSelection != position) {
				year = (Integer) parent.getItemAtPosition(position);
				if (month == null)
					month = spMonths.getSelectedItemPosition() + 1;
				sendRequest(year, month, C.ID_LIST_REQUEST);
				yearSelection = position;
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	@Override
	public boolean onOptionsItemSelected(View v) {
		switch (v.getId()) {
		case R.id.ibRefresh:
			refresh();
			break;
		case R.id.ibOption:
			if (searchPart.getVisibility() == View.VISIBLE)
				searchPart.setVisibility(View.GONE);
			else
				searchPart.setVisibility(View.VISIBLE);
			break;
		case R.id.ibBack:
			getActivity().onBackPressed();
		default:
			break;
		}
		return super.onOptionsItemSelected(v);
	}

	public void refresh() {
		// Setting both to null makes the request match the first load. yearSelection and
		// monthSlection keep their values.
		year = null;
		month = null;
		sendRequest(year, month, C.ID_LIST_REQUEST);
	}

	@Override
	public void onPrepareMyOptionsMenu(ViewGroup parent) {

		super.onPrepareMyOptionsMenu(parent);

	}

	private void onHandleResponse(final Message inputMessage) {
		if (!isAdded()) {
			return;
		}
		// isAdded is checked again because the fragment can detach between posting and running.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (inputMessage.arg1 == C.ID_LIST_REQUEST && isAdded()) {
					model = (DeptStatusModel) inputMessage.obj;
					setModel(model);
					getBaseActivity().invalidateMyOptionsMenu();
				}
				onRequestFinish();
			}
		});
	}

	@Override
	public void onHttpCompleted(int requestCode, IRequestItem item, byte[] data) {
		String result = new String(data);
		Message responseMessage = Message.obtain();
		responseMessage.arg1 = requestCode;
		// ID_ADD_MORE replies are parsed the same way, but onHandleResponse binds only
		// ID_LIST_REQUEST results.
		if (requestCode == C.ID_ADD_MORE
				|| requestCode == C.ID_LIST_REQUEST) {
			Gson gson = new Gson();
			DeptStatusModel list = gson.fromJson(result,
					DeptStatusModel.class);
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
		// The request code is replaced with NETWORK_ERROR, so the base error handling cannot tell
		// which request failed.
		Message errorMessage = Message.obtain();
		errorMessage.arg1 = C.NETWORK_ERROR;
		onHandleRequestError(errorMessage);
	}

	public interface FragmentAction {
		public void onDeptStatusHeaderClick(DeptStatusItemModel parent, DeptStatusModel model, String groupNo);

		public void onDeptStatusChldClick(PairValueEntry child, DeptStatusModel model, String groupNo);
	}

}
