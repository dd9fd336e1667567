/*
 * Looks up the event list of the day entry that matches a calendar cell's date, and counts those
 * events for the HolidayChecker interface. Both lookups build the same compact date key and scan
 * listData in order, stopping at the first entry whose dateday equals it. A null list gives null
 * or 0.
 */
package com.Miraria.GlobalGroupware.calendar.utils;

import com.Miraria.GlobalGroupware.calendar.model.CalendarDataItem;
import com.Miraria.GlobalGroupware.calendar.model.CalendarListItemModel;
import com.Miraria.GlobalGroupware.views.calendarview.DateInfo;
import com.Miraria.GlobalGroupware.views.calendarview.HolidayChecker;

import java.util.List;
import java.util.Locale;

public class CalendarCheckerClass implements HolidayChecker {

    List<CalendarListItemModel> listData;

    public CalendarCheckerClass(List<CalendarListItemModel> listData) {
        this.listData = listData;
    }

    public List<CalendarDataItem> getHolidayCalDataObjects(DateInfo dateInfo) {

        // The year is not padded, while month and day are padded to two digits: month 3 and day 7
        // become 0307 after the year digits.
        String date = String.format(Locale.US, "%d%02d%02d", dateInfo.getYear(), dateInfo.getMonth(), dateInfo.getDay());
        if(listData != null){
            for (CalendarListItemModel item : listData) {
                if(date.equals(item.getDateday())){
                    // Stamps each event with this day before handing the list out; dateday equals
                    // the key on this path, so the start-time fallback in setExtendDataForEvent is
                    // not used here.
                    setExtendDataForEvent(item.getCaldata(), item.getDateday());
                    return item.getCaldata();
                }
            }
        }
        return null;
    }

    private void setExtendDataForEvent(List<CalendarDataItem> listCalData, String dateday) {
        for (CalendarDataItem calendarDataItem : listCalData) {
            calendarDataItem.setDateday((dateday != null) ? dateday : calendarDataItem.getStart());
        }
    }

    @Override
    public int countHoliday(DateInfo dateInfo) {
        String date = String.format(Locale.US, "%d%02d%02d", dateInfo.getYear(), dateInfo.getMonth(), dateInfo.getDay());
        if(listData != null){
            for (CalendarListItemModel item : listData) {
                if(date.equals(item.getDateday())){
                    // Only the first matching entry is counted; no match gives 0.
                    return item.getCaldata().size();
                }
            }
        }
        return 0;
    }

}
