/*
 * Shows an expense analysis list in one of two modes, chosen by the "data" argument. When that id
 * is "statistic", the fragment sends the statistic request itself with week, month, year, purpose
 * and payment filters. For any other id it hands list requests to the host activity through
 * ExpenseAnalysisFragmentDelegate, passing an approval type and a date point that the back,
 * current and next buttons move. Responses that reach onHttpCompleted are parsed with Gson by
 * request code and applied on the UI thread by processDataRespone, which rebuilds or extends the
 * expandable list and shows the "more" footer. onAttach must run first, because it sets the
 * delegate and creates the RequestManager.
 */
package com.Miraria.GlobalGroupware.expense.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.expense.RequestManager;
import com.Miraria.GlobalGroupware.expense.adapter.ExpenseItemAdapter;
import com.Miraria.GlobalGroupware.expense.model.ExpenseItemDataModel;
import com.Miraria.GlobalGroupware.expense.model.ItemExpenseInitModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang.WordUtils;

public class ExpenseAnalysisFragment extends BaseFragment implements IHttpManagerDelegate, View.OnClickListener, AdapterView.OnItemSelectedListener {

    public static final String ANALYSIS = "Expense_Analysis";
    /**
     * spinner_approval's position is used directly as an index here, so its entries must follow
     * this order (0 approved, 1 unapproved, 2 all). Index 0 is the default set in
     * onActivityCreated.
     */
    List<String> typeApproval = Arrays.asList("approved", "unapproved", "all");
    private ExpenseAnalysisFragmentDelegate delegate;
    /**
     * Read from the arguments. The value "statistic" selects the statistic mode; any other value
     * is passed to the delegate and shown in the title.
     */
    private String idAnalysis;
    private View footer, searchPart;

    private RequestManager requestManager;
    private ExpandableListView listView;
    private ExpenseItemAdapter adapter;
    private Spinner spinner_approval, spinner_month, spinner_week, spinner_use_purpose, spinner_payment_method, spinner_year;

    private ItemExpenseInitModel expenseInitModel;
    private ImageButton imgSearch;
    private ExpenseItemDataModel itemDataModel;
    /**
     * Approval filter and period anchor sent with every delegate list request. imgCurrent resets
     * datePoint to empty, and imgBack or imgNext replace it with a value taken from the last
     * response's pagination.
     */
    private String dataType, datePoint;
    /**
     * Statistic filters passed to getStaticAnalysisExpense. initFilterDate sets only year, so the
     * others stay null until initSearch or a search assigns them.
     */
    private String week, month, year, use_purpose, pay_method;
    private TextView txtTitle;
    private LinearLayout layout_controll;
    private ImageView imgCurrent;
    private ImageView imgBack;
    private ImageView imgNext;


    /**
     * The id stored under "data" is read again by onCreateView and getMyOptionMenuId.
     */
    public static ExpenseAnalysisFragment createInstance(String idAnalysis) {
        ExpenseAnalysisFragment frg = new ExpenseAnalysisFragment();
        Bundle args = new Bundle();
        args.putString("data", idAnalysis);
        frg.setArguments(args);
        return frg;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException when the activity does not implement
        // ExpenseAnalysisFragmentDelegate.
        delegate = (ExpenseAnalysisFragmentDelegate) activity;
        requestManager = new RequestManager(activity);
    }

