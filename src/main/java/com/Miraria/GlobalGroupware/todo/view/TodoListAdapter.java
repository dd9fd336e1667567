package com.Miraria.GlobalGroupware.todo.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.todo.model.TodoListItem;

import java.util.List;

public class TodoListAdapter extends ArrayAdapter<TodoListItem>{

	private Context context;
	private List<TodoListItem> items;

	public TodoListAdapter(Context context, List<TodoListItem> objects) {
		super(context, 0, objects);
		this.context = context;
		this.items = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder;
		// Inflate and look up child views only once per new row; recycled rows take the holder
		// back from their tag.
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(
					R.layout.todo_item_list, null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		TodoListItem item = items.get(position);
		holder.tvSubject.setText(item.getSubject());
		holder.tvSubject.setTextColor(getColor(item.getPcolor()));
		holder.tvSender.setText(item.getWriter());
		holder.tvTime.setText(item.getTermdate());
		
		String percent;
        // Items whose act is "get" show their percent; any other act, including null, shows
        // getAvarage.
        if ("get".equals(item.getAct())) {
            percent = item.getPercent();
        } else {
            percent = item.getAvarage();
        }
		
		// Null or blank shows 0%. Otherwise the sign is stripped, so "45%" and "45" both give 45,
		// and a non-numeric value throws NumberFormatException.
		if (percent == null || "".equals(percent.trim())) {
			holder.pbPercent.setProgress(0);
			holder.tvRate.setText("0%");
		} else {
			final int rate = Integer.valueOf(percent.replace("%", ""));
			holder.tvRate.setText(rate + "%");
			holder.pbPercent.setProgress(rate);
		}
		
		// An isread of 0 gives bold and any other value gives normal, which also resets the style
		// on reused rows.
		holder.tvSubject.setTypeface(null, item.getIsread() == 0 ? Typeface.BOLD
				: Typeface.NORMAL);
		
		return convertView;
	}
	
	/**
	 * Maps "blue" and "red" to those colours; anything else, including null, gives black.
	 */
	private int getColor(String color) {
		if ("blue".equals(color)) {
			return Color.BLUE;
		}
		if ("red".equals(color)) {
			return Color.RED;
		}
		return Color.BLACK;
	}
	
	public class Holder {
		
		public TextView tvSubject;
		public TextView tvSender;
		public TextView tvTime;
		public TextView tvRate;
		public ProgressBar pbPercent;
		
		public Holder(View view) {
			tvSubject = (TextView) view.findViewById(R.id.tvSubject);
			tvSender = (TextView) view.findViewById(R.id.tvSender);
			tvTime = (TextView) view.findViewById(R.id.tvTime);
			tvRate = (TextView) view.findViewById(R.id.tvRate);
			pbPercent = (ProgressBar) view.findViewById(R.id.pbPercent);
		}
	}
}
