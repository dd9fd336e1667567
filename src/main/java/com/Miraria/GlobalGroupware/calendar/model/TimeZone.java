/*
 * Carries a time zone's three fields and converts them to and from CalTimeZoneItem, pairing
 * tznation with nation, time_zone with gmt and country_zone with timezone in both directions.
 */
package com.Miraria.GlobalGroupware.calendar.model;

public class TimeZone {
    private String country_zone;
    private String time_zone;
    private String tznation;

    public TimeZone() {
    }

    public TimeZone(CalTimeZoneItem calTimeZoneItem) {
        this.tznation = calTimeZoneItem.getNation();
        this.time_zone = calTimeZoneItem.getGmt();
        this.country_zone = calTimeZoneItem.getTimezone();
    }

    public CalTimeZoneItem convert() {
        CalTimeZoneItem item = new CalTimeZoneItem();
        item.setGmt(time_zone);
        item.setNation(tznation);
        item.setTimezone(country_zone);
        return item;
    }
}
