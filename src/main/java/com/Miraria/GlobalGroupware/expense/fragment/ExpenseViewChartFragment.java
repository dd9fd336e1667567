/*
 * Shows the expense chart data for one entry at a time, either as a pie chart of use purposes or
 * as a bar chart of amounts. The list of DataChartModel arrives through the fragment arguments,
 * and onCreateView starts with its first entry. The spinner picks the kind of chart and the
 * quick-action menu picks the entry. Both paths, and the refresh button, end in setTypeChart,
 * which puts a new chart view into viewChart and then fills it from currentData.
 */
package com.Miraria.GlobalGroupware.expense.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.AppSetting;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.expense.model.ExpenseItemDataModel;
import com.Miraria.GlobalGroupware.expense.model.ExpenseItemDataModel.DataChartModel;
import com.Miraria.GlobalGroupware.organization.MyValueFormatter;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.dalvador.core.widget.quickaction.ActionItem;
import com.dalvador.core.widget.quickaction.QuickAction;

import java.util.ArrayList;
import java.util.List;

public class ExpenseViewChartFragment extends BaseFragment implements AdapterView.OnItemSelectedListener, QuickAction.OnActionItemClickListener
{
    /**
     * Every entry passed in through createInstance; indexes into this list double as quick-action
     * item ids.
     */
    private List<DataChartModel> dataChartModelList;
    private BarChart mChartAmount;
    private PieChart mChartUse;
    private Spinner spinner_item_char;
    private ViewGroup viewChart;
    private TextView txtTitle;
    /**
     * Entry whose data is drawn; starts as the first list element and is replaced by onItemClick.
     */
    private DataChartModel currentData;

    public static final String EXPENSE_CHART = "Expense Chart";

