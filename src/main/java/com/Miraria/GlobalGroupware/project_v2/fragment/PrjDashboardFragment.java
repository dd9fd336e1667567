/*
 * Shows two pie charts for one project, identified by the pseq argument: one by work type and one
 * by work status. The type chart is requested when the activity is created or on refresh, and its
 * response handler then requests the status chart, so the two requests always run one after the
 * other. onHttpCompleted parses each reply with Gson, tags a Message with the request id in arg1
 * and passes it to onHandleResponse, which builds the matching chart on the UI thread. Both chart
 * builders share addData for entries, colors and percent formatting.
 */
package com.Miraria.GlobalGroupware.project_v2.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.project_v2.RequestManager;
import com.Miraria.GlobalGroupware.project_v2.model.PrjChartWorkTypeResponse;
import com.Miraria.GlobalGroupware.project_v2.model.PrjItemChartModel;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Highlight;
import com.github.mikephil.charting.utils.PercentFormatter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class PrjDashboardFragment extends BaseFragment implements IHttpManagerDelegate {
	/**
	 * Bundle key written by createInstance and read back into pseq in onActivityCreated.
	 */
	private static final String KEY_PSEQ="key_pseq";
	/**
	 * Containers found in onCreateView; each chart build replaces their children.
	 */
	private ViewGroup chart_work_type;
	private ViewGroup chart_work_status;
	/**
	 * Each chart is a new instance per response; these fields hold the latest one.
	 */
	private PieChart chartT,chartSt;
	/**
	 * Becomes "" when the arguments lack the key, and stays null when there are no arguments at
	 * all.
	 */
	private String pseq;
	/**
	 * Passed to RequestManager, then returned as httpid in onHttpCompleted and copied to msg.arg1
	 * to pick the response branch.
	 */
	private static final int ID_REQUEST_CHART_WORK_TYPE = 1;
	private static final int ID_REQUEST_CHART_WORK_STATUS = 2;

	/**
	 * A null bundle leaves the fragment without arguments, so pseq stays null.
	 */
	private static PrjDashboardFragment createInstance(Bundle bundle) {
		PrjDashboardFragment fragment = new PrjDashboardFragment();
		if (bundle != null)
			fragment.setArguments(bundle);
		return fragment;
	}

	public PrjDashboardFragment() {

	}

	public static PrjDashboardFragment createInstance(String pseq) {
		Bundle bundle = new Bundle();
		bundle.putString(KEY_PSEQ, pseq);
		return createInstance(bundle);
	}

	/**
	 * Registers this fragment as delegate so the reply reaches onHttpCompleted or onHttpError.
	 */
	private void requestChartWorkType(int requestId, String pseq) {
		HttpItem httpItem = RequestManager.requestChartWorkType(
				getActivity(), requestId, pseq);
		httpItem.setDelegate(PrjDashboardFragment.this);
		sendRequest(httpItem, true);
	}

	/**
	 * Only called from the type-chart response branch, which makes it the second step of the
	 * chain.
	 */
	private void requestChartWorkStatus(int requestId, String pseq) {
		HttpItem httpItem = RequestManager.requestChartWorkStatus(getActivity(), requestId, pseq);
		httpItem.setDelegate(PrjDashboardFragment.this);
		sendRequest(httpItem, true);
	}

	/**
	 * Restarts the chain from the type chart; the status chart reloads after the type reply.
	 */
	public void refresh() {
		requestChartWorkType(ID_REQUEST_CHART_WORK_TYPE, pseq);
	}

	/**
	 * Only reached when the status reply has at least one row; configuration matches
	 * buildChartWorkType except for the description text.
	 */
	private void buildChartWorkStt(Context context,
								   List<PrjItemChartModel> listStt) {
		chartSt = new PieChart(context);
		// a refresh replaces the chart shown before
		chart_work_status.removeAllViews();
		chart_work_status.addView(chartSt);
		chart_work_status.setBackgroundColor(Color.WHITE);
		// configure pie chart
		chartSt.setUsePercentValues(true);
		chartSt.setDescription(getString(R.string.lbl_prj_chart_work_status));

		// enable hole and configure
		chartSt.setDescriptionTypeface(Typeface.DEFAULT_BOLD);
		chartSt.setDescriptionTextSize(14f);
		chartSt.setDrawHoleEnabled(true);
		chartSt.setHoleColorTransparent(true);
		// Both radii are percentages of the pie radius, so the see-through ring spans from 7% to
		// 10%.
		chartSt.setHoleRadius(7);
		chartSt.setTransparentCircleRadius(10);

		// disable rotation of the chart by touch
		chartSt.setRotationAngle(0);
		chartSt.setRotationEnabled(false);
		// set a chart value selected listener
		chartSt.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

			@Override
			public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {

			}

			@Override
			public void onNothingSelected() {

			}
		});

		// add data

		addData(chartSt, listStt);

		// Legend entries come from the labels built in addData; with slice text turned off, the
		// legend is the only place names appear.
		Legend l = chartSt.getLegend();
		l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
		l.setXEntrySpace(7f);
		l.setYEntrySpace(5f);
	}

	private void buildChartWorkType(Context context,
			List<PrjItemChartModel> listType) {
		chartT = new PieChart(context);
		// Without this, each refresh would stack another chart in the container.
		chart_work_type.removeAllViews();
		chart_work_type.addView(chartT);
		chart_work_type.setBackgroundColor(Color.WHITE);
		// configure pie chart
		chartT.setUsePercentValues(true);
		chartT.setDescription(getString(R.string.lbl_prj_chart_work_type));

		// enable hole and configure
		chartT.setDescriptionTypeface(Typeface.DEFAULT_BOLD);
		chartT.setDescriptionTextSize(14f);
		chartT.setDrawHoleEnabled(true);
		chartT.setHoleColorTransparent(true);
		chartT.setHoleRadius(7);
		chartT.setTransparentCircleRadius(10);

		// disable rotation of the chart by touch
		chartT.setRotationAngle(0);
		chartT.setRotationEnabled(false);
		// set a chart value selected listener
		chartT.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

			@Override
			public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {

			}

			@Override
			public void onNothingSelected() {

			}
		});

		// add data

		addData(chartT, listType);

		Legend l = chartT.getLegend();
		l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
		l.setXEntrySpace(7f);
		l.setYEntrySpace(5f);
	}
	/**
	 * Rows whose text is null get no slice and no label. The entry index is the position of the
	 * row's label in the label list.
	 */
	private void addData(PieChart chart,List<PrjItemChartModel> list) {

		ArrayList<Entry> yVals1 = new ArrayList<Entry>();
		ArrayList<String> xVals = new ArrayList<String>();

		// Labels and entries grow together, so each entry's index matches its label. Example: rows
		// A=3, null=5, B=2 give labels [A, B] and entries (3,0), (2,1); the 5 is dropped.
		for (int i = 0; i < list.size(); i++) {
			PrjItemChartModel m=list.get(i);
			if(m.getText() != null ){
				xVals.add(m.getText());
				yVals1.add(new Entry(m.getValue(), xVals.size() - 1));
			}
		}

		// The data set label is empty; 3f leaves a gap between slices.
		PieDataSet dataSet = new PieDataSet(yVals1, "");
		dataSet.setSliceSpace(3f);

		// add a lot of colors

		ArrayList<Integer> colors = new ArrayList<Integer>();

		// Palettes are concatenated in this order, and slices take colors from the start of the
		// list.
		for (int c : ColorTemplate.VORDIPLOM_COLORS)
			colors.add(c);

		for (int c : ColorTemplate.JOYFUL_COLORS)
			colors.add(c);

		for (int c : ColorTemplate.COLORFUL_COLORS)
			colors.add(c);

		for (int c : ColorTemplate.LIBERTY_COLORS)
			colors.add(c);

		for (int c : ColorTemplate.PASTEL_COLORS)
			colors.add(c);

		colors.add(ColorTemplate.getHoloBlue());

		dataSet.setColors(colors);

		// With percent values on, PercentFormatter shows each slice's share: values 3 and 2
		// display as 60 % and 40 %.
		PieData data = new PieData(xVals, dataSet);
		data.setValueFormatter(new PercentFormatter());
		data.setValueTextSize(11f);
		data.setValueTextColor(Color.GRAY);
		chart.setData(data);
		chart.setDrawSliceText(false);
		// undo all highlights
		chart.highlightValues(null);

		// Forces a redraw with the new data.
		chart.invalidate();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_prj_dashboard, container, false);
		chart_work_type = (ViewGroup) view.findViewById(R.id.chart_work_type);
		chart_work_status = (ViewGroup)view.findViewById(R.id.chart_work_status);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Arguments are read here, after onCreateView, so the chart containers already exist when
		// a reply arrives.
		if (getArguments() != null) {
			pseq = getArguments().getString(KEY_PSEQ, "");
		}
		requestChartWorkType(ID_REQUEST_CHART_WORK_TYPE, pseq);
	}

	@Override
	public boolean onOptionsItemSelected(View menuItem) {
		// Menu items come from the layout returned by getMyOptionMenuId; unhandled ids fall
		// through to super.
		switch (menuItem.getId()) {
		case R.id.menu_back:
			getActivity().onBackPressed();
			break;
		case R.id.menu_refresh:
			refresh();
			break;
		default:
			break;
		}

		return super.onOptionsItemSelected(menuItem);
	}

	/**
	 * Chart building touches views, so the work is posted to the UI thread.
	 */
	private void onHandleResponse(Message msg) {
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The type branch finishes its request and returns early, so the onRequestFinish
				// at the end does not run twice. The status request is sent even when the type
				// reply is null, failed or empty.
				switch (msg.arg1) {
					case ID_REQUEST_CHART_WORK_TYPE:
						onRequestFinish();
						PrjChartWorkTypeResponse item = (PrjChartWorkTypeResponse) msg.obj;
						if (item != null && item.isSuccess() && item.getRows().size() > 0)
							buildChartWorkType(getActivity(), item.getRows());
						// the status chart is requested once the type chart has loaded
						requestChartWorkStatus(ID_REQUEST_CHART_WORK_STATUS, pseq);
						return;
					// The status branch ends the chain and finishes through the shared
					// onRequestFinish below.
					case ID_REQUEST_CHART_WORK_STATUS:
						item = (PrjChartWorkTypeResponse) msg.obj;
						if (item != null && item.isSuccess() && item.getRows().size() > 0) {
							buildChartWorkStt(getActivity(), item.getRows());
						}
						break;
					default:
						break;
				}

				onRequestFinish();
			}
		});
	}

	@Override
	public void onHttpCompleted(int httpid, IRequestItem httpItem, byte[] data) {
		// Replies arriving after the fragment is detached are dropped, because onHandleResponse
		// needs getActivity().
		if (!(isAdded()))
			return;
		// Decodes with the platform default charset.
		String str = new String(data);
		Log.v("VKD", str);
		Gson gson = new Gson();
		Message msg = Message.obtain();
		msg.arg1 = httpid;
		switch(httpid){
			case ID_REQUEST_CHART_WORK_TYPE:
				msg.obj = gson.fromJson(str,PrjChartWorkTypeResponse.class);
				break;
			case ID_REQUEST_CHART_WORK_STATUS:
				msg.obj = gson.fromJson(str,PrjChartWorkTypeResponse.class);
				break;
			// An unknown id leaves msg.obj null, and onHandleResponse only finishes the request.
			default:
				break;
		}
		onHandleResponse(msg);
	}

	@Override
	public void onHttpError(int layoutId, IRequestItem httpItem) {
		// The request id is not used, so a failed type request never triggers the status request.
		if (!(isAdded()))
			return;
		Message msg = Message.obtain();
		msg.arg1 = C.NETWORK_ERROR;
		onHandleRequestError(msg);
	}

	@Override
	public int getMyOptionMenuId() {
		return R.layout.menu_core_back_fresh;
	}
}
