/*
 * Inflates a title/value row and fills its two TextViews from a DetailItem's title and value on
 * each setData call.
 */
package tai.resource.calendar.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;

import tai.resource.model.DetailItem;

public class ResourceInfoCell extends LinearLayout  {
	
	private TextView tvTitle,tvValue;
	public ResourceInfoCell(Context context) {
		super(context);
		Init();
	}
	private void Init()
	{
		LayoutInflater inflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.tai_resource_info_item, this,true);
		tvValue = (TextView)findViewById(R.id.pie_timecard_value);
		tvTitle = (TextView)findViewById(R.id.pie_timecard_title);
	}
	public void setData(DetailItem detailItem)
	{
		tvTitle.setText(detailItem.title);
		tvValue.setText(detailItem.value);
	}

}
