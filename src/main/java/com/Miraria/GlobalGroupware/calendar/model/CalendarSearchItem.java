/*
 * Plain data holder for one calendar search result. Each field is private, written only through
 * its setter and read only through its getter, with no validation, defaults or derived values.
 * Unlike the neighbouring calendar models it is not Parcelable and defines no equals, so instances
 * compare by identity. The start and end times are the only fields with two setter overloads, one
 * taking int and one taking long, and both store into the same long field.
 */
package com.Miraria.GlobalGroupware.calendar.model;

public class CalendarSearchItem {
    private String date;
    private String time;
    private String tzone;
    private String name;
    private String title;
    private String regdate;
    /**
     * Stored as long; the int setter widens its argument, so any int value is kept exactly.
     */
    private long start_time;
    /**
     * Uses the same long storage and int/long setter pair as start_time.
     */
    private long end_time;
    private String czone;
    private String end_date;
    private String catename;
    private String rtype;
    private String foldername;
    private String start;
    private String end;
    private String textColor;
    private String otherid;
    private String location;
    /**
     * moreday, repeat_time and recuring are plain ints with no range check; they stay 0 when never
     * set.
     */
    private int moreday;
    private int repeat_time;
    private int recuring;
    private String gubun;
    private String no;
    /**
     * Stays false until setEditable is called.
     */
    private boolean editable;
    private String content;
    private String days;
    private String frequency;
    private String type;
    private String cn;
    private String ucn;
    private String color;
    /**
     * allday is an int, not a boolean, and any integer value passes through unchanged.
     */
    private int allday;
    /**
     * sdate is an int while the other date fields are strings; nothing converts between them.
     */
    private int sdate;
    private String calseq;

    public void setUcn(String ucn) {
        this.ucn = ucn;
    }

    public void setGubun(String gubun) {
        this.gubun = gubun;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setOtherid(String otherid) {
        this.otherid = otherid;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public void setMoreday(int moreday) {
        this.moreday = moreday;
    }



    public void setRtype(String rtype) {
        this.rtype = rtype;
    }

    public void setFoldername(String foldername) {
        this.foldername = foldername;
    }




    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }




    public void setDate(String date) {
        this.date = date;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTzone(String tzone) {
        this.tzone = tzone;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }


    public void setTitle(String title) {
        this.title = title;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRegdate(String regdate) {
        this.regdate = regdate;
    }

    public void setCzone(String czone) {
        this.czone = czone;
    }

    public void setCatename(String catename) {
        this.catename = catename;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public void setRepeat_time(int repeat_time) {
        this.repeat_time = repeat_time;
    }

    public void setRecuring(int recuring) {
        this.recuring = recuring;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDays(String days) {
        this.days = days;
    }

    /**
     * Overload resolution picks this version for int arguments and the long version for long
     * arguments; both write the same field, so reading it back shows no difference.
     */
    public void setEnd_time(int end_time) {
        this.end_time = end_time;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setAllday(int allday) {
        this.allday = allday;
    }

    /**
     * Same int/long overload pair as setEnd_time; an int argument such as 5 is stored as 5L.
     */
    public void setStart_time(int start_time) {
        this.start_time = start_time;
    }

    public void setSdate(int sdate) {
        this.sdate = sdate;
    }

    public void setCalseq(String calseq) {
        this.calseq = calseq;
    }

    public String getUcn() {
        return ucn;
    }

    public String getGubun() {
        return gubun;
    }

    public String getLocation() {
        return location;
    }

    public String getOtherid() {
        return otherid;
    }

    public String getNo() {
        return no;
    }

    public int getMoreday() {
        return moreday;
    }




    public String getRtype() {
        return rtype;
    }


    public String getFoldername() {
        return foldername;
    }




    public String getFrequency() {
        return frequency;
    }

    public String getDate() {
        return date;
    }

    public String getType() {
        return type;
    }

    public String getTzone() {
        return tzone;
    }

    public String getTime() {
        return time;
    }

    public String getEnd_date() {
        return end_date;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getRegdate() {
        return regdate;
    }

    public String getCzone() {
        return czone;
    }

    public String getCatename() {
        return catename;
    }

    public String getEnd() {
        return end;
    }

    public String getTextColor() {
        return textColor;
    }

    public int getRepeat_time() {
        return repeat_time;
    }

    public int getRecuring() {
        return recuring;
    }

    public boolean isEditable() {
        return editable;
    }

    public String getContent() {
        return content;
    }

    public String getDays() {
        return days;
    }

    public String getCn() {
        return cn;
    }

    public String getStart() {
        return start;
    }

    public String getColor() {
        return color;
    }

    public int getAllday() {
        return allday;
    }

    public int getSdate() {
        return sdate;
    }

    public String getCalseq() {
        return calseq;
    }

    /**
     * Returns whatever value the last setter call stored, from either overload.
     */
    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }
}
