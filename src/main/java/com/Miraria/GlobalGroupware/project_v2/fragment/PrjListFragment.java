/*
 * Shows a paged list of the projects in one folder. onActivityCreated reads the folder type, id,
 * attribute entity and title from the arguments and requests page 1. Replies are parsed into
 * PrjResponseListModel and routed by request id: REQUEST_PRJ_LIST replaces the adapter's model,
 * and C.ID_ADD_MORE appends the next page to it. A footer button stays attached while the model
 * reports remaining rows, and tapping it requests the next page. Item taps and the write menu go
 * to the host through PrjListFragment_Delegate.
 */
package com.Miraria.GlobalGroupware.project_v2.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.dialog.ConfirmDialog;
import com.Miraria.GlobalGroupware.project_v2.PrjActivity;
import com.Miraria.GlobalGroupware.project_v2.RequestManager;
import com.Miraria.GlobalGroupware.project_v2.adapter.PrjListAdapter;
import com.Miraria.GlobalGroupware.project_v2.model.PrjFolderModel;
import com.Miraria.GlobalGroupware.project_v2.model.PrjResponseListModel;
import com.google.gson.Gson;

public class PrjListFragment extends BaseFragment implements IHttpManagerDelegate, View.OnClickListener {

	public final static String KEY_TYPE = "key_type";
	public final static String KEY_ID = "key_id";
	/**
	 * Holds the whole AttrEntity parcelable; its isIs_writer flag controls the write menu item.
	 */
	public final static String KEY_IS_WRITER = "key_is_writer";
	public final static String KEY_TITLE = "key_title";
	private TextView tvTitle;

