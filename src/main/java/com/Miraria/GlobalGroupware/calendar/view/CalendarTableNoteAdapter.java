/*
 * Lists the events of one day. Each row shows the category name and a line of "start to end
 * title", plus an edit icon where editing applies. The icon carries its event in its tag, and a
 * tap hands that event, with the view and the adapter's attribute, to the CalendarListDelegate
 * declared here, which CalendarListAdapter also uses.
 */
package com.Miraria.GlobalGroupware.calendar.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.calendar.model.CalendarAttribute;
import com.Miraria.GlobalGroupware.calendar.model.CalendarDataItem;

import java.util.List;

public class CalendarTableNoteAdapter extends BaseAdapter implements View.OnClickListener {

    private CalendarAttribute attribute;
    private Context context;
    private List<CalendarDataItem> listCalDataObject;
    private CalendarListDelegate delegate;

    public CalendarTableNoteAdapter(Context context, List<CalendarDataItem> listCalDataObject, CalendarAttribute attr) {
        super();
        this.attribute = attr;
        this.listCalDataObject = listCalDataObject;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.calendar_view_item, null);
            holder = new Holder();
            holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.ivEdit = convertView.findViewById(R.id.ivEdit);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        CalendarDataItem item = listCalDataObject.get(position);

        // The icon is shown if attribute.needEdit() is true or if the item's isedit or isdel flag
        // equals 1; any one of these is enough.
        if (attribute.needEdit() || item.getIsedit() == 1 || item.getIsdel() == 1) {
            // a recycled row may have hidden the edit icon before
            holder.ivEdit.setVisibility(View.VISIBLE);
            holder.ivEdit.setOnClickListener(this);
            holder.ivEdit.setTag(item);
        } else {
            holder.ivEdit.setVisibility(View.GONE);
        }

        // The title view shows the category name, while the event title goes at the end of the
        // date line.
        holder.tvTitle.setText(item.getCatename());
        // Joins start, the localized "to" label, end and title with single spaces between them.
        StringBuilder result = new StringBuilder(String.valueOf(item.getStart()));
        result.append(" ").append(context.getString(R.string.calendar_to_label)).append(" ").append(item.getEnd()).append(" ").append(item.getTitle());
        holder.tvDate.setText(result.toString());
        return convertView;
    }

    private class Holder {
        public TextView tvDate, tvTitle;
        public View ivEdit;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        if (listCalDataObject == null) {
            return 0;
        } else {
            return listCalDataObject.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return listCalDataObject.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onClick(View view) {
        // Taps are ignored until a delegate is set.
        if (delegate != null) {
            CalendarDataItem item = (CalendarDataItem) view.getTag();
            delegate.onEditClicked(view, item, this.attribute);
        }
    }

    public CalendarListDelegate getDelegate() {
        return delegate;
    }

    public void setDelegate(CalendarListDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Shared callback for edit taps from this adapter and from CalendarListAdapter; attr is the
     * calling adapter's CalendarAttribute.
     */
    public interface CalendarListDelegate {
        void onEditClicked(View view, CalendarDataItem item, CalendarAttribute attr);
    }
}
