/*
 * Shows a paged, searchable list of asset depreciation entries in an ExpandableListView.
 * onActivityCreated clears the search fields and requests page 1 with C.ID_LIST_REQUEST. Changes
 * to search or sort go through refresh, which reloads page 1. The footer button advances the page
 * number held in the adapter's model and requests that page with C.ID_ADD_MORE. onHttpCompleted
 * parses responses with Gson, and onHandleResponse applies them on the UI thread, either replacing
 * the adapter data or appending to it, and shows the footer only while more pages remain. A failed
 * load-more steps the page number back. The host activity must implement
 * AssetDeprecationFragmentDelegate and be an AssetManagementActivity.
 */
package com.Miraria.GlobalGroupware.asset_management.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.asset_management.AssetManagementActivity;
import com.Miraria.GlobalGroupware.asset_management.RequestManager;
import com.Miraria.GlobalGroupware.asset_management.adapter.AssetDeprecationAdapter;
import com.Miraria.GlobalGroupware.asset_management.model.AssetDeprecationModel;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.google.gson.Gson;

public class AssetDeprecationFragment extends BaseFragment
		implements IHttpManagerDelegate, View.OnClickListener, AdapterView.OnItemSelectedListener {

	public static final String TAG = "AssetDeprecationFragment";
	private ExpandableListView listView;
	private AssetDeprecationAdapter adapter;
	private View footer;
	private AssetDeprecationFragmentDelegate delegate;
	private RequestManager requestManager;
	private View searchPart;
	private EditText edtSearch;
	private Spinner spSearchType, spSortType, spSort;
	/**
	 * sortBy starts as "" while the other three start as null; resetSearch in onActivityCreated
	 * sets all four to "" before the first request.
	 */
	private String keyword, searchBy, sortBy = "", sortType;

	public static AssetDeprecationFragment newInstance(Bundle data) {
		AssetDeprecationFragment fragment = new AssetDeprecationFragment();
		if (data != null) {
			fragment.setArguments(data);
		}
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host activity does not implement the delegate
		// interface.
		delegate = (AssetDeprecationFragmentDelegate) activity;
		requestManager = new RequestManager();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		delegate = null;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		resetSearch();
		// The first load is page 1 with no search or sort filter.
		requestListDeprecation(1, C.ID_LIST_REQUEST);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_deprecation_asset_management, container, false);
		// The footer is inflated without a parent, added as the list footer, and stays hidden
		// until setModel sees that pages remain.
		footer = inflater.inflate(R.layout.addbutton, null, false);
		listView = (ExpandableListView) rootView.findViewById(R.id.list_view);
		adapter = new AssetDeprecationAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.addFooterView(footer);
		footer.setVisibility(View.GONE);
		footer.setOnClickListener(this);
		searchPart = rootView.findViewById(R.id.searchPart);
		edtSearch = (EditText) rootView.findViewById(R.id.etSearch);
		edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard search action triggers a reload; other actions return false so
				// the default handling continues.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					refresh();
					return true;
				}
				return false;
			}
		});
		spSearchType = (Spinner) rootView.findViewById(R.id.spType);
		// refresh reads asset_depreciation_search_values at this spinner's selected position, so
		// that array must match the titles array in length and order.
		ArrayAdapter<String> keyAdapter = new ArrayAdapter<String>(getActivity()
				, android.R.layout.simple_spinner_item, getResources().getStringArray(
				R.array.asset_depreciation_search_titles));
		keyAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		spSearchType.setAdapter(keyAdapter);
		spSortType = (Spinner) rootView.findViewById(R.id.spSortType);
		spSort = (Spinner) rootView.findViewById(R.id.spSort);
		// Selecting an entry in either sort spinner reloads page 1 through onItemSelected.
		spSortType.setOnItemSelectedListener(this);
		spSort.setOnItemSelectedListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		return rootView;
	}

	@Override
	public int getMyOptionMenuId() {
		return R.layout.asset_options_menu_deprecation;
	}

	@Override
	public boolean onOptionsItemSelected(View item) {
		switch (item.getId()) {
			case R.id.ibOption:
				// Opening the panel reloads the list with the current inputs; closing it only
				// hides the panel, and the next refresh then clears the filters.
				if (searchPart.getVisibility() == View.VISIBLE) {
					searchPart.setVisibility(View.GONE);
				} else {
					searchPart.setVisibility(View.VISIBLE);
					refresh();
				}
				break;
			case R.id.ibRefresh:
				refresh();
				break;
			case R.id.ibBack:
				getAct().onBackPressed();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.buttonMore:
				if (adapter != null) {
					AssetDeprecationModel model = adapter.getDeprecationModel();
					// The page number is advanced on the stored model before the request and is
					// stepped back if that request fails, so each tap asks for the next unloaded page.
					model.getAttr().setPage(model.getAttr().getPage() + 1);
					// If page 2 was the last page loaded, the page becomes 3 and page 3 is
					// requested.
					requestListDeprecation(model.getAttr().getPage(), C.ID_ADD_MORE);
				}
				break;
		}
	}


	@Override
	public void onHttpCompleted(int requestCode, IRequestItem data, byte[] datas) {
		// Responses that arrive after the fragment is detached are dropped.
		if (!isAdded()){
			return;
		}

		String result = new String(datas);
		Log.v("VKD", result);

		Gson gson = new Gson();
		Message message = Message.obtain();
		message.arg1 = requestCode;

		switch (requestCode) {
			case C.ID_ADD_MORE:
			case C.ID_LIST_REQUEST:
				message.obj = gson.fromJson(result, AssetDeprecationModel.class);
				break;
		}

		onHandleResponse(message);

	}

	@Override
	public void onHttpError(int requestCode, IRequestItem data) {
		if (!isAdded()){
			return;
		}

		// Only load-more failures roll the page back, so after a failed request for page 3 the
		// page returns to 2 and the next tap asks for 3 again.
		if (requestCode == C.ID_ADD_MORE) {
			getAct().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					rollbackPage();
				}
			});
		}
		Message message = Message.obtain();
		message.arg1 = C.NETWORK_ERROR;
		// Every failure is reported to the base class as a network error, whatever the request
		// code was.
		onHandleRequestError(message);
	}

	private void onHandleResponse(final Message msg) {
		getAct().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				switch (msg.arg1) {
					case C.ID_ADD_MORE:
						AssetDeprecationModel model = (AssetDeprecationModel) msg.obj;
						if (model != null && model.isSuccess()) {
							if (adapter != null) {
								// The new page is appended to the model the adapter already holds,
								// and setModel then re-checks the footer and pushes the merged
								// model back to the adapter.
								adapter.getDeprecationModel().addMore(model);
								setModel(adapter.getDeprecationModel());
							}
						} else {
							// Both a null response and an unsuccessful one undo the page increment
							// made in onClick.
							rollbackPage();
						}
						break;
					case C.ID_LIST_REQUEST:
						AssetDeprecationModel deprecationModel = (AssetDeprecationModel) msg.obj;
						// A failed list load leaves the current data in place and shows either the
						// server message or the no_data string.
						if (deprecationModel == null || !deprecationModel.isSuccess()) {
							if (deprecationModel != null)
								Toast.makeText(getActivity(), deprecationModel.getMsg(), Toast.LENGTH_LONG)
										.show();
							else
								Toast.makeText(getActivity(), R.string.no_data, Toast.LENGTH_LONG).show();
						} else {
							setModel(deprecationModel);
						}
						break;
				}
				// onRequestFinish runs for every response code, including codes that match neither
				// case.
				onRequestFinish();
			}
		});

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
			case R.id.spSortType:
			case R.id.spSort:
				refresh();
				break;
		}
	}

	private void requestListDeprecation(int page, int id) {
		// The current sort and search fields go with every request, so load-more pages keep the
		// filters of the list they extend.
		HttpItem request = requestManager.requestDeprecation(getActivity(), id, page, sortBy, sortType, searchBy, keyword);
		request.setDelegate(this);
		sendRequest(request);
	}

	private void refresh() {
		// Filters are read from the panel only while it is visible; otherwise all four are reset
		// to "".
		if (searchPart.getVisibility() == View.VISIBLE) {
			keyword = edtSearch.getText().toString();
			searchBy = getResources().getStringArray(R.array.asset_depreciation_search_values)
					[spSearchType.getSelectedItemPosition()];
			// The sort-by and sort-type arrays are indexed by the sort spinners' selected
			// positions, so they must match those spinners' entries.
			sortBy = getResources().getStringArray(R.array.asset_depreciation_sort_value)
					[spSort.getSelectedItemPosition()];
			sortType = getResources().getStringArray(R.array.todo_sort_type)[spSortType.getSelectedItemPosition()];
		} else {
			resetSearch();
		}
		requestListDeprecation(1, C.ID_LIST_REQUEST);
	}

	private void rollbackPage() {
		if (adapter != null) {
			AssetDeprecationModel model = adapter.getDeprecationModel();
			// Undoes the increment made in onClick before a load-more request.
			model.getAttr().setPage(model.getAttr().getPage() - 1);
		}
	}

	private void resetSearch() {
		keyword = sortBy = sortType = searchBy = "";
	}

	private void setModel(AssetDeprecationModel model) {
		// The footer is shown only while the model's attr reports remaining pages.
		if (model.getAttr().hasRemain()) {
			footer.setVisibility(View.VISIBLE);
			footer.setOnClickListener(this);
		} else {
			footer.setVisibility(View.GONE);
		}
		if (adapter != null) {
			adapter.setData(model);
		}
	}

	public void sendRequestDetail(String itemId) {
		HttpItem httpItem = requestManager.requestDeprecationDetail(getActivity(), 1000, itemId);
		httpItem.setDelegate(this);
		sendRequest(httpItem, true);
	}

	/**
	 * The cast throws ClassCastException if the host activity is not an AssetManagementActivity.
	 */
	private AssetManagementActivity getAct() {
		return (AssetManagementActivity) getActivity();
	}

	/**
	 * The interface has no methods; the host only needs to implement it to pass the cast in
	 * onAttach.
	 */
	public interface AssetDeprecationFragmentDelegate {

	}
}
