/*
 * Holds one calendar entry as read from JSON by Gson, with fields mapped by name except isPublic,
 * which reads the public key. Dates arrive as yyyy.MM.dd strings and hours and minutes as separate
 * ints. getFrom, getTo, getRepeat and the View variants rebuild Calendar objects from them, and
 * convert feeds those objects into a CalendarWriteModel. The category list carries a selected flag
 * that getCatSelectedIndex and getCategoryName read, and getInit inserts a leading entry into that
 * same list.
 */
package com.Miraria.GlobalGroupware.calendar.model;

import android.content.Context;

import com.Miraria.GlobalGroupware.utils.TextAppFormater;
import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CalendarViewData {
    private String calseq;
    private String catseq;
    private int allday;
    private String startdate;
    private String enddate;
    private int starthour;
    private int startmin;
    private int endhour;
    private int endmin;
    private String repeatdate;
    private String subject;
    private String content;
    private int alarm_term;
    private int alarm_type;
    private String attendance;
    private String country_zone;
    private String time_zone;
    private String days;
    private int frequency;
    private String location;
    private int priority;
    @SerializedName("public")
    private int isPublic;
    private int rtype;
    private List<WriteCategoryItemModel> category;
    private String foldername;
    private String cate_name;
    private String bgcolor;
    private String longuser;
    private String reguser;
    private String regdate;
    private boolean isedit;
    private boolean isdel;
    private String tznation;
    /**
     * Hour used by getFromView and getStartTimeView in place of starthour; those methods still
     * take the minute from startmin.
     */
    private int starthour_view;
    /**
     * Hour used by getToView and getEndTimeView in place of endhour; the minute still comes from
     * endmin.
     */
    private int endhour_view;

    /**
     * Copies the entry into a write model. Priority is shifted down by one. rtype maps 0 to repeat
     * type 0 with repeat off, and any other value n to n - 1 with repeat on: rtype 3 gives repeat
     * type 2. Each Calendar is rebuilt by its getter, so the day and time fields get separate
     * instances built from the same strings.
     */
    public CalendarWriteModel convert() {
        CalendarWriteModel model = new CalendarWriteModel();
        model.setMemo(content);
        model.setSubject(subject);
        model.setPlace(location);
        // Receives -1 when no category is selected.
        model.setCategoryIndex(getCatSelectedIndex());
        model.setPriority(priority - 1);
        model.setDayFrom(getFrom());
        model.setTimeFrom(getFrom());
        model.setDayTo(getTo());
        model.setTimeTo(getTo());
        model.setTimeFromView(getFromView());
        model.setTimeToView(getToView());
        model.setDayUntil(getRepeat());
        // Attendance is split on commas without trimming, so "a, b" yields "a" and " b".
        if (attendance != null && attendance.trim().length() > 0) {
            String[] nodes = attendance.split(",");
            model.setEmails(new ArrayList<>(Arrays.asList(nodes)));
        }
        // An end-of-repeat string longer than five characters sets the limit. isLimitation and
        // getRepeat use other length tests, so a four-character string counts for them but not
        // here.
        if (getRepeatdate() != null && getRepeatdate().length() > 5) {
            model.setLimitValue(1);
        } else model.setLimitValue(0);
        model.setRepeatType(rtype == 0 ? 0 : rtype - 1);
        model.setWholeDay(allday == 1);
        model.setRepeatValue(getFrequency());
        model.setRepeat(getRtype() > 0);
        model.setCalseq(calseq);
        model.setDateFromFormat(days);
        return model;
    }

    /**
     * Inserts a new category named catName at index 0 of the entry's own list, creating the list
     * if it is null, and hands that same list to the init data. Each call adds another entry and
     * moves every existing category up one index. An index taken from getCatSelectedIndex before
     * the call is therefore off by one after it.
     */
    public CalWriteInitData getInit(String catName) {
        CalWriteInitData data = new CalWriteInitData();
        if (category == null)
            category = new ArrayList<>();
        WriteCategoryItemModel itemModel = new WriteCategoryItemModel();
        itemModel.setName(catName);
        category.add(0, itemModel);
        data.setCategory(category);
        data.setTimeZoneItem(new CalTimeZoneItem(country_zone, time_zone, tznation));
        return data;
    }

    /**
     * Returns the parsed repeat end date at midnight. It returns the current moment when
     * repeatdate is null, is no longer than three characters, or fails to parse; a parse failure
     * is only printed.
     */
    public Calendar getRepeat() {
        Calendar cal = Calendar.getInstance();
        if (repeatdate != null && repeatdate.length() > 3) {
            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
                Date date = simpleDateFormat.parse(repeatdate);
                cal.setTime(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return cal;
    }

    /**
     * Parses enddate, then sets the hour and minute; seconds and milliseconds stay 0 from the
     * parsed midnight. On a parse failure the exception is printed and the current moment is
     * returned without the hour and minute, because the set calls come after the parse.
     */
    public Calendar getTo() {
        Calendar cal = Calendar.getInstance();
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
            Date date = simpleDateFormat.parse(enddate);
            cal.setTime(date);
            cal.set(Calendar.HOUR_OF_DAY, endhour);
            cal.set(Calendar.MINUTE, endmin);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return cal;
    }

    /**
     * Same steps as getTo, using startdate, starthour and startmin.
     */
    public Calendar getFrom() {
        Calendar cal = Calendar.getInstance();
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
            Date date = simpleDateFormat.parse(startdate);
            cal.setTime(date);
            cal.set(Calendar.HOUR_OF_DAY, starthour);
            cal.set(Calendar.MINUTE, startmin);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return cal;
    }

    /**
     * Like getTo, but with endhour_view as the hour; the minute still comes from endmin.
     */
    public Calendar getToView() {
        Calendar cal = Calendar.getInstance();
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
            Date date = simpleDateFormat.parse(enddate);
            cal.setTime(date);
            cal.set(Calendar.HOUR_OF_DAY, endhour_view);
            cal.set(Calendar.MINUTE, endmin);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return cal;
    }

    /**
     * Like getFrom, but with starthour_view as the hour and startmin as the minute.
     */
    public Calendar getFromView() {
        Calendar cal = Calendar.getInstance();
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
            Date date = simpleDateFormat.parse(startdate);
            cal.setTime(date);
            cal.set(Calendar.HOUR_OF_DAY, starthour_view);
            cal.set(Calendar.MINUTE, startmin);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return cal;
    }

    /**
     * Formats only a time of day. The Calendar starts at the current moment, so its date is today
     * and its seconds are whatever the clock holds; only the hour and minute are replaced.
     */
    public String getStartTimeView(Context context) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, starthour_view);
        calendar.set(Calendar.MINUTE, startmin);
        return TextAppFormater.formatTime(calendar, context);
    }

    /**
     * Same as getStartTimeView, using endhour_view and endmin.
     */
    public String getEndTimeView(Context context) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, endhour_view);
        calendar.set(Calendar.MINUTE, endmin);
        return TextAppFormater.formatTime(calendar, context);
    }

    /**
     * Returns the name of the first category flagged selected, or an empty string when none is
     * selected or the list is null.
     */
    public String getCategoryName() {
        if (category != null) {
            for (int i = 0; i < category.size(); i++) {
                WriteCategoryItemModel itemModel = category.get(i);
                if (itemModel.selected) {
                    return itemModel.getName();
                }
            }
        }
        return "";
    }

    /**
     * Index of the first selected category, or -1 when none is selected or the list is null;
     * convert passes this value straight through.
     */
    public int getCatSelectedIndex() {
        if (category != null) {
            for (int i = 0; i < category.size(); i++) {
                WriteCategoryItemModel itemModel = category.get(i);
                if (itemModel.selected) {
                    return i;
                }
            }
        }
        return -1;
    }

    public int getAllday() {
        return allday;
    }

    public void setAllday(int allday) {
        this.allday = allday;
    }

    public String getStartdate() {
        return startdate;
    }

    /**
     * Like getStartTimeView, but with starthour as the hour.
     */
    public String getStartTime(Context context) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, starthour);
        calendar.set(Calendar.MINUTE, startmin);
        return TextAppFormater.formatTime(calendar, context);
    }

    public String getEndTime(Context context) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, endhour);
        calendar.set(Calendar.MINUTE, endmin);
        return TextAppFormater.formatTime(calendar, context);
    }

    public int getStarthour_view() {
        return starthour_view;
    }

    public void setStarthour_view(int starthour_view) {
        this.starthour_view = starthour_view;
    }

    public int getEndhour_view() {
        return endhour_view;
    }

    public void setEndhour_view(int endhour_view) {
        this.endhour_view = endhour_view;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public String getEnddate() {
        return enddate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public int getStarthour() {
        return starthour;
    }

    public void setStarthour(int starthour) {
        this.starthour = starthour;
    }

    public int getStartmin() {
        return startmin;
    }

    public void setStartmin(int startmin) {
        this.startmin = startmin;
    }

    public int getEndhour() {
        return endhour;
    }

    public void setEndhour(int endhour) {
        this.endhour = endhour;
    }

    public int getEndmin() {
        return endmin;
    }

    public void setEndmin(int endmin) {
        this.endmin = endmin;
    }

    /**
     * True for any repeat end string that is non-blank after trimming, whether or not it parses.
     */
    public boolean isLimitation() {
        return repeatdate != null && repeatdate.trim().length() > 0;
    }

    public String getRepeatdate() {
        return repeatdate;
    }

    public void setRepeatdate(String repeatdate) {
        this.repeatdate = repeatdate;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getAlarm_term() {
        return alarm_term;
    }

    public void setAlarm_term(int alarm_term) {
        this.alarm_term = alarm_term;
    }

    public int getAlarm_type() {
        return alarm_type;
    }

    public void setAlarm_type(int alarm_type) {
        this.alarm_type = alarm_type;
    }

    public String getAttendance() {
        return attendance;
    }

    public void setAttendance(String attendance) {
        this.attendance = attendance;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getIsPublic() {
        return isPublic;
    }

    public void setIsPublic(int isPublic) {
        this.isPublic = isPublic;
    }

    public int getRtype() {
        return rtype;
    }

    public void setRtype(int rtype) {
        this.rtype = rtype;
    }

    public String getCalseq() {
        return calseq;
    }

    public void setCalseq(String calseq) {
        this.calseq = calseq;
    }

    public String getCatseq() {
        return catseq;
    }

    public void setCatseq(String catseq) {
        this.catseq = catseq;
    }

    public String getCountry_zone() {
        return country_zone;
    }

    public void setCountry_zone(String country_zone) {
        this.country_zone = country_zone;
    }

    public String getTime_zone() {
        return time_zone;
    }

    public void setTime_zone(String time_zone) {
        this.time_zone = time_zone;
    }

    public String getFoldername() {
        return foldername;
    }

    public void setFoldername(String foldername) {
        this.foldername = foldername;
    }

    public boolean isIsdel() {
        return isdel;
    }

    public void setIsdel(boolean isdel) {
        this.isdel = isdel;
    }

    public boolean isIsedit() {
        return isedit;
    }

    public void setIsedit(boolean isedit) {
        this.isedit = isedit;
    }

    public String getCate_name() {
        return cate_name;
    }

    public void setCate_name(String cate_name) {
        this.cate_name = cate_name;
    }

    public String getBgcolor() {
        return bgcolor;
    }

    public void setBgcolor(String bgcolor) {
        this.bgcolor = bgcolor;
    }

    public String getLonguser() {
        return longuser;
    }

    public void setLonguser(String longuser) {
        this.longuser = longuser;
    }

    public String getReguser() {
        return reguser;
    }

    public void setReguser(String reguser) {
        this.reguser = reguser;
    }

    public String getRegdate() {
        return regdate;
    }

    public void setRegdate(String regdate) {
        this.regdate = regdate;
    }

    public List<WriteCategoryItemModel> getCategory() {
        return category;
    }

    public void setCategory(List<WriteCategoryItemModel> category) {
        this.category = category;
    }

    public String getTznation() {
        return tznation;
    }

    public void setTznation(String tznation) {
        this.tznation = tznation;
    }


}
