/*
 * Shows a pie chart for the url and title given in the fragment arguments, with the title drawn in
 * the chart's centre. attach creates the RequestManager, onCreateView builds the chart through
 * initChart, and onActivityCreated either fetches data or rebinds the kept model. onHttpCompleted
 * parses the body straight into a ChartPieModel, and onHandleResponse stores it and draws it on
 * the UI thread. The stored model lets a configuration change rebuild the chart without another
 * request.
 */
package com.Miraria.GlobalGroupware.organization;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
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
import com.Miraria.GlobalGroupware.organization.model.ChartPieModel;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.google.gson.Gson;

public class OrgPieChart extends BaseFragment implements IHttpManagerDelegate {

	// Data
	public static final String SETTING_CATEGORY = "data";
	// Const
	private static final String TAG = "BoardTreeFragment";
	private static final String ID_CHART = "chart";
	// Handler
	private Handler handler = new Handler();
	// Controls
	private ViewGroup view;
	private PieChart mChart;
	// Model
	private ChartPieModel model;
	// Requests
	private RequestManager requestManager;

	/**
	 * The url goes under "data" and the title under "data1". The title is read back both for the
	 * centre text in initChart and for the chart data in setModel.
	 */
	public static OrgPieChart createInstance(String url, String pieTitle) {
		OrgPieChart fragment = new OrgPieChart();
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
		// Hides the chart and rebuilds it one second later. With no model loaded, the chart is only
		// shown again.
		mChart.setVisibility(View.INVISIBLE);
		handler.postDelayed(new Runnable() {

			public void run() {
				// A runnable that fires after the fragment is detached or its view is destroyed
				// returns without touching the chart.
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
		// The layout root must be a ViewGroup, since initChart adds the pie chart to it after
		// clearing it.
		view = (ViewGroup) inflater.inflate(R.layout.org_pie_chart, null);
		initChart();
		return view;
	}

	private void initChart() {
		view.removeAllViews();

		mChart = new PieChart(getActivity());
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
		        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		mChart.setLayoutParams(params);
		view.addView(mChart);

		// Slices show shares of the total rather than raw values; for example, values 1, 1 and 2
		// show as 25%, 25% and 50%.
		mChart.setUsePercentValues(true);
		mChart.setHoleColorTransparent(true);

		mChart.setHoleRadius(60f);

		mChart.setDescription("");

		mChart.setDrawCenterText(true);

		mChart.setDrawHoleEnabled(true);

		mChart.setRotationAngle(0);

		// enable rotation of the chart by touch
		mChart.setRotationEnabled(true);

		// The centre text is the title argument, drawn in blue inside the transparent hole set to
		// 60 above.
		mChart.setCenterText(getArguments().getString(SETTING_CATEGORY + "1"));
		mChart.setCenterTextColor(Color.BLUE);

		// The animation starts when the chart is built, before any data is set. setModel starts
		// none, so a refresh redraws without a new animation.
		mChart.animateXY(1500, 1500);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A kept model is drawn again for a new view instead of being requested anew.
		if (model == null) {
			sendRequest(R.id.http_org_pie_chart_setting);
		} else {
			setModel(model);
		}
	}

	//
	// Request
	//

	public void refresh() {
		sendRequest(R.id.http_org_pie_chart_refresh);
	}

	private void sendRequest(int resId) {
		// The given id comes back as the request id that both response handlers switch on.
		HttpItem request = requestManager.chart(resId, getArguments().getString(
		        SETTING_CATEGORY));
		request.setDelegate(this);
		sendRequest(request, true);
	}

	//
	// Model & Database
	//

	private void setModel(ChartPieModel model) {
		if (model == null) {
			return;
		}
		// The title argument is passed into the chart data the model builds.
		mChart.setData(model.getChartData(getArguments().getString(
		        SETTING_CATEGORY + "1")));
		Legend legend = mChart.getLegend();
		legend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
		legend.setXEntrySpace(7f);
		legend.setYEntrySpace(5f);
		// Highlights are cleared, so no slice stays selected after the data is replaced.
		mChart.highlightValues(null);
		mChart.invalidate();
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
				case R.id.http_org_pie_chart_setting:
					// Both ids replace the stored model. A null parse result clears it, and
					// setModel then skips drawing.
					model = (ChartPieModel) msg.obj;
					setModel(model);
					break;
				case R.id.http_org_pie_chart_refresh:
					model = (ChartPieModel) msg.obj;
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
		case R.id.http_org_pie_chart_setting:
		case R.id.http_org_pie_chart_refresh:
			Gson parser = new Gson();
			// Gson returns null for an empty body, which reaches setModel as a null model.
			msg.obj = parser.fromJson(resBody, ChartPieModel.class);
			break;
		}
		onHandleResponse(msg);
	}

	public void onHttpError(int requestId, IRequestItem request) {
		// Errors pass null to the base handler, whatever the request id.
		onHandleRequestError(null);
	}

	//
	// Other
	//

	public int getMyOptionMenuId() {
		return R.layout.board_tree_options;
	}
}
