/*
 * Searches projects by type and keyword and lists the results, reporting a tapped result to the
 * host activity through FragmentActions. The type spinner and keyword box are filled from the
 * arguments. refresh reads them back, asks RequestManager.projectSearch for a request tagged
 * C.ID_LIST_REQUEST and sends it with this fragment as delegate. onHttpCompleted parses the
 * response with Gson and passes it as a Message to onHandleResponse, which binds it on the UI
 * thread through setModel. The parsed model is kept in a field, so a recreated view is bound again
 * from it without a new request.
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
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.project.adapter.SearchListAdapter;
import com.Miraria.GlobalGroupware.project.model.SearchListItem;
import com.Miraria.GlobalGroupware.project.model.SearchListModel;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

public class SearchListFragment extends BaseFragment implements
		IHttpManagerDelegate, AdapterView.OnItemClickListener {
	public static final String TAG = SearchListFragment.class.getSimpleName();
	private EditText etSearch;
	private TextView tvEmpty;
	private Spinner spType;
	private View searchPart;
	private ListView listView;
	private SearchListAdapter adapter;
	private RequestManager requestManager;
	private SearchListModel model;
	private FragmentActions fragmentActions;

	public interface FragmentActions {
		void onSearchItemClicked(SearchListItem item);
	}

	/**
	 * type is looked up in the project_search_values array to preselect the spinner, and keyword
	 * is shown in the search box.
	 */
	public static SearchListFragment newInstance(String type, String keyword) {
		SearchListFragment fragment = new SearchListFragment();

		Bundle args = new Bundle();
		args.putString("data", type);
		args.putString("data1", keyword);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// The host activity must implement FragmentActions, or this cast throws
		// ClassCastException.
		fragmentActions = (FragmentActions) activity;
		requestManager = new RequestManager(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.project_search_layout, container,
				false);

		listView = (ListView) view.findViewById(R.id.listView);
		tvEmpty = (TextView) view.findViewById(R.id.tv_empty);
		listView.setOnItemClickListener(this);

		spType = (Spinner) view.findViewById(R.id.spType);
		// The spinner labels come from one comma-separated string, and their order must match
		// project_search_values, because spinner position i stands for value i.
		String strArray = getString(R.string.project_search_type);
		String[] array = new String[0];
		if (strArray != null)
			array = strArray.split(",");

		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(
				getActivity(), android.R.layout.simple_spinner_item, array);
		spinnerAdapter
				.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		spType.setAdapter(spinnerAdapter);

		String ptype = getArguments().getString("data");
		List<String> items = Arrays.asList(getResources().getStringArray(
				R.array.project_search_values));
		// If the type is not in the values array, indexOf returns -1 and the spinner keeps its
		// first item; with values [a, b, c] and type "b", index 1 selects the second label.
		int typeIndex = items.indexOf(ptype);
		if (typeIndex >= 0)
			spType.setSelection(typeIndex);

		searchPart = view.findViewById(R.id.searchPart);

		etSearch = (EditText) view.findViewById(R.id.etSearch);
		etSearch.setText(getArguments().getString("data1"));
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the keyboard's search action starts a search; any other action returns
				// false and is left unconsumed.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					refresh();

					return true;
				}

				return false;
			}
		});

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The model field lives as long as the fragment instance, so coming back to the view
		// reuses the last results instead of searching again.
		if (model == null) {
			refresh();
		} else {
			setModel(model);
		}
	}

	public void refresh() {
		String keyword = etSearch.getText().toString();
		// Maps the selected spinner position back to its value, the reverse of the lookup in
		// onCreateView.
		String type = getResources().getStringArray(
				R.array.project_search_values)[spType.getSelectedItemPosition()];

		HttpItem requestItem = requestManager.projectSearch(type, keyword, C.ID_LIST_REQUEST);
		requestItem.setDelegate(this);
		sendRequest(requestItem, true);
	}

	@Override
	public boolean onOptionsItemSelected(View v) {
		switch (v.getId()) {
		case R.id.ibBack:
			getActivity().onBackPressed();
			break;

		case R.id.ibRefresh:
			refresh();
			break;
		}

		// Every click is reported as handled, and the base class is never called.
		return true;
	}

	@Override
	public void onHttpCompleted(int httpCode, IRequestItem httpItem,
			byte[] response) {
		// The bytes are decoded with the platform default charset.
		String responseString = new String(response);

		final Message msg = Message.obtain();
		// arg1 carries the request code so onHandleResponse can route the result; any other code
		// leaves obj null.
		msg.arg1 = httpCode;

		Gson gson = new Gson();

		switch (httpCode) {
		case C.ID_LIST_REQUEST:
			SearchListModel model = gson.fromJson(responseString,
					SearchListModel.class);
			msg.obj = model;
			break;

		}

		onHandleResponse(msg);
	}

	@Override
	public void onHttpError(int statusCode, IRequestItem httpItem) {
		final Message msg = Message.obtain();
		msg.arg1 = C.NETWORK_ERROR;
		onHandleRequestError(msg);
	}

	private void onHandleResponse(final Message msg) {
		// A response that arrives after the fragment is detached is dropped, since getActivity
		// would then return null.
		if (!isAdded())
			return;

		// Binding touches views, so it is posted to the UI thread.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				onRequestFinish();

				switch (msg.arg1) {
				case C.ID_LIST_REQUEST:
					SearchListModel model = (SearchListModel) msg.obj;
					setModel(model);
					break;
				}
			}
		});
	}

	private void setModel(SearchListModel searchListModel) {
		if (model != searchListModel)
			model = searchListModel;

		adapter = new SearchListAdapter(searchListModel.getRows(),
				getActivity());
		listView.setAdapter(adapter);
	}

	@Override
	public int getMyOptionMenuId() {
		return R.layout.project_search_option_menu;
	}

	@Override
	public void onPrepareMyOptionsMenu(ViewGroup menu) {
		super.onPrepareMyOptionsMenu(menu);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
		// Rows are read from model, the same list the adapter was built on, so the position
		// matches the tapped row.
		SearchListItem item = model.getRows().get(position);
		fragmentActions.onSearchItemClicked(item);
	}
}
