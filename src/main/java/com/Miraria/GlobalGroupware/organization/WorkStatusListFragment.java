/*
 * Shows a paged list of work-status rows for a date range, with a "more" footer that loads the
 * next page and two date labels that open a picker for each bound. onAttach takes the host
 * activity as the item-click delegate and builds the RequestManager, and onActivityCreated sets
 * default dates and then either requests page 1 or rebinds a model already held. HTTP results are
 * parsed with Gson into WorkStatusModel, and onHandleResponse applies them on the UI thread: a
 * list request replaces the model, and an add-more request appends to it. notifyDataChanged is the
 * one place that redraws the date labels and shows or hides the footer from model.hasRemain().
 */
package com.Miraria.GlobalGroupware.organization;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.organization.model.WorkStatusItem;
import com.Miraria.GlobalGroupware.organization.model.WorkStatusModel;
import com.Miraria.GlobalGroupware.organization.view.WorkStatusListAdapter;
import com.Miraria.GlobalGroupware.utils.ActivityUtils;
import com.Miraria.GlobalGroupware.utils.TextAppFormater;
import com.google.gson.Gson;

import java.util.Calendar;

public class WorkStatusListFragment extends BaseFragment implements IHttpManagerDelegate, View.OnClickListener, AdapterView.OnItemClickListener {

	private static final String TAG = WorkStatusListFragment.class.getSimpleName();
	private WorkStatusModel model;
	private ListView listView;
	private WorkStatusListAdapter mAdapter;
	private View view;
	private View footer;
	private RequestManager requestManager;
	private StatusListDelegate delegate;
	private View dateOptions;
	private int dateId = 0;
	private Calendar from;
	private Calendar to;
	private TextView tvDateFrom;
	private TextView tvDateTo;

	public interface StatusListDelegate {
		void onItemClick(WorkStatusItem item);
	}

	public static WorkStatusListFragment createInstance() {
		WorkStatusListFragment fragment = new WorkStatusListFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement StatusListDelegate, or this cast throws when the
		// fragment attaches.
		delegate = (StatusListDelegate) activity;
		requestManager = new RequestManager(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.work_status_list_layout, container, false);
		// The footer is inflated with no parent and is only attached to the list in
		// notifyDataChanged. Its clicks reach onClick, which acts only when the footer's id is
		// buttonMore.
		footer = inflater.inflate(R.layout.addbutton, null, false);
		footer.setOnClickListener(this);
		listView = (ListView) view.findViewById(R.id.listView);
		dateOptions = view.findViewById(R.id.dateOptions);
		tvDateFrom = (TextView) view.findViewById(R.id.tvDateFrom);
		tvDateTo = (TextView) view.findViewById(R.id.tvDateTo);
		tvDateTo.setOnClickListener(this);
		tvDateFrom.setOnClickListener(this);
		return view;
	}

	/**
	 * Every request carries the current from/to range, so changing a bound needs a new request to
	 * take effect. Setting the delegate routes both completion and error back to this fragment.
	 */
	private void sendRequest(int page, int taskId) {
		HttpItem request = requestManager.workStatus(page, taskId, from, to);
		request.setDelegate(this);
		sendRequest(request);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initDate();
		// A model that is still held, because the fragment instance outlived its view, is rebound
		// without fetching again.
		if (model == null) {
			sendRequest(1, C.ID_LIST_REQUEST);
		} else {
			setModel(model);
		}
	}

	private void setModel(WorkStatusModel model) {
		if (model != null) {
			// notifyDataChanged runs before setAdapter so that the footer is added first, since
			// older ListView versions reject addFooterView after an adapter is set. The adapter is
			// then rebuilt over the new model's rows.
			notifyDataChanged();
			mAdapter = new WorkStatusListAdapter(getActivity(), model.getRows());
			listView.setAdapter(mAdapter);
			listView.setOnItemClickListener(this);
		}

	}

