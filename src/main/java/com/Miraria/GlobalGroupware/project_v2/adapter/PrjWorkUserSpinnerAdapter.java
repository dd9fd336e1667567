/*
 * Feeds a spinner of users whose first entry is a prompt placeholder. setUserList inserts that
 * placeholder before storing the list and redrawing, so the real users start at position 1.
 * getView and getDropDownView each inflate a new row showing the user's name.
 */
package com.Miraria.GlobalGroupware.project_v2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.project_v2.model.PrjWorkUserlistResponseModel;

import java.util.ArrayList;
import java.util.List;

public class PrjWorkUserSpinnerAdapter extends BaseAdapter
{

	private Context context;
	private List<PrjWorkUserlistResponseModel.User> userList;

	private LayoutInflater inflater;

	public PrjWorkUserSpinnerAdapter(Context context)
	{
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	public void setUserList(List<PrjWorkUserlistResponseModel.User> userList)
	{
		// A null input becomes a fresh list, which ends up holding only the placeholder.
		if(userList == null)
			userList = new ArrayList<PrjWorkUserlistResponseModel.User>();
		
		// The placeholder is built from "0_0" and the prompt label. The contains check, by User's
		// equals, stops repeated calls with the same list from adding it twice. The given list
		// itself is changed and kept, not copied.
		PrjWorkUserlistResponseModel.User user = new PrjWorkUserlistResponseModel.User("0_0", context.getString(R.string.title_prj_ticket_select_user_incharge));
		if(!userList.contains(user))
			userList.add(0, user);
		
		this.userList = userList;
		this.notifyDataSetChanged();
	}

	public List<PrjWorkUserlistResponseModel.User> getUserList()
	{
		return userList;
	}

	@Override
	public int getCount()
	{
		return userList == null ? 0 : userList.size();
	}

	@Override
	public Object getItem(int index)
	{
		return userList.get(index);
	}

	@Override
	public long getItemId(int index)
	{
		return index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// convertView is ignored, so each call inflates a new row.
		View view = inflater.inflate(R.layout.spinner_row_custom, parent, false);
		
		TextView tv = (TextView)view.findViewById(R.id.tv_name);
		tv.setText(userList.get(position).getName());
		return view;
	}

	@Override
	public View getDropDownView(int position, View convertView,
			ViewGroup parent)
	{
		TextView tv = (TextView) inflater.inflate(R.layout.tai_simple_spinner_item,
				parent, false);
		tv.setText(userList.get(position).getName());

		return tv;
	}

}
