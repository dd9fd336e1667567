/*
 * Declares a single no-argument init hook for implementing types.
 */
package tai.resource.calendar.view.day;

public interface IDateItem {
    public void init();
}
