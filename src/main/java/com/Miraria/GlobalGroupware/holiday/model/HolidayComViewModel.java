/*
 * Holds one holiday kind's settings as text and turns them into labelled rows for a detail screen.
 * parsingHolidayKindDetailJson builds an instance from a JSON response. It copies each flat key
 * that is present and turns the Hist_Holiday and part_infos arrays into lists. getList then reads
 * the fields back through the getters and maps each code to a localized string resource, giving
 * eleven PairValue rows in a fixed order. Fields the JSON lacks keep their defaults, which getList
 * handles in the fallback branch of each choice.
 */
package com.Miraria.GlobalGroupware.holiday.model;

import android.content.Context;

import com.Miraria.GlobalGroupware.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HolidayComViewModel {

    /**
     * Defaults are empty strings, except vc_peorid, which starts at "0". A missing JSON key leaves
     * the default in place, so getList falls through to its else branch for that field; an empty
     * vc_fix, for example, shows the entrance label.
     */
    private String vc_name = "", vc_forward = "", vc_target = "", vc_type_src = "",
            vc_date_type = "", vc_title_view = "", vc_time_view = "",
            vc_used = "", vc_target_no = "",
            vc_peorid = "0", vc_grade = "", vc_fix = "", vc_fix_src = "",
            st_year = "", st_mon = "", st_day = "";
    /**
     * These four stay null until set. The parser sets vc_type only when its key exists, and
     * getList's "2".equals test treats a null type as a regular offer.
     */
    private String target_infos;
    private String vc_type;
    private ArrayList<HolidayComPartInfor> part_infos;
    private List<HolidayHistHoliday> Hist_Holiday;

    /**
     * Builds the rows in display order: offer type, renewal period, first applied date, target,
     * part names, offer base, month range, date type, list display, carry forward and use status.
     * Each value is taken from the context's string resources, so the text follows the device
     * locale. The 15 is only the initial capacity; eleven rows are added.
     */
    public List<PairValue> getList(Context context) {
        List<PairValue> list = new ArrayList<>(15);

        // vc_type: 정기/특별 휴가
        String offerType;
        if ("2".equals(getVc_type()))
            offerType = context.getString(R.string.holiday_detail_offertype_special);
        else
            offerType = context.getString(R.string.holiday_detail_offertype_regular);

        PairValue pairValue = new PairValue();
        pairValue.title = context.getString(R.string.holiday_offer_type_label);
        pairValue.value = offerType;
        list.add(pairValue);

        // vc_grade: 연차 갱신 주기 (Y: 년, M: 월)
        String vc_grade = getVc_grade();
        String periodValue;
        // With vc_grade "Y" and vc_peorid "3" the value is "3 " followed by the years label. Any
        // grade other than Y or M gives a single space, not an empty string.
        if ("Y".equals(vc_grade))
            periodValue = getVc_peorid() + " " + context.getString(R.string.holiday_years_label);
        else if ("M".equals(vc_grade))
            periodValue = getVc_peorid() + " " + context.getString(R.string.holiday_months_label);
        else
            periodValue = " ";

        pairValue = new PairValue();
        pairValue.title = context.getString(R.string.holiday_renewal_label);
        pairValue.value = periodValue;
        list.add(pairValue);

        String firstApplied;// 첫 적용일
        // The year "0000" means no start date and gives an empty value. Otherwise the parts are
        // joined in year/day/month order, so the empty defaults give "//".
        if (!"0000".equals(getSt_year())) {
            firstApplied = getSt_year() + "/" + getSt_day() + "/" + getSt_mon();
        } else {
            firstApplied = "";
        }
        pairValue = new PairValue();
        pairValue.title = context.getString(R.string.holiday_first_applied_label);
        pairValue.value = firstApplied;
        list.add(pairValue);

        //대상지정	target_infos
        String target_infos = null;
        // An empty string becomes null, so this row's value is null rather than "" when no target
        // text was given.
        if (getTarget_infos() != null && getTarget_infos().length() > 0) {
            target_infos = getTarget_infos();
        }

        pairValue = new PairValue();
        pairValue.title = context.getString(R.string.contact_personal_label);
        pairValue.value = target_infos;
        list.add(pairValue);

        // part_infos
        String debtContents = "";
        // part_infos must already be set here, since size() is called on it before the null check
        // below. The parser sets it to a list once it gets past the Hist_Holiday array.
        if (getPart_infos().size() > 0) {
            ArrayList<HolidayComPartInfor> partInfors = getPart_infos();
            if (partInfors != null && partInfors.size() > 0) {
                StringBuffer sb = new StringBuffer();
                // The loop starts at index 1, so the first entry's name is left out. Names A, B
                // and C give "B, C", and a single entry gives an empty string.
                for (int i = 1; i < partInfors.size(); i++) {
                    sb.append(partInfors.get(i).getVt_target_name() + ", ");
                }
                // Strips the trailing ", " left by the last append. The length check keeps delete
                // from running on an empty buffer.
                if (sb.length() > 0) {
                    sb.delete(sb.length() - 2, sb.length());
                }
                debtContents = sb.toString();
            }
        }
        pairValue = new PairValue();
        pairValue.title = context.getString(R.string.holiday_detail_debt_label);
        pairValue.value = debtContents;
        list.add(pairValue);

        // vc_fix: 부여 기준 - 재직일/직위/입사일 : 1/2/그 외
        String giveBase;
        if ("1".equals(getVc_fix()))
            giveBase = context.getString(R.string.holiday_com_workdays_label);
        else if ("2".equals(getVc_fix()))
            giveBase = context.getString(R.string.holiday_com_position_label);
        else
            giveBase = context.getString(R.string.holiday_view_entrance);

        pairValue = new PairValue();
        pairValue.title = context.getString(R.string.holiday_offer_base_label);
        pairValue.value = giveBase;
        list.add(pairValue);

        // Hist_Holiday
        String holidaysApplied = "";// 발생일 수
        if (getHist_Holiday() != null && getHist_Holiday().size() > 0) {
            // Only the first history entry is read, matching the parser, which keeps at most one.
            // A vd_min_mon of "0" leaves the value empty. Otherwise min "3" and max "12" give the
            // months label, then "3~12", then the months label again.
            HolidayHistHoliday holidayHistHoliday = getHist_Holiday().get(0);
            if (!"0".equals(holidayHistHoliday.getVd_min_mon())) {
                holidaysApplied = context.getString(R.string.holiday_months_label) + holidayHistHoliday.getVd_min_mon() + "~"
                        + holidayHistHoliday.getVd_max_mon() + context.getString(R.string.holiday_months_label);
            }
        }
        pairValue = new PairValue();
        pairValue.title = context.getString(R.string.holiday_holidays_applied_label);
        pairValue.value = holidaysApplied;
        list.add(pairValue);

        // vc_date_type: 연속휴가/단일휴가/반차휴가 : 1/2/그 외
        int namedRes;
        if ("1".equals(getVc_date_type()))
            namedRes = R.string.holiday_detail_consecutive_label;
        else if ("2".equals(getVc_date_type()))
            namedRes = R.string.holiday_detail_single_label;
        else
            namedRes = R.string.holiday_detail_consecuhalf_label;

        pairValue = new PairValue();
        pairValue.title = context.getString(R.string.holiday_type_label);
        pairValue.value = context.getString(namedRes);
        list.add(pairValue);

        // vc_title_view: Y면 목록에 표시
        int indicateStatus;
        if ("Y".equals(getVc_title_view()))
            indicateStatus = R.string.holiday_detail_indicate_inlist_label;
        else
            indicateStatus = R.string.holiday_detail_indicate_inotherlist_label;

        pairValue = new PairValue();
        pairValue.title = context.getString(R.string.holiday_indicate_status_label);
        pairValue.value = context.getString(indicateStatus);
        list.add(pairValue);

        // vc_forward: 연차 이월
        String carryForwardValue;
        if ("Y".equals(getVc_forward()))
            carryForwardValue = context.getString(R.string.holiday_detail_carryforward_possible);
        else
            carryForwardValue = context.getString(R.string.holiday_detail_carryforward_impossible);
        pairValue = new PairValue();
        pairValue.title = context.getString(R.string.holiday_detail_carryforward_label);
        pairValue.value = carryForwardValue;
        list.add(pairValue);

        // vc_used: 사용 여부 (Y: 사용함, 그 외: 일시 정지)
        String stopValue;
        if ("Y".equals(getVc_used()))
            stopValue = context.getString(R.string.holiday_com_available_label);
        else
            stopValue = context.getString(R.string.holiday_com_hold_label);
        pairValue = new PairValue();
        pairValue.title = context.getString(R.string.holiday_use_label);
        pairValue.value = stopValue;
        list.add(pairValue);

        return list;
    }


    /*
     * Getter and Setter methods
     */
    /**
     * @return the vc_name
     */
    public String getVc_name() {
        return vc_name;
    }

    /**
     * @param vc_name the vc_name to set
     */
    public void setVc_name(String vc_name) {
        this.vc_name = vc_name;
    }

    /**
     * @return the vc_forward
     */
    public String getVc_forward() {
        return vc_forward;
    }

    /**
     * @param vc_forward the vc_forward to set
     */
    public void setVc_forward(String vc_forward) {
        this.vc_forward = vc_forward;
    }

    /**
     * @return the vc_target
     */
    public String getVc_target() {
        return vc_target;
    }

    /**
     * @param vc_target the vc_target to set
     */
    public void setVc_target(String vc_target) {
        this.vc_target = vc_target;
    }

    public String getVc_type_src() {
        return vc_type_src;
    }

    public void setVc_type_src(String vc_type_src) {
        this.vc_type_src = vc_type_src;
    }

    /**
     * @return the vc_date_type
     */
    public String getVc_date_type() {
        return vc_date_type;
    }

    /**
     * @param vc_date_type the vc_date_type to set
     */
    public void setVc_date_type(String vc_date_type) {
        this.vc_date_type = vc_date_type;
    }

    /**
     * @return the vc_title_view
     */
    public String getVc_title_view() {
        return vc_title_view;
    }

    /**
     * @param vc_title_view the vc_title_view to set
     */
    public void setVc_title_view(String vc_title_view) {
        this.vc_title_view = vc_title_view;
    }

    public String getVc_time_view() {
        return vc_time_view;
    }

    public void setVc_time_view(String vc_time_view) {
        this.vc_time_view = vc_time_view;
    }

    /**
     * @return the vc_used
     */
    public String getVc_used() {
        return vc_used;
    }

    /**
     * @param vc_used the vc_used to set
     */
    public void setVc_used(String vc_used) {
        this.vc_used = vc_used;
    }

    public String getVc_target_no() {
        return vc_target_no;
    }

    public void setVc_target_no(String vc_target_no) {
        this.vc_target_no = vc_target_no;
    }

    public String getVc_peorid() {
        return vc_peorid;
    }

    public void setVc_peorid(String vc_peorid) {
        this.vc_peorid = vc_peorid;
    }

    public String getVc_grade() {
        return vc_grade;
    }

    public void setVc_grade(String vc_grade) {
        this.vc_grade = vc_grade;
    }

    public String getVc_fix() {
        return vc_fix;
    }

    public void setVc_fix(String vc_fix) {
        this.vc_fix = vc_fix;
    }

    public String getVc_fix_src() {
        return vc_fix_src;
    }

    public void setVc_fix_src(String vc_fix_src) {
        this.vc_fix_src = vc_fix_src;
    }


    public String getSt_year() {
        return st_year;
    }

    public void setSt_year(String st_year) {
        this.st_year = st_year;
    }

    public String getSt_mon() {
        return st_mon;
    }

    public void setSt_mon(String st_mon) {
        this.st_mon = st_mon;
    }

    public String getSt_day() {
        return st_day;
    }

    public void setSt_day(String st_day) {
        this.st_day = st_day;
    }

    public String getTarget_infos() {
        return target_infos;
    }

    public void setTarget_infos(String target_infos) {
        this.target_infos = target_infos;
    }


    public String getVc_type() {
        return vc_type;
    }

    public void setVc_type(String vc_type) {
        this.vc_type = vc_type;
    }


    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it appear in the
     * next getList call.
     */
    public ArrayList<HolidayComPartInfor> getPart_infos() {
        return part_infos;
    }

    public void setPart_infos(ArrayList<HolidayComPartInfor> part_infos) {
        this.part_infos = part_infos;
    }

    public List<HolidayHistHoliday> getHist_Holiday() {
        return Hist_Holiday;
    }

    public void setHist_Holiday(List<HolidayHistHoliday> hist_Holiday) {
        Hist_Holiday = hist_Holiday;
    }

    /**
     * Builds a model from a JSON object string. Flat keys are copied only when present, but
     * Hist_Holiday is required. Without it getString throws, the JSONException is caught and
     * printed, and the partly filled model comes back with Hist_Holiday and part_infos still null.
     */
    public static HolidayComViewModel parsingHolidayKindDetailJson(String result) {
        HolidayComViewModel m = new HolidayComViewModel();
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("st_day"))
                m.setSt_day(jsonObject.getString("st_day"));

            if (jsonObject.has("vc_type"))
                m.setVc_type(jsonObject.getString("vc_type"));

            if (jsonObject.has("st_mon"))
                m.setSt_mon(jsonObject.getString("st_mon"));

            if (jsonObject.has("st_year"))
                m.setSt_year(jsonObject.getString("st_year"));

            if (jsonObject.has("vc_date_type"))
                m.setVc_date_type(jsonObject.getString("vc_date_type"));

            if (jsonObject.has("vc_title_view"))
                m.setVc_title_view(jsonObject.getString("vc_title_view"));

            if (jsonObject.has("vc_forward"))
                m.setVc_forward(jsonObject.getString("vc_forward"));

            if (jsonObject.has("vc_peorid"))
                m.setVc_peorid(jsonObject.getString("vc_peorid"));

            if (jsonObject.has("vc_grade"))
                m.setVc_grade(jsonObject.getString("vc_grade"));

            if (jsonObject.has("vc_fix"))
                m.setVc_fix(jsonObject.getString("vc_fix"));

            if (jsonObject.has("vc_used"))
                m.setVc_used(jsonObject.getString("vc_used"));

            // Only the first Hist_Holiday entry is kept
            JSONArray Hist_Holiday = new JSONArray(jsonObject.getString("Hist_Holiday"));
            // The Hist_Holiday value is read as text and reparsed as an array. The list is
            // attached to the model before it is filled, so it is in place even if reading the
            // first entry throws.
            List<HolidayHistHoliday> listHist_Holiday = new ArrayList<>(1);
            m.setHist_Holiday(listHist_Holiday);
            int num = Hist_Holiday.length();
            HolidayHistHoliday nHist_Holiday;
            if (num > 0) {
                nHist_Holiday = new HolidayHistHoliday();
                // The first entry must have both vd_max_mon and vd_min_mon keys, or getString
                // throws and the attached list stays empty.
                nHist_Holiday.setVd_max_mon(Hist_Holiday.getJSONObject(0).getString("vd_max_mon"));
                nHist_Holiday.setVd_min_mon(Hist_Holiday.getJSONObject(0).getString("vd_min_mon"));
                listHist_Holiday.add(nHist_Holiday);
            }

            // Attached as an empty list before the target_infos check, so a response without
            // target_infos still yields an empty, non-null part list.
            ArrayList<HolidayComPartInfor> nHolidayComPartInfors = new ArrayList<>();
            m.setPart_infos(nHolidayComPartInfors);
            if (jsonObject.has("target_infos")) {
                m.setTarget_infos(jsonObject.getString("target_infos"));

                // part_infos is read only when target_infos exists, and then it must be present as
                // an array in which each element has a vt_target_name key. Entries parsed before a
                // failing one stay in the list.
                JSONArray part_infos = jsonObject.getJSONArray("part_infos");
                for (int i = 0; i < part_infos.length(); i++) {
                    HolidayComPartInfor nHolidayComPartInfor = new HolidayComPartInfor();
                    nHolidayComPartInfor.setVt_target_name(part_infos.getJSONObject(i).getString("vt_target_name"));
                    nHolidayComPartInfors.add(nHolidayComPartInfor);
                }

            }
            m.setPart_infos(nHolidayComPartInfors);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returned even after a JSONException, holding whatever was set before the failure.
        return m;
    }

}
