/*
 * Adapts a list of ContactTreeModelItem objects to a list view, drawing each row as a
 * ResourceContactCell. The adapter keeps the caller's list by reference, so the row count and
 * contents follow that list whenever the view asks.
 */
package tai.resource.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;

import java.util.ArrayList;

import tai.resource.calendar.view.ResourceContactCell;

public class ContactResourceAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ContactTreeModelItem> listContactTreeModelItems;

    public ContactResourceAdapter(ArrayList<ContactTreeModelItem> listContactTreeModelItems, Context context) {
        this.listContactTreeModelItems = listContactTreeModelItems;
        this.context = context;
    }

    @Override
    public int getCount() {
        return listContactTreeModelItems.size();
    }

    @Override
    public Object getItem(int position) {
        return listContactTreeModelItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is just the position, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactTreeModelItem contactTreeModelItem = listContactTreeModelItems.get(position);


        // The recycled view is cast without a type check, so any recycled view other than a
        // ResourceContactCell throws ClassCastException; a null one gets a new cell.
        ResourceContactCell cell = (ResourceContactCell) convertView;

        if (cell == null) {
            cell = new ResourceContactCell(context);
        }
        cell.setData(contactTreeModelItem);

        return cell;
    }


}
