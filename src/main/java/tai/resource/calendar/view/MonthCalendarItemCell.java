/*
 * Cell that inflates tai_resource_month_calendar into itself and shows a ReserveCalendar's title
 * in one text view.
 */
package tai.resource.calendar.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;

import tai.resource.model.ReserveCalendar;

public class MonthCalendarItemCell extends LinearLayout {

	private TextView textView;
	
	public MonthCalendarItemCell(Context context) {
		super(context);
		Init();
	}
	
	private void Init() {
		
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.tai_resource_month_calendar, this, true);		
		
		// The lookup uses android.support.v4.R.id.title, so the inflated layout must contain a
		// TextView with that id, or setData throws NullPointerException.
		textView = (TextView)findViewById(android.support.v4.R.id.title);
	}



	public void setData(ReserveCalendar reserveCalendar){
		
		textView.setText(reserveCalendar.getTitle());
		
	}
	
}