    @SuppressWarnings("deprecation")
    @TargetApi(16)
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.expense_analysis_layout, container, false);
        // The "more" footer is a separate view added to the list and kept hidden until setModel
        // finds remaining items.
        footer = inflater.inflate(R.layout.addbutton, null, false);
        searchPart = view.findViewById(R.id.search_bar);
        listView = (ExpandableListView) view.findViewById(R.id.listView);
        // setBackground needs API 16, which is why the method carries @TargetApi(16).
        listView.setBackground(null);
        idAnalysis = getArguments().getString("data");
        spinner_week = (Spinner) view.findViewById(R.id.spinner_week);
        spinner_month = (Spinner) view.findViewById(R.id.spinner_month);
        spinner_year = (Spinner) view.findViewById(R.id.spinner_year);
        spinner_use_purpose = (Spinner) view.findViewById(R.id.spinner_use_purpose);
        spinner_payment_method = (Spinner) view.findViewById(R.id.spinner_payment_method);
        imgSearch = (ImageButton) view.findViewById(R.id.img_search);
        txtTitle = (TextView) view.findViewById(R.id.tvTitleAnalysis);
        layout_controll = (LinearLayout) view.findViewById(R.id.layout_controll);
        // On older Android versions a footer must be added before setAdapter, and setModel sets
        // the adapter only later.
        listView.addFooterView(footer);
        footer.setVisibility(View.GONE);
        // In statistic mode the period buttons and approval spinner are never looked up, so they
        // stay null; setModel skips them in that mode for this reason.
        if (idAnalysis.equals("statistic")) {
            layout_controll.setVisibility(View.GONE);
            initFilterDate();
        } else {
            layout_controll.setVisibility(View.VISIBLE);
            imgBack = (ImageView) view.findViewById(R.id.imgBack);
            imgCurrent = (ImageView) view.findViewById(R.id.imgCurrent);
            imgNext = (ImageView) view.findViewById(R.id.imgNext);
            imgBack.setOnClickListener(this);
            imgCurrent.setOnClickListener(this);
            imgNext.setOnClickListener(this);
            spinner_approval = (Spinner) view.findViewById(R.id.spinner_approval);
            spinner_approval.setOnItemSelectedListener(this);
        }
        footer.setOnClickListener(this);
        searchPart.setOnClickListener(this);
        imgSearch.setOnClickListener(this);
        return view;
    }

    /**
     * Starts with the "approved" type and an empty date point, then loads page 1 as a fresh list.
     */
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        dataType = typeApproval.get(0);
        datePoint = "";
        requestList(1, C.ID_LIST_REQUEST);
    }

    /**
     * Statistic lists are fetched here; all other ids are delegated to the activity with the
     * current approval type and date point.
     */
    private void requestList(final int page, final int requestCode) {
        if (idAnalysis.equals("statistic")) {
            sendGetStaticList(page, requestCode);
        } else {
            delegate.onExpenseAnalysisGetItemList(idAnalysis, page, requestCode, dataType, datePoint);
        }
    }

    /**
     * Clears the statistic filters and sets year to the current calendar year.
     */
    private void initSearch() {
        week = "";
        month = "";
        use_purpose = "";
        pay_method = "";
        year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    }

    /**
     * Week choices are "--" then 1 to 4, and month choices are "--" then 1 to 12. Year choices run
     * from the current year down to 2000. year is also set to the current year so the first
     * request has a value.
     */
    private void initFilterDate() {
        List<String> listArr = new ArrayList<>();
        listArr.add("--");
        listArr.add("1");
        listArr.add("2");
        listArr.add("3");
        listArr.add("4");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, listArr);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_week.setAdapter(adapter);
        List<String> listArrMonth = new ArrayList<>();
        listArrMonth.add("--");
        for (int i = 1; i < 13; i++) {
            listArrMonth.add(String.valueOf(i));
        }
        ArrayAdapter<String> adapterMonth = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, listArrMonth);
        adapterMonth.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_month.setAdapter(adapterMonth);
        Calendar cal = Calendar.getInstance();
        int currentYear = cal.get(Calendar.YEAR);
        year = String.valueOf(currentYear);
        List<String> listYear = new ArrayList<>();
        // Descending and inclusive, so the current year sits at position 0 and 2000 is the last
        // entry.
        for (int i = currentYear; i >= 2000; i--) {
            listYear.add(String.valueOf(i));
        }
        ArrayAdapter<String> adapterYear = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, listYear);
        adapterYear.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_year.setAdapter(adapterYear);
    }

    /**
     * Fetches the purpose and payment options under C.ID_INIT_DATA. The reply reaches initFilter
     * through processDataRespone.
     */
    private void requestInitFilter() {
        HttpItem httpItem = requestManager.loadInitExpenseItem("data", C.ID_INIT_DATA);
        httpItem.setDelegate(this);
        this.sendRequest(httpItem, true);
    }

    /**
     * Sends whatever filter values the fields hold at call time, for the given page and request
     * code.
     */
    private void sendGetStaticList(int page, int requestCode) {
        HttpItem httpItem = requestManager.getStaticAnalysisExpense(page, requestCode, week, month, year, use_purpose, pay_method);
        httpItem.setDelegate(this);
        this.sendRequest(httpItem, true);
    }

    public void onPrepareMyOptionsMenu(ViewGroup header) {
        super.onPrepareMyOptionsMenu(header);
        // idAnalysis is null-checked because this may run before onCreateView has read the
        // arguments.
        if (idAnalysis != null && idAnalysis.equals("statistic")) {
            View ibWrite = header.findViewById(R.id.ibWrite);
            ibWrite.setVisibility(View.GONE);
        }

    }

    /**
     * Reads the id from the arguments itself instead of relying on onCreateView having run. It
     * returns the task-list menu for "statistic" and the category menu otherwise.
     */
    public int getMyOptionMenuId() {
        if (getArguments() != null) {
            idAnalysis = getArguments().getString("data");
            if (idAnalysis.equals("statistic"))
                return R.layout.task_list_options_menu;
        }
        return R.layout.org_job_category_options;
    }

    @Override
    public boolean onOptionsItemSelected(View view) {
        switch (view.getId()) {
            case R.id.ibBack:
                getActivity().onBackPressed();
                break;
            case R.id.ibChart:
                delegate.onExpenseAnalysisGetChart(idAnalysis, dataType, datePoint);
                break;
            case R.id.ibOption:
                // The filters are reset on every toggle, whether the panel opens or closes. The
                // options are fetched on opening only while expenseInitModel is unset.
                initSearch();
                if (searchPart.getVisibility() == View.VISIBLE) {
                    searchPart.setVisibility(View.GONE);
                } else {
                    searchPart.setVisibility(View.VISIBLE);
                    if (expenseInitModel == null) {
                        requestInitFilter();
                    }
                }

                break;
            case R.id.ibRefresh:
                requestList(1, C.ID_LIST_REQUEST);
                break;
            default:
                break;

        }
        return super.onOptionsItemSelected(view);
    }

    /**
     * Only spinner_approval gets this listener, and only outside statistic mode. Position 2, for
     * example, sets dataType to "all" and reloads page 1.
     */
    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
        int idView = parent.getId();
        if (idView == R.id.spinner_approval) {
            dataType = typeApproval.get(position);
            delegate.onExpenseAnalysisGetItemList(idAnalysis, 1, C.ID_LIST_REQUEST, dataType, datePoint);
        }

    }

    /**
     * The model is kept only when it has rows. Otherwise expenseInitModel stays null, so the next
     * panel opening fetches the options again.
     */
    private void initFilter(ItemExpenseInitModel data) {

        if (data.getRows() == null) {
            return;
        }
        expenseInitModel = data;
        setDataUsePurpose(expenseInitModel.getRows().getUsePurpose());
        setPaymentMethod(expenseInitModel.getRows().getPaymentsMethod());
    }

    /**
     * Inserts an empty-id "--" entry at index 0 of the model's own list. Spinner position i then
     * matches getData().get(i), which the search click relies on.
     */
    private void setDataUsePurpose(ItemExpenseInitModel.UsePurpose mUsePurpose) {
        if (mUsePurpose != null) {
            ItemExpenseInitModel.DatumUsePurpose item = new ItemExpenseInitModel.DatumUsePurpose();
            item.setTitle("--");
            item.setId("");
            mUsePurpose.getData().add(0, item);
            AddItemExpenseFragment.DataUsePurposeAdapterSpinner adapter = new AddItemExpenseFragment.DataUsePurposeAdapterSpinner(getActivity(), android.R.layout.simple_spinner_item, mUsePurpose);
            adapter.setDropDownViewResource(R.layout.tai_simple_spinner_item);
            spinner_use_purpose.setAdapter(adapter);
        }
    }

    /**
     * Same index-0 "--" entry as the purpose list, so payment positions map straight onto
     * getData().
     */
    private void setPaymentMethod(ItemExpenseInitModel.PaymentMethod mPaymentMethod) {
        if (mPaymentMethod != null) {
            ItemExpenseInitModel.DatumPaymentMethod item = new ItemExpenseInitModel.DatumPaymentMethod();
            item.setName("--");
            item.setId("");
            mPaymentMethod.getData().add(0, item);
            AddItemExpenseFragment.PaymentMethodAdapterSpinner adapter = new AddItemExpenseFragment.PaymentMethodAdapterSpinner(getActivity(), android.R.layout.simple_spinner_item, mPaymentMethod);
            adapter.setDropDownViewResource(R.layout.tai_simple_spinner_item);
            spinner_payment_method.setAdapter(adapter);
        }
    }

    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    /**
     * The footer shows while the response reports remaining items. A missing adapter is built from
     * the model's items; an existing adapter is only notified.
     */
    private void setModel() {
        if (itemDataModel.getAttr().hasRemain()) {
            footer.setVisibility(View.VISIBLE);
            footer.setOnClickListener(this);
        } else {
            footer.setVisibility(View.GONE);
        }
        if (adapter == null) {
            adapter = new ExpenseItemAdapter(getActivity(), itemDataModel.getAttr().getItems());
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // Updates the period controls outside statistic mode. For example, an id "monthly" with
        // period text P gives the title "Monthly (P)", and back or next is disabled when the
        // server reports no previous or next period.
        if (!idAnalysis.equals("statistic")) {
            ExpenseItemDataModel.Attr.Pagination mPagination = itemDataModel.getAttr().getPagination();
            imgBack.setEnabled(mPagination.getIs_previous());
            imgNext.setEnabled(mPagination.getIs_next());
            txtTitle.setText(WordUtils.capitalize(idAnalysis) + " (" + mPagination.getPeriod_time() + ")");
        }

    }

    /**
     * Responses are dropped once the fragment is detached, since getActivity would be unusable.
     * Otherwise they are processed on the UI thread, and the request is then marked finished.
     */
    private void onHandleResponse(final Message mess) {
        if (!isAdded())
            return;
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                processDataRespone(mess);
                getSendRequestable().onRequestFinish();
            }
        });
    }

    /**
     * Dispatches on the request code that onHttpCompleted stored in arg1; obj holds the parsed
     * model or null.
     */
    public void processDataRespone(Message mess) {
        int message = mess.arg1;
        switch (message) {
            case C.ID_INIT_DATA:
                ItemExpenseInitModel mItemExpenseInitModel = (ItemExpenseInitModel) mess.obj;
                if (mItemExpenseInitModel != null && mItemExpenseInitModel.isSuccess()) {
                    initFilter(mItemExpenseInitModel);
                }
                break;
            case C.ID_LIST_REQUEST:
                // Clearing the adapter makes setModel bind a new one to the freshly loaded list
                // rather than notify the old one.
                adapter = null;
                itemDataModel = (ExpenseItemDataModel) mess.obj;
                if (itemDataModel != null && itemDataModel.isSuccess()) {
                    setModel();
                } else {
                    Toast.makeText(getActivity(), R.string.no_data, Toast.LENGTH_LONG).show();
                }
                break;
            case C.ID_ADD_MORE:

                ExpenseItemDataModel morItemDataModel = (ExpenseItemDataModel) mess.obj;
                if (morItemDataModel != null && morItemDataModel.isSuccess()) {
                    // The next page is merged into the existing model, and setModel then keeps the
                    // current adapter and notifies it.
                    itemDataModel.addMore(morItemDataModel);
                    setModel();
                } else {
                    Toast.makeText(getActivity(), R.string.no_data, Toast.LENGTH_LONG).show();
                }
                break;
            // Code 203 carries chart rows, which are handed to the delegate only when the response
            // succeeded and the rows are non-empty.
            case 203:
                ExpenseItemDataModel Dm = (ExpenseItemDataModel) mess.obj;
                if (Dm != null && Dm.isSuccess() && Dm.getRows() != null && Dm.getRows().size() > 0) {
                    delegate.onViewExpenseChart(Dm.getRows());
                } else {
                    Toast.makeText(getActivity(), R.string.no_data, Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onHttpCompleted(final int requestCode, IRequestItem request, final byte[] data) {
        // The body is decoded with the platform default charset before Gson parsing.
        final String strData = new String(data);
        Message mess = Message.obtain();
        mess.arg1 = requestCode;
        switch (requestCode) {
            case C.ID_ADD_MORE:
            case C.ID_LIST_REQUEST:
            case 203:
                mess.obj = new Gson().fromJson(strData, ExpenseItemDataModel.class);
                onHandleResponse(mess);
                break;
            case C.ID_INIT_DATA:
                mess.obj = new Gson().fromJson(strData, ItemExpenseInitModel.class);
                onHandleResponse(mess);
                break;
            default:
                // Other codes leave obj null; processDataRespone ignores them, but the request is
                // still marked finished.
                onHandleResponse(mess);
                break;
        }
    }

    @Override
    public void onHttpError(int code, IRequestItem request) {
        // Errors are passed on with null to the base class's error handling.
        onHandleRequestError(null);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonMore:
                // The page number is raised before the request is sent, and the new page is
                // appended under C.ID_ADD_MORE.
                itemDataModel.getAttr().setPage(itemDataModel.getAttr().getPage() + 1);
                requestList(itemDataModel.getAttr().getPage(), C.ID_ADD_MORE);
                break;
            case R.id.imgNext:
                if (itemDataModel == null || itemDataModel.getAttr() == null)
                    break;
                // The next period comes from the server's pagination data and always starts at
                // page 1 with the current approval type.
                datePoint = itemDataModel.getAttr().getPagination().getNext_data();
                delegate.onExpenseAnalysisGetItemList(idAnalysis, 1, C.ID_LIST_REQUEST, dataType, datePoint);
                break;
            case R.id.imgCurrent:
                // An empty date point asks the delegate for the current period.
                datePoint = "";
                delegate.onExpenseAnalysisGetItemList(idAnalysis, 1, C.ID_LIST_REQUEST, dataType, datePoint);
                break;
            case R.id.imgBack:
                if (itemDataModel == null || itemDataModel.getAttr() == null)
                    break;
                // Mirrors imgNext, using the server's previous-period value.
                datePoint = itemDataModel.getAttr().getPagination().getPrevious_data();
                delegate.onExpenseAnalysisGetItemList(idAnalysis, 1, C.ID_LIST_REQUEST, dataType, datePoint);
                break;
            case R.id.img_search:
                // Week, month and year come from the displayed text, and "--" becomes empty,
                // meaning no filter. Purpose and method use the selected position as an index into
                // the model data, whose index 0 is the empty-id "--" entry. Until
                // expenseInitModel is loaded they stay empty.
                week = ((TextView) spinner_week.getSelectedView()).getText().toString();
                month = ((TextView) spinner_month.getSelectedView()).getText().toString();
                year = ((TextView) spinner_year.getSelectedView()).getText().toString();
                use_purpose = expenseInitModel == null ? "" : expenseInitModel.getRows().getUsePurpose().getData().get(spinner_use_purpose.getSelectedItemPosition()).getId();
                pay_method = expenseInitModel == null ? "" : expenseInitModel.getRows().getPaymentsMethod().getData().get(spinner_payment_method.getSelectedItemPosition()).getId();
                if (week.equals("--")) {
                    week = "";
                }

                if (month.equals("--")) {
                    month = "";
                }
                // Resets paging so later "more" clicks count up from page 1 of the filtered list.
                itemDataModel.getAttr().setPage(1);
                requestList(1, C.ID_LIST_REQUEST);
                break;
            default:
                break;
        }
    }

    public interface ExpenseAnalysisFragmentDelegate {
        /**
         * This fragment passes the request code 140 or 132 and the approval type as dataType.
         */
        void onExpenseAnalysisGetItemList(String id, int page, int requestCode, String dataType, String datePoint);

        /**
         * Called from ibChart with the current id, approval type and date point.
         */
        void onExpenseAnalysisGetChart(String id, String dataType, String datePoint);

        /**
         * Receives the chart rows of a successful, non-empty code-203 response.
         */
        void onViewExpenseChart(List<ExpenseItemDataModel.DataChartModel> lstData);
    }
}
