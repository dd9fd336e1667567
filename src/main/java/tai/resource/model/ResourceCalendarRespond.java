/*
 * Wraps a list of ReserveCalendar items. clone returns a shallow copy of that list itself, not a
 * new ResourceCalendarRespond.
 */
package tai.resource.model;

import java.util.ArrayList;

public class ResourceCalendarRespond {
	private ArrayList<ReserveCalendar> menuitem = new ArrayList<ReserveCalendar>();
	
	public ResourceCalendarRespond(ArrayList<ReserveCalendar> menuitem) {
		super();
		this.menuitem = menuitem;
	}

	public ArrayList<ReserveCalendar> getMenuitem() {
		return menuitem;
	}

	public void setMenuitem(ArrayList<ReserveCalendar> menuitem) {
		this.menuitem = menuitem;
	}

	@Override
	public Object clone() {
		
		return menuitem.clone();
	}
	
	
}
