/*
 * Shows an asset report as a list filtered by two spinners, office and category, and lets the user
 * switch the list between a status view and a category view. Requests go out through
 * requestBaseDataReport with this fragment as delegate. onHttpCompleted parses the JSON body into
 * an AssetReportModel, and onHandleResponse moves to the UI thread, where setModel pushes that one
 * model into both list adapters and both spinner adapters. Spinner picks and the refresh menu item
 * resend the request with the ids under the current selections. modeChart records which list view
 * is showing, so the chart action can open the matching chart through the host activity.
 */
package com.Miraria.GlobalGroupware.asset_management.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.AppSetting;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.asset_management.AssetManagementActivity;
import com.Miraria.GlobalGroupware.asset_management.RequestManager;
import com.Miraria.GlobalGroupware.asset_management.adapter.AssetReportAdapter;
import com.Miraria.GlobalGroupware.asset_management.adapter.AssetReportCategoryAdapter;
import com.Miraria.GlobalGroupware.asset_management.model.AssetReportModel;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.google.gson.Gson;
import com.dalvador.core.widget.quickaction.ActionItem;
import com.dalvador.core.widget.quickaction.QuickAction;

public class AssetReportFragment extends BaseFragment implements IHttpManagerDelegate, AdapterView.OnItemSelectedListener, QuickAction.OnActionItemClickListener {

    /**
     * Implemented by the host activity to open a chart: mode is the current modeChart, the model
     * is the loaded report rows and title is the current title text.
     */
    public interface AssetReportFragmentDelegate {
        void onAssetReportFragmentDelegate_onOpenChart(int mode, AssetReportModel.RowsEntity model, String title);
    }
    /**
     * These ids serve both as quick-action item ids and as the mode value handed to the chart
     * delegate, so onItemClick and the chart call share one set of values.
     */
    public static final int ID_ACTION_STATUS_MODE = 1;
    public static final int ID_ACTION_CATEGORY_MODE = 2;

    private RequestManager requestManager;

    private ListView lv_asset_report;
    private Spinner sp_office, sp_category;
    private GlobalAdapterSpinner globalAdapterSpinner;
    private CategoryAdapterSpinner categoryAdapterSpinner;

    private AssetReportAdapter adapter;
    private AssetReportCategoryAdapter categoryAdapter;

    private AssetReportFragmentDelegate delegate;
    private String cateId = "";
    private TextView tv_title;

    /**
     * Starts as the status mode, matching the status adapter that onCreateView puts on the list
     * first.
     */
    private int modeChart = ID_ACTION_STATUS_MODE;


    public static final String TAG = "AssetReportFragment";

    public AssetReportFragment() {
    }

    /**
     * Handles a pick from the popup built in addButtonClicked. The picked item's label becomes the
     * title, which is later passed to the chart, and the list swaps between the status adapter and
     * the category adapter. setModel has already given both adapters the last model, so no request
     * is sent here and notifyDataSetChanged only redraws.
     */
    @Override
    public void onItemClick(QuickAction source, int pos, int actionId) {
       switch (actionId) {
           case ID_ACTION_STATUS_MODE:
               tv_title.setText(source.getActionItem(pos).getTitle() );
               modeChart = ID_ACTION_STATUS_MODE;
               lv_asset_report.setAdapter(adapter);

               if (adapter != null) {
                   adapter.notifyDataSetChanged();
               }

               break;
           case ID_ACTION_CATEGORY_MODE:
               tv_title.setText( source.getActionItem(pos).getTitle() );
               modeChart = ID_ACTION_CATEGORY_MODE;
               lv_asset_report.setAdapter(categoryAdapter);

               if (categoryAdapter != null) {
                   categoryAdapter.notifyDataSetChanged();
               }

               break;
       }
    }


    /**
     * Spinner adapter that reads the office list of an AttrEntity instead of the ArrayAdapter's
     * own backing list. getCount reports 0 until setDataAdapter supplies data, so the spinner asks
     * for no rows before the first response arrives.
     */
    public static class GlobalAdapterSpinner extends ArrayAdapter<AssetReportModel.AttrEntity.GlobalEntity> {

        private Context mContext;
        private AssetReportModel.AttrEntity modelData;
        LayoutInflater inflater;

