/*
 * Inflates a row with four TextViews and fills them from a list of DetailItem values. setData
 * relies on list position rather than titles.
 */
package tai.resource.calendar.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;

import java.util.ArrayList;

import tai.resource.model.DetailItem;

public class ResourceListCell extends LinearLayout {
	private TextView tv_resource , tv_time , tv_register , tv_status;

	public ResourceListCell(Context context) {
		super(context);
		Init();
	}

	private void Init() {
		LayoutInflater inflater = (LayoutInflater) this.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.tai_resource_list_cell, this, true);
		
		tv_resource= (TextView) findViewById(R.id.tv_resource);
		tv_time= (TextView) findViewById(R.id.tv_time);
		tv_register= (TextView) findViewById(R.id.tv_register);
		tv_status= (TextView) findViewById(R.id.tv_status);
		
	}

	/**
	 * Expects at least four items, in the order resource, time, register and status. Only their
	 * values are shown, and a shorter list throws IndexOutOfBoundsException.
	 */
	public void setData(ArrayList<DetailItem> datas)
	{
		tv_resource.setText(datas.get(0).value);
		tv_time.setText(datas.get(1).value);
		tv_register.setText(datas.get(2).value);
		tv_status.setText(datas.get(3).value);
	}
	
}
