/*
 * Holds one resigner record's string fields and turns them into a cached list of title/value rows
 * for display. getData builds six PairValueEntry rows the first time it is called, taking titles
 * from string resources of the given Context, and stores the list in data; later calls return that
 * same list. Setters therefore need to run before the first getData call, because values set
 * afterwards never reach the cached rows.
 */
package com.Miraria.GlobalGroupware.organization.model;

import android.content.Context;

import com.Miraria.GlobalGroupware.R;

import java.util.ArrayList;
import java.util.List;

public class ResignerItemModel{
    /**
     * Cache filled by the first getData call; null until then.
     */
    private List<PairValueEntry> data;
    private String rt_idx_enc;
    private String rt_idx;
    private String rr_state;
    private String state_viewer;

    /**
     * Row order is fixed: staff number, name, part name, request date, state_viewer, then
     * rr_state. rt_idx, rt_idx_enc, rt_state and rt_update are not shown as rows. Titles are
     * resolved with the Context passed on the first call only, so a later call with another
     * Context still gets the first call's titles.
     */
    public List<PairValueEntry> getData(Context context) {
        if (data == null){
            List<PairValueEntry> list = new ArrayList<PairValueEntry>(ITEM_COUNT-1);
            PairValueEntry entry;
            entry = new PairValueEntry();
            entry.title = context.getString(R.string.hr_staff_number);
            entry.value = rt_number;
            list.add(entry);

            entry = new PairValueEntry();
            entry.title = context.getString(R.string.contact_name_label);
            entry.value = rt_name;
            list.add(entry);

            entry = new PairValueEntry();
            entry.title = context.getString(R.string.hr_pri_part);
            entry.value = rt_part_name;
            list.add(entry);

            entry = new PairValueEntry();
            entry.title = context.getString(R.string.hr_require_date);
            entry.value = rt_req_date;
            list.add(entry);

            entry = new PairValueEntry();
            entry.title = context.getString(R.string.hr_process_state);
            entry.value = state_viewer;
            list.add(entry);

            entry = new PairValueEntry();
            entry.title = context.getString(R.string.hr_issuance_req);
            entry.value = rr_state;
            list.add(entry);
            data = list;
        }
        return data;
    }
    public ResignerItemModel(){
    }

    /**
     * Matches the six rows getData builds.
     */
    public static final int ITEM_COUNT = 6;
    private String rt_number;
    private String rt_name;
    private String rt_part_name;
    private String rt_state;
    private String rt_req_date;
    private String rt_update;

    public String getRt_number() {
        return rt_number;
    }

    public void setRt_number(String rt_number) {
        this.rt_number = rt_number;
    }

    public String getRt_idx_enc() {
        return rt_idx_enc;
    }

    public void setRt_idx_enc(String rt_idx_enc) {
        this.rt_idx_enc = rt_idx_enc;
    }

    public String getRt_idx() {
        return rt_idx;
    }

    public void setRt_idx(String rt_idx) {
        this.rt_idx = rt_idx;
    }

    public String getRr_state() {
        return rr_state;
    }

    public void setRr_state(String rr_state) {
        this.rr_state = rr_state;
    }


    public String getRt_name() {
        return rt_name;
    }

    public void setRt_name(String rt_name) {
        this.rt_name = rt_name;
    }


    public String getRt_state() {
        return rt_state;
    }

    public void setRt_state(String rt_state) {
        this.rt_state = rt_state;
    }

    public String getRt_req_date() {
        return rt_req_date;
    }

    public void setRt_req_date(String rt_req_date) {
        this.rt_req_date = rt_req_date;
    }

    public String getRt_update() {
        return rt_update;
    }

    public void setRt_update(String rt_update) {
        this.rt_update = rt_update;
    }

}
