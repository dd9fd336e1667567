/*
 * Lists a ResourceListRespond. The row count and items come from its Schedule_List, while the data
 * for each ResourceListCell is looked up by position in the map built by getListInfo.
 */
package tai.resource.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import tai.resource.calendar.view.ResourceListCell;
import tai.resource.model.DetailItem;
import tai.resource.model.ResourceListRespond;

public class ResourceListAdapter extends BaseAdapter {
    private Context context;
    private ResourceListRespond resourceListRespond;


    public ResourceListAdapter(ResourceListRespond resourceListRespond, Context context) {
        this.resourceListRespond = resourceListRespond;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The count follows Schedule_List, so the map from getListInfo needs an entry for each
        // index; a missing key gives the cell null.
        return resourceListRespond.getSchedule_List().size();
    }

    @Override
    public Object getItem(int position) {
        return resourceListRespond.getSchedule_List().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is cast straight to ResourceListCell, and a new cell is made only when
        // none is passed.
        ResourceListCell cell = (ResourceListCell) convertView;

        if (cell == null) {
            cell = new ResourceListCell(context);
        }
        // getListInfo() is called again for every row drawn; its map is keyed by position.
        HashMap<Integer, ArrayList<DetailItem>> objects = resourceListRespond.getListInfo(context.getResources());
        cell.setData(objects.get(position));

        return cell;
    }
}
