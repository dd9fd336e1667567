/*
 * Hosts the screen for adding a time card entry on one date. onActivityCreated reads the date
 * given to newInstance and requests the punch types for that day; the reply fills the spinner.
 * Each selection builds a GubunBaseFragment for that type into the gubun_layout container and
 * keeps it in currentGubun. Save asks currentGubun for its form fields, appends the date and posts
 * them, and the reply opens a success or failure dialog. Both replies arrive in onHttpCompleted,
 * told apart by the request code given to each HttpItem.
 */
package tai.timecard.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.dialog.MessageDialog;
import com.Miraria.GlobalGroupware.dialog.MyProgressDialog;
import com.Miraria.GlobalGroupware.utils.RequestBuilder;
import com.google.gson.Gson;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

import tai.resource.utilities.Utilities;
import tai.timecard.TimeCardCalendarFragmentListener;
import tai.timecard.TimeCard_Activity;
import tai.timecard.model.AddTimeCardRespond;
import tai.timecard.model.AddTimeCardRow;
import tai.timecard.model.MonthConvert;
import tai.timecard.model.RequestResult;

public class AddTimeCardFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, IHttpManagerDelegate {
    public static final String SAVE_TIME_CARD_LINK = "/ngw/timecard/user/save";
    public static final String ADD_TIME_CARD_LINK = "/ngw/timecard/user/add";
    /**
     * These are the request codes that onHttpCompleted switches on to tell the load reply from the
     * save reply.
     */
    public static final int ADD_TIME_CARD = 5;
    public static final int SAVE_TIME_CARD = 6;
    private ImageButton btnBack, btnSave;
    private Spinner dropdownSpinner;
    private String response;
    private String selectDate;
    private AddTimeCardRespond addTimeCardRespond;
    /**
     * Input fragment for the selected punch type; it stays null until the spinner reports a
     * selection.
     */
    private GubunBaseFragment currentGubun;
    private MessageDialog aleartDialog;
    private MyProgressDialog myProgressDialog2;
    private TextView dateTitle;
    private TimeCardCalendarFragmentListener timeCardCalendarFragmentListener;

    /**
     * Receives the back tap; without a listener, the back button does nothing.
     */
    public void setTimeCardCalendarFragmentListener(TimeCardCalendarFragmentListener timeCardCalendarFragmentListener) {
        this.timeCardCalendarFragmentListener = timeCardCalendarFragmentListener;
    }

    /**
     * The date is kept in the arguments under "date" and read back in onActivityCreated; the same
     * string is sent with both the load and the save request.
     */
    public static AddTimeCardFragment newInstance(String date) {
        AddTimeCardFragment fragment = new AddTimeCardFragment();
        Bundle bundle = new Bundle();
        bundle.putString("date", date);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tai_add_timecard_fragment, container, false);
        btnBack = (ImageButton) rootView.findViewById(R.id.imageButtonBack_);
        btnBack.setOnClickListener(this);
        btnSave = (ImageButton) rootView.findViewById(R.id.imageButtonSave);
        btnSave.setOnClickListener(this);

        dropdownSpinner = (Spinner) rootView.findViewById(R.id.punch_spinner);
        dateTitle = (TextView) rootView.findViewById(R.id.time_card_title);
        dropdownSpinner.setOnItemSelectedListener(this);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        selectDate = getArguments().getString("date");

        // The date is appended as the date query parameter exactly as it was given.
        HttpGet request = RequestBuilder.build(ADD_TIME_CARD_LINK + "?date=" + selectDate, getActivity());
        HttpItem httpItem = new HttpItem(request, ADD_TIME_CARD);
        httpItem.setDelegate(this);

