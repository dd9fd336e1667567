/*
 * Parcelable form of a calendar folder tree row, used to flatten a JSON folder tree into a list
 * for a section list view and to carry rows between Android components. parseJson appends nodes
 * depth-first, parents before children, sets bit flags (1 for top-level, 4 for nested, 2 on the
 * last row of each top-level group) and marks rows checked when they equal an entry of a supplied
 * list. addTail and removeSub expand and collapse rows in place, moving the last-of-group flag.
 * equals matches rows by id or else by stype, and the checked lookup relies on that.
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

public class CalendarTreeItemModel implements ISectionListItem,Parcelable {

    public static final Creator<CalendarTreeItemModel> CREATOR = new Creator<CalendarTreeItemModel>() {
        @Override
        public CalendarTreeItemModel createFromParcel(Parcel parcel) {
            return new CalendarTreeItemModel(parcel);
        }

        @Override
        public CalendarTreeItemModel[] newArray(int i) {
            return new CalendarTreeItemModel[i];
        }
    };
    private String id;
    private String text;
    private boolean root;
    private boolean leaf;
    private boolean haschild;
    /**
     * stype is a second key: equals falls back to it when id is null or the ids differ.
     */
    private String stype;
    private int dept;
    /**
     * selected and position are not written to the parcel, so a row rebuilt from a parcel has them
     * false and 0.
     */
    private boolean selected;
    private int nSub;
    private TreeItemAttribute attributeObject;
    private List<CalendarTreeItemModel> children;
    private int type;
    private boolean checked;
    private int position;

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(id);
        dest.writeString(text);
        dest.writeString(stype);
        dest.writeByte((byte)(root ? 1 : 0));
        dest.writeByte((byte)(leaf ? 1 : 0));
        dest.writeByte((byte)(haschild ? 1 : 0));
        dest.writeByte((byte)(checked ? 1 : 0));
        dest.writeInt(dept);
        dest.writeInt(nSub);
        dest.writeInt(type);
        dest.writeParcelable(attributeObject, i);
        dest.writeTypedList(children);
    }

    /**
     * Clears every flag bit; this is needed because setType only ORs bits in and cannot turn any
     * off.
     */
    public void refreshType(){
        type = 0;
    }
    public CalendarTreeItemModel(Parcel in){
        this.id = in.readString();
        this.text = in.readString();
        this.stype = in.readString();
        this.root = (in.readByte() == 1);
        this.leaf = (in.readByte() == 1);
        this.haschild = (in.readByte() == 1);
        this.checked = (in.readByte() == 1);
        this.dept = in.readInt();
        this.nSub = in.readInt();
        this.type = in.readInt();
        this.attributeObject = in.readParcelable(TreeItemAttribute.class.getClassLoader());
        // readTypedList fills a supplied list, so a new one is created here; 5 is only its
        // starting capacity.
        children= new ArrayList<CalendarTreeItemModel>(5);
        in.readTypedList(children, CalendarTreeItemModel.CREATOR );
    }

    public CalendarTreeItemModel() {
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

    public TreeItemAttribute getAttributeObject() {
        return attributeObject;
    }

    public void setAttributeObject(TreeItemAttribute attributeObject) {
        this.attributeObject = attributeObject;
    }

    public int getType() {
        return type;
    }

    public void resetType(int _type) {
        this.type = _type;
    }

    public void setType(int _type) {
        this.type |= _type;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Expands a row by placing the rows of al directly after dPos. If the row at dPos was last in
     * its group (type 2 or 6), it becomes a plain nested row (4) and the last element of al takes
     * bit 2, which needs al to be non-empty. Example: [P(1), Q(6)], dPos = 1, al = [R(4)] gives
     * [P(1), Q(4), R(6)].
     */
    public static void addTail(List<CalendarTreeItemModel> al, int dPos, List<CalendarTreeItemModel> mforedrE) {
        CalendarTreeItemModel mOrderEntry = mforedrE.get(dPos);
        if (mOrderEntry.getType() == 2 || mOrderEntry.getType() == (2|4)) {
            mOrderEntry.resetType(4);
            al.get(al.size()-1).setType(2);
        }
        mforedrE.addAll(dPos + 1, al);
    }

    /**
     * Collapses a row by deleting the _n rows after iCurrPos, each after first deleting its own
     * nSub descendants recursively; the index stays iCurrPos + 1 because every removal shifts
     * later rows left. Removing a row flagged 2 or 6 ORs bit 2 into the row at iCurrPos, so the
     * group keeps its last marker. Throws IndexOutOfBoundsException if fewer rows follow than the
     * counts claim.
     */
    public static void removeSub(int _n, int iCurrPos, List<CalendarTreeItemModel> mforderE) {
        int dept;
        for (int i = 1; i <= _n; i++) {
            dept = mforderE.get(iCurrPos + 1).getnSub();
            removeSub(dept, iCurrPos + 1, mforderE);
            if (
                    mforderE.get(iCurrPos+1).getType() == 2 ||
                            mforderE.get(iCurrPos+1).getType() == (2|4)){
                mforderE.get(iCurrPos).setType(2);
            }
            mforderE.remove(iCurrPos + 1);
        }

    }
    public String getStype() {
        return stype;
    }

    public void setStype(String stype) {
        this.stype = stype;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public boolean equals(Object o) {
        if(o != null && o instanceof CalendarTreeItemModel){
            CalendarTreeItemModel newObject = (CalendarTreeItemModel) o;
            if(id != null && id.equals(newObject.getId()))
            {
                return true;
            } else  if(stype != null && stype.equals(newObject.stype)){
                return true;
            }
        }
        return super.equals(o);
    }

    public boolean isHaschild() {
        return haschild;
    }

    public void setHaschild(boolean haschild) {
        this.haschild = haschild;
    }

    public static void parseJson(String json, List<CalendarTreeItemModel> listCalendarTreeItems,
                                 int depth, List<CalendarTreeItemModel> checkedItems) {
        // A JSONException from a missing id, text, top or share stops only the current array
        // level; earlier rows stay added, and a caller one level up carries on with its next
        // sibling.
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                CalendarTreeItemModel itemTree = new CalendarTreeItemModel();
                itemTree.setId(object.getString("id"));
                if(object.has("root"))
                {
                    itemTree.setRoot(object.getBoolean("root"));
                }
                else
                {
                    itemTree.setRoot( false);
                }

                // stype must be set before the checked lookup below, since equals can match on it.
                if(object.has("stype")) {
                    itemTree.setStype(object.getString("stype"));
                }
                if(object.has("haschild")) {
                    itemTree.setHaschild(object.getBoolean("haschild"));
                }
                itemTree.setText(object.getString("text"));
                itemTree.setDept(depth);
                if(object.has("attributes")) {
                    JSONObject attributes = object.getJSONObject("attributes");
                    boolean isTop = attributes.getBoolean("top");
                    boolean isShare = attributes.getBoolean("share");
                    String folderName = "";
                    if(attributes.has("folder")) {
                        folderName = attributes.getString("folder");
                    }
                    itemTree.setAttributeObject(new TreeItemAttribute
                            (isTop, isShare, folderName));
                }
                else{
                    itemTree.setAttributeObject(new TreeItemAttribute());
                }
                if(object.has("leaf")) {
                    itemTree.setLeaf(object.getBoolean("leaf"));
                }
                else{
                    itemTree.setLeaf(false);
                }
                // contains uses equals, so a row is checked when any entry shares its id or its
                // stype.
                if(checkedItems != null && checkedItems.contains(itemTree)){
                    itemTree.setChecked(true);
                }
                listCalendarTreeItems.add(itemTree);

                if(object.has("children")) {
                    String children = object.getString("children");
                    parseJson(children,listCalendarTreeItems,depth+1,checkedItems);
                }
                // Runs after the children are appended, so the list's last element is the group's
                // last row: a top-level row with children B and C ends as 1, B as 4 and C as 4|2 =
                // 6, and a childless top-level row as 1|2 = 3.
                if(depth == 0){
                    itemTree.setType(1);
                    CalendarTreeItemModel itemTn =listCalendarTreeItems.get(listCalendarTreeItems.size()-1);
                    itemTn.setType(2);
                }else {
                    itemTree.setType(4);
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }


    public List<CalendarTreeItemModel> getChildren() {
        return children;
    }

    public void setChildren(List<CalendarTreeItemModel> children) {
        this.children = children;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
    @Override
    public int describeContents() {
        return 0;
    }
}
