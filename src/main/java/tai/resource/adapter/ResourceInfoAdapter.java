/*
 * Adapts a list of DetailItem objects, one ResourceInfoCell per row; setDetailItems can swap in a
 * new list later.
 */
package tai.resource.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import tai.resource.calendar.view.ResourceInfoCell;
import tai.resource.model.DetailItem;

public class ResourceInfoAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<DetailItem> detailItems;

    public ResourceInfoAdapter(ArrayList<DetailItem> detailItems, Context context) {
        this.detailItems = detailItems;
        this.context = context;
    }

    /**
     * This swaps the list without calling notifyDataSetChanged, so the caller must notify before
     * the list view shows the new items.
     */
    public void setDetailItems(ArrayList<DetailItem> detailItems) {
        this.detailItems = detailItems;
    }

    @Override
    public int getCount() {
        return detailItems.size();
    }

    @Override
    public Object getItem(int position) {
        return detailItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DetailItem detailItem = detailItems.get(position);


        // The cast has no type check: a recycled view must be a ResourceInfoCell, and a null one
        // gets a new cell.
        ResourceInfoCell cell = (ResourceInfoCell) convertView;

        if (cell == null) {
            cell = new ResourceInfoCell(context);
        }
        cell.setData(detailItem);

        return cell;
    }
}
