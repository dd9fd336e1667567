/*
 * Lists whisper conversations page by page, with an optional search panel whose keyword and
 * spinners filter and sort the list. requestData holds the query and current page. refresh copies
 * the panel into requestData, resets it to page 1 and sends method 140, while the footer asks for
 * the next page with method 132. onHttpCompleted parses either reply into a WhisperListModel_, and
 * onHandleResponse, on the UI thread, replaces or extends the model. Tapping a row hands the host
 * activity a WhisperListItem built from that row.
 */
package com.Miraria.GlobalGroupware.whisper_old;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.whisper_old.model.WhisperListItem;
import com.Miraria.GlobalGroupware.whisper_old.model.WhisperListItem_;
import com.Miraria.GlobalGroupware.whisper_old.model.WhisperListModel_;
import com.Miraria.GlobalGroupware.whisper_old.model.WhisperListRequestData;
import com.Miraria.GlobalGroupware.whisper_old.views.WhisperListAdapter;
import com.google.gson.Gson;

public class WhisperListFragment extends BaseFragment implements IHttpManagerDelegate, View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

	private static final String TAG = "WhisperListFragment";

	private WhisperListModel_ model;

	private WhisperListDelegate delegate;
	private RequestManager requestManager; // RequestManager
	private ListView listView; // ListView
	private View footer; // Footer listview
	private View view; // View
	private WhisperListAdapter mAdapter; // Adapter
	/**
	 * Created once per attach and reused for every request, so page and filters persist between
	 * requests.
	 */
	private WhisperListRequestData requestData;
	private EditText etSearch;
	private Spinner spType, spSort, spSortType;
	private View searchPart;

	public static WhisperListFragment createInstance() {
		WhisperListFragment fragment = new WhisperListFragment();
		Bundle bundle = new Bundle();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement WhisperListDelegate or this cast throws
		// ClassCastException.
		delegate = (WhisperListDelegate) activity;
		requestManager = new RequestManager(activity);
		requestData = new WhisperListRequestData();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.whisper_list_layout, container, false);
		footer = inflater.inflate(R.layout.addbutton, null, false);

		listView = (ListView) view.findViewById(R.id.listView);
		listView.addFooterView(footer);
		footer.setVisibility(View.GONE);
		searchPart = view.findViewById(R.id.searchPart);

		etSearch = (EditText) view.findViewById(R.id.etSearch);
		// The keyboard search action reloads from page 1 with the current panel values.
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					refresh();
					return true;
				}
				return false;
			}
		});
		spType = (Spinner) view.findViewById(R.id.spType);
		spSort = (Spinner) view.findViewById(R.id.spSort);
		spSortType = (Spinner) view.findViewById(R.id.spSortType);
		spSort = (Spinner) view.findViewById(R.id.spSort);

		// Only sort and sort-direction changes reload at once; a search type change takes effect
		// at the next refresh.
		spSortType.setOnItemSelectedListener(this);
		spSort.setOnItemSelectedListener(this);

		return view;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.spSort:
			refresh();
			break;
		case R.id.spSortType:
			refresh();
			break;

		default:
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	private void sendRequest(int method) {
		HttpItem request = requestManager.whisperList(requestData, method);
		request.setNeedUseOldClient(true);
		request.setDelegate(this);
		sendRequest(request);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A model kept from an earlier view is rebound directly instead of being fetched again.
		if (model == null) {
			refresh();
		} else {
			setModel(model);
		}
	}

	/**
	 * Binds a fresh adapter over the model's rows and shows the footer only while more pages
	 * remain.
	 */
	private void setModel(WhisperListModel_ model) {
		if (model != null) {
			if (model.hasRemain()) {
				footer.setVisibility(View.VISIBLE);
				footer.setOnClickListener(this);
			} else {
				footer.setVisibility(View.GONE);
			}

			mAdapter = new WhisperListAdapter(getActivity(), model.getRows());
			listView.setAdapter(mAdapter);
			listView.setOnItemClickListener(this);
		}
	}

	@Override
	public boolean onOptionsItemSelected(View v) {
		switch (v.getId()) {
		case R.id.ibRefresh:
			refresh();
			break;

		// Toggling the panel does not reload; the change applies at the next refresh, where a
		// hidden panel resets the query.
		case R.id.ibOption:
			if (searchPart.getVisibility() == View.VISIBLE) {
				searchPart.setVisibility(View.GONE);
			} else {
				searchPart.setVisibility(View.VISIBLE);
			}

			break;

		case R.id.ibBack:
			getActivity().onBackPressed();
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(v);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg, int i, long arg3) {
		// Joins number and sequence with an underscore, so no 12 and seq 3 give "12_3", and stores
		// the row's name as to_name.
		WhisperListItem item = new WhisperListItem();
		WhisperListItem_ data = (WhisperListItem_) model.getRows().get(i);
		item.setNo(data.getNo() + "_" + data.getSeq());
		item.setCn(data.getCn());
		item.setTo_name(data.getName());
		delegate.onItemClick(item);
	}

	private void updateRequestData() {
		// Spinner positions index the value arrays, so each array needs at least as many entries
		// as its spinner; for example, sort position 2 sends whisper_sort_values[2]. With the
		// panel hidden, reset() drops the filters.
		if (searchPart.getVisibility() == View.VISIBLE) {
			requestData.setKeyword(etSearch.getText().toString());
			requestData.setSearchType(getResources().getStringArray(R.array.whisper_search_values)[spType.getSelectedItemPosition()]);
			requestData.setSortField(getResources().getStringArray(R.array.whisper_sort_values)[spSort.getSelectedItemPosition()]);
			requestData.setSortType(getResources().getStringArray(R.array.todo_sort_type)[spSortType.getSelectedItemPosition()]);
		} else {
			requestData.reset();
		}
	}

	public void refresh() {
		updateRequestData();
		// The page returns to 1 on every refresh, so a new query starts from the top.
		requestData.setPage(1);
		sendRequest(140);
	}

	private void onHandleResponse(final Message message) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Code 140 replaces the model outright, while 132 appends to it; the page was
				// already advanced in onClick.
				switch (message.arg1) {
				case 140:
					model = (WhisperListModel_) message.obj;
					setModel(model);
					getBaseActivity().invalidateMyOptionsMenu();
					break;
				case 132:
					WhisperListModel_ moreModel = (WhisperListModel_) message.obj;
					model.addMore(moreModel);
					if (!model.hasRemain()) {
						footer.setVisibility(View.GONE);
					}
					mAdapter.notifyDataSetChanged();
					break;
				}
				// Every response, including unhandled codes, ends the request.
				onRequestFinish();
			}
		});

	}

	@Override
	public void onHttpCompleted(int method, IRequestItem item, byte[] response) {
		// Only codes 132 and 140 are parsed; any other code leaves obj null and only reaches
		// onRequestFinish.
		String json = new String(response);
		Message message = Message.obtain();
		message.arg1 = method;
		Log.v(TAG + "VKD", json);
		switch (method) {
		case 132:
		case 140:
			Gson gson = new Gson();
			WhisperListModel_ data = gson.fromJson(json, WhisperListModel_.class);
			message.obj = data;
			break;
		}
		onHandleResponse(message);
	}

	@Override
	public void onHttpError(int method, IRequestItem item) {
		// A failed next-page request gives back the page taken in onClick, so a retry asks for it again.
		if (method == 132)
			requestData.setPage(requestData.getPage() - 1);
		Message message = Message.obtain();
		// All failures report the single code 136 to the base class.
		message.arg1 = 136;
		onHandleRequestError(message);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btSave:

			break;

		case R.id.buttonMore:
			// Unlike the detail screen, this list advances the page before the request is sent.
			requestData.setPage(requestData.getPage() + 1);
			sendRequest(132);
			break;

		default:
			break;
		}
	}

	public interface WhisperListDelegate {
		public void onItemClick(WhisperListItem item);
	}

	@Override
	public int getMyOptionMenuId() {
		return R.layout.whisper_list_options_menu;
	}

}
