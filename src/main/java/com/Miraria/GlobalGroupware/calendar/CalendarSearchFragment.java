/*
 * Runs a keyword search over calendar entries and lists the results. The calendar type and
 * starting keyword come from the arguments, and the keyword fills the search box. A search is sent
 * on start, on the keyboard's search action and on the refresh button. Replies are parsed with
 * Gson into a CalendarSearchModel, kept in a field, and shown through a new CalendarSearchAdapter.
 * Tapping a result turns it into a minimal CalendarDataItem and CalendarAttribute for the host's
 * FragmentAction.
 */
package com.Miraria.GlobalGroupware.calendar;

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
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.calendar.model.CalendarAttribute;
import com.Miraria.GlobalGroupware.calendar.model.CalendarDataItem;
import com.Miraria.GlobalGroupware.calendar.model.CalendarSearchItem;
import com.Miraria.GlobalGroupware.calendar.model.CalendarSearchModel;
import com.Miraria.GlobalGroupware.calendar.view.CalendarSearchAdapter;
import com.Miraria.GlobalGroupware.calendar.view.CalendarTableNoteAdapter;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.google.gson.Gson;

public class CalendarSearchFragment extends BaseFragment implements AdapterView.OnItemClickListener, IHttpManagerDelegate, CalendarTableNoteAdapter.CalendarListDelegate {

	public final static String TAG = "search";
	private EditText etSearch;
	private ListView listView;
	private CalendarSearchAdapter adapter;
	private FragmentAction fragmentAction;
	private CalendarSearchModel model;
	private RequestManager requestManager;

	/**
	 * The calendar type goes under "data" and the keyword under "data1"; sendRequest reads the
	 * type back on each search.
	 */
	public static CalendarSearchFragment newInstance(String ctype, String keyword) {
		CalendarSearchFragment fragment = new CalendarSearchFragment();
		Bundle b = new Bundle();
		b.putString("data", ctype);
		b.putString("data1", keyword);
		fragment.setArguments(b);
		return fragment;
	}

	public interface FragmentAction {
		public void onDetailRequest(CalendarDataItem item,CalendarAttribute att);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException unless the host activity implements FragmentAction.
		fragmentAction = (FragmentAction) activity;
		requestManager = new RequestManager(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.calendar_search_fragment, container, false);
		listView = (ListView) view.findViewById(R.id.listview);
		etSearch = (EditText) view.findViewById(R.id.etSearch);
		etSearch.setText(getArguments().getString("data1"));
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
				// The search action is consumed even with a blank keyword, so a blank search sends
				// nothing; other actions return false and get default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String keyword = etSearch.getText().toString().trim();
					if (keyword.length() > 0) {
						sendRequest();
					}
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
		listView.setOnItemClickListener(this);
		// A model kept from an earlier reply is shown again without a request, e.g. when the view
		// is recreated while this instance survives. The first start sends the search even when
		// the box is empty.
		if (model == null)
			sendRequest();
		else setModel(model);
	}

	public void sendRequest() {
		// The keyword is sent as typed, without the trim used by the search action's check.
		String keyword = etSearch.getText().toString();
		// C.ID_LIST_REQUEST tells onHttpCompleted to parse the reply as a CalendarSearchModel.
		HttpItem item = requestManager.searchRequest(getArguments().getString("data"), keyword, C.ID_LIST_REQUEST);
		item.setDelegate(this);
		sendRequest(item);
	}

	public void setModel(CalendarSearchModel searchModel) {
		// A null model is ignored, so any earlier results stay on screen.
		if(searchModel!=null){
			adapter = new CalendarSearchAdapter(getActivity(), searchModel);
			listView.setAdapter(adapter);
		}
		
	}

	private void onHandleResponse(final Message msg) {
		// Dropped when detached, since getActivity() is then null; otherwise any reply ends the
		// request.
		if (!isAdded()) {
			return;
		}
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (msg.arg1 == C.ID_LIST_REQUEST) {
					model = (CalendarSearchModel) msg.obj;
					setModel(model);
				}
				getSendRequestable().onRequestFinish();
			}
		});
	}

	@Override
	public void onHttpCompleted(int requestType, IRequestItem request, byte[] data) {
		// Decoded with the platform default charset; other request types leave msg.obj null and
		// change nothing.
		String curString = new String(data);
		Message msg = Message.obtain();
		Gson gson = new Gson();
		msg.arg1 = requestType;
		if (requestType == C.ID_LIST_REQUEST) {
			msg.obj = gson.fromJson(curString, CalendarSearchModel.class);
		}
		onHandleResponse(msg);
	}

	@Override
	public void onHttpError(int errorCode, IRequestItem request) {
		onHandleRequestError(null);
	}

	@Override
	public boolean onOptionsItemSelected(View v) {
		switch (v.getId()) {
		case R.id.ibRefresh:
			sendRequest();
			break;
		case R.id.ibBack:
			getActivity().onBackPressed();
			break;
		default:
			break;
		}
		// Both handled ids still fall through to the superclass, whose result is returned.
		return super.onOptionsItemSelected(v);
	}

	@Override
	public int getMyOptionMenuId() {
		return R.layout.options_calendar_search;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CalendarSearchItem sitem = (CalendarSearchItem) parent.getAdapter().getItem(position);
		// Only the sequence, ucn and converted type are copied, and the attribute carries just the
		// edit flag; the receiver gets no other fields from the search item.
		CalendarDataItem item = new CalendarDataItem();
		item.setCalseq(sitem.getCalseq());
		item.setUcn(sitem.getUcn());
		item.setCtype(Utils.convertToOldCtype(sitem.getType()));
		CalendarAttribute att = new CalendarAttribute();
		att.setIsedit(sitem.isEditable());
		fragmentAction.onDetailRequest(item, att);
	}

	@Override
	public void onEditClicked(View v, CalendarDataItem item,CalendarAttribute att) {
	}

}