        // Each reply path, success or error, dismisses the activity's progress dialog.
        getTimeCard_Activity().sendRequest(httpItem, true);
        MonthConvert monthConvert = new MonthConvert(selectDate);
        // The header shows the year, month and day from MonthConvert, joined with dots.
        dateTitle.setText(monthConvert.getYear() + "." + monthConvert.getMonth() + "." + monthConvert.getDay());
    }

    @Override
    public void onClick(View view) {
        // Back and save are checked separately, and back reaches the listener only when one is
        // set.
        if (timeCardCalendarFragmentListener != null && view == btnBack) {
            timeCardCalendarFragmentListener.backClick();
        }

        // currentGubun is assigned only in onItemSelected, so save does nothing until a punch type
        // has been selected (none can be when the server lists no punch types).
        if (view == btnSave && currentGubun != null) {
            Utilities.hideSoftKeyboard(getTimeCard_Activity());
            List<NameValuePair> list = currentGubun.getResult();
            sendSaveRequest(list);
        }
    }

    private void sendSaveRequest(List<NameValuePair> list) {
        // Gubun fragments return null for punch types they do not handle, which ends the save here
        // with no request.
        if (list == null) {
            return;
        }
        // The list from getResult is added to in place, so the posted form holds the fragment's
        // fields plus the date.
        list.add(new BasicNameValuePair("date", selectDate));
        HttpPost request = RequestBuilder.build(SAVE_TIME_CARD_LINK, list, getActivity());
        HttpItem httpItem = new HttpItem(request, SAVE_TIME_CARD);
        httpItem.setDelegate(this);
        getTimeCard_Activity().sendRequest(httpItem, true);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Load the input fragment matching the selected punch type
        AddTimeCardRow addTimeCardRow = (AddTimeCardRow) parent.getSelectedItem();
        // The new fragment replaces whatever was in gubun_layout, so input typed for an earlier
        // type is dropped; currentGubun points at it at once, before the transaction runs.
        currentGubun = GubunBaseFragment.gubunFactory(addTimeCardRow.getGubun(), addTimeCardRow);
        getTimeCard_Activity().getSupportFragmentManager().beginTransaction().replace(R.id.gubun_layout, currentGubun).commit();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // With no selected row nothing is built. Otherwise this builds a new input fragment but
        // leaves currentGubun unchanged, so a later save still reads the previous one.
        AddTimeCardRow addTimeCardRow = (AddTimeCardRow) parent.getSelectedItem();
        if (addTimeCardRow == null) {
            return;
        }
        getTimeCard_Activity().getSupportFragmentManager().beginTransaction().replace(R.id.gubun_layout, GubunBaseFragment.gubunFactory(addTimeCardRow.getGubun(), addTimeCardRow)).commit();
    }

    public TimeCard_Activity getTimeCard_Activity() {
        // Returns null once the fragment is detached, and the HTTP callbacks check for that before
        // touching the UI.
        return ((TimeCard_Activity) getActivity());
    }

    @Override
    public void onHttpCompleted(int requestCode, IRequestItem item, byte[] data) {
        // The reply bytes are decoded with the platform default charset.
        response = new String(data);
        final TimeCard_Activity activity = getTimeCard_Activity();
        // A reply that arrives after the fragment has left its activity is dropped.
        if (activity == null) {
            return;
        }
        switch (requestCode) {
            case ADD_TIME_CARD: {
                // The parsed reply is kept in a field because the spinner adapter's getCount reads
                // its rows.
                addTimeCardRespond = new Gson().fromJson(response, AddTimeCardRespond.class);
                // Spinner and dialog work is posted to the UI thread through runOnUiThread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initAdapter(addTimeCardRespond);
                        activity.dismissProgressDialog();
                    }
                });
                break;
            }

            case SAVE_TIME_CARD: {
                final RequestResult result = new Gson().fromJson(response, RequestResult.class);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.dismissProgressDialog();
                        // isSuccess chooses the alert text; the dialog is shown either way.
                        if (result.isSuccess()) {
                            showAlertDialogFragmentFragment(R.string.alert_success_title);
                        } else {
                            showAlertDialogFragmentFragment(R.string.alert_fail_title);
                        }
                    }
                });
                break;
            }
        }

    }

    @Override
    public void onHttpError(int requestCode, IRequestItem item) {
        final TimeCard_Activity activity = getTimeCard_Activity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A failed request of either kind ends with the network error dialog.
                getTimeCard_Activity().dismissProgressDialog();
                getTimeCard_Activity().showDialog(TimeCard_Activity.DIALOG_ID_NETWORK_ERROR);
            }
        });

    }

    private void initAdapter(AddTimeCardRespond addTimeCardRespond) {
        // When there are rows, the spinner then reports its first row through onItemSelected,
        // which builds the first input fragment.
        addTimeCardAdapter adapter = new addTimeCardAdapter(getTimeCard_Activity(), R.layout.spinner_item,
                addTimeCardRespond.getRows());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dropdownSpinner.setAdapter(adapter);
    }

    /**
     * Spinner adapter over the punch-type rows; as with any ArrayAdapter, each row's toString
     * gives the text shown.
     */
    class addTimeCardAdapter extends ArrayAdapter<AddTimeCardRow> {

        public addTimeCardAdapter(Context context, int textViewResourceId,
                                  List<AddTimeCardRow> objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public int getCount() {
            // Counts the rows held in addTimeCardRespond, the same list that initAdapter passed
            // in.
            return addTimeCardRespond.getRows().size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    public void showAlertDialogFragmentFragment(int message) {
        // The dialog has an empty title, and its message comes from the given string resource.
        aleartDialog = MessageDialog.createInstance(
                "", getResources().getString(message));
        aleartDialog.show(getActivity().getSupportFragmentManager(), "dialog");
    }

    public void showProcessFragmentFragment(int message) {
        myProgressDialog2 = MyProgressDialog.newInstance(getResources()
                .getString(message));
        // The dialog is kept in myProgressDialog2 so that hideProcessFragment can close it.
        myProgressDialog2.show(getActivity().getSupportFragmentManager(), "dialog");
    }

    public void hideProcessFragment() {
        // Only a visible dialog is dismissed and hidden; otherwise the call does nothing.
        if (myProgressDialog2 != null && myProgressDialog2.isVisible()) {
            myProgressDialog2.dismiss();
            getActivity().getSupportFragmentManager()
                    .beginTransaction().hide(myProgressDialog2).commit();
        }

    }
}
