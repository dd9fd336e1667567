/*
 * Holds a record of strings and flags, with hours and minutes kept as separate strings, and lets
 * it travel in an Android Parcel. The hour and minute getters hide values that are null or contain
 * "false" by returning an empty string. getPunchInTime and getPunchOutTime instead join the raw
 * fields into hour:minute text. writeToParcel writes eighteen strings and then one eight-slot
 * boolean array, and the private constructor reads them back in exactly that order, so adding or
 * moving a field means changing both places.
 */
package tai.timecard.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * Warper declares no fields, so everything parcelled comes from this class alone.
 */
public class TimeCard extends Warper implements Parcelable {

    private String admin_memo;
    private String approval;
    private String approval_name;
    private String check_type;
    private String cn;
    /**
     * ehour and emin feed getPunchOutTime, and shour and smin feed getPunchInTime; all four are
     * kept as strings and never parsed.
     */
    private String ehour,shour;
    private String emin,smin;
    private String end_ip;
    private String etc;
    private boolean hwork;
    private String hwork_name;
    private boolean is_end;
    private boolean is_etc;
    private boolean is_holiday;
    private boolean is_memo;
    private boolean is_start;
    private boolean is_work;
    private String memo;
    private String name;
    private boolean out_opt;
    private String out_name;
    private String tpseq;
    private String userid;

    /**
     * start_ip is parcelled last among the strings, after userid.
     */
    private String start_ip;

