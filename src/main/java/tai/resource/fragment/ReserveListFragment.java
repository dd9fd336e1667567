/*
 * Shows a paged list of reservations from the ReserveListRespond stored in its arguments, and lets
 * the user load more pages, open one reservation's detail, or check several and delete them. Every
 * request goes through the hosting ResourceActivity, so the fragment must be attached to one.
 * Replies come back to onHttpCompleted, which tells them apart by RESERVE_LIST, RESERVE_VIEW or
 * RESERVES_DELETE and applies each result on the UI thread. The fields page, item, deleteReserves
 * and checkState carry state from a user action to its reply. Create it through newInstance so
 * that onActivityCreated finds the "data" argument.
 */
package tai.resource.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import org.json.JSONException;
import org.json.JSONObject;

import tai.resource.ResourceActivity;
import tai.resource.adapter.ListReserveAdapter;
import tai.resource.model.BaseSchedule;
import tai.resource.model.ReserveDetailRespond;
import tai.resource.model.ReserveListRespond;
import tai.resource.model.Schedule;
import tai.resource.utilities.Utilities;
import tai.resource.view.ReserveCellItem;

public class ReserveListFragment extends Fragment implements ListReserveAdapter.onLoadMoreListener, IHttpManagerDelegate, View.OnClickListener, AdapterView.OnItemClickListener {
    public static final String TAB = "list";
    private ListView listView;
    private ListReserveAdapter adapter;
    /**
     * Last page requested; page 1 is the one already held in the arguments, so the first load-more
     * asks for page 2.
     */
    private int page = 1;
    private TextView backBtn, deleteBtn, selectBtn, unselectBtn;
    private ReserveListRespond reserveListRespond;
    private final static String API_6_dot_3_Delete_URL = "/jqmobile/view/action/Equipment_Action.php";

    /**
     * Most recent request sent; onHttpCompleted compares each reply against it.
     */
    private HttpItem item;
    private String response;
    /**
     * Rows sent for deletion, kept so refreshList can remove exactly these rows once the server
     * confirms.
     */
    private ArrayList<Schedule> deleteReserves;
    /**
     * Request codes passed to HttpItem and matched again in onHttpCompleted and onHttpError.
     */
    public static final int RESERVE_LIST = 23,
            RESERVE_VIEW = 24,
            RESERVES_DELETE = 25;

    public static ReserveListFragment newInstance(ReserveListRespond reserveListRespond) {

        ReserveListFragment listFragment = new ReserveListFragment();
        Bundle data = new Bundle();
        // Stored as a Parcelable under "data", the key onActivityCreated reads it back from.
        data.putParcelable("data", reserveListRespond);
        listFragment.setArguments(data);
        return listFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.tai_reserve_list_fragment, container, false);
        listView = (ListView) view.findViewById(R.id.list_resource);
        backBtn = (TextView) view.findViewById(R.id.calendarview_dispaly_month);
        deleteBtn = (TextView) view.findViewById(R.id.btn_delete);
        selectBtn = (TextView) view.findViewById(R.id.btn_select);
        unselectBtn = (TextView) view.findViewById(R.id.btn_un_select);

        //set title
        TextView textView = (TextView) view.findViewById(R.id.textViewListCalendarTitle);
        textView.setText(R.string.resource_reservemanage);

