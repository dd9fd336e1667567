/*
 * Abstract base for the calendar sub-fragments. Subclasses supply refresh, title update, write
 * permission and the shown Calendar. updateCalendarTitle passes a title up to the
 * CalendarViewFragment registered under the tag "list", and SubFragDelegate carries detail
 * requests and data-change notices outward.
 */
package com.Miraria.GlobalGroupware.calendar;

import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.calendar.model.CalendarAttribute;
import com.Miraria.GlobalGroupware.calendar.model.CalendarDataItem;

import java.util.Calendar;

public abstract class ACalendarViewFragment extends BaseFragment{

	public void updateCalendarTitle(String title){
		// If no fragment is registered under "list", nothing happens. The cast assumes that tag,
		// when present, holds a CalendarViewFragment.
		CalendarViewFragment calendarViewFragment = ((CalendarViewFragment)getActivity().getSupportFragmentManager().findFragmentByTag("list"));
		if(calendarViewFragment != null){
			calendarViewFragment.upDateCalendarTitle(title);
		}
	}


	public abstract void refresh();
	public abstract void updateTitle();
	public abstract boolean canWrite();
	public abstract Calendar getCalendar();


	public interface SubFragDelegate{
		public void onDetailRequest(CalendarDataItem calendarDataItem,CalendarAttribute calendarAttribute);

		public void onDataChanged();
	}



}
