/*
 * Loads a paged list of region rows from the server, shows it in a ListView through RegionAdapter,
 * and passes row clicks and chart requests to the host activity, which must implement
 * ReligionDelegate. onActivityCreated asks for page 1 unless a model is already held.
 * onHttpCompleted turns the JSON into a RegionModel and wraps it in a Message whose arg1 is the
 * request code. onHandleResponse then, on the UI thread, either replaces the model
 * (ID_LIST_REQUEST) or appends to it (ID_ADD_MORE). The footer's more button raises the model's
 * page and asks for that page, and a failed next-page request lowers it again.
 */
package com.Miraria.GlobalGroupware.organization;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.organization.model.RegionItemModel;
import com.Miraria.GlobalGroupware.organization.model.RegionModel;
import com.Miraria.GlobalGroupware.organization.view.RegionAdapter;
import com.google.gson.Gson;

public class RegionFragment extends BaseFragment implements IHttpManagerDelegate, View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Implemented by the host activity; onAttach casts the activity to this type, so attaching to
	 * an activity without it throws ClassCastException.
	 */
	public interface ReligionDelegate {
		public void onReligionClicked(RegionItemModel model, boolean isAdmin);

		public void onOpenChart(int chartType, String name, String title);
	}

	private static final String TAG = JobCategoryFragment.class.getSimpleName();

	private View view;
	private ListView listView;
	private RegionModel model;
	private RegionAdapter mAdapter;

	/**
	 * Created in onAttach, so sendRequest must not run before the fragment is attached.
	 */
	private RequestManager requestManager;
	private ReligionDelegate delegate;

	/**
	 * Inflated once in onCreateView and shown under the rows only while the model reports more
	 * pages.
	 */
	private View footer;

	/**
	 * "data2" carries isAdmin, which is read back on every item click.
	 */
	public static RegionFragment createInstance(String data, boolean isAdmin) {
		RegionFragment fragment = new RegionFragment();
		Bundle bundle = new Bundle();
		bundle.putString("data", data);
		bundle.putBoolean("data2", isAdmin);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		delegate = (ReligionDelegate) activity;
		requestManager = new RequestManager(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.region_layout, container, false);
		listView = (ListView) view.findViewById(R.id.listView);

		// Inflated without a parent so the ListView can own it; onClick acts only when the clicked
		// view's id is R.id.buttonMore.
		footer = inflater.inflate(R.layout.addbutton, null, false);
		footer.setOnClickListener(this);
		return view;
	}

	/**
	 * Registers this fragment as the item's delegate so results arrive in onHttpCompleted or
	 * onHttpError, then hands the item to BaseFragment's sendRequest(HttpItem).
	 */
	private void sendRequest(int page, int requestCode) {
		HttpItem item = requestManager.region(page, requestCode);
		item.setDelegate(this);
		sendRequest(item);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// model outlives the view, so when the view is rebuilt for a fragment that has already
		// loaded, the held rows are bound again instead of fetched.
		if (model == null) {
			sendRequest(1, C.ID_LIST_REQUEST);
		} else {
			setModel(model);
		}
	}

	private void setModel(RegionModel model) {
		if (model != null) {
			// Footer and list height are set before setAdapter, since older ListView versions
			// accept footers only before an adapter is attached.
			notifyDataChanged();
			mAdapter = new RegionAdapter(getActivity(), model.getRows());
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
		case R.id.ibChart:
			delegate.onOpenChart(1, "region", getString(R.string.hr_mp_area_tb));
			break;
		case R.id.ibBack:
			getActivity().onBackPressed();
			break;
		}
		return super.onOptionsItemSelected(v);
	}

	@Override
	public void onItemClick(AdapterView<?> a, View v, int p, long id) {
		delegate.onReligionClicked(model.getRows().get(p), getArguments().getBoolean("data2"));
	}

	public void refresh() {
		sendRequest(1, C.ID_LIST_REQUEST);
	}

	@Override
	public int getMyOptionMenuId() {
		return R.layout.org_job_category_options;
	}

	@Override
	public void onPrepareMyOptionsMenu(ViewGroup optionsMenuView) {
		super.onPrepareMyOptionsMenu(optionsMenuView);
	}

	private void notifyDataChanged() {
		if (model != null) {
			// The cast holds only while the list's parent in region_layout is a RelativeLayout.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listView.getLayoutParams();
			// With more pages the footer is added only once (the count check stops duplicates),
			// and the list wraps its content so the footer sits right under the last row.
			// Otherwise the footer is removed and the list fills its parent.
			if (model.hasRemain()) {
				if (listView.getFooterViewsCount() < 1) {
					listView.addFooterView(footer);
				}
				params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				listView.setLayoutParams(params);
			} else {
				listView.removeFooterView(footer);
				params.height = ViewGroup.LayoutParams.MATCH_PARENT;
				listView.setLayoutParams(params);
			}
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	private void onHandleResponse(final Message message) {
		// A response that arrives after the fragment is detached is dropped, since getActivity
		// would then be null.
		if (!isAdded())
			return;
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				switch (message.arg1) {
				case C.ID_LIST_REQUEST:
					model = (RegionModel) message.obj;
					setModel(model);
					// The options menu is rebuilt after each full list load.
					getBaseActivity().invalidateMyOptionsMenu();
					break;
				case C.ID_ADD_MORE:
					RegionModel tmp = (RegionModel) message.obj;
					// model is non-null here, because the more button exists only after a list
					// load has set it. The adapter is only notified, not rebuilt.
					model.addMore(tmp);
					notifyDataChanged();
					break;
				}
				// Runs for every request code, including codes this switch ignores.
				onRequestFinish();
			}
		});
	}

	@Override
	public void onHttpCompleted(int requestCode, IRequestItem request, byte[] data) {
		// Android's default charset is UTF-8, so the body is decoded as UTF-8.
		String strData = new String(data);
		Message message = Message.obtain();
		message.arg1 = requestCode;
		// For any other code obj stays null, and the UI step only calls onRequestFinish.
		switch (requestCode) {
		case C.ID_LIST_REQUEST:
			message.obj = (new Gson()).fromJson(strData, RegionModel.class);
			break;
		case C.ID_ADD_MORE:
			message.obj = (new Gson()).fromJson(strData, RegionModel.class);
			break;
		}

		onHandleResponse(message);
	}

	@Override
	public void onHttpError(int requestCode, IRequestItem request) {
		// A failed next-page request gives back the page taken in onClick, so a retry asks for it again.
		if (requestCode == C.ID_ADD_MORE && model != null)
			model.setPage(model.getPage() - 1);
		Message message = Message.obtain();
		// Every failure is reported as NETWORK_ERROR, whatever the request code.
		message.arg1 = C.NETWORK_ERROR;
		onHandleRequestError(message);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.buttonMore) {
			// The page rises before the request is sent, so from page 2 the request asks for page
			// 3.
			model.setPage(model.getPage() + 1);
			sendRequest(model.getPage(), C.ID_ADD_MORE);
		}
	}
}
