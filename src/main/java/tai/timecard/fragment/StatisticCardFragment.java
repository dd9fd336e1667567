/*
 * Shows monthly time card statistics in a list. It builds a request with
 * RequestManager.cardStatistic for a six-digit year-month, sends it through the hosting
 * TimeCard_Activity, and on a reply with code STATISTIC parses the JSON with Gson into a
 * StatisticRespond whose rows feed a StatisticTimeCardAdapter. The month starts from the "date"
 * argument or the current date, and each arrow tap moves it one step, sends a new request and
 * updates the title. The "data" and "data1" arguments are passed unchanged to every request and to
 * the list navigation. The host activity must implement TimeCardCalendarFragmentListener and be a
 * TimeCard_Activity, because both casts are made without checks.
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

import java.util.Calendar;

import tai.timecard.RequestManager;
import tai.timecard.TimeCardCalendarFragmentListener;
import tai.timecard.TimeCard_Activity;
import tai.timecard.adapter.StatisticTimeCardAdapter;
import tai.timecard.model.MonthConvert;
import tai.timecard.model.StatisticRespond;

public class StatisticCardFragment extends BaseFragment implements View.OnClickListener,IHttpManagerDelegate {

    private ImageButton imageButtonBack; //箭头返回按钮
    private ImageButton imageButtonCalendar;//日历返回按钮
    private ImageButton imageButtonList;//列表
    private ImageButton imageButtonWrite;//加号按钮
    private ListView listView;//listviewr
    private TextView calendarTitle; //标题


    private TimeCardCalendarFragmentListener timeCardCalendarFragmentListener;
    private RequestManager requestManager;
	/**
	 * Month being shown, as six-digit year-month text such as "201703"; every request, the title
	 * and the listener calls are derived from it.
	 */
	private String selectedMonth;
	private String response;
    private StatisticRespond statisticRespond;
    private StatisticTimeCardAdapter statisticTimeCardAdapterr;
    private ImageView imvMonthBack, imvMonthNext;


    //关于统计 各项的常量
    public static final int STATISTIC = 5;



    /**
     * Stores the three values under "date", "data" and "data1"; onActivityCreated and onClick read
     * them back from the arguments, and a null date falls back to the current date.
     */
    public static StatisticCardFragment newInstance(String date,String data,String data1){
        StatisticCardFragment fragment = new StatisticCardFragment();

        Bundle bundle = new Bundle();
        bundle.putString("date", date);
        bundle.putString("data", data);
        bundle.putString("data1", data1);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the activity does not implement
        // TimeCardCalendarFragmentListener; RequestManager is created here so it exists before
        // onActivityCreated sends the first request.
        timeCardCalendarFragmentListener = (TimeCardCalendarFragmentListener) activity;
        requestManager = new RequestManager(activity);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tai_statistic_timecard_fragment, container,false);

        imageButtonBack  = (ImageButton) v.findViewById(R.id.imageButtonBack);
        imageButtonBack.setOnClickListener(this);

        imageButtonCalendar = (ImageButton) v.findViewById(R.id.imageButtonCalenar);
        imageButtonCalendar.setOnClickListener(this);

        imageButtonList = (ImageButton) v.findViewById(R.id.imageButtonList);
        imageButtonList.setOnClickListener(this);

        imageButtonWrite  = (ImageButton) v.findViewById(R.id.imageButtonWrite);
        imageButtonWrite.setOnClickListener(this);
        listView  = (ListView) v.findViewById(R.id.calendarview_list_date);

        imvMonthBack = (ImageView) v.findViewById(R.id.calendarview_month_back);
        imvMonthBack.setOnClickListener(this);
        imvMonthNext = (ImageView) v.findViewById(R.id.calendarview_month_next);
        imvMonthNext.setOnClickListener(this);

        calendarTitle = (TextView) v.findViewById(R.id.calendarview_dispaly_month);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);




        //获取得到传递过来的参数，如果这三个的存在，那么需要按照条件去请求。
        selectedMonth = getArguments().getString("date");

        if(selectedMonth == null) {
            selectedMonth = MonthConvert.getCurrentDate();
        }

        // The title is shown as yyyy.MM, so "201703" becomes "2017.03"; the month text must have
        // at least six characters or substring throws.
        calendarTitle.setText(selectedMonth.substring(0, 4) + "." + selectedMonth.substring(4, 6));

        if(selectedMonth == null) {
            int currMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
            String currMonthStr = String.valueOf(currMonth);
            if(currMonth < 10) {
                currMonthStr = "0" + currMonthStr;
            }

            selectedMonth = Calendar.getInstance().get(Calendar.YEAR) + currMonthStr ;
        }
        // The reply comes back to onHttpCompleted or onHttpError because this fragment is set as
        // the delegate, and both of them dismiss the activity's progress dialog.
        HttpItem httpItem = requestManager.cardStatistic(selectedMonth, getArguments().getString("data"), getArguments().getString("data1"), STATISTIC);
        httpItem.setDelegate(this);
        getTimeCard_Activity().sendRequest(httpItem, true);
    }

    private void sendMonthRequest(int delta) {
        // selectedMonth is replaced before the request is built, so the request, the title and
        // later listener calls all use the shifted month; onClick passes 1 for next and -1 for
        // previous.
        selectedMonth = new MonthConvert(selectedMonth).getMonth(delta);

        HttpItem httpItem = requestManager.cardStatistic(selectedMonth, getArguments().getString("data"), getArguments().getString("data1"), STATISTIC);
        httpItem.setDelegate(this);
        getTimeCard_Activity().sendRequest(httpItem, true);
        calendarTitle.setText(selectedMonth.substring(0, 4) + "." + selectedMonth.substring(4, 6));
    }

    @Override
    public void onClick(View view) {

        // Only the navigation buttons depend on the listener; the month arrows below still work
        // when it is null.
        if (timeCardCalendarFragmentListener != null) {
            if(view == imageButtonBack) {
                timeCardCalendarFragmentListener.backClick();
            }else if(view == imageButtonCalendar) {
                timeCardCalendarFragmentListener.calendarClick(selectedMonth);
            }else if(view == imageButtonList){
                timeCardCalendarFragmentListener.menulClick(selectedMonth, getArguments().getString("data"), getArguments().getString("data1"));
            }else if(view == imageButtonWrite){
                // The add action always receives today's date from MonthConvert, not the month
                // being viewed.
                timeCardCalendarFragmentListener.addTimeCardClick(MonthConvert.getCurrentDate());
            }
        }

        if (view == imvMonthNext) {
            sendMonthRequest(1);
        } else if (view == imvMonthBack) {
            sendMonthRequest(-1);
        }
    }


    public TimeCard_Activity getTimeCard_Activity(){
        return (TimeCard_Activity)getActivity();
    }

    @Override
    public void onHttpCompleted(int reqCode, IRequestItem requestItem, byte[] data) {
        // The body is decoded with the platform default charset.
        response = new String(data);

        // Parsing happens in this callback and the adapter is built on the UI thread; if the
        // fragment is no longer attached, the result is dropped and the dialog is not dismissed
        // here.
        if(reqCode == STATISTIC){
            statisticRespond = new Gson().fromJson(response, StatisticRespond.class);
            final TimeCard_Activity activity = getTimeCard_Activity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    InitCalendar(statisticRespond);
                    activity.dismissProgressDialog();
                }
            });
        }
    }


    /**
     * Must run on the UI thread because it sets the ListView adapter; each reply replaces the
     * previous adapter with a new one instead of updating it.
     */
    private void InitCalendar(StatisticRespond statisticRespond){

        /*create an adapter*/
        statisticTimeCardAdapterr = new StatisticTimeCardAdapter(getTimeCard_Activity(),statisticRespond.getRows());
        listView.setAdapter(statisticTimeCardAdapterr);




    }


    /**
     * A failed request, whatever its code, closes the progress dialog and shows the activity's
     * network error dialog on the UI thread.
     */
    @Override
    public void onHttpError(int reqCode, IRequestItem requestItem) {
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
