/*
 * Lists the calendars chosen for sync and offers Add, Cancel and OK. It shares the activity's list
 * through getData in onAttach, so picks made in the tree fragment appear here. On the first view
 * it fetches the server's saved selection and merges it into that list. OK posts the stype values
 * of the checked items as a comma-joined "gubun" and finishes the activity on success. Replies are
 * parsed with Gson in onHttpCompleted and applied on the UI thread in onHandleResponse.
 */
package com.Miraria.GlobalGroupware.calendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.calendar.model.CalendarTreeSelectItem;
import com.Miraria.GlobalGroupware.calendar.view.CalSyncListAdapter;
import com.Miraria.GlobalGroupware.contact.models.SyncDataModel;
import com.Miraria.GlobalGroupware.core.GroupwareDialogSuperFragment;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.model.CommonResponse;
import com.Miraria.GlobalGroupware.utils.RequestBuilder;
import com.Miraria.android.painting.Log;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class CalSyncSelectedFragment extends GroupwareDialogSuperFragment
		implements IHttpManagerDelegate, View.OnClickListener {

	private static final String LINK_SYNC_DATA = "/gw/m.php?do=common_mobile";
	private static final String LINK_SAVE_SYNC = "/gw/m.php?do=common_mobile&mode=config";

	private static final int GET_SYNC_LIST_REQUEST_ID = 116;
	private static final int SAVE_SYNC_LIST_REQUEST_ID = 117;

	private List<CalendarTreeSelectItem> modelItems;
	private ListView listView;
	private CalSyncSelectedFragmentDelegete delegete;
	private CalSyncListAdapter adapter;

	private  SyncDataModel dataModel;

	public CalSyncSelectedFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.contact_sync_selection_layout,
				null);
		listView = (ListView) view.findViewById(R.id.listView);
		view.findViewById(R.id.btAdd).setOnClickListener(this);
		view.findViewById(R.id.tvCancel).setOnClickListener(this);
		view.findViewById(R.id.tvOk).setOnClickListener(this);

		// The adapter wraps modelItems, which is the same list object the activity holds, so
		// notifyDataSetChanged shows changes from either side.
		adapter = new CalSyncListAdapter(modelItems, getActivity());
		listView.setAdapter(adapter);
		// dataModel is set only after a successful fetch. A view rebuilt on return from the tree
		// therefore does not refetch, while a failed fetch is retried the next time the view is
		// created.
		if (dataModel == null) {
			requestSyncData();
		}
		return view;

	}

	/**
	 * Each call appends the server's entries to the shared list, leaving out those it already
	 * holds (a list restored after the activity was recreated).
	 */
	public void setData(SyncDataModel dataModel) {
		if(dataModel != null){
			this.dataModel = dataModel;
			for (CalendarTreeSelectItem item : dataModel.convertToCal()) {
				// contains relies on CalendarTreeSelectItem equality to skip entries the list
				// already holds.
				if (!modelItems.contains(item))
					modelItems.add(item);
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		delegete = (CalSyncSelectedFragmentDelegete) activity;
		// onAttach runs before onCreateView, so modelItems is set by the time the adapter is built
		// around it.
		modelItems = delegete.getData();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Worked example: checked items with stype a and b plus an unchecked c build "a,b,", and the
	 * trailing comma is trimmed to "a,b". When nothing is checked, an empty value is sent.
	 */
	public void saveSyncData(List<CalendarTreeSelectItem> model) {
		Iterator<CalendarTreeSelectItem> iterator = model.iterator();
		StringBuffer sb = new StringBuffer();
		while (iterator.hasNext()) {
			CalendarTreeSelectItem contactSyncFragmentModel = iterator
					.next();
			if (contactSyncFragmentModel.isChecked()) {
				sb.append(contactSyncFragmentModel.getStype() + ",");
			}
		}
		if (sb.length() > 0) {
			sb.delete(sb.length() - 1, sb.length());
		}

		Log.v(sb.toString());

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("act", "calendar"));
		params.add(new BasicNameValuePair("gubun", sb.toString()));

		HttpPost post = RequestBuilder.build(LINK_SAVE_SYNC, params,
				getActivity());

		Log.showPostData(LINK_SAVE_SYNC, post);
		HttpItem item = new HttpItem(post, SAVE_SYNC_LIST_REQUEST_ID);
		item.setDelegate(this);
		sendHttpPostRequest(item);
	}

	private void requestSyncData() {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("act", "calendar"));

		HttpPost post = RequestBuilder.build(LINK_SYNC_DATA, params,
				getActivity());

		Log.showPostData(LINK_SYNC_DATA, post);
		HttpItem item = new HttpItem(post, GET_SYNC_LIST_REQUEST_ID);
		item.setDelegate(this);
		sendHttpPostRequest(item);

	}



	private void onHandleResponse(final Message msg) {

		if (getGrupwareDialogActivity() == null) {
			return;
		}

		if (!isAdded()) {
			return;
		}

		getGrupwareDialogActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {

				switch (msg.arg1) {
				case GET_SYNC_LIST_REQUEST_ID:
					SyncDataModel model = (SyncDataModel) msg.obj;
					// Gson yields null for an empty body, and a reply that is not ok leaves the
					// list untouched.
					if(model != null && model.isOk()){
						setData(model);
					}
					break;

				case SAVE_SYNC_LIST_REQUEST_ID:
					CommonResponse commonResponse = (CommonResponse) msg.obj;
					if (commonResponse.isOk()) {
						getActivity().finish();
					} else {
						Toast.makeText(getActivity(), R.string.save_error_msg, Toast.LENGTH_LONG)
						.show();
					}
					break;
				}
				// The activity's request-finished hook runs for every handled code, including
				// after a failed save.
				getGrupwareDialogActivity().onRequestFinish();
			}
		});
	}

	@Override
	public void onHttpCompleted(int requestCode, IRequestItem requestItem,
			byte[] data) {

		Message message = Message.obtain();
		message.arg1 = requestCode;
		String body = new String(data);
		Gson gson = new Gson();
		switch (requestCode) {
		case GET_SYNC_LIST_REQUEST_ID:
			message.obj = gson.fromJson(body, SyncDataModel.class);
			break;

		case SAVE_SYNC_LIST_REQUEST_ID:
			message.obj = gson.fromJson(body, CommonResponse.class);
			break;

		}

		onHandleResponse(message);
	}

	@Override
	public void onHttpError(int requestCode, IRequestItem item) {
		onHandleRequestError(null);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btAdd:
			delegete.onAddClicked();
			break;

		case R.id.tvCancel:
			getActivity().finish();
			break;

		case R.id.tvOk:
			saveSyncData(modelItems);
			break;
		}
	}

	public interface CalSyncSelectedFragmentDelegete {
		public void onAddClicked();

		public List<CalendarTreeSelectItem> getData();
	}
}
