/*
 * Shows user configuration entries as an expandable list, with each UserConfigItem as a group
 * header and each PairValueEntry in its values as a label/value child row. A header shows the
 * item's title, an up or down arrow and, when the group is expanded and the item allows it, a
 * delete button. Both kinds of row reuse recycled views through holder objects stored in the view
 * tag. A tap on the delete button reaches onClick, which reads the item back from the button's tag
 * and passes it, with the button's view id, to the delegate set through setDelegate; with no
 * delegate set, the tap is ignored.
 */
package tai.timecard.adapter;

import android.content.Context;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.organization.model.PairValueEntry;
import com.Miraria.GlobalGroupware.views.AnimatedExpandableListView;

import java.util.List;

import tai.timecard.model.UserConfigItem;

public class UserConfigAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter implements View.OnClickListener {
    private LayoutInflater inflater;
    private List<UserConfigItem> items;

    /**
     * Receives delete taps from group headers; actionId is the id of the tapped view, so a
     * receiver can tell which control fired.
     */
    public interface AdapterDelegate {
        void onOptionClick(UserConfigItem item, int actionId);
    }

    private AdapterDelegate delegate;

    public UserConfigAdapter(Context context, List<UserConfigItem> items) {
        this.items = items;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setDelegate(AdapterDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return items.get(groupPosition).getValues().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions within their group, so the same id appears in every group, and
        // hasStableIds returns false.
        return childPosition;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        HeadHolder headHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.timecard_user_config_header, null);
            headHolder = new HeadHolder();
            headHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            headHolder.ivIndicator = (ImageView) convertView.findViewById(R.id.ivIndicator);
            headHolder.ibDelete = convertView.findViewById(R.id.ibDelete);
            convertView.setTag(headHolder);
        } else {
            headHolder = (HeadHolder) convertView.getTag();
        }

        UserConfigItem item = items.get(groupPosition);

        // The delete button is made visible only when the group is expanded and the item allows
        // deletion. Otherwise it is hidden.
        if (isExpanded && item.isDel()) {
            headHolder.ibDelete.setVisibility(View.VISIBLE);
            // The tag carries the item to onClick and is set again on every bind, because a
            // recycled header may have shown another group.
            headHolder.ibDelete.setTag(item);
            headHolder.ibDelete.setOnClickListener(this);
        } else {
            headHolder.ibDelete.setVisibility(View.GONE);
        }

        int res = isExpanded ? R.drawable.holiday_arrow_up : R.drawable.holiday_arrow_down;
        headHolder.ivIndicator.setImageResource(res);

        headHolder.tvName.setText(item.getTitle());

        return convertView;
    }

    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ItemHolder itemHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.timecard_dept_status_item, null);
            itemHolder = new ItemHolder();
            itemHolder.tvLabel = (TextView) convertView.findViewById(R.id.tvLabel);
            itemHolder.tvValue = (TextView) convertView.findViewById(R.id.tvValue);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (ItemHolder) convertView.getTag();
        }

        final PairValueEntry item = items.get(groupPosition).getValues().get(childPosition);
        itemHolder.tvLabel.setText(item.title);

        // The plain value is shown when there is no extra or when code is 1; for any other code,
        // extra is shown as styled text and must be a Spanned for the cast.
        if (item.extra == null || item.code == 1) {
            itemHolder.tvValue.setText(item.value);
        } else {
            itemHolder.tvValue.setText((Spanned) item.extra);
        }

        // Code 1 marks a value that has an attached comment: a comment icon is drawn to the left
        // of the value, and a tap shows extra, read as a String, in a long toast.
        if (item.code == 1) {
            itemHolder.tvValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(inflater.getContext(), (String) item.extra, Toast.LENGTH_LONG).show();
                }
            });
            itemHolder.tvValue.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_have_comment, 0, 0, 0);
        } else {
            // The listener and icon are cleared for other codes because a recycled row may still
            // carry them from a code-1 entry.
            itemHolder.tvValue.setOnClickListener(null);
            itemHolder.tvValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        return convertView;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        // A null list counts as zero children; otherwise the group's values list is read directly.
        return items == null ? 0 : items.get(groupPosition).getValues().size();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are not selectable as list items, but taps on a code-1 value still reach the
        // listener on the value view.
        return false;
    }

    @Override
    public void onClick(View v) {
        if (delegate != null) {
            // The tag set in getGroupView identifies which group's item was tapped.
            UserConfigItem item = (UserConfigItem) v.getTag();
            delegate.onOptionClick(item, v.getId());
        }
    }


    /**
     * Caches the header's views so that recycled headers skip the findViewById lookups.
     */
    class HeadHolder {
        public TextView tvName;
        public ImageView ivIndicator;
        public View ibDelete;
    }

    /**
     * Caches a child row's label and value views for reuse in the same way.
     */
    class ItemHolder {
        public TextView tvLabel;
        public TextView tvValue;
    }

}