    public String getAdmin_memo() {
        return admin_memo;
    }
    public void setAdmin_memo(String admin_memo) {
        this.admin_memo = admin_memo;
    }
    public String getApproval() {
        return approval;
    }
    public void setApproval(String approval) {
        this.approval = approval;
    }
    public String getApproval_name() {
        return approval_name;
    }
    public void setApproval_name(String approval_name) {
        this.approval_name = approval_name;
    }
    public String getCheck_type() {
        return check_type;
    }
    public void setCheck_type(String check_type) {
        this.check_type = check_type;
    }
    public String getCn() {
        return cn;
    }
    public void setCn(String cn) {
        this.cn = cn;
    }
    /**
     * Returns "" when ehour is null or contains "false" anywhere, so "false" gives "" while "18"
     * is returned unchanged; getEmin, getShour and getSmin apply the same rule to their fields.
     */
    public String getEhour() {
        if(ehour != null && !ehour.contains("false"))
            return ehour;
        return "";
    }
    public void setEhour(String ehour) {
        this.ehour = ehour;
    }
    public String getEmin() {
        if(emin != null && !emin.contains("false"))
            return emin;
        return "";
    }
    public void setEmin(String emin) {
        this.emin = emin;
    }
    public String getEnd_ip() {
        return end_ip;
    }
    public void setEnd_ip(String end_ip) {
        this.end_ip = end_ip;
    }
    public String getEtc() {
        return etc;
    }
    public void setEtc(String etc) {
        this.etc = etc;
    }
    public boolean isHwork() {
        return hwork;
    }
    public void setHwork(boolean hwork) {
        this.hwork = hwork;
    }
    public String getHwork_name() {
        return hwork_name;
    }
    public void setHwork_name(String hwork_name) {
        this.hwork_name = hwork_name;
    }
    public boolean isIs_end() {
        return is_end;
    }
    public void setIs_end(boolean is_end) {
        this.is_end = is_end;
    }
    public boolean isIs_etc() {
        return is_etc;
    }
    public void setIs_etc(boolean is_etc) {
        this.is_etc = is_etc;
    }
    public boolean isIs_holiday() {
        return is_holiday;
    }
    public void setIs_holiday(boolean is_holiday) {
        this.is_holiday = is_holiday;
    }
    public boolean isIs_memo() {
        return is_memo;
    }
    public void setIs_memo(boolean is_memo) {
        this.is_memo = is_memo;
    }
    public boolean isIs_start() {
        return is_start;
    }
    public void setIs_start(boolean is_start) {
        this.is_start = is_start;
    }
    public boolean isIs_work() {
        return is_work;
    }
    public void setIs_work(boolean is_work) {
        this.is_work = is_work;
    }
    public String getMemo() {
        return memo;
    }
    public void setMemo(String memo) {
        this.memo = memo;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public boolean isOut_opt() {
        return out_opt;
    }
    public void setOut_opt(boolean out_opt) {
        this.out_opt = out_opt;
    }
    public String getOut_name() {
        return out_name;
    }
    public void setOut_name(String out_name) {
        this.out_name = out_name;
    }
    public String getShour() {
        if(shour != null && !shour.contains("false"))
            return shour;
        return "";
    }
    public void setShour(String shour) {
        this.shour = shour;
    }
    public String getSmin() {
        if(smin != null && !smin.contains("false"))
            return smin;
        return "";
    }
    public void setSmin(String smin) {
        this.smin = smin;
    }
    public String getTpseq() {
        return tpseq;
    }
    public void setTpseq(String tpseq) {
        this.tpseq = tpseq;
    }
    public String getUserid() {
        return userid;
    }
    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getStart_ip() {
        return start_ip;
    }
    public void setStart_ip(String start_ip) {
        this.start_ip = start_ip;
    }

    /**
     * Reads shour and smin directly, not through their getters, so only null is filtered: "9" and
     * "05" give "9:05", either one null gives "", and a value containing "false" is joined as it
     * stands.
     */
    public String getPunchInTime() {
        if(shour == null || smin == null)
            return "";

        return shour + ":"+smin;
    }
    /**
     * Same rule as getPunchInTime, applied to ehour and emin.
     */
    public String getPunchOutTime() {
        if(ehour == null || emin == null)
            return "";

        return ehour + ":"+emin;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Eighteen strings in a fixed order; writeString accepts null, which readString returns as
        // null.
        dest.writeString(admin_memo);
        dest.writeString(approval);
        dest.writeString(approval_name);
        dest.writeString(check_type);
        dest.writeString(cn);
        dest.writeString(ehour);
        dest.writeString(emin);
        dest.writeString(end_ip);
        dest.writeString(etc);
        dest.writeString(hwork_name);
        dest.writeString(memo);
        dest.writeString(name);
        dest.writeString(out_name);
        dest.writeString(shour);
        dest.writeString(smin);
        dest.writeString(tpseq);
        dest.writeString(userid);
        dest.writeString(start_ip);


        // Flags are packed by index: 0 is_end, 1 is_etc, 2 is_holiday, 3 is_memo, 4 is_start, 5
        // is_work, 6 out_opt, 7 hwork. The constructor unpacks the same indices.
        boolean[] booleans = new boolean[8];
        Arrays.fill(booleans, false);
        booleans[0] = is_end;
        booleans[1] = is_etc;
        booleans[2] = is_holiday;
        booleans[3] = is_memo;
        booleans[4] = is_start;
        booleans[5] = is_work;
        booleans[6] = out_opt;
        booleans[7] = hwork;

        dest.writeBooleanArray(booleans);
    }
    /**
     * The only constructor is private, so other classes obtain parcel-built instances through
     * CREATOR.
     */
    private TimeCard(Parcel in) {
        admin_memo = in.readString();
        approval = in.readString();
        approval_name = in.readString();
        check_type = in.readString();
        cn = in.readString();
        ehour = in.readString();
        emin = in.readString();
        end_ip = in.readString();
        etc = in.readString();
        hwork_name = in.readString();
        memo = in.readString();
        name = in.readString();
        out_name = in.readString();
        // shour and smin are read after out_name, mirroring their position in writeToParcel rather
        // than their declaration order.
        shour = in.readString();
        smin = in.readString();
        tpseq = in.readString();
        userid = in.readString();
        start_ip = in.readString();

        boolean[] booleans = new boolean[8];
        // The array length must stay eight to match what writeToParcel wrote.
        in.readBooleanArray(booleans);

        is_end = booleans[0];
        is_etc = booleans[1];
        is_holiday = booleans[2];
        is_memo = booleans[3];
        is_start = booleans[4];
        is_work = booleans[5];
        out_opt = booleans[6];
        hwork = booleans[7];
    }
    /**
     * Android looks up this static field by name to rebuild TimeCard objects and arrays from a
     * Parcel.
     */
    public static final Creator<TimeCard> CREATOR = new Creator<TimeCard>() {
        @Override
        public TimeCard createFromParcel(Parcel in) {
            return new TimeCard(in);
        }

        @Override
        public TimeCard[] newArray(int size) {
            return new TimeCard[size];
        }
    };
}
