/*
 * Shows the details of one calendar entry and lets the host activity edit or delete it.
 * createInstance packs the entry and its calendar type into the arguments. Each onActivityCreated
 * and each refresh button press sends an edit-init request, and the parsed CalendarViewModel fills
 * the text views. The options menu's delete and edit buttons follow the loaded model's flags.
 * Button clicks go to the host's CalendarDetailDelegate. A delete sent back through deleteCalendar
 * uses request id 124, and a successful answer shows the server message and leaves the screen.
 */
package com.Miraria.GlobalGroupware.calendar;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.calendar.model.CalendarDataItem;
import com.Miraria.GlobalGroupware.calendar.model.CalendarViewData;
import com.Miraria.GlobalGroupware.calendar.model.CalendarViewModel;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.model.CommonResponse;
import com.google.gson.Gson;

public class CalendarDetailFragment extends BaseFragment implements IHttpManagerDelegate, ICalendarView {
	private RequestManager requestManager;
	/**
	 * Calendar type string passed to the edit-init request and to the delegate callbacks; refresh
	 * reads it through the literal "data1", which is the same key.
	 */
	public static final String KEY_CTYPE = "data1";
	public static final String KEY_EDIT = "data2";
	public static final String KEY_DELETE = "dl";

	private TextView tvCategory, tvFolder, tvCreator, tvPlace, tvDescription;
	private TextView tvStart, tvEnd, tvCalendarTitle;
	private CalendarDetailDelegate delegate;
	private CalendarViewData model;

	@Override
	public int getMyOptionMenuId() {
		return R.layout.options_calendar_view;
	}

	public interface CalendarDetailDelegate {
		public void onDeleteClicked(CalendarDataItem item, String ctype);

		public void onEditClick(CalendarDataItem item, String ctype);
	}

	/**
	 * The entry is stored as a Parcelable under "data"; refresh and the edit and delete buttons
	 * all read it from there.
	 */
	public static CalendarDetailFragment createInstance(CalendarDataItem item, String ctype, boolean canEdit, boolean canDelete) {
		CalendarDetailFragment fragment = new CalendarDetailFragment();
		Bundle args = new Bundle();
		args.putParcelable("data", item);
		args.putString(KEY_CTYPE, ctype);
		args.putBoolean(KEY_DELETE, canDelete);
		args.putBoolean(KEY_EDIT, canEdit);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host activity does not implement
		// CalendarDetailDelegate.
		delegate = (CalendarDetailDelegate) activity;
		requestManager = new RequestManager(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.calendar_detail_layout, null, false);
		tvFolder = (TextView) view.findViewById(R.id.tvFolder);
		tvCategory = (TextView) view.findViewById(R.id.tvCategory);
		tvCalendarTitle = (TextView) view.findViewById(R.id.tvCalendarTitle);
		tvPlace = (TextView) view.findViewById(R.id.tvPlace);
		tvDescription = (TextView) view.findViewById(R.id.tvDescription);
		tvCreator = (TextView) view.findViewById(R.id.tvCreator);
		tvStart = (TextView) view.findViewById(R.id.tvStart);
		tvEnd = (TextView) view.findViewById(R.id.tvEnd);
		return view;
	}