	/**
	 * Used for the first page, both on start and on refresh.
	 */
	public final static int REQUEST_PRJ_LIST = 2;
	private TextView tvNoData;
	private ListView lvPrjList;
	private PrjListAdapter adapter;
	private String titleText;
	private String idFolder;
	private String typeFolder;
	/**
	 * Set once in onActivityCreated and sent unchanged with every request.
	 */
	private String filter;
	/**
	 * Never reassigned here, so every request sends an empty sort.
	 */
	private String sort = "";
	/**
	 * Inflated in onCreateView but attached only by addFooter when more rows remain.
	 */
	private View footer;
	private PrjFolderModel.AttrEntity attr;
	/**
	 * Set in onAttach and cleared in onDetach; the click handlers check it for null.
	 */
	private PrjListFragment_Delegate delegate;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host does not implement the interface.
		delegate = (PrjListFragment_Delegate) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		delegate = null;
	}

	/**
	 * Creates an instance with the given arguments.
	 */
	public static PrjListFragment createInstance(Bundle bundle) {
		PrjListFragment fragment = new PrjListFragment();
		if (bundle != null)
			fragment.setArguments(bundle);
		return fragment;
	}

	public static PrjListFragment createInstance(String typeFolder, String idFolder, PrjFolderModel.AttrEntity attr,String title) {

		Bundle bundle = new Bundle();
		bundle.putString(KEY_TYPE, typeFolder);
		bundle.putString(KEY_ID, idFolder);
		bundle.putParcelable(KEY_IS_WRITER, attr);
		bundle.putString(KEY_TITLE,title);
		return createInstance(bundle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_prj_list, container, false);
		findView(view);
		footer = inflater.inflate(R.layout.addbutton, null, false);
		adapter = new PrjListAdapter(getActivity());
		lvPrjList.setAdapter(adapter);
		lvPrjList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PrjResponseListModel.RowPrj item = (PrjResponseListModel.RowPrj) adapter.getItem(position);
				if (delegate != null)
					delegate.PrjListFragment_OnListItemClick(item, typeFolder, idFolder);
			}
		});
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without arguments, no request is sent and the list keeps its initial layout.
		if (getArguments() != null) {
			titleText = getArguments().getString(KEY_TITLE);
			idFolder = getArguments().getString(KEY_ID);
			typeFolder = getArguments().getString(KEY_TYPE);
			attr = getArguments().getParcelable(KEY_IS_WRITER);
			tvTitle.setText(titleText);
			// A fixed filter with empty values for code_name and subject.
			filter = "{\"code_name\":{\"cond\":\"~\",\"value\":\"\"},\"subject\":{\"cond\":\"~\",\"value\":\"\"}}";
			requestListPrj(1, REQUEST_PRJ_LIST);
		}
	}

	@Override
	public void onPrepareMyOptionsMenu(ViewGroup myOptionsMenu) {
		super.onPrepareMyOptionsMenu(myOptionsMenu);
		// The write item is shown only when attr exists and isIs_writer() is true. The menu is
		// re-prepared after each successful list load that has rows.
		if (attr != null && attr.isIs_writer()) {
			myOptionsMenu.findViewById(R.id.menu_write).setVisibility(View.VISIBLE);
		} else {
			myOptionsMenu.findViewById(R.id.menu_write).setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onOptionsItemSelected(View menuItem) {
		switch (menuItem.getId()) {
			case R.id.menu_back:
				// getActi casts, so this needs a PrjActivity host.
				getActi().onBackPressed();
				break;
			case R.id.menu_refresh:
				refresh();
				break;
			case R.id.menu_write:
				if (delegate != null)
					delegate.PrjListFragment_OnWriteProject(false, typeFolder, idFolder, titleText);
				break;
		}

		return super.onOptionsItemSelected(menuItem);
	}

	public void refresh() {
		// Reloads page 1 as a replacement, so previously appended pages are dropped when it
		// succeeds.
		requestListPrj(1, REQUEST_PRJ_LIST);
	}

	/**
	 * reMore is the page number sent to the server.
	 */
	private void requestListPrj(int reMore, int requestId) {

		HttpItem httpItem = RequestManager.requestListPrj(getActivity(), requestId, typeFolder, idFolder, reMore, filter, sort);
		httpItem.setDelegate(PrjListFragment.this);
		sendRequest(httpItem, true);
	}

	private void findView(View view) {
		tvTitle = (TextView) view.findViewById(R.id.tv_title);
		tvNoData = (TextView) view.findViewById(R.id.tv_empty);
		lvPrjList = (ListView) view.findViewById(R.id.lv_prj_list);
	}

	private void onHandleResponse(final Message msg) {
		getActi().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				switch (msg.arg1) {
					case REQUEST_PRJ_LIST:
						PrjResponseListModel listPrjModel = (PrjResponseListModel) msg.obj;

						if (listPrjModel != null && listPrjModel.isSuccess() && listPrjModel.getRows() != null
								&& !listPrjModel.getRows().isEmpty()) {
							getBaseActivity().invalidateMyOptionsMenu();
							lvPrjList.setVisibility(View.VISIBLE);
							tvNoData.setVisibility(View.GONE);
							// Only a successful response with rows reaches here and keeps the
							// list visible.
							setModel(listPrjModel);
						}
						else {
							// Hides the list but does not clear the adapter's data.
							lvPrjList.setVisibility(View.GONE);
							tvNoData.setVisibility(View.VISIBLE);
						}
						break;
					case C.ID_ADD_MORE:
						// next page appended to the current list
						PrjResponseListModel moreModel = (PrjResponseListModel) msg.obj;

						// The counter advances only on success, so a failed load-more can be
						// retried with the same page number. Example: page 1 shown, next page
						// requested, and on success the counter becomes 2.
						if (moreModel != null && moreModel.isSuccess()) {
							// Relies on the adapter already holding a model, which a successful
							// first page provides.
							adapter.getDataModel().setPaze(adapter.getDataModel().getPaze() + 1);
							adapter.getDataModel().addMore(moreModel);
							setModel(adapter.getDataModel());
						}
						break;
					default:
						break;
				}
				// Runs for every branch, including unknown ids.
				onRequestFinish();
			}
		});
	}

	private void setModel(PrjResponseListModel model) {
		// A null or empty model leaves the footer and the adapter untouched.
		if (model == null || model.getRows() == null || model.getRows().size() < 1) return;
		// hasRemain decides whether the load-more footer is shown.
		if (model.hasRemain()) {
			addFooter();
		} else {
			hideFooter();
		}
		if (adapter != null)
			adapter.setDataModel(model);
	}

	/* casts the host activity to PrjActivity */
	private PrjActivity getActi() {
		return (PrjActivity) getActivity();
	}

	@Override
	public void onHttpCompleted(int httpid, IRequestItem httpItem, byte[] data) {
		if (!(isAdded()))
			return;
		String str = new String(data);
		Log.v("VKD", str);
		Gson gson = new Gson();
		Message msg = Message.obtain();

		msg.arg1 = httpid;
		switch (httpid) {
			// Both ids parse to the same model and are told apart later by msg.arg1.
			case REQUEST_PRJ_LIST:
			case C.ID_ADD_MORE:
				PrjResponseListModel listPrjModel = gson.fromJson(str, PrjResponseListModel.class);
				msg.obj = listPrjModel;
				break;
			default:
				break;
		}
		onHandleResponse(msg);

	}

	@Override
	public void onHttpError(int layoutId, IRequestItem httpItem) {
		// Errors go to BaseFragment as C.NETWORK_ERROR, and the list's visibility is left
		// unchanged.
		if (!(isAdded()))
			return;
		Message msg = Message.obtain();
		msg.arg1 = C.NETWORK_ERROR;
		onHandleRequestError(msg);
	}

	@Override
	public int getMyOptionMenuId() {
		// Menu layout whose back, refresh and write items are dispatched to onOptionsItemSelected.
		return R.layout.menu_list_project;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.buttonMore:
				if (adapter != null) {
					// The next page number is sent with id 132; the page counter advances only
					// when that page arrives.
					requestListPrj(adapter.getDataModel().getPaze() + 1, C.ID_ADD_MORE);
				}
				break;
			case R.id.img_delete:
				// Only shows the confirmation dialog; this class takes no other action for it.
				ConfirmDialog confirm = ConfirmDialog.createInstance(R.string.delete_item_title, R.string.delete_item_msg, 8, null);
				confirm.show(getActivity().getSupportFragmentManager(), "dialog");
				break;
			default:
				break;
		}
	}

	private void addFooter() {
		if (footer == null) return;
		// The list's footer count shows the footer is already attached, which keeps
		// addFooterView from adding it twice.
		if (lvPrjList.getFooterViewsCount() == 0) {
			// The listener is set only when the footer is first attached.
			lvPrjList.addFooterView(footer);
			footer.setOnClickListener(this);
		}
	}

	private void hideFooter() {
		if (footer == null) return;
		// Detaches the footer once the model reports no remaining rows.
		if (lvPrjList.getFooterViewsCount() > 0)
			lvPrjList.removeFooterView(footer);
	}

	/**
	 * Must be implemented by the host activity, as onAttach enforces.
	 */
	public interface PrjListFragment_Delegate {
		void PrjListFragment_OnListItemClick(PrjResponseListModel.RowPrj itemClick, String typeFolder, String idFolder);

		void PrjListFragment_OnWriteProject(boolean isEdit, String typeFolder, String idFolder, String titleText);
	}

}
