/*
 * Shows one month of time card entries as a list and lets the user page between months. It starts
 * either from a response parcel in its arguments, which iniData flattens into date headers
 * followed by named entries, or from a date plus two strings that are sent as a calendar request
 * through the hosting activity. The month arrows shift selectDate and send the request again. The
 * reply arrives in onHttpCompleted, is parsed with Gson and is applied on the UI thread. The back,
 * pie, calendar and write buttons only forward to the listener, so they do nothing until it is
 * set.
 */
package tai.timecard.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.google.gson.Gson;

import java.util.ArrayList;

import tai.timecard.RequestManager;
import tai.timecard.TimeCardCalendarFragmentListener;
import tai.timecard.TimeCard_Activity;
import tai.timecard.adapter.ViewTimeCardAdapter;
import tai.timecard.model.MonthConvert;
import tai.timecard.model.Row;
import tai.timecard.model.TimeCard;
import tai.timecard.model.TimeCardRespond;
import tai.timecard.model.ViewTimeCardTitle;
import tai.timecard.model.Warper;

public class ViewTimeCardFragment extends BaseFragment implements View.OnClickListener,IHttpManagerDelegate {

    private ImageButton imageButtonBack, imageButtonPie, imageButtonViewCalendar,imageButtonWrite;
    /**
     * Raw body of the last reply, decoded with the platform default charset.
     */
    private String response;
    private RequestManager requestManager;
    private ImageView preMonth, nextMonth;
    private ListView listView;
    private ViewTimeCardAdapter viewTimeCardAdapter;
    private TextView titleTextView;
    /**
     * Date string whose first six characters are yyyyMM; the title, month paging and the pie
     * button all read it.
     */
    private String selectDate;
    private TimeCardRespond timeCardRespond;
    /**
     * Flat list for the adapter: a ViewTimeCardTitle header per row, each followed by that row's
     * named TimeCard entries, in row order.
     */
    private ArrayList<Warper> warpers;

    /**
     * While null, the back, pie, calendar and write buttons are ignored; the month arrows still
     * work.
     */
    public TimeCardCalendarFragmentListener timeCardCalendarFragmentListener;

    public void setTimeCardCalendarFragmentListener(TimeCardCalendarFragmentListener timeCardCalendarFragmentListener) {
        this.timeCardCalendarFragmentListener = timeCardCalendarFragmentListener;
    }

