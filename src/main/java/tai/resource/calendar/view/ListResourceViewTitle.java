/*
 * Title row that inflates tai_view_resource_title into itself and fills its two text views. It
 * shows either a Date formatted by the two Utilities formatters, or a fixed label plus caller
 * text. The constructor inflates the layout and looks up both views, so setData works right after
 * construction.
 */
package tai.resource.calendar.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;

import java.util.Date;

import tai.resource.utilities.Utilities;

public class ListResourceViewTitle extends LinearLayout {

	private TextView tv_date;
	private TextView tv_day;
	
	public ListResourceViewTitle(Context context) {
		super(context);
		Init();
		
	}

	private void Init() {
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		li.inflate(R.layout.tai_view_resource_title, this, true);
		
		
		tv_date = (TextView)findViewById(R.id.text_date);
		tv_day = (TextView)findViewById(R.id.text_day);
		
	}
	
	public void setData(Date date){
		
		String str_date = Utilities.getSimpleDateFormat_2().format(date);
		
		String str_day = Utilities.getSimpleDateFormat().format(date);
		
		tv_date.setText(str_date);
		tv_day.setText(str_day);
		
		
	}
	
	/**
	 * The date slot shows the resource_requiredate string, and the given text goes into the day
	 * slot unchanged.
	 */
	public void setData(String day){
		tv_date.setText(R.string.resource_requiredate);
		tv_day.setText(day);
	}
}
