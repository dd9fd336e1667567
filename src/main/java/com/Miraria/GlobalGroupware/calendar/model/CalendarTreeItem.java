/*
 * Represents one row of a calendar folder tree flattened into a list for a section list view,
 * together with the static helpers that build and edit that list. parseJsonFromCalendarTree walks
 * the JSON tree depth-first and appends each node before its children, tagging rows with bit
 * flags: 1 for a top-level row, 4 for a nested row, and 2 on the last row of each top-level group.
 * removeSub and addTail then collapse and expand rows in place, moving the 2 flag so that a
 * group's last row keeps it.
 */
package com.Miraria.GlobalGroupware.calendar.model;

import com.Miraria.GlobalGroupware.views.sectionlistview.ISectionListItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalendarTreeItem implements ISectionListItem {

    private String id;
    private String text;
    private boolean root;
    private boolean leaf;
    private boolean haschild;
    private int dept;
    /**
     * Number of following child rows that removeSub deletes along with this row, each child's own
     * nSub being removed recursively; parsing never sets it, so it stays 0 unless given through
     * the constructor or setnSub.
     */
    private int nSub;
    private AttributeObject attributeObject;
    private int type;
    private boolean checked;
    private int position;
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

    public CalendarTreeItem(String _id, String _text, boolean _root, boolean _leaf,
                            int _dept, int _n, AttributeObject _ao) {
        id = _id;
        text = _text;
        root = _root;
        leaf = _leaf;
        dept = _dept;
        nSub = _n;
        attributeObject = _ao;
    }

    public CalendarTreeItem() {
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

    public int getType() {
        return type;
    }

    /**
     * ORs the bit into type rather than replacing it, so flags accumulate; use resetType to
     * overwrite.
     */
    public void setType(int _type) {
        this.type |= _type;
    }

    public boolean isHaschild() {
        return haschild;
    }

    public void setHaschild(boolean haschild) {
        this.haschild = haschild;
    }


    public void resetType(int _type) {
        this.type = _type;
    }

    /**
     * Removes the _n child rows after iCurrPos, each together with its own nested rows, always at
     * iCurrPos + 1 because each removal shifts the list left. If a removed row carried the
     * last-of-group flag (2, or 2|4 = 6), bit 2 moves to the row at iCurrPos. Example: [P, X(4),
     * Y(6)] with _n = 2 and iCurrPos = 0 ends as [P], with bit 2 added to P. Too few rows after
     * iCurrPos makes get throw IndexOutOfBoundsException.
     */
    public static void removeSub(int _n, int iCurrPos, ArrayList<CalendarTreeItem> mforderE) {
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

    /**
     * Inserts al right after dPos. When the row at dPos holds the last-of-group flag, it is reset
     * to 4 and bit 2 goes to the last inserted row; al must then be non-empty, since its last
     * element is read.
     */
    public static void addTail(ArrayList<CalendarTreeItem> al, int dPos, ArrayList<CalendarTreeItem> mforedrE) {
        CalendarTreeItem mOrderEntry = mforedrE.get(dPos);
        if (mOrderEntry.getType() == 2 || mOrderEntry.getType() == (2|4)) {
            mOrderEntry.resetType(4);
            al.get(al.size()-1).setType(2);
        }
        mforedrE.addAll(dPos + 1, al);
    }

    public static void parseJsonFromCalendarTree(String json, ArrayList<CalendarTreeItem> listCalendarTreeItems,
                          int depth
                          ) {
        // A JSONException, such as a missing id or text, or a missing top or share inside
        // attributes, ends only the current array level; rows already added stay in the list, and
        // an enclosing call continues with its next sibling.
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                CalendarTreeItem itemTree = new CalendarTreeItem();
                itemTree.setId(object.getString("id"));
                if(object.has("root"))
                {
                    itemTree.setRoot(object.getBoolean("root"));
                }
                else
                {
                    itemTree.setRoot( false);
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
                    itemTree.setAttributeObject(new AttributeObject
                            (isTop, isShare, folderName));
                }
                else{
                    itemTree.setAttributeObject(new AttributeObject());
                }
                if(object.has("leaf")) {
                    itemTree.setLeaf(object.getBoolean("leaf"));
                }
                else{
                    itemTree.setLeaf(false);
                }
                listCalendarTreeItems.add(itemTree);
                if(object.has("children")) {
                    String children = object.getString("children");
                    parseJsonFromCalendarTree(children,listCalendarTreeItems,depth+1);
                }
                // Flags are set after the children were appended, so the list's last element is
                // the group's last row. Example: A with children B and C gives A=1, B=4 and
                // C=4|2=6; a top-level row without children gets 1|2=3.
                if(depth == 0){
                    itemTree.setType(1);
                    CalendarTreeItem itemTn =listCalendarTreeItems.get(listCalendarTreeItems.size()-1);
                    itemTn.setType(2);
                }else {
                    itemTree.setType(4);
                }

            }
        } catch (JSONException e1) {
            e1.printStackTrace();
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
}