        backBtn.setOnClickListener(this);
        selectBtn.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        unselectBtn.setOnClickListener(this);

        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        reserveListRespond = getArguments().getParcelable("data");
        // Select and delete start hidden (this code only ever shows them) and appear only when the
        // reply grants delete permission.
        if(reserveListRespond.isDelete_Auth()){
            deleteBtn.setVisibility(View.VISIBLE);
            selectBtn.setVisibility(View.VISIBLE);
        }
        // getTot is parsed as the total row count for the adapter, so it must be a decimal integer
        // string or parseInt throws.
        adapter = new ListReserveAdapter(reserveListRespond.getListWithTitle(), getActivity(), this, Integer.parseInt(reserveListRespond.getTot()));
        listView.setAdapter(adapter);
    }

    @Override
    public void onLoadMore() {

        // Advance before sending so the request asks for the next page; onHttpError steps back if
        // the request fails.
        ++page;
        HttpGet httpGet = RequestBuilder.build(Utilities.sendAPI_3_dot_7(page, reserveListRespond.getEc_idx()), getActivity());
        getResourceActivity().showLoadingProDialog();
        item = new HttpItem(httpGet, RESERVE_LIST);
        item.setDelegate(this);
        getResourceActivity().sendHttpRequest(item);
    }
    /**
     * True while the list is in check mode: a tap toggles a row's check box instead of opening it,
     * and delete is allowed.
     */
    public boolean checkState = false;
    @Override
    public void onHttpCompleted(final int requestCode, IRequestItem iRequestItem, byte[] bytes) {

        response = new String(bytes);
        // A reply for anything other than the latest request only closes the progress dialog here;
        // the switch below still handles it by its code.
        if (!this.item.equals(iRequestItem)) {
            getResourceActivity().runOnUiThread(new Runnable() {
                public void run() {
                    getResourceActivity().dismissProDialog();
                }
            });
        }

        switch (requestCode) {
            case RESERVE_LIST:
                // Appends the rows of the next page to the adapter and then closes the progress
                // dialog.
                final ReserveListRespond reserveListRespond = new Gson().fromJson(response, ReserveListRespond.class);
                getResourceActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        updateAdapter(reserveListRespond);
                        getResourceActivity().dismissProDialog();
                    }
                });

                break;
            case RESERVE_VIEW:
                final ReserveDetailRespond reserveViewRespond = new Gson().fromJson(response, ReserveDetailRespond.class);
                Log.v(response);
                getResourceActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        // The list's ec_idx is copied onto the detail reply before it is shown,
                        // using the field and not the local of the same name in the case above.
                        InitReserveView(reserveViewRespond.setEc_idx(ReserveListFragment.this.reserveListRespond.getEc_idx()));
                        getResourceActivity().dismissProDialog();
                    }
                });
                break;
            case RESERVES_DELETE:
                Log.v(response);
                final String deleteResponse = response;
                getResourceActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        // If the body is not JSON or has no "message", message stays empty and the
                        // alert branch is taken.
                        String message = "";
                        try {
                            JSONObject jsonObject = new JSONObject(deleteResponse);
                            message = jsonObject.getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Only the exact value "delete_ok" removes the checked rows; any other
                        // message is shown to the user in an alert.
                        if("delete_ok".equals(message)){
                            refreshList();
                        }else{
                            getResourceActivity().showAlertDialogFragmentFragment(message);
                        }

                        getResourceActivity().dismissProDialog();
                    }
                });
                break;

        }

    }

    /**
     * Runs after a confirmed delete: removes the rows saved in deleteReserves, then leaves check
     * mode and swaps unselect back to select.
     */
    private void refreshList() {

        adapter.removeData(deleteReserves);
        adapter.notifyDataSetChanged();
        unselectBtn.setVisibility(View.GONE);
        selectBtn.setVisibility(View.VISIBLE);
        checkState = false;
    }

    private ReserveDetailFragment reserveDetailFragment;

    /**
     * Replaces the activity's container with the detail fragment and adds the change to the back
     * stack, so Back returns to this list.
     */
    private void InitReserveView(ReserveDetailRespond reserveDetailRespond) {

        reserveDetailFragment = ReserveDetailFragment.newInstance(reserveDetailRespond);
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(getResourceActivity().fragment_container, reserveDetailFragment)
                .addToBackStack(null)
                .commit();
    }

    private void updateAdapter(ReserveListRespond reserveListRespond) {

        adapter.addMoreData(reserveListRespond.getListWithTitle());
    }

    @Override
    public void onHttpError(int requestCode, IRequestItem iRequestItem) {

        if (requestCode == RESERVE_LIST) {
            // Undo the page increment from onLoadMore so the next scroll asks for the same page
            // again.
            --page;
        }
        getResourceActivity().runOnUiThread(new Runnable() {
            public void run() {
                getResourceActivity().dismissProDialog();
                getResourceActivity().showDialog(ResourceActivity.DIALOG_ID_NETWORK_ERROR);
            }
        });
    }

    private ResourceActivity getResourceActivity() {

        return (ResourceActivity) getActivity();
    }

    @Override
    public void onClick(View view) {

        // The views are matched by reference to the fields set in onCreateView.
        if (view == backBtn) {
            getActivity().onBackPressed();
        } else if (view == selectBtn) {
            checkState = true;
            unselectBtn.setVisibility(View.VISIBLE);
            selectBtn.setVisibility(View.GONE);

        } else if (view == unselectBtn) {
            checkState = false;
            // Redraws the rows when leaving check mode; the checked rows are not cleared here.
            adapter.notifyDataSetChanged();
            unselectBtn.setVisibility(View.GONE);
            selectBtn.setVisibility(View.VISIBLE);

        } else if (view == deleteBtn && checkState) {
             // Stored so refreshList can remove the same rows once the delete reply arrives.
             deleteReserves = adapter.getCheckReserves();
             requestDelete(deleteReserves);
        }
    }

    private void requestDelete(ArrayList<Schedule> data) {

        // Builds the form body: method and sel_cn, then one del_es_idx[] pair per row; three
        // checked rows give five pairs, and an empty selection still sends the first two.
        List<NameValuePair> param = new ArrayList();
        param.add(new BasicNameValuePair("method", "Delete_Proc"));
        param.add(new BasicNameValuePair("sel_cn", AppSetting.getInstance(getResourceActivity()).getUserCn()));

        for (Schedule schedule : data) {

            param.add(new BasicNameValuePair("del_es_idx[]", schedule.getEs_idx()));
        }
        getResourceActivity().showLoadingProDialog();
        HttpPost httpPost = RequestBuilder.build(API_6_dot_3_Delete_URL, param, getActivity().getApplicationContext());
        item = new HttpItem(httpPost, RESERVES_DELETE);
        // The delegate is passed to sendHttpRequest here, not set on the item as the GET requests
        // do.
        getResourceActivity().sendHttpRequest(item, this);

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        BaseSchedule schedule = (BaseSchedule) adapterView.getAdapter().getItem(i);
        // Taps on rows that are not Schedule instances do nothing.
        if (schedule instanceof Schedule) {
            if (checkState) {
                // The row view is cast to ReserveCellItem, so the adapter must supply that view
                // type for Schedule rows.
                ReserveCellItem cellItem = (ReserveCellItem) view;
                cellItem.setChecked(!cellItem.isChecked());
            } else {
                HttpGet get = RequestBuilder.build(Utilities.sendAPI_3_dot_5(((Schedule) schedule).getEs_idx()), getActivity().getApplicationContext());
                getResourceActivity().showLoadingProDialog();
                item = new HttpItem(get, RESERVE_VIEW);
                item.setDelegate(this);
                getResourceActivity().sendHttpRequest(item);
            }
        }
    }
}
