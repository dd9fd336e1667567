/*
 * Empty interface that declares no methods; CalendarView implements it.
 */
package tai.resource.calendar.view;

public interface CalendarViewInterface {
}
