/*
 * Holds one configuration entry and renders it as title/value pairs for one of two views, chosen
 * by radio button id in reset. register lists gubun, nation_print, a time entry with optional
 * memo, holiday check marks and the repeat option. workingTime lists nation_print, the
 * attend/leave time, the attend2/leave2 time and satholy. Both methods clear and refill the same
 * values list, which getValues returns.
 */
package tai.timecard.model;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.organization.model.PairValueEntry;

import java.util.ArrayList;
import java.util.List;

public class UserConfigItem {

    /**
     * Marks the time entry whose extra holds the memo text.
     */
    public static final int CHECK_MEMO_CODE = 1;

    private String vrIdx;
    private String rtype;

    private String roption;
    private String htype;
    private String hname;
    private String tcseq;
    private String vcIdx;
    private String nation;
    private String cn;
    private String gubun;
    private String attend_hour;
    private String attend_min;
    private String leave_hour;
    private String leave_min;
    private String repeat_type;
    private String rcount;
    private String edate;
    private String sdate;
    private int wtype;

    private String timezone;
    private String startdate;
    private String attend;
    private String leave;

    private String userno;
    private String regdate;
    private String days;

    private String memo;

    private String nation_print;
    private String leave2;
    private String leave2_hour;
    private String leave2_min;
    private String repeat_days;
    private boolean chkholy;
    private boolean chksat;
    private boolean chksun;
    private boolean satholy;
    private String attend2;
    private String attend2_hour;
    private String attend2_min;
    private boolean is_memo;
    private boolean is_del;

    /**
     * Shared by register and workingTime. Each clears and refills this same list, so a list
     * returned earlier changes with it.
     */
    private List<PairValueEntry> values;


    /**
     * Any id other than rbRegister and rbWorkingTime leaves values as it is, which is null if
     * neither builder has run.
     */
    public List<PairValueEntry> reset(Context context, int resId) {
        switch (resId) {
            case R.id.rbRegister: {
                return values = register(context);
            }
            case R.id.rbWorkingTime: {
                return values = workingTime(context);
            }
            default:
                break;
        }

        return values;
    }

    public String getTcseq() {
        return tcseq;
    }

    /**
     * Always adds five entries in a fixed order: gubun, nation_print, time, holiday marks, repeat
     * option.
     */
    public List<PairValueEntry> register(Context context) {
        if (values == null) {
            values = new ArrayList<>();
        } else {
            values.clear();
        }

        PairValueEntry work_entry = new PairValueEntry();
        work_entry.title = context.getString(R.string.timecard_work_gubun_msg);
        work_entry.value = gubun;
        values.add(work_entry);

        PairValueEntry place_entry = new PairValueEntry();
        place_entry.title = context.getString(R.string.timecard_work_place_msg);
        place_entry.value = nation_print;
        values.add(place_entry);

        PairValueEntry time_entry = new PairValueEntry();
        time_entry.title = context.getString(R.string.timecard_satuday_work_time) + "/" + context.getString(R.string.timecard_time_work_time_msg);
        // wtype 3 shows hname instead of a time range. Otherwise "09","00","18","00" format as
        // "09:00 - 18:00", and a null part prints as "null".
        if (wtype == 3) {
            time_entry.value = hname;
        } else {
            time_entry.value = String.format("%s:%s - %s:%s", attend_hour, attend_min, leave_hour, leave_min);
        }
        if (memo != null && memo.trim().length() > 0) {
            time_entry.code = CHECK_MEMO_CODE;
            time_entry.extra = memo;
        }
        values.add(time_entry);


        PairValueEntry holiday_entry = new PairValueEntry();
        holiday_entry.title = context.getString(R.string.timecard_holiday_config_msg);
        // Only wtype 2 sets the holiday extra. It holds up to three check marks in the order
        // chkholy, chksat, chksun, each in its own color and empty when its flag is off, so chksat
        // and chksun alone give two marks.
        if (wtype == 2) {
            Spannable holy = new SpannableString("");
            Spannable sat = new SpannableString("");
            Spannable red = new SpannableString("");
            if (chkholy) {
                holy = new SpannableString("✓");
                holy.setSpan(new ForegroundColorSpan(Color.parseColor("#fe9500")),
                        0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (chksat) {
                sat = new SpannableString("✓");
                sat.setSpan(new ForegroundColorSpan(Color.parseColor("#800080")),
                        0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (chksun) {
                red = new SpannableString("✓");
                red.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")),
                        0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // All three parts are spannable, so concat returns a Spanned and the colors survive
            // the join.
            holiday_entry.extra = (Spanned) TextUtils.concat(holy, sat, red);
        }
        values.add(holiday_entry);


        PairValueEntry repeat_entry = new PairValueEntry();
        repeat_entry.title = context.getString(R.string.timecard_repeat_option_msg);
        // Only roption "2" fills the value. For instance, repeat_type "A" and rcount "3" give "A 3
        // " followed by the resource text, with repeat_days added on a new line when it is not
        // blank.
        if ("2".equals(roption)) {
            repeat_entry.value = String.format("%s %s %s", repeat_type, rcount, context.getString(R.string.timecard_time_per2_msg));
            if (repeat_days != null && repeat_days.trim().length() > 0) {
                repeat_entry.value = repeat_entry.value + "\n" + repeat_days;
            }
        }
        values.add(repeat_entry);

        return values;
    }

    public List<PairValueEntry> workingTime(Context context) {
        if (values == null) {
            values = new ArrayList<>();
        } else {
            values.clear();
        }
        PairValueEntry work_entry = new PairValueEntry();
        work_entry.title = context.getString(R.string.timecard_time_work_msg);
        work_entry.value = nation_print;
        values.add(work_entry);

        PairValueEntry week_entry = new PairValueEntry();
        week_entry.title = context.getString(R.string.timecard_week_work_time);
        // Joined without spaces around the dash, unlike register's time text; null parts become
        // "null".
        week_entry.value = attend_hour + ":" + attend_min + "-" + leave_hour + ":" + leave_min;
        values.add(week_entry);

        PairValueEntry sat_entry = new PairValueEntry();
        sat_entry.title = context.getString(R.string.timecard_satuday_work_time);
        sat_entry.value = attend2_hour + ":" + attend2_min + "-" + leave2_hour + ":" + leave2_min;
        values.add(sat_entry);

        PairValueEntry holiness_entry = new PairValueEntry();
        holiness_entry.title = context.getString(R.string.timecard_saturday_holiday_msg);
        // satholy shows as a check mark or an empty string.
        holiness_entry.value = satholy ? "✓" : "";
        values.add(holiness_entry);
        return values;
    }

    public List<PairValueEntry> getValues() {
        return values;
    }

    /**
     * sdate and edate joined by " - "; nothing is parsed or checked.
     */
    public String getTitle() {
        return sdate + " - " + edate;
    }

    public boolean isMemo() {
        return is_memo;
    }

    public boolean isDel() {
        return is_del;
    }
}
