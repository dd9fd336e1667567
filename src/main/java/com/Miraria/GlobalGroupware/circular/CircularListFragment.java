/*
 * Shows a paged list of circulars for one module, fetched over HTTP through RequestManager, with a
 * collapsible search and sort panel and a footer button that loads the next page. onAttach builds
 * the request data from the arguments, and onActivityCreated either sends the page-one request or
 * rebinds a model kept from an earlier view. onHttpCompleted parses the JSON body with Gson into a
 * Message tagged with the request code, and onHandleResponse applies it on the UI thread. The
 * shared model holds the rows, the paging state and the checked selection: the move button appears
 * only while something is checked, and a successful move reloads page one. Row clicks and move
 * requests go to the host activity, which must implement ListDelegate.
 */
package com.Miraria.GlobalGroupware.circular;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.circular.model.CircularFolderItem;
import com.Miraria.GlobalGroupware.circular.model.CircularListItem;
import com.Miraria.GlobalGroupware.circular.model.CircularListModel;
import com.Miraria.GlobalGroupware.circular.model.ListRequestData;
import com.Miraria.GlobalGroupware.circular.view.CircularListAdapter;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.model.CommonResponse;
import com.google.gson.Gson;

public class CircularListFragment extends BaseFragment implements
		IHttpManagerDelegate, OnClickListener, OnItemClickListener,
		CircularListAdapter.AdapterDelegate, OnItemSelectedListener {

	private static final String TAG = "CircularListFragment";

	private View footer;
	private View view;
	private ListView listView;
	private RequestManager requestManager;
	private ListRequestData requestData;
	private CircularListModel model;
	private CircularListAdapter mAdapter;
	private ListDelegate delegate;

	private View searchPart;
	private EditText etSearch;
	private Spinner spType;
	private Spinner spSortType;
	private Spinner spSort;

	private int selectedCount = 0;

	/**
	 * The arguments are stored under "data" (module), "data1" (header title) and "data2" (href),
	 * and onAttach, onCreateView, onItemClick and moveSelected read them back, so the fragment
	 * must be built with these keys.
	 */
	public static CircularListFragment createInstance(String module, String title,
			String href) {
		CircularListFragment fragment = new CircularListFragment();
		Bundle args = new Bundle();
		args.putString("data", module);
		args.putString("data1", title);
		args.putString("data2", href);
		fragment.setArguments(args);
		return fragment;
	}

	public CircularListFragment() {
		super();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host activity does not implement ListDelegate.
		delegate = (ListDelegate) activity;
		requestManager = new RequestManager(activity);
		requestData = new ListRequestData(getArguments().getString("data"), getArguments().getString("data2"));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater
				.inflate(R.layout.circular_list_layout, container, false);
		// The footer is added to the list before any adapter is set, and it stays hidden until
		// setModel sees a model with remaining rows.
		footer = inflater.inflate(R.layout.addbutton, null, false);

		((TextView) view.findViewById(R.id.tvTitle)).setText(getArguments().getString("data1"));

		listView = (ListView) view.findViewById(R.id.listView);
		listView.addFooterView(footer);
		footer.setVisibility(View.GONE);

		searchPart = view.findViewById(R.id.searchPart);
		etSearch = (EditText) view.findViewById(R.id.etSearch);
		// Reset with every new view so that the initial selection callbacks from the recreated
		// spinners are skipped again.
		selectedCount = 0;
		spSortType = (Spinner) view.findViewById(R.id.spSortType);
		spSort = (Spinner) view.findViewById(R.id.spSort);
		etSearch.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					refresh();
					return true;
				}
				return false;
			}
		});
		spSortType.setOnItemSelectedListener(this);
		spSort.setOnItemSelectedListener(this);
		
		return view;
	}

	@Override
	public void onItemSelected(AdapterView<?> spSpinner, View arg1, int arg2,
			long arg3) {
		// the first selection callbacks come from spinner initialisation
		if (selectedCount > 1) {
			// With two spinners, counts 0 and 1 cover one initial callback each; from the third
			// callback on, any real change reloads page one.
			switch (spSpinner.getId()) {
			case R.id.spSortType:
				// sort type changed
				refresh();
				break;
			case R.id.spSort:
				// sort item changed
				refresh();
				break;
			default:
				break;
			}
		}
		selectedCount++;
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	private void sendRequest(int page, int what) {
		// While the panel is open, the keyword and the sort values are copied in, each sort value
		// looked up by spinner position (position 2 of spSort picks element 2 of
		// circular_sort_values); closing the panel resets the filters, so the next request is
		// unfiltered.
		if (searchPart.getVisibility() == View.VISIBLE) {
			requestData.keyword = etSearch.getText().toString();
			requestData.sortby = getResources().getStringArray(
					R.array.circular_sort_values)[spSort.getSelectedItemPosition()];
			requestData.sorttype = getResources().getStringArray(
					R.array.todo_sort_type)[spSortType.getSelectedItemPosition()];
		} else {
			requestData.reset();
		}
		// The what code goes into the request, and onHttpCompleted switches on the same codes to
		// choose the response type.
		HttpItem item = requestManager.list(requestData, page, what);
		item.setDelegate(this);
		sendRequest(item);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A model kept from an earlier view is rebound without a new request.
		if (model == null) {
			sendRequest(1, what_firt);
		} else {
			setModel(model);
		}
	}

	/**
	 * Does not store the model itself, so callers assign the field first; each call builds a fresh
	 * adapter over the whole model.
	 */
	private void setModel(CircularListModel model) {
		if (model != null) {
			if (model.hasRemain()) {
				footer.setVisibility(View.VISIBLE);
				footer.setOnClickListener(this);
			} else {
				footer.setVisibility(View.GONE);
			}
			mAdapter = new CircularListAdapter(getActivity(), model);
			mAdapter.setDelegate(this);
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
		case R.id.ibRefresh:
			refresh();
			break;
		case R.id.ibMove:
			delegate.onMoveFolderClicked();
			break;
		case R.id.ibOption:
			if (searchPart.getVisibility() == View.VISIBLE) {
				searchPart.setVisibility(View.GONE);
			} else {
				searchPart.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(view);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String module = getArguments().getString("data");
		delegate.onItemClick(model.getRows().get(position), module);
	}

	public void moveSelected(CircularFolderItem folder) {
		HttpItem item = requestManager.move(model.getSelectedItem(),
				folder.getFolder_id(), getArguments().getString("data"), what_delete);
		item.setDelegate(this);
		sendRequest(item);
	}

	public void refresh() {
		sendRequest(1, what_firt);
	}

	@Override
	public void onPrepareMyOptionsMenu(ViewGroup optionMenu) {
		super.onPrepareMyOptionsMenu(optionMenu);
		// Checked rows drive the move button; notifyCheckedChanged invalidates the menu so this
		// check runs again after each check change.
		if (model != null && model.getSelectedCount() > 0) {
			optionMenu.findViewById(R.id.ibMove).setVisibility(View.VISIBLE);
		} else {
			optionMenu.findViewById(R.id.ibMove).setVisibility(View.GONE);
		}
	}

	/**
	 * Request codes carried as Message.arg1; they must stay distinct because responses are
	 * dispatched on them.
	 */
	static final int what_firt = 140;
	static final int what_more = 132;
	static final int what_delete = 9;
	static final int what_error = 136;

	private void onHandleResponse(final Message message) {
		// Responses that arrive after the fragment is detached are dropped, since getActivity
		// would then have no activity to run on.
		if (!isAdded()) {
			return;
		}
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				switch (message.arg1) {
				case what_firt:
					model = (CircularListModel) message.obj;
					setModel(model);
					getBaseActivity().invalidateMyOptionsMenu();
					break;
				case what_more:
					CircularListModel submodel = (CircularListModel) message.obj;
					// The next page is appended to the existing model and the adapter is only
					// notified, so rows already shown stay in place; the footer hides once nothing
					// remains.
					model.addMore(submodel);
					if (!model.hasRemain()) {
						footer.setVisibility(View.GONE);
					}
					mAdapter.notifyDataSetChanged();
					break;
				case what_delete:
					CommonResponse resp = (CommonResponse) message.obj;
					if (resp != null && resp.isSuccess()) {
						refresh();
					} else {
						if (resp != null) {
							Toast.makeText(getActivity(), resp.getMsg(), Toast.LENGTH_LONG).show();
						}
						// A failed move shows the server message, if there is one, and ends the
						// request here, because no refresh follows.
						onRequestFinish();
					}
					break;
				}

				// a successful move triggers a refresh, which finishes the request itself
				if (what_delete != message.arg1) {
					onRequestFinish();
				}
			}
		});
	}

	@Override
	public void onHttpCompleted(int id, IRequestItem request, byte[] data) {
		String body = new String(data);
		Message msg = Message.obtain();
		msg.arg1 = id;
		switch (id) {
		case what_firt:
		case what_more:
			CircularListModel model = new Gson().fromJson(body,
					CircularListModel.class);
			msg.obj = model;
			break;
		case what_delete:
			msg.obj = new Gson().fromJson(body, CommonResponse.class);
			break;
		}
		onHandleResponse(msg);
	}

	@Override
	public void onHttpError(int id, IRequestItem item) {
		// Undoes the page increment made in onClick, so that after a failed load of page 3 the
		// page is back at 2 and the next tap asks for page 3 again.
		if (id == what_more && model != null) {
			model.setPage(model.getPage() - 1);
		}
		Message msg = Message.obtain();
		msg.arg1 = what_error;
		onHandleRequestError(msg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonMore:
			// The page is raised before the request; onHttpError lowers it again if the load
			// fails.
			model.setPage(model.getPage() + 1);
			sendRequest(model.getPage(), what_more);
			break;
		}
	}

	@Override
	public void notifyCheckedChanged() {
		getBaseActivity().invalidateMyOptionsMenu();
	}

	@Override
	public int getMyOptionMenuId() {
		return R.layout.circular_list_options_menu;
	}

	/**
	 * Implemented by the host activity: it receives the tapped row together with the module name,
	 * and the tap on the move button.
	 */
	public interface ListDelegate {
		void onItemClick(CircularListItem item, String module);

		void onMoveFolderClicked();
	}

}
