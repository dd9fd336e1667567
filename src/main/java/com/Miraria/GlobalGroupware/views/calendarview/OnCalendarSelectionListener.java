package com.Miraria.GlobalGroupware.views.calendarview;

import java.util.EventListener;

/**
 * The listener interface for receiving calendar selection events.
 */
public interface OnCalendarSelectionListener extends EventListener{

    /**
     * On calendar selection.
     */
    public void onCalendarSelection(CalendarSelectionEvent e);
}
