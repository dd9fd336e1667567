/*
 * Holds the events for one displayed period and answers the queries the views draw from. The
 * constructor filters the given events by display type, tags the kept week and day events with the
 * period start, sorts them and stores the result. The getters then split that list into one-day
 * events and the rest, count categories, or expand multi-date entries into per-date copies. Each
 * getter that returns a list builds a new one rather than returning the stored list.
 */
package tai.resource.calendar.view.week;

import com.Miraria.GlobalGroupware.Log;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import tai.resource.model.ReserveCalendar;

public class ListEvents {
    private ArrayList<? extends PaintEvent> events;

    public ArrayList<PaintEvent> getEvents() {
        ArrayList<PaintEvent> clone = new ArrayList<>();

        // Each stored event must be a ReserveCalendar, or the cast throws. Each event is followed
        // by getDuranceDates() copies, the i-th shifted by changeCloneTime(i); a copy is added
        // even when its shift fails to parse.
        for (PaintEvent event : events) {
            clone.add(event);
            ReserveCalendar reserveEvent = (ReserveCalendar) event;
            int offset = reserveEvent.getDuranceDates();
            for (int i = 1; i <= offset; i++) {
                ReserveCalendar item = reserveEvent.cloneThis();
                try {
                    item.changeCloneTime(i);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                clone.add(item);
            }
            Log.v("OFFSET  " + offset);
        }

        return clone;
    }

    public void setEvents(ArrayList<PaintEvent> events) {
        this.events = events;
    }

    public ListEvents(ArrayList<? extends PaintEvent> events, Calendar startWeekDate,
            Calendar endOfWeek, int DisplayType) {

        Log.v(startWeekDate.getTime().toString() + " => " + endOfWeek.getTime().toString());
        ArrayList<PaintEvent> result_event = new ArrayList<>();
        for (PaintEvent event : events) {

            // Only MONTH_TYPE keeps every event; the week and day types keep only events inside
            // the range.
            if (event.isInCurrentWeek(startWeekDate, endOfWeek)
                    && DisplayType == PaintEvent.WEEK_TYPE) {
                event.setStartWeek(startWeekDate);
                result_event.add(event);
            } else if (event.isInCurrentDay(startWeekDate, endOfWeek)
                    && DisplayType == PaintEvent.DAY_TYPE) {
                event.setStartWeek(startWeekDate);
                result_event.add(event);
            } else if (DisplayType == PaintEvent.MONTH_TYPE) {
                result_event.add(event);
            }
        }
        // The order comes from each event's compareTo, which concrete subclasses supply.
        Collections.sort(result_event);
        setEvents(result_event);
    }

    public int getAllDayEventCount() {
        int result = 0;
        for (PaintEvent event : events) {
            if (event.isAllDay()) {
                result++;
            }
        }
        return result;
    }

    public int getManyDaysEventCount() {
        int result = 0;
        for (PaintEvent event : events) {
            if (event.getEventType() == PaintEvent.MANY_DAY) {
                result++;
            }
        }
        return result;
    }

    /**
     * count of events that are not one day events
     */
    public int getSpaceCount() {
        // DayCalendarView reserves one grid row above the hours for each event counted here.
        int result = 0;
        for (PaintEvent event : events) {
            if (event.getEventType() != PaintEvent.ONE_DAY) {
                result++;
            }
        }
        return result;
    }

    /**
     * get not oneday event (manyday and not all day event)
     */
    public ArrayList<PaintEvent> getNotOneDayEvents() {
        ArrayList<PaintEvent> result = new ArrayList<PaintEvent>();
        for (PaintEvent event : events) {
            if (event.getEventType() != PaintEvent.ONE_DAY) {
                result.add(event);
            }
        }
        return result;
    }

    public ArrayList<PaintEvent> getOneDayEvent() {
        // removeAll matches by equals, so any event equal to a non-one-day event is also dropped.
        ArrayList<PaintEvent> clone = (ArrayList<PaintEvent>) events.clone();
        clone.removeAll(getNotOneDayEvents());
        return clone;
    }

    public ArrayList<PaintEvent> getEventsByOffSet(int offset) {
        ArrayList<PaintEvent> clone = new ArrayList<>();
        for (PaintEvent event : getOneDayEvent()) {
            // For one-day events getDateOrder is a day of year, so offset picks one calendar day,
            // e.g. 45 for 14 February.
            if (event.getDateOrder() == offset) {
                clone.add(event);
            }
        }
        return clone;
    }
}
