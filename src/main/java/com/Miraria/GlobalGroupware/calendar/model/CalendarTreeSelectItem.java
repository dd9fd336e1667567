/*
 * Holds one node of a calendar folder tree as a row in a flat list, and supplies static helpers
 * that build and edit such a list. parseJsonFromCalendarTree walks a JSON array depth-first,
 * appending each node before its descendants and giving it a depth and a type bit mask. removeSub
 * and addTail then take rows out of, or put rows into, that list after a given index, moving the 2
 * bit between rows as they go. Items travel between components as Parcelables, and equals matches
 * items by id or stype, which is how the parser marks rows found in a selection list.
 */
package com.Miraria.GlobalGroupware.calendar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.Miraria.GlobalGroupware.views.sectionlistver2.ISectionListItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalendarTreeSelectItem implements ISectionListItem, Parcelable {
    private String id;
    private String text;
    private String stype;
    private boolean root;
    private boolean leaf;
    private boolean haschild;
    /**
     * Nesting level set by the parser: 0 for top-level entries, and one more for each level of
     * children.
     */
    private int dept;
    /**
     * Number of rows directly below this one that removeSub takes out; the parser leaves it at 0.
     */
    private int nSub;
    /**
     * A bit mask, not a single value: setType ORs bits in, so 4 followed by 2 gives 6, and only
     * resetType and refreshType replace it.
     */
    private int type;
    private int position;
    private boolean checked;
    private AttributeObject attributeObject;

    public CalendarTreeSelectItem() {
    }

    private List<CalendarTreeSelectItem> children;

    public CalendarTreeSelectItem(String id, String text, boolean root, boolean leaf, int dept, int nSub, AttributeObject attributeObject) {

        this.id = id;
        this.text = text;
        this.root = root;
        this.leaf = leaf;

        this.dept = dept;
        this.nSub = nSub;
        this.attributeObject = attributeObject;
    }

    public int getDept() {
        return dept;
    }

    public void setDept(int dept) {
        this.dept = dept;
    }

    public int getnSub() {
        return nSub;
    }

    public void setnSub(int nSub) {
        this.nSub = nSub;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isRoot() {
        return root;
    }

    public void setRoot(boolean root) {
        this.root = root;
    }

    public boolean isLeaf() {
        return leaf;
    }

    public void setLeaf(boolean leaf) {
        this.leaf = leaf;
    }

    public AttributeObject getAttributeObject() {
        return attributeObject;
    }

    public void setAttributeObject(AttributeObject attributeObject) {
        this.attributeObject = attributeObject;
    }

    @Override
    public boolean isSelected() {
        return false;
    }

    @Override
    public int getType() {
        return this.type;
    }

    @Override
    public void setType(int newType) {
        this.type |= newType;
    }

    public boolean isHaschild() {
        return haschild;
    }

    public void setHaschild(boolean haschild) {
        this.haschild = haschild;
    }

    public void resetType(int type) {
        this.type = type;
    }

    public void refreshType() {
        this.type = 0;
    }

    /**
     * Removes the nSub rows that follow index dept, along with each one's own nested rows; here
     * dept is a list index, not a depth. Each pass recurses on the row at dept + 1 first, so that
     * row's descendants, which sit right after it, are gone before the row itself is removed. If a
     * removed row has type exactly 2 or 6, the row at dept gains the 2 bit. With nSub 0 nothing is
     * removed.
     */
    public static void removeSub(int nSub, int dept, List<CalendarTreeSelectItem> items) {
        int temp_sub_cnt = nSub;
        for (int i = 1; i <= temp_sub_cnt; i++) {
            int deep = dept + 1;
            removeSub(items.get(deep).getnSub(), deep, items);
            if (items.get(deep).getType() == 2 || items.get(deep).getType() == 6)
                items.get(dept).setType(2);
            items.remove(deep);
        }
    }

    /**
     * Inserts tail right after index dept. If the row at dept has type exactly 2 or 6, its mask is
     * reset to 4 and the 2 bit is ORed into the last tail row. In that case tail must be
     * non-empty, because get(-1) would throw.
     */
    public static void addTail(ArrayList<CalendarTreeSelectItem> tail, int dept, ArrayList<CalendarTreeSelectItem> mList) {
        if (mList.get(dept).getType() == 2 || mList.get(dept).getType() == 6) {
            mList.get(dept).resetType(4);
            tail.get(tail.size() - 1).setType(2);
        }
        mList.addAll(dept + 1, tail);
    }

    /**
     * Parses a JSON array of nodes into datas_ in depth-first order at the given depth. Each
     * object needs id and text, and an attributes object needs top and share. A JSONException,
     * including one from a missing required key, is printed and ends parsing of this array, but
     * rows already added stay in datas_.
     */
    public static void parseJsonFromCalendarTree(String strJSONData_, List<CalendarTreeSelectItem> datas_,
                                                 int dept, List<CalendarTreeSelectItem> selectedList) {
        try {
            JSONArray jarray_tree = new JSONArray(strJSONData_);
            CalendarTreeSelectItem item;

            for (int i = 0; i < jarray_tree.length(); i++) {
                JSONObject jObject = jarray_tree.getJSONObject(i);

                item = new CalendarTreeSelectItem();
                item.setId(jObject.getString("id"));
                if (jObject.has("root"))
                    item.setRoot(jObject.getBoolean("root"));
                else item.setRoot(false);
                if (jObject.has("stype"))
                    item.setStype(jObject.getString("stype"));
                if (jObject.has("haschild"))
                    item.setHaschild(jObject.getBoolean("haschild"));
                item.setText(jObject.getString("text"));
                item.setDept(dept);
                if (jObject.has("attributes")) {
                    JSONObject subobject = jObject.getJSONObject("attributes");
                    boolean top = subobject.getBoolean("top");
                    boolean share = subobject.getBoolean("share");
                    String folder = "";
                    if (subobject.has("folder"))
                        folder = subobject.getString("folder");
                    item.setAttributeObject(new AttributeObject(top, share, folder));
                } else {
                    item.setAttributeObject(new AttributeObject());
                }
                if (jObject.has("leaf")) {
                    item.setLeaf(jObject.getBoolean("leaf"));
                } else item.setLeaf(false);

                // contains calls item.equals on each entry, so a row counts as selected when its
                // id, or else its non-null stype, matches an entry in selectedList.
                if (selectedList != null && selectedList.contains(item)) {
                    item.setChecked(true);
                }

                datas_.add(item);

                // Children are parsed before this row's type is set, so they land right after it
                // in datas_. Afterwards the last element is this row's final descendant, or the
                // row itself if it has none.
                if (jObject.has("children")) {
                    String strJSONData = jObject.getString("children");
                    parseJsonFromCalendarTree(strJSONData, datas_, dept + 1, selectedList);
                }
                // Top-level rows get bit 1 and the last row of their subtree gets bit 2; deeper
                // rows get 4. Example: top-level A with children B and C gives B = 4 and C = 4,
                // then A = 1 and C = 4 | 2 = 6. A top-level row without children gets 1 | 2 = 3.
                if (dept == 0) {
                    item.setType(1);
                    datas_.get(datas_.size() - 1).setType(2);
                } else {
                    item.setType(4);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public List<CalendarTreeSelectItem> getChildren() {
        return children;
    }

    public void setChildren(List<CalendarTreeSelectItem> children) {
        this.children = children;
    }

    public String getStype() {
        return stype;
    }

    public void setStype(String stype) {
        this.stype = stype;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.text);
        dest.writeString(this.stype);
        dest.writeByte((byte) (this.root ? 1 : 0));
        dest.writeByte((byte) (this.leaf ? 1 : 0));
        dest.writeByte((byte) (this.haschild ? 1 : 0));
        dest.writeInt(this.dept);
        dest.writeInt(this.nSub);
        dest.writeInt(this.type);
        dest.writeInt(this.position);
        dest.writeByte((byte) (this.checked ? 1 : 0));
        dest.writeParcelable(this.attributeObject, flags);
        dest.writeTypedList(children);
    }

    public CalendarTreeSelectItem(Parcel in) {
        this.id = in.readString();
        this.text = in.readString();
        this.stype = in.readString();
        this.root = in.readByte() == 1;
        this.leaf = in.readByte() == 1;
        this.haschild = in.readByte() == 1;
        this.dept = in.readInt();
        this.nSub = in.readInt();
        this.type = in.readInt();
        this.position = in.readInt();
        this.checked = in.readByte() == 1;
        this.attributeObject = in.readParcelable(AttributeObject.class.getClassLoader());
        // A fresh list is created before the typed children are read back into it.
        this.children = new ArrayList<>(5);
        in.readTypedList(this.children, CalendarTreeSelectItem.CREATOR);

    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof CalendarTreeSelectItem) {
            CalendarTreeSelectItem other = (CalendarTreeSelectItem) obj;
            if (id != null && id.equals(other.getId())) {
                return true;
            }
            if (stype != null && stype.equals(other.stype)) {
                return true;
            }
        }
        return super.equals(obj);
    }

    public static final Parcelable.Creator<CalendarTreeSelectItem> CREATOR = new Parcelable.Creator<CalendarTreeSelectItem>() {
        @Override
        public CalendarTreeSelectItem createFromParcel(Parcel source) {
            return new CalendarTreeSelectItem(source);
        }

        @Override
        public CalendarTreeSelectItem[] newArray(int size) {
            return new CalendarTreeSelectItem[size];
        }
    };
}
