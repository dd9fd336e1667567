/*
 * Wraps a response flag and the entry data; getTimeZone builds a new zone item from three fields
 * of data, so data must be set before it is called.
 */
package com.Miraria.GlobalGroupware.calendar.model;

public class CalendarViewModel {

    private boolean ok;
    private CalendarViewData data;

    public CalTimeZoneItem getTimeZone() {
        return new CalTimeZoneItem(data.getCountry_zone(), data.getTime_zone(), data.getTznation());
    }

    public boolean isOk() {
        return ok;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    public CalendarViewData getData() {
        return data;
    }

    public void setData(CalendarViewData data) {
        this.data = data;
    }
}