	/**
	 * Null input or a response without data is ignored. Otherwise the data is kept in model for
	 * the menu checks, and invalidating the options menu makes onPrepareMyOptionsMenu run again
	 * with the new flags.
	 */
	private void setModel(CalendarViewModel view) {
		if (view != null && view.getData() != null) {
			model = view.getData();
			tvFolder.setText(model.getFoldername() + " ");
			tvCategory.setText(model.getCategoryName() + " ");
			tvCalendarTitle.setText(model.getSubject() + " ");
			// Each time label joins the date with a time formatted using the activity, for example
			// "date : time ".
			tvStart.setText(model.getStartdate() + " : " + model.getStartTime(getActivity()) + " ");
			tvEnd.setText(model.getEnddate() + " : " + model.getEndTime(getActivity()) + " ");
			tvPlace.setText(model.getLocation() + " ");
			tvDescription.setText(model.getContent() + " ");
			tvCreator.setText(model.getReguser() + " ");
			getBaseActivity().invalidateMyOptionsMenu();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The request is sent every time the activity is created, so the screen shows the server's
		// current data rather than the parcelled copy.
		refresh();
	}

	@Override
	public void onPrepareMyOptionsMenu(ViewGroup menu) {
		super.onPrepareMyOptionsMenu(menu);
		// Both buttons stay hidden until a model is loaded; after that, their visibility comes
		// from the server's isdel and isedit flags.
		if (model != null && model.isIsdel()) {
			menu.findViewById(R.id.ibDelete).setVisibility(View.VISIBLE);
		} else
			menu.findViewById(R.id.ibDelete).setVisibility(View.GONE);
		if (model != null && model.isIsedit()) {
			menu.findViewById(R.id.ibEdit).setVisibility(View.VISIBLE);
		} else {
			menu.findViewById(R.id.ibEdit).setVisibility(View.GONE);
		}
	}

	@Override
	public void deleteCalendar(CalendarDataItem item, String ct) {
		// Id 124 routes the answer to the CommonResponse branch in onHttpCompleted and
		// onHandleHttpResponse.
		HttpItem request = requestManager.deleteCalendar(item, ct, 124, getActivity());
		request.setDelegate(this);
		sendRequest(request);
	}

	public void refresh() {
		CalendarDataItem item = getArguments().getParcelable("data");
		// Fetches the full entry from the server under C.ID_EDIT_INIT, using the parcelled entry
		// and its calendar type.
		HttpItem request = requestManager.sendCalendarEditInit(item, getArguments().getString("data1"), C.ID_EDIT_INIT, getActivity());
		request.setDelegate(this);
		sendRequest(request);
	}

	@Override
	public boolean onOptionsItemSelected(View v) {
		switch (v.getId()) {
		case R.id.imageButtonBack:
			getActivity().onBackPressed();
			break;
		case R.id.imageButtonRefresh:
			refresh();
			break;
		case R.id.ibDelete:
			// Delete and edit pass the parcelled entry from the arguments, not the loaded model;
			// the host decides what follows, such as calling deleteCalendar.
			delegate.onDeleteClicked((CalendarDataItem) getArguments().getParcelable("data"), getArguments().getString(KEY_CTYPE));
			break;
		case R.id.ibEdit:
			delegate.onEditClick((CalendarDataItem) getArguments().getParcelable("data"), getArguments().getString(KEY_CTYPE));
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(v);
	}

	private void onHandleHttpResponse(final Message msg) {
		// UI work is posted to the UI thread, because the HTTP callback is not assumed to run
		// there. A response can arrive after detach, or the fragment can be detached (the screen
		// left or turned) before the posted work runs; getActivity() is null then.
		if (!isAdded())
			return;
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (!isAdded())
					return;
				switch (msg.arg1) {
				case C.ID_EDIT_INIT:
					CalendarViewModel model = (CalendarViewModel) msg.obj;
					if (model != null && model.getData() != null) {
						// getInit receives the localized "no category" text before the data is
						// shown.
						model.getData().getInit(getString(R.string.calendar_no_category));
						setModel(model);
					}
					break;
				case 124:
					CommonResponse response = (CommonResponse) msg.obj;
					// Either isOk or isSuccess counts as success: the server's message is shown
					// and the screen is left through onBackPressed.
					if (response != null && (response.isOk() || response.isSuccess())) {
						Toast.makeText(getActivity(), response.getMsg(), Toast.LENGTH_LONG).show();
						getSendRequestable().onRequestFinish();
						getActivity().onBackPressed();
					} else {
						// On failure, a message is shown only when a body was parsed.
						if (response != null) {
							Toast.makeText(getActivity(), response.getMsg(), Toast.LENGTH_LONG).show();
						}
						getSendRequestable().onRequestFinish();
					}

				default:
					break;
				}
				getSendRequestable().onRequestFinish();
			}
		});

	}

	@Override
	public void onHttpCompleted(int id, IRequestItem request, byte[] data) {
		Message msg = new Message();
		msg.arg1 = id;
		// Decoded with the platform default charset; unknown ids leave msg.obj null, and for those
		// the request is only marked finished.
		String json = new String(data);
		Gson gson = new Gson();
		switch (id) {
		case C.ID_EDIT_INIT:
			msg.obj = gson.fromJson(json, CalendarViewModel.class);
			break;
		case 124:
			msg.obj = gson.fromJson(json, CommonResponse.class);
			break;
		default:
			break;
		}
		onHandleHttpResponse(msg);
	}

	@Override
	public void onHttpError(int id, IRequestItem request) {
		// Errors are handed to the base class's handler with a null argument.
		onHandleRequestError(null);
	}

}
