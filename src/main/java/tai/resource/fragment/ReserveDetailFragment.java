/*
 * Shows the details of one reservation and lets the user move it to its next state with a single
 * confirm button. onActivityCreated fills a ResourceInfoAdapter from the ReserveDetailRespond
 * argument and calls vaidate, which picks the button label and the status code to send. A click on
 * the button POSTs a State_Change request with that status to API_6_dot_3URL. When that request
 * completes, refreshReserve fetches the reservation again with a RESERVE_VIEW request, and the new
 * data refreshes the list and reruns vaidate. The item field holds the latest request, which
 * onHttpCompleted compares with the one that returned.
 */
package tai.resource.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.AppSetting;
import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.utils.RequestBuilder;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

import tai.resource.ResourceActivity;
import tai.resource.adapter.ResourceInfoAdapter;
import tai.resource.model.ReserveDetailRespond;
import tai.resource.utilities.Utilities;

public class ReserveDetailFragment extends Fragment implements View.OnClickListener, IHttpManagerDelegate {
	public static final String TAB = "detail";
	private static final String API_6_dot_3URL = "/jqmobile/view/action/Equipment_Action.php";
	public static final int STATE_CHANGE = 21;
	public static final int RESERVE_VIEW = 24;

	private ReserveDetailRespond reserveDetailRespond;
	private ListView listView;
	private ResourceInfoAdapter adapter;
	private TextView btnBack;
	private String response;
	private TextView btnConfim;
	/**
	 * Code sent as the "status" parameter. It starts at 0 and keeps its last value whenever
	 * vaidate takes a branch that does not assign it.
	 */
	private int status;
	/**
	 * Holds the most recent request sent; both onClick and refreshReserve replace it.
	 */
	private HttpItem item;

