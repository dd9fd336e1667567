/*
 * Models one node of a contact tree: display text, depth, a bitmask type, check and selection
 * state, nested children, and a ContactTreeAttribute holding the identity used for matching.
 * parseJson turns a JSON array into nodes recursively. It returns the nodes of one level, appends
 * every node in pre-order to a shared flat list, and marks nodes found in a check list. equals
 * matches nodes by email, by userno with cn, by stype or by id, and List.contains relies on it
 * during parsing. Nodes can be passed as Parcelables together with their children and attributes,
 * and read and write order are kept in step.
 */
package com.Miraria.GlobalGroupware.contact.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.Miraria.GlobalGroupware.model.IBuildPost;
import com.Miraria.GlobalGroupware.views.sectionlistver2.ISectionListItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactTreeModelItem implements ISectionListItem, Serializable, IBuildPost, Parcelable {
    /**
     * Also rebuilds every child, since the parcel constructor reads children with
     * createTypedArrayList through this creator.
     */
    public static final Parcelable.Creator<ContactTreeModelItem> CREATOR = new Parcelable.Creator<ContactTreeModelItem>() {
        @Override
        public ContactTreeModelItem createFromParcel(Parcel source) {
            return new ContactTreeModelItem(source);
        }

        @Override
        public ContactTreeModelItem[] newArray(int size) {
            return new ContactTreeModelItem[size];
        }
    };
    /**
     * Matched against the attribute type string, not the int type field.
     */
    public static final String TYPE_USER = "user";
    private static final long serialVersionUID = 1L;
    private String id;
    private String text;
    private String state;
    private String cate;
    private int page = 1;	
 
   
    private int dept;
    /**
     * Bit flags combined by setType. parseJson gives 1 to depth-0 nodes and 4 to deeper ones, and
     * adds 2 to the last flattened row under each top node.
     */
    private int type;
    private int position;
    private String photo;
    private String addrno;
    private String email;
    private List<ContactTreeModelItem> children;
    private boolean leaf;
    private boolean haschild;
    private ContactTreeAttribute attributes;
    private String cn;
    private String userno;
    private String folder;

    private String atype;
    private String stype;

    private boolean selected;
    private String superFoler;

  
    /**
     * Starts at 1 and is only stored and parceled here.
     */
    private int chown = 1;


    public ContactTreeModelItem() {
    }

    /**
     * Field order must match writeToParcel exactly. Children are read recursively, and attributes
     * need ContactTreeAttribute's class loader so its creator can be found.
     */
    protected ContactTreeModelItem(Parcel in) {
        this.id = in.readString();
        this.text = in.readString();
        this.state = in.readString();
        this.cate = in.readString();
        this.cn = in.readString();
        this.userno = in.readString();
        this.superFoler = in.readString();
        this.stype = in.readString();
        this.email = in.readString();
        this.atype = in.readString();
        this.folder = in.readString();
        this.photo = in.readString();
        this.addrno = in.readString();
        this.dept = in.readInt();
        this.position = in.readInt();
        this.nSub = in.readInt();
        this.type = in.readInt();
        this.page = in.readInt();
        this.leaf = in.readByte() != 0;
        this.haschild = in.readByte() != 0;
        this.root = in.readByte() != 0;
        this.isCheked = in.readByte() != 0;
        this.selected = in.readByte() != 0;
        this.children = in.createTypedArrayList(ContactTreeModelItem.CREATOR);
        this.attributes = in.readParcelable(ContactTreeAttribute.class.getClassLoader());
        this.chown = in.readInt();
    }

    /**
     * Copies only the email, plus the selected state into isCheked. The attribute type stays
     * empty, so isUser is false.
     */
    public ContactTreeModelItem(ContactListModelItem inviteModel) {
        super();
        ContactTreeAttribute oAtt = new ContactTreeAttribute();
        oAtt.setEmail(inviteModel.getEmail());
        isCheked = inviteModel.isSelected();
        attributes = oAtt;
    }

    /**
     * Gives a node that equals any node with the same non-empty email, which makes it usable as a
     * lookup key for contains.
     */
    public ContactTreeModelItem(String email) {
        super();
        ContactTreeAttribute oAtt = new ContactTreeAttribute();
        oAtt.setEmail(email);
        attributes = oAtt;

    }

    /**
     * Leaves attributes null, so isUser is false and toJsonObject needs attributes set first.
     */
    public ContactTreeModelItem(String id, String text) {
        super();
        this.id = id;
        this.text = text;
    }

    public boolean isUser() {
        // A node without attributes, or with a null type, counts as not a user.
        if (attributes != null && attributes.getType() != null)
            return TYPE_USER.equals(attributes.getType());
        return false;
    }

    public JSONObject toJsonObject() throws JSONException {
        JSONObject oObj = new JSONObject();
        // attributes must be non-null; only the attribute email reaches the output.
        oObj.put("attributes", attributes.toJSonObject());
        return oObj;
    }

    boolean containEmail(String email) {
        // Used by ContactListModel.checkSelected. A null email or missing attributes never
        // matches.
        return getAttributes() != null && email != null && email.equals(getAttributes().getEmail());
    }

    /**
     * Parceled separately from selected. parseJson sets it when the node appears in the check
     * list.
     */
    private boolean isCheked = false;

    public boolean isCheked() {
        return isCheked;
    }

    public void setCheked(boolean isCheked) {
        this.isCheked = isCheked;
    }

    private boolean root = false;

    public boolean isRoot() {
        return root;
    }

    public void setRoot(boolean root) {
        this.root = root;
    }

    /**
     * Set by parseJson to the number of direct children parsed.
     */
    private int nSub = 0;

    public int getnSub() {
        return nSub;
    }

    public void setnSub(int nSub) {
        this.nSub = nSub;
    }

    public String getCate() {
        return cate;
    }

    public void setCate(String cate) {
        this.cate = cate;
    }


    public int getDept() {
        return dept;
    }

    public boolean isLevel1() {
        // True only for depth-1 nodes that are not leaves.
        return getDept() == 1 && !isLeaf();
    }

    public void setDept(int dept) {
        this.dept = dept;
    }

    public List<ContactTreeModelItem> getChildren() {
        return children;
    }

    public void setChildren(List<ContactTreeModelItem> children) {
        this.children = children;
    }

    public String getState() {
        return state;
    }

    public boolean isHaschild() {
        return haschild;
    }

    public void setHaschild(boolean haschild) {
        this.haschild = haschild;
    }

    public void setState(String state) {
        this.state = state;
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

    public ContactTreeAttribute getAttributes() {
        return attributes;
    }

    public void setAttributes(ContactTreeAttribute attributes) {
        this.attributes = attributes;
    }

    @Override
    public int getType() {
        return type;
    }

    public void refreshType() {
        // Clears every flag. This is needed before re-marking, because setType only adds bits.
        type = 0;
    }

    @Override
    public void setType(int type) {
        // ORs the bit in rather than replacing it, so setType(1) followed by setType(2) leaves 3.
        this.type = this.type | type;
    }

    public boolean isLeaf() {
        return leaf;
    }

    public void setLeaf(boolean leaf) {
        this.leaf = leaf;
    }

    public String getCn() {
        return cn;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }

    public String getUserno() {
        return userno;
    }

    public void setUserno(String userno) {
        this.userno = userno;
    }

    public String getSuperFoler() {
        return superFoler;
    }

    public void setSuperFoler(String superFoler) {
        this.superFoler = superFoler;
    }

    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof ContactTreeModelItem) {
            ContactTreeModelItem item = ((ContactTreeModelItem) o);
            ContactTreeAttribute mAttr = this.getAttributes();
            if (mAttr != null && item != null && item.getAttributes() != null) {
                // Tried first: a non-empty email on this node that matches. If that fails, the
                // userno branch runs even when both emails are set but differ, so nodes with
                // different emails but the same non-blank userno and the same cn are equal.
                if (mAttr.getEmail() != null && !"".equals(mAttr.getEmail()) && mAttr.getEmail().equals(
                        item.getAttributes().getEmail()))
                    return true;
                else if (mAttr.getUserno() != null && mAttr.getCn() != null && mAttr.getUserno().trim().length() > 0
                        && mAttr.getUserno().equals(
                        item.getAttributes()
                                .getUserno()) && mAttr.getCn()
                                .equals(item.getAttributes().getCn()))
                    return true;
            }
            // Then a non-blank stype, and then a non-blank id, can make nodes equal. With no hit,
            // it falls back to identity.
            if (stype != null && stype.trim().length() > 0 && stype.equals(item.stype))
                return true;
            if (this.id != null && id.trim().length() > 0 && id.equals(item.getId()))
                return true;
        }
        return super.equals(o);
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getAtype() {
        return atype;
    }

    public void setAtype(String atype) {
        this.atype = atype;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getAddrno() {
        return addrno;
    }

    public void setAddrno(String addrno) {
        this.addrno = addrno;
    }

    public String getStype() {
        return stype;
    }

    public void setStype(String stype) {
        this.stype = stype;
    }

    public static List<ContactTreeModelItem> removeUser(List<ContactTreeModelItem> oList) {
        // Returns a new list of the non-user nodes; the input list must not be null and is left
        // untouched. Only top-level entries are filtered, so the children of kept nodes are
        // unchanged.
        List<ContactTreeModelItem> res = new ArrayList<ContactTreeModelItem>();
        for (ContactTreeModelItem o : oList) {
            if (!o.isUser()) {
                res.add(o);
            }
        }
        return res;
    }

    /**
     * Parses a JSON array of nodes at depth dept, with item as the parent whose attribute folder
     * becomes each node's superFoler (null at the top). Every node is appended to oListVer2, which
     * must be non-null, while the returned list holds only this level. On a JSONException the
     * stack trace is printed and the nodes parsed before the failure are returned.
     */
    public static List<ContactTreeModelItem> parseJson(String result, List<ContactTreeModelItem> oListVer2, int dept,
                                                       ContactTreeModelItem item, List<ContactTreeModelItem> oListCheck) {
        String superFoler = null;

        if (item == null) {
            superFoler = null;
        } else {
            // A parent always has attributes here, because attributes are set before its children
            // are parsed.
            superFoler = item.getAttributes().getFolder();
        }

        List<ContactTreeModelItem> oList = new ArrayList<ContactTreeModelItem>();
        try {
            JSONArray oJsonmy = new JSONArray(result);
            for (int i = 0; i < oJsonmy.length(); i++) {
                JSONObject object = oJsonmy.getJSONObject(i);
                ContactTreeModelItem item1 = new ContactTreeModelItem();

                if (object.has("id"))
                    item1.setId(object.getString("id"));
                if (object.has("atype")) {
                    item1.setAtype(object.getString("atype"));
                }
                if (object.has("photo")) {
                    item1.setPhoto(object.getString("photo"));
                }
                if (object.has("folder")) {
                    item1.setFolder(object.getString("folder"));
                }

                if (object.has("addrno")) {
                    item1.setAddrno(object.getString("addrno"));
                }

                if (object.has("text"))
                    item1.setText(object.getString("text"));
                // Read after text, so "name" wins when both keys exist.
                if (object.has("name"))
                    item1.setText(object.getString("name"));
                if (object.has("stype"))
                    item1.setStype(object.getString("stype"));

                item1.setSuperFoler(superFoler);
                item1.setDept(dept);
                if (object.has("attributes")) {
                    JSONObject object2 = object.getJSONObject("attributes");
                    ContactTreeAttribute att = new ContactTreeAttribute();
                    // When type is present, cn and groupno are required. getString throws if
                    // either is missing, which ends the loop at this node before it is added.
                    if (object2.has("type")) {
                        att.setType(object2.getString("type"));
                        att.setCn(object2.getString("cn"));

                        if (object2.has("userno"))
                            att.setUserno(object2.getString("userno"));
                        if (object2.has("duty"))
                            att.setDuty(object2.getString("duty"));
                        if (object2.has("dutyno"))
                            att.setDutyno(object2.getString("dutyno"));

                        if (object2.has("rankno"))
                            att.setRankno(object2.getString("rankno"));

                        if (object2.has("groupname"))
                            att.setGroupname(object2.getString("groupname"));
                        
                        if (object2.has("username"))
                            att.setUsername(object2.getString("username"));

                        if (object2.has("position"))
                            att.setPosition(object2.getString("position"));

                        att.setGroupno(object2.getString("groupno"));

                    }
                    if (object2.has("top"))
                        att.setTop(object2.getBoolean("top"));
                    if (object2.has("share"))
                        att.setShare(object2.getBoolean("share"));
                    if (object2.has("email"))
                        att.setEmail(object2.getString("email"));
                    if (object2.has("folder"))
                        att.setFolder(object2.getString("folder"));
                    item1.setAttributes(att);

                } else {
                    item1.setAttributes(new ContactTreeAttribute());
                }

                // contains uses equals, so a node is checked when it matches a check-list entry by
                // email, by userno with cn, by stype or by id.
                if (oListCheck != null && oListCheck.contains(item1)) {
                    item1.setCheked(true);
                }

                // Added to the flat list before recursing, which keeps the flat list in pre-order
                // with each parent ahead of its children.
                oListVer2.add(item1);
                oList.add(item1);
                if (object.has("children")) {
                    // The children array is fetched as text and parsed again one level deeper,
                    // with this node as parent. A failure inside that call is caught there and
                    // yields only the children parsed so far.
                    List<ContactTreeModelItem> oListSub = parseJson(object.getString("children"), oListVer2,
                            dept + 1, item1, oListCheck);
                    item1.setChildren(oListSub);
                    item1.setnSub(oListSub.size());
                    item1.setHaschild(oListSub.size() > 0);
                }

                // Defaults are leaf false and state "open".
                if (object.has("leaf"))
                    item1.setLeaf(object.getBoolean("leaf"));
                else
                    item1.setLeaf(false);
                if (object.has("state"))
                    item1.setState(object.getString("state"));
                else
                    item1.setState("open");
                // An explicit haschild key overrides the value derived from the child count above.
                if (object.has("haschild"))
                    item1.setHaschild(object.getBoolean("haschild"));

                    /* Dept level 0*/
                if (item1.getDept() == 0) {
                    // Each new node starts with type 0, so this sets only bit 1 for top nodes and
                    // bit 4 for deeper ones.
                    item1.setType(1);
                } else {
                    item1.setType(4);
                }

                // Example: top node A with children B and C flattens to A, B, C. C then gets bit
                // 2, giving type 4|2 = 6, while a top node with no children gets 1|2 = 3.
                if (dept == 0) {
                        /* mark the last item added so far at the top level */
                    oListVer2.get(oListVer2.size() - 1).setType(2);

                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return oList;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public String toString() {
        // Returns the display text, which is null when neither text nor name was given.
        return this.text;
    }

    public int getChown() {
        return chown;
    }

    public void setChown(int chown) {
        this.chown = chown;
    }

    @Override
    public HashMap<String, String> buildPostData(int page, int size) {
        return new HashMap<String, String>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must mirror the parcel constructor. Children are written recursively through
        // writeTypedList.
        dest.writeString(this.id);
        dest.writeString(this.text);
        dest.writeString(this.state);
        dest.writeString(this.cate);
        dest.writeString(this.cn);
        dest.writeString(this.userno);
        dest.writeString(this.superFoler);
        dest.writeString(this.stype);
        dest.writeString(this.email);
        dest.writeString(this.atype);
        dest.writeString(this.folder);
        dest.writeString(this.photo);
        dest.writeString(this.addrno);
        dest.writeInt(this.dept);
        dest.writeInt(this.position);
        dest.writeInt(this.nSub);
        dest.writeInt(this.type);
        dest.writeInt(this.page);
        dest.writeByte(this.leaf ? (byte) 1 : (byte) 0);
        dest.writeByte(this.haschild ? (byte) 1 : (byte) 0);
        dest.writeByte(this.root ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isCheked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.children);
        dest.writeParcelable(this.attributes, 0);
        dest.writeInt(this.chown);
    }

    /** Position of this very item (the same object, not an equal one) in a list, or -1. */
    public static int indexOfItem(List<ContactTreeModelItem> items, ContactTreeModelItem item) {
        if (items == null)
            return -1;
        for (int i = 0; i < items.size(); i++) {
            // Uses == because List.indexOf would call equals above, which could return an earlier
            // node that only shares an email, userno with cn, stype or id.
            if (items.get(i) == item)
                return i;
        }
        return -1;
    }
}