    /**
     * The list is cast to ArrayList, so callers must pass an ArrayList of Parcelable elements; the
     * "data" key must match the one read in onCreateView.
     */
    public static ExpenseViewChartFragment createInstance(List<DataChartModel> list) {
        ExpenseViewChartFragment expenseViewChartFragment = new ExpenseViewChartFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>)list);
        expenseViewChartFragment.setArguments(bundle);
        return expenseViewChartFragment;
    }

    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
    }

    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        View v = layoutinflater.inflate(R.layout.expense_view_chart, viewgroup, false);

        // Works only when the fragment was built with createInstance, because the arguments are
        // read without a null check.
        dataChartModelList = getArguments().getParcelableArrayList("data");
        viewChart = (ViewGroup) v.findViewById(R.id.viewChart);
        spinner_item_char = (Spinner)v.findViewById(R.id.spinner_item_char);
        txtTitle = (TextView)v.findViewById(R.id.tvTitle);
        // An empty list throws IndexOutOfBoundsException here, so callers need at least one entry.
        currentData = dataChartModelList.get(0);
        // Later spinner selections reach onItemSelected, which redraws through setTypeChart.
        spinner_item_char.setOnItemSelectedListener(this);

        return v;
    }

    public void onActivityCreated(@Nullable Bundle bundle)
    {
        super.onActivityCreated(bundle);
    }

    /**
     * Dispatches clicks from the option bar layout given by getMyOptionMenuId: back closes the
     * screen, add opens the entry picker, and ref redraws the current chart.
     */
    public boolean onOptionsItemSelected(View view)
    {
        switch(view.getId())
        {
            case R.id.ib_back:
                getActivity().onBackPressed();
                break;
            case R.id.ibAdd:
                this.addButtonClicked(view);
                break;
            case R.id.ib_ref:
                this.setTypeChart();
                break;
            default: break;
        }
        return super.onOptionsItemSelected(view);
    }

    private void addButtonClicked(View view)
    {
        AppSetting.getInstance(this.getActivity());
        QuickAction mQuickAction  = new QuickAction(getActivity(), 1);
        // Each action id equals the list index, and the label is that entry's currency name;
        // onItemClick relies on this to map a choice back to its entry.
        for(int i = 0; i < dataChartModelList.size(); i++)
        {
            mQuickAction.addActionItem(new ActionItem(i, dataChartModelList.get(i).getCurrency().getName(), null));
        }

        mQuickAction.setOnActionItemClickListener(this);
        mQuickAction.show(view);
    }

    @Override
    public void onItemClick(QuickAction action, int pos, int actionId)
    {
        // action item ids are the indexes into dataChartModelList
        currentData = dataChartModelList.get(actionId);
        // Redraws the newly chosen entry while keeping the chart kind the spinner already shows.
        this.setTypeChart();
    }

    @Override
    public int getMyOptionMenuId()
    {
        return R.layout.expense_chart_options;
    }

    private void setModelUse(DataChartModel modelUse)
    {
        // Returns with no data set when there are no use purposes, so the pie chart that
        // initChartUse just added stays empty.
        if(modelUse == null || modelUse.getUse_purposes() == null || modelUse.getUse_purposes().size() == 0) return;
        mChartUse.setData(modelUse.getChartDataUsePurpose(getActivity().getString(R.string.use_purpose_title)));

        Legend l = mChartUse.getLegend();
        l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(5f);
        // undo all highlights
        mChartUse.highlightValues(null);
        mChartUse.invalidate();
    }

    private void setModelAmount(DataChartModel dataChartModel)
    {
        if(dataChartModel == null || dataChartModel.getAmount() == null || dataChartModel.getAmount().size() == 0) return;
        // The model builds the bar data itself and gets the localized account string as the
        // dataset label.
        BarData data = dataChartModel.getChartDataAmount(getActivity().getString(R.string.account));
        mChartAmount.setData(data);
        mChartAmount.invalidate();
        // The Y animation replays the bars growing over two seconds each time the chart is filled.
        mChartAmount.animateY(2000);

        Legend l = mChartAmount.getLegend();
        l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
        l.setForm(Legend.LegendForm.SQUARE);
        l.setFormSize(9f);
        l.setTextSize(11f);
        l.setXEntrySpace(4f);
    }

    private void initChartAmount() {
        // Clears the earlier chart so only one chart at a time fills viewChart; mChartUse may
        // still point to the removed pie view.
        viewChart.removeAllViews();
        mChartAmount = new BarChart(this.getActivity());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mChartAmount.setLayoutParams(params);
        viewChart.addView(mChartAmount);

        mChartAmount.setDrawBarShadow(true);
        mChartAmount.setDrawValueAboveBar(true);
        mChartAmount.setDescription("");
        // The charting library draws value labels only while fewer than 60 entries are visible,
        // which keeps crowded charts readable.
        mChartAmount.setMaxVisibleValueCount(60);
        mChartAmount.setPinchZoom(false);
        mChartAmount.setDrawGridBackground(false);

        XAxis xAxis = mChartAmount.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setSpaceBetweenLabels(2);
        // A single formatter is shared by both Y axes so their labels look the same.
        MyValueFormatter formatter = new MyValueFormatter();

        YAxis leftAxis = mChartAmount.getAxisLeft();
        leftAxis.setLabelCount(8);
        leftAxis.setValueFormatter(formatter);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);

        YAxis rightAxis = mChartAmount.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setLabelCount(8);
        rightAxis.setValueFormatter(formatter);
    }

    private void initChartUse() {
        viewChart.removeAllViews();
        mChartUse = new PieChart(this.getActivity());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mChartUse.setLayoutParams(params);
        viewChart.addView(mChartUse);

        // Slices show their share of the total, so use values of 30 and 70 appear as 30% and 70%.
        mChartUse.setUsePercentValues(true);
        mChartUse.setHoleColorTransparent(true);
        mChartUse.setHoleRadius(60f);
        mChartUse.setDescription("");
        mChartUse.setDrawCenterText(true);
        mChartUse.setDrawHoleEnabled(true);
        mChartUse.setRotationAngle(0);
        mChartUse.setRotationEnabled(true);
        mChartUse.setCenterText(getActivity().getString(R.string.use_purpose_title));
        mChartUse.setCenterTextColor(Color.BLUE);
        // The animation is started here, before setModelUse supplies the data.
        mChartUse.animateXY(1500, 1500);
    }

    private void setTypeChart()
    {
        if(currentData == null) return;
        // The title changes to the entry's currency even when the spinner position matches neither
        // chart kind.
        txtTitle.setText(currentData.getCurrency().getName());
        // Position 0 builds the pie chart and position 1 builds the bar chart; any other position
        // leaves viewChart as it was.
        int position = spinner_item_char.getSelectedItemPosition();
        if(position == 0)
        {
            initChartUse();
            setModelUse(currentData);
        }
        else if(position == 1)
        {
            initChartAmount();
            this.setModelAmount(currentData);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
    {
        // Checks the source view id so that only the chart-type spinner triggers a redraw.
        if(adapterView.getId() == R.id.spinner_item_char) this.setTypeChart();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView)
    {
    }
}