    /**
     * Stores the whole response as a Parcelable under "data"; initListView then shows it without a
     * request.
     */
    public static ViewTimeCardFragment newInstance(TimeCardRespond timeCardRespond) {
        ViewTimeCardFragment fragment = new ViewTimeCardFragment();
        Bundle args = new Bundle();
        args.putParcelable("data", timeCardRespond);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores the two strings under "data" and "data1", so "data" holds a String here and a
     * Parcelable in the other factory; initListView tells the two cases apart by that type.
     */
    public static ViewTimeCardFragment newInstance(String date, String gn, String un) {
        ViewTimeCardFragment fragment = new ViewTimeCardFragment();
        Bundle args = new Bundle();
        args.putString("date", date);
        args.putString("data", gn);
        args.putString("data1", un);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Built here because onAttach runs before onActivityCreated, where the first request can
        // already be sent.
        this.requestManager = new RequestManager(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.tai_view_timecard_fragment, container, false);
        imageButtonBack = (ImageButton) view.findViewById(R.id.imageButtonBack);
        imageButtonBack.setOnClickListener(this);
        imageButtonPie = (ImageButton) view.findViewById(R.id.imageButtonPie);
        imageButtonPie.setOnClickListener(this);
        imageButtonViewCalendar = (ImageButton) view.findViewById(R.id.imageButtonList);
        imageButtonViewCalendar.setOnClickListener(this);
        imageButtonWrite = (ImageButton) view.findViewById(R.id.imageButtonWrite);
        imageButtonWrite.setOnClickListener(this);

        listView = (ListView) view.findViewById(R.id.calendarview_list_date);

        titleTextView = (TextView) view.findViewById(R.id.calendarview_dispaly_month);

        preMonth = (ImageView) view.findViewById(R.id.calendarview_month_back);
        nextMonth = (ImageView) view.findViewById(R.id.calendarview_month_next);
        preMonth.setOnClickListener(this);
        nextMonth.setOnClickListener(this);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateView, so listView and titleTextView exist before initListView touches
        // them.
        super.onActivityCreated(savedInstanceState);
        initListView();
    }

    /**
     * With no rows, warpers stays empty and the title is left unchanged. Otherwise the title date
     * comes from the first row of the calendar fragment's response held by the activity, not from
     * the argument. For example, a date "20190401" gives the title "2019.04". Entries whose name
     * is null or empty are dropped, but their row header is still added.
     */
    private void iniData(TimeCardRespond timeCardRespond) {
        warpers = new ArrayList<>();
        if (timeCardRespond.getRows().size() > 0) {
            selectDate = getTimeCard_Activity().getTimeCardCalendarFragment().getTimeCardRespond().getRows().get(0).getDate();
            titleTextView.setText(selectDate.substring(0, 4) + "." + selectDate.substring(4, 6));
            for (Row row : timeCardRespond.getRows()) {
                warpers.add(new ViewTimeCardTitle(row.getDate()));
                for (TimeCard timeCard : row.getTimeCards()) {
                    if (timeCard.getName() != null && !timeCard.getName().equals("")) {
                        warpers.add(timeCard);
                    }
                }
            }
        }
    }

    private void initListView() {
        // Bundle returns null here for the String stored by the date factory, so that case falls
        // through to the request branch. With neither argument present, the list stays empty.
        if (getArguments().getParcelable("data") != null) {
            timeCardRespond = getArguments().getParcelable("data");
            iniData(timeCardRespond);
            viewTimeCardAdapter = new ViewTimeCardAdapter(getActivity(),warpers,timeCardCalendarFragmentListener);
            listView.setAdapter(viewTimeCardAdapter);
        }else if(getArguments().getString("date") != null){
            selectDate = getArguments().getString("date");
            sendMonthRequest(selectDate,getArguments().getString("data"), getArguments().getString("data1"));
        }
    }

    @Override
    public void onClick(View v) {
        if (timeCardCalendarFragmentListener != null) {
            if (v == imageButtonBack) {
                timeCardCalendarFragmentListener.backClick();
            } else if (v == imageButtonPie) {
                // In the parcel case, "data" and "data1" are not strings, so both of these
                // arguments arrive as null.
                timeCardCalendarFragmentListener.pieClick(selectDate, getArguments().getString("data"), getArguments().getString("data1"));
            } else if (v == imageButtonViewCalendar) {
                timeCardCalendarFragmentListener.calendarClick(timeCardRespond);
            }else if(v == imageButtonWrite){
                // Today's date as yyyyMMdd.
                timeCardCalendarFragmentListener.addTimeCardClick(MonthConvert.getCurrentDate());
            }
        }

        // The arrows are handled outside the listener check, so paging works even without a
        // listener.
        if (v == preMonth) {
            sendMonthRequest(-1, getArguments().getString("data"), getArguments().getString("data1"));
        } else if (v == nextMonth) {
            sendMonthRequest(1, getArguments().getString("data"), getArguments().getString("data1"));
        }
    }

    public TimeCard_Activity getTimeCard_Activity() {

        return (TimeCard_Activity) getActivity();

    }

    /**
     * Moves selectDate by i months before requesting, for example "201905" with -1 becomes
     * "201904". selectDate is updated even if the request later fails.
     */
    private void sendMonthRequest(int i, String gn, String un) {
        selectDate = new MonthConvert(selectDate).getMonth(i);
        HttpItem item = requestManager.calendar(selectDate, gn, un);
        item.setDelegate(this);
        getTimeCard_Activity().sendRequest(item, true);
    }

    /**
     * Requests the given date unchanged; used for the first load from the date arguments.
     */
    private void sendMonthRequest(String time, String gn, String un) {
        HttpItem item = requestManager.calendar(time, gn, un);
        item.setDelegate(this);
        getTimeCard_Activity().sendRequest(item, true);
    }

    @Override
    public void onHttpCompleted(int requestid, IRequestItem item, byte[] data) {
        response = new String(data);
        // Only request id 1 is acted on; any other reply is read into response and otherwise
        // ignored.
        if (requestid == 1) {
            // Parsing happens on the callback's thread, and only the view work is posted to the UI
            // thread.
            timeCardRespond = new Gson().fromJson(response, TimeCardRespond.class);
            final TimeCard_Activity activity = getTimeCard_Activity();
            // getActivity is null once the fragment is detached, so the reply is dropped without
            // touching the views.
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A fresh adapter is built over the current warpers, and setData then hands it
                    // the newly parsed response.
                    viewTimeCardAdapter = new ViewTimeCardAdapter(activity,warpers,timeCardCalendarFragmentListener);
                    listView.setAdapter(viewTimeCardAdapter);
                    viewTimeCardAdapter.setData(timeCardRespond);
                    // Needs selectDate to have at least six characters, for example "201904" shows
                    // "2019.04".
                    titleTextView.setText(selectDate.substring(0, 4) + "." + selectDate.substring(4, 6));
                    activity.dismissProgressDialog();
                }
            });
        }
    }

    @Override
    public void onHttpError(int requestid, IRequestItem item) {
        // Same detached check as the success path, so the error dialog is only shown while the
        // activity is attached.
        final TimeCard_Activity activity = getTimeCard_Activity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.dismissProgressDialog();
                activity.showDialog(TimeCard_Activity.DIALOG_ID_NETWORK_ERROR);
            }
        });
    }
}
