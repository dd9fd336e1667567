/*
 * Shows a line chart for the url and title given in the fragment arguments. The request flow
 * matches the other chart fragments: attach creates the RequestManager, onActivityCreated fetches
 * data or rebinds the kept model, and responses are moved onto the UI thread before drawing. Here
 * the JSON body is a ChartLineWrapper whose rows are the ChartLineModel, and setModel builds the
 * line data from the title argument. The model field lets a configuration change rebuild the chart
 * without fetching again.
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
import com.Miraria.GlobalGroupware.organization.model.ChartLineModel;
import com.Miraria.GlobalGroupware.organization.model.ChartLineWrapper;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.google.gson.Gson;

public class OrgLinesChart extends BaseFragment implements IHttpManagerDelegate {

	// Data
	public static final String SETTING_CATEGORY = "data";
	// Const
	private static final String TAG = "BoardTreeFragment";
	private static final String ID_CHART = "chart";
	// Handler
	private Handler handler = new Handler();
	// Controls
	private ViewGroup view;
	private LineChart mChart;
	// Model
	private ChartLineModel model;
	// Requests
	private RequestManager requestManager;

	/**
	 * Stores the url under "data" and the title under "data1". The title is read back in setModel
	 * to build the chart data.
	 */
	public static OrgLinesChart createInstance(String url, String pieTitle) {
		OrgLinesChart fragment = new OrgLinesChart();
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
		// Hides the chart and rebuilds it one second later for the new layout. With no model loaded,
		// it is only shown again.
		mChart.setVisibility(View.INVISIBLE);
		handler.postDelayed(new Runnable() {

			public void run() {
				// The runnable may fire after the fragment is detached or its view is gone, so it
				// does nothing then.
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
		// This reuses the pie chart layout, whose root must be a ViewGroup because initChart adds
		// the line chart to it.
		view = (ViewGroup) inflater.inflate(R.layout.org_pie_chart, null);
		initChart();
		return view;
	}

	private void initChart() {
		// Removing the old children makes a rebuild replace the chart, so mChart always refers to
		// the one on screen.
		view.removeAllViews();

		mChart = new LineChart(getActivity());
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
		        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		mChart.setLayoutParams(params);
		view.addView(mChart);

		mChart.setDrawGridBackground(false);

		// Touch, drag and scaling are on, while pinch zoom is off, so the X and Y axes zoom
		// separately.
		mChart.setHighlightEnabled(true);

		mChart.setTouchEnabled(true);

		mChart.setDragEnabled(true);
		mChart.setScaleEnabled(true);

		mChart.setPinchZoom(false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A model kept from an earlier view of this fragment instance is drawn again instead of
		// being requested anew.
		if (model == null) {
			sendRequest(R.id.http_org_line_chart_setting);
		} else {
			setModel(model);
		}
	}

	//
	// Request
	//

	public void refresh() {
		sendRequest(R.id.http_org_line_chart_refresh);
	}

	private void sendRequest(int resId) {
		// The id passed here is the one onHttpCompleted and onHandleResponse switch on to tell the
		// first load from a refresh.
		HttpItem request = requestManager.chart(resId, getArguments().getString(
		        SETTING_CATEGORY));
		request.setDelegate(this);
		sendRequest(request, true);
	}

	//
	// Model & Database
	//

	private void setModel(ChartLineModel model) {
		if (model == null) {
			return;
		}

		// Unlike the bar chart, the data is built from the title argument stored as "data1" rather
		// than from the activity.
		mChart.setData(model.getChartData(getArguments().getString(
		        SETTING_CATEGORY + "1")));
		mChart.invalidate();
		mChart.animateY(2000);

		Legend l = mChart.getLegend();
		l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
	}

	//
	// Http
	//

	private void onHandleResponse(final Message msg) {
		// A response after detach is dropped before getActivity() could return null.
		if (!isAdded()) return;
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				switch (msg.arg1) {
				case R.id.http_org_line_chart_setting:
					// The rows replace the stored model for both ids. If the rows are null, model
					// becomes null and setModel draws nothing.
					model = (ChartLineModel) msg.obj;
					setModel(model);
					break;
				case R.id.http_org_line_chart_refresh:
					model = (ChartLineModel) msg.obj;
					setModel(model);
					break;
				}
				getSendRequestable().onRequestFinish();
			}
		});
	}

	@Override
	public void onHttpCompleted(int requestId, IRequestItem request,
	        byte[] responseData) {
		String resBody = new String(responseData);
		Message msg = Message.obtain();
		msg.arg1 = requestId;
		switch (requestId) {
		case R.id.http_org_line_chart_setting:
		case R.id.http_org_line_chart_refresh:
			Gson gson = new Gson();
			// The body is a wrapper whose rows become the model. A null wrapper, as from an empty
			// body, leaves msg.obj null.
			ChartLineWrapper wrapper = gson.fromJson(resBody, ChartLineWrapper.class);
			if (wrapper != null) {
				msg.obj = wrapper.getRows();
			}
			break;
		}
		onHandleResponse(msg);
	}

	public void onHttpError(int requestId, IRequestItem request) {
		// Every error goes to the base handler with null, whatever the request id.
		onHandleRequestError(null);
	}

	//
	// Other
	//

	public int getMyOptionMenuId() {
		return R.layout.board_tree_options;
	}
}
