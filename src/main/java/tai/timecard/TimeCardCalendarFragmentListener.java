/*
 * Callbacks a time card calendar screen uses to hand taps to its host, carrying a TimeCardRespond,
 * a date with group and user numbers, or nothing.
 */
package tai.timecard;

import tai.timecard.model.TimeCardRespond;

public interface TimeCardCalendarFragmentListener {
    void calendarClick(TimeCardRespond tcr);
    void calendarClick(String date);
    void backClick();
    void menulClick(String date, String groupNo, String userNo);
    void menulClick(TimeCardRespond tcr);
    void pieClick(String date, String groupNo, String userNo);
    void addTimeCardClick(String date);
}
