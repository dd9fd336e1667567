/*
 * Holds a record of string fields and three boolean flags, and turns four of those strings into
 * labelled title/value pairs for display. initValues builds that pair list once and caches it in
 * values, which getValues then returns. Until initValues has run, getValues returns null. All
 * other members are plain accessors that neither read nor reset the cached list.
 */
package tai.timecard.model;

import android.content.Context;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.organization.model.PairValueEntry;

import java.util.ArrayList;
import java.util.List;

public class OrgStatusUserItem {

    private boolean is_approve;
    private boolean is_delete;
    private boolean is_edit;


    /**
     * index, tpseq and day are stored and returned as given; nothing else in this class reads
     * them.
     */
    private String index;
    private String tpseq;

    private String day;
    private String gubun;
    private String kind;


    private String sub_kind;
    private String sub_kind_color;
    private String detail;

    private String detail_color;
    private String memo;
    private String admin_memo;

    private String admin_memo2;
    private String memo2;

    /**
     * Cached display pairs; stays null until initValues runs and is never rebuilt afterwards, so
     * later setter calls do not change it.
     */
    private List<PairValueEntry> values;

    public List<PairValueEntry> getValues() {
        return values;
    }

    /**
     * Builds the list only on the first call. Every later call returns the same list even if the
     * fields or the Context have changed, so titles keep the text resolved on that first call.
     */
    public List<PairValueEntry> initValues(Context context) {
        if (values == null) {
            values = new ArrayList<>();

            // Null or blank values are skipped, so the list holds zero to four entries, always in
            // the order kind, detail, memo, admin_memo; for example kind "A", detail "  ", memo
            // null and admin_memo "B" give two entries, kind then admin_memo.
            if(kind != null && kind.trim().length()>0){
                PairValueEntry kind_entry = new PairValueEntry();
                kind_entry.title = context.getString(R.string.timecard_gubun_msg);
                kind_entry.value = kind;
                values.add(kind_entry);
            }

            if(detail != null && detail.trim().length()>0){
                PairValueEntry detail_entry = new PairValueEntry();
                detail_entry.title = context.getString(R.string.timecard_work_detail_msg);
                detail_entry.value = detail;
                values.add(detail_entry);
            }

            if(memo != null && memo.trim().length()>0){
                PairValueEntry memo_entry = new PairValueEntry();
                memo_entry.title = context.getString(R.string.memo_label);
                memo_entry.value = memo;
                values.add(memo_entry);
            }

            if(admin_memo != null && admin_memo.trim().length()>0){
                PairValueEntry admin_entry = new PairValueEntry();
                admin_entry.title = context.getString(R.string.timecard_admin_memo_msg);
                admin_entry.value = admin_memo;
                values.add(admin_entry);
            }

        }
        // sub_kind, the color fields, memo2 and admin_memo2 never reach this list.
        return values;
    }

    public String getTpseq() {
        return tpseq;
    }
    public void setTpseq(String tpseq) {
        this.tpseq = tpseq;
    }
    public String getIndex() {
        return index;
    }
    public void setIndex(String index) {
        this.index = index;
    }
    public String getDay() {
        return day;
    }
    public void setDay(String day) {
        this.day = day;
    }
    public String getGubun() {
        return gubun;
    }
    public void setGubun(String gubun) {
        this.gubun = gubun;
    }
    public String getKind() {
        return kind;
    }
    public void setKind(String kind) {
        this.kind = kind;
    }
    public String getSub_kind() {
        return sub_kind;
    }
    public void setSub_kind(String sub_kind) {
        this.sub_kind = sub_kind;
    }
    public String getSub_kind_color() {
        return sub_kind_color;
    }
    public void setSub_kind_color(String sub_kind_color) {
        this.sub_kind_color = sub_kind_color;
    }
    public String getDetail() {
        return detail;
    }
    public void setDetail(String detail) {
        this.detail = detail;
    }
    public String getDetail_color() {
        return detail_color;
    }
    public void setDetail_color(String detail_color) {
        this.detail_color = detail_color;
    }
    public String getAdmin_memo2() {
        return admin_memo2;
    }
    public void setAdmin_memo2(String admin_memo2) {
        this.admin_memo2 = admin_memo2;
    }
    public String getMemo2() {
        return memo2;
    }
    public void setMemo2(String memo2) {
        this.memo2 = memo2;
    }
    public String getMemo() {
        return memo;
    }
    public void setMemo(String memo) {
        this.memo = memo;
    }
    public String getAdmin_memo() {
        return admin_memo;
    }
    public void setAdmin_memo(String admin_memo) {
        this.admin_memo = admin_memo;
    }
    public boolean is_approve() {
        return is_approve;
    }
    public void setIs_approve(boolean is_approve) {
        this.is_approve = is_approve;
    }
    public boolean is_edit() {
        return is_edit;
    }
    public void setIs_edit(boolean is_edit) {
        this.is_edit = is_edit;
    }
    public boolean is_delete() {
        return is_delete;
    }
    public void setIs_delete(boolean is_delete) {
        this.is_delete = is_delete;
    }
}
