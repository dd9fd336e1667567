/*
 * Shows a bar chart whose data is fetched from the url in the fragment arguments. onAttach creates
 * the RequestManager, onCreateView builds an empty chart through initChart, and onActivityCreated
 * either requests data or rebinds a model kept from before. onHttpCompleted parses the JSON body
 * into a ChartBarModel with Gson, and onHandleResponse stores it on the UI thread and draws it
 * with setModel. The model field is the shared state that lets a new view or a configuration
 * change redraw the chart without another request.
 */
package com.Miraria.GlobalGroupware.organization;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.organization.model.ChartBarModel;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.google.gson.Gson;

public class OrgBarChart extends BaseFragment implements IHttpManagerDelegate {

	// Data
	public static final String SETTING_CATEGORY = "data";
	// Const
	private static final String TAG = "BoardTreeFragment";
	private static final String ID_CHART = "chart";
	// Handler
	private Handler handler = new Handler();
	// Controls
	private ViewGroup view;
	private BarChart mChart;
	// Model
	private ChartBarModel model;
	// Requests
	private RequestManager requestManager;

	/**
	 * Stores the url under SETTING_CATEGORY and the title under SETTING_CATEGORY plus "1", that is
	 * "data1". This class reads back only the url, in sendRequest.
	 */
	public static OrgBarChart createInstance(String url, String pieTitle) {
		OrgBarChart fragment = new OrgBarChart();
		Bundle bundle = new Bundle();
		bundle.putString(SETTING_CATEGORY, url);
		bundle.putString(SETTING_CATEGORY + "1", pieTitle);
		fragment.setArguments(bundle);

		return fragment;
	}

	//
	// LifeCycle
	//

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// requestManager is set only from attach onward, so sendRequest cannot run before this.
		// onActivityCreated, which sends the first request, comes later.
		requestManager = new RequestManager(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onPrepareMyOptionsMenu(ViewGroup menu) {
		super.onPrepareMyOptionsMenu(menu);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Hides the chart, then rebuilds it one second later so it is sized for the new
		// configuration. If no model has arrived yet, the runnable only shows the chart again.
		mChart.setVisibility(View.INVISIBLE);
		handler.postDelayed(new Runnable() {

			public void run() {
				// The delayed runnable can run after the fragment is detached or its view is
				// destroyed, so it returns without touching the chart then.
				if (!isAdded() || getView() == null) return;
				if (model != null) {
					initChart();
					setModel(model);
				}
				mChart.setVisibility(View.VISIBLE);
			}
		}, 1000);
	}

	//
	// Menu
	//

	public boolean onOptionsItemSelected(View item) {
		switch (item.getId()) {
		case R.id.ibBack:
			getActivity().onBackPressed();
			break;
		case R.id.ibRefresh:
			refresh();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	//
	// View
	//

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
	        final Bundle savedInstanceState) {
		// initChart adds the chart to this root, so the root of org_pie_chart must be a ViewGroup.
		// It is inflated with no parent and returned for the framework to attach.
		view = (ViewGroup) inflater.inflate(R.layout.org_pie_chart, null);
		initChart();
		return view;
	}

	private void initChart() {
		// Clearing the root first means a rebuild replaces the old chart instead of stacking a
		// second one, and mChart then refers only to the new chart.
		view.removeAllViews();

		mChart = new BarChart(getActivity());
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
		        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		mChart.setLayoutParams(params);
		view.addView(mChart);

		mChart.setDrawBarShadow(true);
		mChart.setDrawValueAboveBar(true);

		mChart.setDescription("");

		// if more than 60 entries are displayed in the chart, no values will be
		// drawn
		mChart.setMaxVisibleValueCount(60);

		// scaling can now only be done on x- and y-axis separately
		mChart.setPinchZoom(false);

		mChart.setDrawGridBackground(false);

		XAxis xAxis = mChart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setDrawGridLines(false);
		xAxis.setSpaceBetweenLabels(2);

		// One formatter instance serves both Y axes, and each axis gets 8 labels, so the left and
		// right labels match.
		MyValueFormatter custom = new MyValueFormatter();

		YAxis leftAxis = mChart.getAxisLeft();
		leftAxis.setLabelCount(8);
		leftAxis.setValueFormatter(custom);
		leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);

		YAxis rightAxis = mChart.getAxisRight();
		rightAxis.setDrawGridLines(false);
		rightAxis.setLabelCount(8);
		rightAxis.setValueFormatter(custom);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// model outlives the view, so when the view is rebuilt for the same fragment instance the
		// kept data is drawn again without a network round trip.
		if (model == null) {
			sendRequest(R.id.http_org_bar_chart_setting);
		} else {
			setModel(model);
		}
	}

	//
	// Request
	//

	public void refresh() {
		sendRequest(R.id.http_org_bar_chart_refresh);
	}

	private void sendRequest(int resId) {
		// The request is built from the url argument and the given id. onHttpCompleted and
		// onHandleResponse switch on these same ids to tell the first load from a refresh.
		HttpItem request = requestManager.chart(resId, getArguments().getString(
		        SETTING_CATEGORY));
		request.setDelegate(this);
		sendRequest(request, true);
	}

	//
	// Model & Database
	//

	private void setModel(ChartBarModel model) {
		if (model == null) {
			return;
		}

		// The model builds the chart data with the activity as context. invalidate redraws the
		// chart, and animateY grows the bars over 2000 ms.
		mChart.setData(model.getChartData(getActivity()));
		mChart.invalidate();
		mChart.animateY(2000);

		Legend legend = mChart.getLegend();
		legend.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
		legend.setForm(Legend.LegendForm.SQUARE);
		legend.setFormSize(9f);
		legend.setTextSize(11f);
		legend.setXEntrySpace(4f);
	}

	//
	// Http
	//

	private void onHandleResponse(final Message msg) {
		// A response that arrives after the fragment is detached is dropped here, before
		// getActivity() could return null.
		if (!isAdded()) return;
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				switch (msg.arg1) {
				case R.id.http_org_bar_chart_setting:
					// Setting and refresh responses are handled alike. The parsed model replaces
					// the stored one, so later rebuilds show the newest data; a null result clears
					// it, and setModel then draws nothing.
					model = (ChartBarModel) msg.obj;
					setModel(model);
					break;
				case R.id.http_org_bar_chart_refresh:
					model = (ChartBarModel) msg.obj;
					setModel(model);
					break;
				}
				// The finish signal is sent for every response id, including ids the switch does
				// not match.
				getSendRequestable().onRequestFinish();
			}
		});
	}

	@Override
	public void onHttpCompleted(int requestId, IRequestItem request,
	        byte[] responseData) {
		String resBody = new String(responseData);
		// The Message only carries the request id and the parsed object to onHandleResponse; it is
		// never sent through a Handler.
		Message msg = Message.obtain();
		msg.arg1 = requestId;
		switch (requestId) {
		case R.id.http_org_bar_chart_setting:
		case R.id.http_org_bar_chart_refresh:
			Gson parser = new Gson();
			msg.obj = parser.fromJson(resBody, ChartBarModel.class);
			break;
		}
		onHandleResponse(msg);
	}

	public void onHttpError(int requestId, IRequestItem request) {
		// Errors ignore the request id and pass null to the base class's error handler.
		onHandleRequestError(null);
	}

	//
	// Other
	//

	public int getMyOptionMenuId() {
		return R.layout.board_tree_options;
	}
}