	@Override
	public boolean onOptionsItemSelected(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.ibBack:
			getActivity().onBackPressed();
			break;
		case R.id.ibRefresh:
			refresh();
			break;
		case R.id.ibOption:
			if (dateOptions.getVisibility() == View.VISIBLE) {
				dateOptions.setVisibility(View.GONE);
			} else {
				dateOptions.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(view);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The clicked position indexes the model's rows directly.
		delegate.onItemClick(model.getRows().get(position));
	}

	public void refresh() {
		sendRequest(1, C.ID_LIST_REQUEST);
	}

	@Override
	public void onPrepareMyOptionsMenu(ViewGroup layout) {
		super.onPrepareMyOptionsMenu(layout);
	}

	private void onHandleResponse(final Message msg) {
		// Callbacks can arrive after the fragment is detached, when getActivity() would be null,
		// so the result is dropped.
		if (isAdded() == false) {
			return;
		}
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// arg1 carries the request code set in onHttpCompleted.
				switch (msg.arg1) {
				case C.ID_LIST_REQUEST:
					model = (WorkStatusModel) msg.obj;
					setModel(model);
					getBaseActivity().invalidateMyOptionsMenu();
					break;
				case C.ID_ADD_MORE:
					WorkStatusModel moreModel = (WorkStatusModel) msg.obj;
					// The next page is merged into the existing model and only the current adapter
					// is notified. The adapter is not rebuilt here, unlike for a list request.
					model.addMore(moreModel);
					notifyDataChanged();
					break;
				}
				// This runs for every request code, including codes with no matching case.
				onRequestFinish();
			}
		});

	}

	@Override
	public void onHttpCompleted(int requestCode, IRequestItem request, byte[] data) {
		// The bytes are decoded with the platform default charset before Gson parses them.
		String response = new String(data);
		Message msg = Message.obtain();
		msg.arg1 = requestCode;
		switch (requestCode) {
		case C.ID_LIST_REQUEST:
		case C.ID_ADD_MORE:
			WorkStatusModel model = new Gson().fromJson(response, WorkStatusModel.class);
			msg.obj = model;
			break;
		default:
			break;
		}
		onHandleResponse(msg);
	}

	@Override
	public void onHttpError(int requestCode, IRequestItem request) {
		// A failed next-page request gives back the page taken in onClick, so a retry asks for it again.
		if (requestCode == C.ID_ADD_MORE && model != null)
			model.setPage(model.getPage() - 1);
		Message msg = Message.obtain();
		msg.arg1 = C.NETWORK_ERROR;
		onHandleRequestError(msg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonMore:
			// The page number is advanced before sending. onHttpError steps it back if this
			// request fails.
			model.setPage(model.getPage() + 1);
			sendRequest(model.getPage(), C.ID_ADD_MORE);
			break;
		case R.id.tvDateFrom:
			// dateId records which label opened the picker, so that setDate later knows which
			// bound to change.
			dateId = v.getId();
			ActivityUtils.startDate(this, from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DATE), dateId);
			break;
		case R.id.tvDateTo:
			dateId = v.getId();
			ActivityUtils.startDate(this, to.get(Calendar.YEAR), to.get(Calendar.MONTH), to.get(Calendar.DATE), dateId);
			break;
		default:
			break;
		}
	}

	/**
	 * From and to are built only once, so dates the user picked survive a view rebuild. The
	 * defaults are January 1 and December 31 of the current year. The end date is found by taking
	 * January 1 of the next year and going back one day. Both keep the current time of day.
	 */
	private void initDate() {
		if (from == null) {
			from = Calendar.getInstance();
			from.set(Calendar.MONTH, 0);
			from.set(Calendar.DATE, 1);

			to = Calendar.getInstance();
			to.add(Calendar.YEAR, 1);
			to.set(Calendar.MONTH, 0);
			to.set(Calendar.DATE, 1);
			to.add(Calendar.DATE, -1);
		}
		notifyDataChanged();
	}

	public void setDate(int day, int month, int year) {
		Calendar date = Calendar.getInstance();
		// The picked date is set to midnight only for the comparison below. The stored bounds keep
		// their own time of day.
		date.set(year, month, day, 0, 0, 0);
		switch (dateId) {
		// The start bound is not checked against the end bound.
		case R.id.tvDateFrom:
			from.set(Calendar.YEAR, year);
			from.set(Calendar.MONTH, month);
			from.set(Calendar.DATE, day);
			refresh();
			break;
		case R.id.tvDateTo:
			// The end date must be strictly after from. Because from keeps the time of day at
			// which it was created, picking the same day as from gives midnight, which is earlier
			// than from, so it is rejected.
			if (date.getTimeInMillis() <= from.getTimeInMillis()) {
				Toast.makeText(getActivity(), R.string.date_time_valid_error, Toast.LENGTH_LONG).show();
				// Returning here also skips notifyDataChanged, so the labels keep their previous
				// text.
				return;
			}
			to.set(Calendar.YEAR, year);
			to.set(Calendar.MONTH, month);
			to.set(Calendar.DATE, day);
			refresh();
			break;
		default:
			break;
		}

		notifyDataChanged();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker returns the day as "data", the month as "data1" and the year as "data2". The
		// month is zero-based, matching the Calendar.MONTH value passed to startDate.
		if (resultCode == Activity.RESULT_OK && requestCode == C.ID_DATE_PICKER) {
			int day = data.getIntExtra("data", 0);
			int month = data.getIntExtra("data1", 0);
			int year = data.getIntExtra("data2", 0);
			setDate(day, month, year);
		}
	}

	private void notifyDataChanged() {
		setDate(tvDateTo, to);
		setDate(tvDateFrom, from);
		if (model != null) {

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listView.getLayoutParams();
			// While more pages remain, the list wraps its content so the footer sits right under
			// the rows. Otherwise the footer is removed and the list fills its parent.
			if (model.hasRemain()) {
				// This guard stops the same footer from being added twice across repeated
				// refreshes.
				if (listView.getFooterViewsCount() < 1) {
					listView.addFooterView(footer);
				}
				params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
				listView.setLayoutParams(params);

			} else {
				listView.removeFooterView(footer);
				params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
				listView.setLayoutParams(params);
			}
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	private void setDate(TextView tvDate, Calendar calendar) {
		tvDate.setText(TextAppFormater.formatDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), getActivity()));
	}

	@Override
	public int getMyOptionMenuId() {
		return R.layout.work_status_list_options_menu;
	}
}
