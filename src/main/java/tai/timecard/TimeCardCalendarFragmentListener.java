package tai.timecard;

import tai.timecard.model.TimeCardRespond;

/**
 * Callbacks from the time card calendar to its host; overloads differ only in arguments.
 */
public interface TimeCardCalendarFragmentListener {
    void calendarClick(TimeCardRespond tcr);
    void calendarClick(String userNo);
    void backClick();
    void menulClick(String deptNo, String groupNo, String userNo);
    void menulClick(TimeCardRespond tcr);
    void pieClick(String deptNo, String groupNo, String userNo);
    void addTimeCardClick(String userNo);
}
