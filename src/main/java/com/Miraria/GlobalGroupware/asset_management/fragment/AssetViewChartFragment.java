/*
 * Shows one asset report row as a pie chart, grouped either by status or by category. A factory
 * method packs the mode, title and row into the argument bundle, and onActivityCreated reads them
 * back. It then sets the title and has displayChart build a fresh PieChart inside the frame,
 * filled with the data for the chosen mode. onCreateView must run first, because it looks up the
 * title view and the frame that onActivityCreated and initChart write to. The back menu item
 * forwards to the hosting activity's onBackPressed.
 */
package com.Miraria.GlobalGroupware.asset_management.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.asset_management.AssetManagementActivity;
import com.Miraria.GlobalGroupware.asset_management.model.AssetReportModel;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;

/**
 * Display chart report of asset, Such as pie chart
 *
 */
public class AssetViewChartFragment extends BaseFragment{
    private static final String TAG = "AssetViewChartFragment";

    /**
     * Argument keys written by getInstance(int, RowsEntity, String) and read in onActivityCreated,
     * so both sides must use the same constant.
     */
    private static final String KEY_MODE_CHART = "key_mode_chart";
    private static final String KEY_TITLE_CHART = "key_title_chart";
    private static final String KEY_DATA_CHART = "key_data_chart";

    /**
     * Only MODE_STATUS is tested in displayChart, and every other value draws the category chart.
     * For example, 2, or the 0 that getInt returns when the key is absent, both end up in
     * setDataForCategoryChart.
     */
    public static final int MODE_STATUS = 1;
    public static final int MODE_CATEGORY = 2;
    public static final String TAG_CHART_REPORT = "frag_chart_report";

    private PieChart mPieChart;

    private TextView tv_title;
    private ViewGroup frame_asset_report_chart;

    private String title;


    private int modeChart;
    private AssetReportModel.RowsEntity rowsEntity;

    /**
     * create instance fragment with data
     *
     * @param data  arguments of the fragment, may be null
     */
    public static AssetViewChartFragment getInstance(Bundle data){
        AssetViewChartFragment frag = new AssetViewChartFragment();
        if (data != null){
            frag.setArguments(data);
        }
        return frag;
    }

    /**
     * Builds the bundle that onActivityCreated expects; the row is stored as a Parcelable and
     * restored with getParcelable.
     */
    public static AssetViewChartFragment getInstance(int mode,AssetReportModel.RowsEntity data,String titleChart){
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_MODE_CHART,mode);
        bundle.putString(KEY_TITLE_CHART,titleChart);
        bundle.putParcelable(KEY_DATA_CHART,data);
        return getInstance(bundle);
    }

    @Override
    public int getMyOptionMenuId() {
        return R.layout.menu_core_back;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.chart_view_asset_report,container,false);

        tv_title = (TextView) root.findViewById(R.id.tv_title);
        frame_asset_report_chart = (ViewGroup) root.findViewById(R.id.frame_asset_report_chart);

        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without arguments nothing is drawn and the title stays as inflated. The title is
        // assigned before displayChart because both data setters pass the title field into the
        // chart data.
        if (getArguments() != null){
            modeChart = getArguments().getInt(KEY_MODE_CHART);
            rowsEntity = getArguments().getParcelable(KEY_DATA_CHART);
            title = getArguments().getString(KEY_TITLE_CHART);

            tv_title.setText(title);
            displayChart(modeChart,rowsEntity);
        }
    }

    @Override
    public boolean onOptionsItemSelected(View view) {
        switch (view.getId()){
            case R.id.menu_back:
                getAct().onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(view);
    }

    private void initChart(){
        // Clears the frame first so a repeated call replaces the previous chart instead of
        // stacking a second one.
        frame_asset_report_chart.removeAllViews();
        mPieChart = new PieChart(getActivity());
        mPieChart.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
        frame_asset_report_chart.addView(mPieChart);

        // Slices show percentages of the total; the hole radius is given as a percentage of the
        // pie radius, and the chart animates both axes over 1500 ms.
        mPieChart.setUsePercentValues(true);
        mPieChart.setHoleColorTransparent(true);
        mPieChart.setHoleRadius(60f);
        mPieChart.setDescription("");
        mPieChart.setDrawCenterText(true);
        mPieChart.setDrawHoleEnabled(true);
        mPieChart.setRotationAngle(0);
        mPieChart.setRotationEnabled(true);
        mPieChart.animateXY(1500, 1500);

    }

    private void setDataForStatusChart(AssetReportModel.RowsEntity data){
        // With no row or an empty status list the chart just created stays without data.
        if(data  == null
                || data.getStatus() == null
                || data.getStatus().size() < 1){
            return;
        }

        mPieChart.setData(data.getDataStatusChart(title));
        Legend legend = mPieChart.getLegend();
        legend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
        legend.setXEntrySpace(7f);
        legend.setYEntrySpace(5f);

        // Passing null clears any highlighted slice, and invalidate forces a redraw with the new
        // data and legend settings.
        mPieChart.highlightValues(null);
        mPieChart.invalidate();
    }

    private void setDataForCategoryChart(AssetReportModel.RowsEntity data){
        // Same guard as the status chart, applied to the category list.
        if(data  == null
                || data.getCategories() == null
                || data.getCategories().size() < 1){
            return;
        }

        mPieChart.setData(data.getDataCategoryChart(title));
        Legend legend = mPieChart.getLegend();
        legend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
        legend.setXEntrySpace(7f);
        legend.setYEntrySpace(5f);

        mPieChart.highlightValues(null);
        mPieChart.invalidate();
    }

    private void displayChart(int modeChart,AssetReportModel.RowsEntity data){
        // A null row returns before initChart, so the frame keeps whatever it already held.
        if (data == null){
            return;
        }

        initChart();
        if (modeChart == MODE_STATUS){
            setDataForStatusChart(data);
        } else {
            setDataForCategoryChart(data);
        }

    }

    private AssetManagementActivity getAct(){
        return (AssetManagementActivity) getActivity();
    }
}