        public GlobalAdapterSpinner(Context context, int resource) {
            super(context, resource);
            this.mContext = context;
            this.inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {


            return modelData == null ? 0 : modelData.getGlobal().size();
        }

        @Override
        public AssetReportModel.AttrEntity.GlobalEntity getItem(int position) {
            return modelData.getGlobal().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a new TextView on every call and ignores convertView. The closed spinner uses
         * the platform dropdown-item layout, while getDropDownView uses the app's own layout.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            TextView txt = (TextView) inflater.inflate(
                    android.R.layout.simple_spinner_dropdown_item, parent,
                    false);
            txt.setText(modelData.getGlobal().get(position).getName());
            return txt;

        }

        @Override
        public View getDropDownView(int position, View convertView,
                                    ViewGroup parent) {

            TextView txt = (TextView) inflater.inflate(
                    R.layout.tai_simple_spinner_item, parent, false);
            txt.setText(modelData.getGlobal().get(position).getName());
            return txt;
        }


        /**
         * Replaces the model and redraws. Rows are read live from modelData, so any change to that
         * list shows on the next redraw.
         */
        public void setDataAdapter(AssetReportModel.AttrEntity modelData) {
            this.modelData = modelData;
            notifyDataSetChanged();
        }

        public AssetReportModel.AttrEntity getModelData() {
            return modelData;
        }

    }


    /**
     * Same pattern as GlobalAdapterSpinner, but over the category list of the same AttrEntity.
     */
    public static class CategoryAdapterSpinner extends ArrayAdapter<AssetReportModel.AttrEntity.CategoriesEntity> {

        private Context mContext;
        private AssetReportModel.AttrEntity modelData;
        LayoutInflater inflater;

        public CategoryAdapterSpinner(Context context, int resource) {
            super(context, resource);
            this.mContext = context;
            this.inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {

            return modelData == null ? 0 : modelData.getCategories().size();
        }

        @Override
        public AssetReportModel.AttrEntity.CategoriesEntity getItem(int position) {
            return modelData.getCategories().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            TextView txt = (TextView) inflater.inflate(
                    android.R.layout.simple_spinner_dropdown_item, parent,
                    false);
            txt.setText(modelData.getCategories().get(position).getName());
            return txt;

        }

        @Override
        public View getDropDownView(int position, View convertView,
                                    ViewGroup parent) {

            TextView txt = (TextView) inflater.inflate(
                    R.layout.tai_simple_spinner_item, parent, false);
            txt.setText(modelData.getCategories().get(position).getName());
            return txt;
        }


        public void setDataAdapter(AssetReportModel.AttrEntity modelData) {
            // Adds an "All" entry with an empty id at index 0 of the passed model's own category
            // list, changing it in place. Spinner position 0 therefore means no category filter,
            // and each server category sits one position later. For example, the server's first
            // category is at position 1.
            modelData.getCategories().add(0, new AssetReportModel.AttrEntity.CategoriesEntity("", "---All---"));
            this.modelData = modelData;
            notifyDataSetChanged();
        }

        public AssetReportModel.AttrEntity getModelData() {
            return modelData;
        }

    }

