/*
 * Holds one entry of the whisper list as read-only values, including a u2u string and the time
 * fields date, date_timestamp and maxdate.
 */
package com.Miraria.GlobalGroupware.whisper.model;

public class WhisperItem {
    private String name1;
    private String cn;
    private String no;
    private String ucn;
    private String userno;
    private String name;
    private String memo;
    private String readtime;

    private String date;
    /**
     * Stored as an int, so any timestamp value must fit in a signed 32-bit range.
     */
    private int date_timestamp;
    private String unique_id;
    private String maxdate;
    private String u2u;

    public String getName1() {
        return name1;
    }

    public String getCn() {
        return cn;
    }

    public String getNo() {
        return no;
    }

    public String getUcn() {
        return ucn;
    }

    public String getUserno() {
        return userno;
    }

    public String getName() {
        return name;
    }

    public String getMemo() {
        return memo;
    }

    public String getReadtime() {
        return readtime;
    }

    public String getDate() {
        return date;
    }

    public int getDate_timestamp() {
        return date_timestamp;
    }

    public String getUnique_id() {
        return unique_id;
    }

    public String getMaxdate() {
        return maxdate;
    }

    public String getU2u() {
        return u2u;
    }
}