	public static ReserveDetailFragment newInstance(ReserveDetailRespond reserveDetailRespond) {
		ReserveDetailFragment fragment = new ReserveDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable("data", reserveDetailRespond);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tai_reserve_detail_layout, container, false);
		listView = (ListView) view.findViewById(R.id.list_view);
		btnBack = (TextView) view.findViewById(R.id.calendarview_dispaly_month);
		btnConfim = (TextView) view.findViewById(R.id.tvClose);
		btnBack.setOnClickListener(this);
		btnConfim.setOnClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		reserveDetailRespond = getArguments().getParcelable("data");
		adapter = new ResourceInfoAdapter(reserveDetailRespond.getDetailsInfo(getResources()), getActivity().getApplicationContext());
		listView.setAdapter(adapter);
		vaidate(reserveDetailRespond);
	}

	private void vaidate(ReserveDetailRespond reserveDetailRespond) {
		// A reservation without past_check leaves the button with its layout label and the status
		// unchanged.
		if (reserveDetailRespond.getPast_check() == null) {
			return;
		}
		// Both values are parsed as integers, so a null or non-numeric string throws
		// NumberFormatException here.
		int pastCheck = Integer.valueOf(reserveDetailRespond.getPast_check());
		int esState = Integer.valueOf(reserveDetailRespond.getEs_state());
		// A positive past_check takes the first set of branches, zero takes the second, and a
		// negative value changes nothing. Within each set, the choice depends on whether ec_idx is
		// the string "1" and on es_state.
		if (pastCheck > 0) {
			if ("1".equals(reserveDetailRespond.getEc_idx())) {
				if (esState == 1) {
					status = 3;
					btnConfim.setText(android.R.string.cancel);
				} else if (esState == 2) {
					if ("1".equals(reserveDetailRespond.getEt_return())) {
						// Example: ec_idx "1", es_state 2, et_return "1" and et_return_state "0"
						// give status 1 and the recovery label. With et_return_state "1" instead,
						// the status is 0 and the label is the return label.
						if ("1".equals(reserveDetailRespond.getEt_return_state())) {
							status = 0;
							btnConfim.setText(R.string.res_return_equipment);
						} else {
							status = 1;
							btnConfim.setText(R.string.res_recovery_equipment);
						}
					} else {
						status = 3;
						btnConfim.setText(android.R.string.cancel);
					}
				} else if (esState == 3) {
					btnConfim.setEnabled(false);
					btnConfim.setText(R.string.res_canceled);
				} else if (esState == 4) {
					btnConfim.setEnabled(false);
					if ("1".equals(reserveDetailRespond.getEt_return())) {
						btnConfim.setText(R.string.res_return);
					} else {
						btnConfim.setText(R.string.res_completed);
					}
				}
			} else {
				if (esState == 1) {
					status = 2;
					btnConfim.setText(R.string.res_permitted);
				} else if (esState == 2) {
					status = 3;
					btnConfim.setText(android.R.string.cancel);
				} else if (esState == 3) {
					btnConfim.setText(R.string.res_canceled);
					btnConfim.setEnabled(false);
				} else if (esState == 4) {
					btnConfim.setEnabled(false);
					if ("1".equals(reserveDetailRespond.getEt_return())) {
						btnConfim.setText(R.string.res_returned);
					} else {
						btnConfim.setText(R.string.res_completed);
					}
				}
			}

		} else if (pastCheck == 0) {
			if ("1".equals(reserveDetailRespond.getEc_idx())) {
				if (esState == 2) {
					status = 4;
					btnConfim.setText(R.string.res_completed);
				} else if (esState == 4) {
					if ("1".equals(reserveDetailRespond.getEt_return())) {
						if ("1".equals(reserveDetailRespond.getEt_return_state())) {
							status = 0;
							btnConfim.setText(R.string.res_return_equipment);
						} else {
							btnConfim.setEnabled(false);
							btnConfim.setText(R.string.res_returned);
						}
					} else {
						btnConfim.setEnabled(false);
						btnConfim.setText(R.string.res_completed);
					}
				} else {
					btnConfim.setEnabled(false);
					btnConfim.setText(R.string.res_completed);
				}
			} else {
				btnConfim.setEnabled(false);
				btnConfim.setText(R.string.res_completed);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			getActivity().onBackPressed();
		} else if (v == btnConfim) {
			getResourceActivity().showLoadingProDialog();
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("method", "State_Change"));
			// The request carries the user's cn from AppSetting, the reservation's es_idx and the
			// status chosen by vaidate; sendsms and cansel_reson are sent empty.
			nameValuePairs.add(new BasicNameValuePair("cn", AppSetting.getInstance(getResourceActivity().getApplicationContext()).getUserCn()));
			nameValuePairs.add(new BasicNameValuePair("es_idx", reserveDetailRespond.getEs_idx()));
			nameValuePairs.add(new BasicNameValuePair("status", status + ""));
			nameValuePairs.add(new BasicNameValuePair("sendsms", ""));
			nameValuePairs.add(new BasicNameValuePair("cansel_reson", ""));
			HttpPost httpPost = RequestBuilder.build(API_6_dot_3URL, nameValuePairs, getActivity().getApplicationContext());
			item = new HttpItem(httpPost, STATE_CHANGE);
			getResourceActivity().sendHttpRequest(item, this);
		}
	}

	private void refreshReserve() {
		// Builds the GET path from es_idx with Utilities.sendAPI_3_dot_5 and registers this
		// fragment as the delegate on the item itself before sending.
		HttpGet httpGet = RequestBuilder.build(Utilities.sendAPI_3_dot_5(reserveDetailRespond.getEs_idx()), getActivity().getApplicationContext());
		getResourceActivity().showLoadingProDialog();
		item = new HttpItem(httpGet, RESERVE_VIEW);
		item.setDelegate(this);
		getResourceActivity().sendHttpRequest(item);
	}

	private ResourceActivity getResourceActivity() {
		return (ResourceActivity) getActivity();
	}

	@Override
	public void onHttpCompleted(int requestId, IRequestItem item, byte[] dataBytes) {
		response = new String(dataBytes);
		// When the returned request is not the one in the item field, only the loading dialog is
		// dismissed here; the switch below still runs on its request id.
		if (!this.item.equals(item)) {
			getResourceActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					getResourceActivity().dismissProDialog();
				}
			});
		}
		switch (requestId) {
			case STATE_CHANGE:
				Log.v(response);
				// The refresh is started inside runOnUiThread because refreshReserve shows a
				// dialog and replaces the item field.
				getResourceActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refreshReserve();
						getResourceActivity().dismissProDialog();
					}
				});
				break;
			case RESERVE_VIEW:
				// The earlier ec_idx is copied into the parsed object through setEc_idx, and the
				// return value of that call is kept. The next vaidate therefore branches on the
				// same ec_idx as before.
				reserveDetailRespond = new Gson().fromJson(response, ReserveDetailRespond.class).setEc_idx(reserveDetailRespond.getEc_idx());
				Log.v(response);
				getResourceActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The list rows and then the button state are rebuilt from the fresh
						// response before the dialog closes.
						adapter.setDetailItems(reserveDetailRespond.getDetailsInfo(getResources()));
						adapter.notifyDataSetChanged();
						vaidate(reserveDetailRespond);
						getResourceActivity().dismissProDialog();
					}
				});
				break;
			default:
				break;
		}
	}

	@Override
	public void onHttpError(int requestId, IRequestItem item) {
		getResourceActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getResourceActivity().dismissProDialog();
				getResourceActivity().showDialog(ResourceActivity.DIALOG_ID_NETWORK_ERROR);
			}
		});
	}
}