    /**
     * Arguments are attached only when a bundle is given; no code in this class reads them.
     */
    public static AssetReportFragment newInstance(Bundle bundle){
        AssetReportFragment fragment = new AssetReportFragment();
        if (bundle != null) {

            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * Builds the report request for the given office and category ids and sends it through the
     * base fragment. requestId comes back in onHttpCompleted, where the list and refresh ids are
     * parsed and handled the same way.
     */
    private void requestBaseDataReport(int requestId, String global, String category) {

        HttpItem item = RequestManager.requestReportBase(getActivity(), requestId, global, category);

        item.setDelegate(this);

        sendRequest(item);
    }

    private void refresh(int reloadId) {
        if (globalAdapterSpinner.getModelData() == null || categoryAdapterSpinner.getModelData() == null) {
            // Nothing loaded yet (the first load failed): reload the way the first load does.
            requestBaseDataReport(reloadId, AppSetting.getInstance(getActivity()).getUserCn(), cateId);
            return;
        }
        // Reads the ids under the current spinner positions. With the inserted All entry, category
        // position 0 sends an empty category id.
        AssetReportModel.AttrEntity.GlobalEntity gObj = globalAdapterSpinner.getModelData().getGlobal().get(sp_office.getSelectedItemPosition());
        AssetReportModel.AttrEntity.CategoriesEntity cObj = categoryAdapterSpinner.getModelData().getCategories().get(sp_category.getSelectedItemPosition());
        requestBaseDataReport(reloadId, gObj.getId(), cObj.getId());
    }


    /**
     * Fans one response out to all four adapters, skipping any not yet created. Both list adapters
     * get the same model, which is why switching modes in onItemClick needs no new request.
     */
    private void setModel(AssetReportModel model) {


        if (adapter != null) {

            adapter.setDataReport(model);
        }

        if (categoryAdapter != null) {
            categoryAdapter.setDataCategoryReport(model);
        }

        if (globalAdapterSpinner != null) {
            globalAdapterSpinner.setDataAdapter(model.getAttr());
        }

        if (categoryAdapterSpinner != null) {
            categoryAdapterSpinner.setDataAdapter(model.getAttr());
        }

    }

    /**
     * Both spinners share this fragment as their listener, and onItemSelected tells them apart by
     * view id. This is called from onCreateView, so the adapters exist before the first request is
     * sent in onActivityCreated.
     */
    private void initSpinner() {



        globalAdapterSpinner = new GlobalAdapterSpinner(getActivity(), android.R.layout.simple_spinner_item);
        globalAdapterSpinner.setDropDownViewResource(R.layout.tai_simple_spinner_item);
        sp_office.setAdapter(globalAdapterSpinner);
        sp_office.setOnItemSelectedListener(this);

        categoryAdapterSpinner = new CategoryAdapterSpinner(getActivity(), android.R.layout.simple_spinner_item);
        categoryAdapterSpinner.setDropDownViewResource(R.layout.tai_simple_spinner_item);
        sp_category.setAdapter(categoryAdapterSpinner);
        sp_category.setOnItemSelectedListener(this);

    }

    /**
     * Builds the popup anchored on the tapped menu view. The item ids are the mode constants that
     * onItemClick switches on.
     */
    private void addButtonClicked(View view){

        QuickAction quickAction = new QuickAction(getActivity(), 1);

        ActionItem status = new ActionItem(ID_ACTION_STATUS_MODE, getString(R.string.asset_status_report), null);
        ActionItem category = new ActionItem(ID_ACTION_CATEGORY_MODE, getString(R.string.asset_category_report), null);

        quickAction.addActionItem(status);
        quickAction.addActionItem(category);
        quickAction.setOnActionItemClickListener(this);

        quickAction.show(view);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        requestManager = new RequestManager();

        // The cast throws ClassCastException at attach time if the host activity does not
        // implement the delegate. onDetach clears it again.
        delegate = (AssetReportFragmentDelegate) activity;

    }

    @Override
    public void onDetach() {
        super.onDetach();
        delegate = null;
    }

    /**
     * Sends the first load here, after onCreateView has built the views and adapters. The office
     * filter is the user setting's getUserCn value and the category is the still-empty cateId.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        AppSetting setting = AppSetting.getInstance(getActivity());

        // 140: initial report data request
        requestBaseDataReport(C.ID_LIST_REQUEST, setting.getUserCn(), cateId);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_asset_report, container, false);

            lv_asset_report = (ListView) view.findViewById(R.id.lv_asset_report);
            sp_office = (Spinner) view.findViewById(R.id.sp_office);
            sp_category = (Spinner) view.findViewById(R.id.sp_category);

        tv_title = (TextView) view.findViewById(R.id.tv_title);

            // Both list adapters are created up front so that setModel can feed both and
            // onItemClick can swap between them at any time.
            adapter = new AssetReportAdapter(getAct());
            categoryAdapter = new AssetReportCategoryAdapter(getAct());

            lv_asset_report.setAdapter(adapter);

            initSpinner();

        return  view;
    }

    @Override
    public int getMyOptionMenuId() {
        return R.layout.menu_report_asset_management;
    }

    @Override
    public boolean onOptionsItemSelected(View v) {

        switch (v.getId()) {

            case R.id.menu_chart:
                // The chart opens only once a model has loaded. It always takes rows from the
                // status adapter's model, which is the same model the category adapter holds, and
                // modeChart tells the chart which view to draw.
                if (adapter != null && adapter.getReportModel() != null) {
                    delegate.onAssetReportFragmentDelegate_onOpenChart(modeChart, adapter.getReportModel().getRows(), tv_title.getText().toString().trim());
                }
                break;
            case R.id.menu_back:

                getAct().onBackPressed();
                break;
            case R.id.menu_more:

                addButtonClicked(v);

                break;
            case R.id.menu_refresh:
                // 141: reload with the current filters
                refresh(C.ID_REFRESH_LIST);
                break;
        }

        return super.onOptionsItemSelected(v);
    }

    /**
     * Only parses, then hands off; UI work happens in onHandleResponse. The isAdded check drops
     * responses that arrive after the fragment has left its activity. The bytes are decoded with
     * the platform default charset. For any other request id, msg.obj stays null.
     */
    @Override
    public void onHttpCompleted(int requestId, IRequestItem item, byte[] data) {

        if (!isAdded()) {
            return;
        }

        String strRes = new String(data);

        Gson gson = new Gson();

        Message msg = Message.obtain();
        msg.arg1 = requestId;
        switch (requestId) {

            case C.ID_LIST_REQUEST:
            case C.ID_REFRESH_LIST:

                msg.obj = gson.fromJson(strRes, AssetReportModel.class);

                break;

        }

        onHandleResponse(msg);
    }

    /**
     * Both request ids share one error path, and the network-error code replaces the request id in
     * arg1.
     */
    @Override
    public void onHttpError(int requestId, IRequestItem item) {

        if (!isAdded()) {
            return;
        }
        Message msg = Message.obtain();
        msg.arg1 = C.NETWORK_ERROR;
        onHandleRequestError(msg);
    }

    /**
     * A null parse or a model whose isSuccess is false leaves the current data in place. It shows
     * the server message, or a generic no-data text when nothing parsed. onRequestFinish runs
     * after every message, whether the load succeeded or not.
     */
    private void onHandleResponse(final Message msg) {

        final AssetReportFragment fragment = this;

        getAct().runOnUiThread(new Runnable() {

            @Override
            public void run() {

                AssetReportModel child;
                switch (msg.arg1) {

                    case C.ID_LIST_REQUEST:
                    case C.ID_REFRESH_LIST:
                        child = (AssetReportModel) msg.obj;

                        if (child != null && child.isSuccess()) {

                            setModel(child);

                        } else {

                            if (child != null) {
                                Toast.makeText(fragment.getActivity(), child.getMsg(), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(fragment.getActivity(), R.string.no_data, Toast.LENGTH_LONG).show();
                            }
                        }


                        break;
                }


                fragment.onRequestFinish();
            }
        });

    }

    private AssetManagementActivity getAct() {

        return (AssetManagementActivity) getActivity();
    }

    /**
     * Both spinners land here. The other spinner's current selection is read first so that
     * changing one filter keeps the other, while the changed spinner's entry is taken from pos.
     * For example, picking the second office while the category is at 0 (All) sends that office's
     * id with an empty category id.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {

        AssetReportModel.AttrEntity.GlobalEntity g = globalAdapterSpinner.getModelData().getGlobal().get(sp_office.getSelectedItemPosition());
        AssetReportModel.AttrEntity.CategoriesEntity c = categoryAdapterSpinner.getModelData().getCategories().get(sp_category.getSelectedItemPosition());

        switch (adapterView.getId()) {
            case R.id.sp_office:
                AssetReportModel.AttrEntity.GlobalEntity globObj = globalAdapterSpinner.getModelData().getGlobal().get(pos);
                requestBaseDataReport(C.ID_REFRESH_LIST, globObj.getId(), c.getId());
                break;
            case R.id.sp_category:
                AssetReportModel.AttrEntity.CategoriesEntity cateObj = categoryAdapterSpinner.getModelData().getCategories().get(pos);
                requestBaseDataReport(C.ID_REFRESH_LIST, g.getId(), cateObj.getId());
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
