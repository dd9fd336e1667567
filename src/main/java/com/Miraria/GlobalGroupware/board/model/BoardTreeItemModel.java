/*
 * Represents one folder-tree node as an ISectionListItem row and flattens JSON folder trees into a
 * single list. parseJson walks a JSON array depth-first, appending each node before its
 * descendants and recording its depth in dept, so list order follows the tree. type is a bit set
 * built by OR-ing flags in setType. parseJson uses those bits to mark top-level nodes, nested
 * nodes and the last row of each top-level group. The class is also Parcelable; writeToParcel and
 * the Parcel constructor share one field order and recurse into children.
 */
package com.Miraria.GlobalGroupware.board.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.Miraria.GlobalGroupware.contact.models.Attribute;
import com.Miraria.GlobalGroupware.views.sectionlistview.ISectionListItem;

import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BoardTreeItemModel implements ISectionListItem, Parcelable {
    /**
     * Nesting depth: 0 for top-level entries and one more per level, as assigned by parseJson.
     */
    private int dept = 0;

    /**
     * Candidate values for arrowType; the class stores arrowType without checking it against them.
     */
    public static final int ARROW_TYPE_NOSUB = 1;
    public static final int ARROW_TYPE_OPENED_SUB = 2;
    public static final int ARROW_TYPE_HAS_SUB = 3;

    private String id;
    private String text;

    private String ntotal;
    private String ttotal;
    private boolean leaf;
    private String state;
    private Attribute aAttribute;
    private int arrowType;

    /**
     * Bit flags combined by setType; see parseJson for which bits it sets.
     */
    private int type;
    private String key;

    private boolean isFolder;
    private String fldseq;
    private String name;
    private boolean share;
    private boolean isuse;
    private boolean up;
    private boolean top;
    private boolean isbase;
    private String index;
    private String cate;
    private boolean haschild;
    private int nSub = 0;
    private int position = 0;

    private boolean root;

    public boolean isLeaf() {
        return leaf;
    }

    public void setLeaf(boolean leaf) {
        this.leaf = leaf;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getnSub() {
        return nSub;
    }

    public void setnSub(int nSub) {
        this.nSub = nSub;
    }

    public boolean isRoot() {
        return root;
    }

    public void setRoot(boolean root) {
        this.root = root;
    }

    public String getCate() {
        return cate;
    }

    public void setCate(String cate) {
        this.cate = cate;
    }

    /**
     * Nested child nodes. parseJson never fills this list, because it flattens children into its
     * output list instead.
     */
    private List<BoardTreeItemModel> children;

    public BoardTreeItemModel() {
    }

    /**
     * Reads fields in the exact order writeToParcel writes them, ending with children, which are
     * rebuilt recursively through CREATOR.
     */
    protected BoardTreeItemModel(Parcel in) {
        this.id = in.readString();
        this.text = in.readString();
        this.state = in.readString();
        this.ntotal = in.readString();
        this.ttotal = in.readString();
        this.leaf = in.readByte() != 0;
        this.dept = in.readInt();
        this.cate = in.readString();
        this.haschild = in.readByte() != 0;
        this.aAttribute = in.readParcelable(Attribute.class.getClassLoader());
        this.arrowType = in.readInt();
        this.root = in.readByte() != 0;
        this.nSub = in.readInt();
        this.position = in.readInt();
        this.type = in.readInt();
        this.key = in.readString();
        this.isFolder = in.readByte() != 0;
        this.fldseq = in.readString();
        this.name = in.readString();
        this.share = in.readByte() != 0;
        this.isuse = in.readByte() != 0;
        this.up = in.readByte() != 0;
        this.top = in.readByte() != 0;
        this.isbase = in.readByte() != 0;
        this.index = in.readString();
        this.children = in.createTypedArrayList(BoardTreeItemModel.CREATOR);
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

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getNtotal() {
        return ntotal;
    }

    public void setNtotal(String ntotal) {
        this.ntotal = ntotal;
    }

    public String getTtotal() {
        return ttotal;
    }

    public void setTtotal(String ttotal) {
        this.ttotal = ttotal;
    }

    public int getDept() {
        return dept;
    }

    public void setDept(int dept) {
        this.dept = dept;
    }

    /**
     * A non-empty children list wins; otherwise the flag from setHaschild or the JSON "haschild"
     * key decides. Example: haschild false with two children returns true.
     */
    public boolean isHaschild() {
        if (children != null && children.size() > 0) {
            return true;
        } else {
            return haschild;
        }
    }

    public void setHaschild(boolean haschild) {
        this.haschild = haschild;
    }

    /**
     * Returns "" only when no Attribute is set. parseJson always sets one, using an empty
     * Attribute when the JSON has no "attributes" key.
     */
    public String getFolder() {
        if (aAttribute != null) {
            return aAttribute.getFolder();
        }
        return "";
    }

    /**
     * Swaps the numeric tails of the two underscore-separated parts and drops the letter of the
     * second. "h3_c7" splits into "h3" and "c7", giving prefix 'h', part1 "3" and part2 "7", and
     * returns "h7_3". For "h1_c2" it gives "h2_1", which matches
     * BoardListItemModel.invalidateBtype("h1_c2") = "h2_c1" except for the missing "c".
     */
    public String getFolderEditted() {

        //convert folder such as "h1_c1" to "h1_1"
        if (aAttribute != null) {
            String folder = aAttribute.getFolder();
            String part1 = null;
            String part2 = null;
            StringTokenizer st = new StringTokenizer(folder, "_");
            // A missing token is caught here and leaves that part null, and the code below runs
            // with whatever was found.
            try {
                part1 = st.nextToken(); // h1
                part2 = st.nextToken(); // c1
            } catch (NoSuchElementException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Prefix used when the first part is missing or empty.
            char prefix = 'h';           // 'h'
            String fourthString = "";
            if (part2 != null && part2.length() > 0) {
                // Drops the first character of the second part, whatever it is, not only a 'c'.
                part2 = part2.substring(1, part2.length());
            }

            if (part1 != null && part1.length() > 0) {
                prefix = part1.charAt(0);
                part1 = part1.substring(1, part1.length());
            }
            fourthString = "" + prefix + part2 + "_" + part1;
            return fourthString;
        }

        return "";
    }

    public Attribute getaAttribute() {
        return aAttribute;
    }

    public void setaAttribute(Attribute aAttribute) {
        this.aAttribute = aAttribute;
    }

    @Override
    public int getType() {
        return type;
    }

    /**
     * Adds bits rather than replacing them: setType(1) followed by setType(2) leaves type 3.
     * reSetType overwrites instead.
     */
    @Override
    public void setType(int type) {
        this.type = this.type | type;
    }

    public void reSetType(int type) {
        this.type = type;
    }

    public int getArrowType() {
        return arrowType;
    }

    public void setArrowType(int arrowType) {
        this.arrowType = arrowType;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean isFolder() {
        return isFolder;
    }

    public void setFolder(boolean folder) {
        isFolder = folder;
    }

    public String getFldseq() {
        return fldseq;
    }

    public void setFldseq(String fldseq) {
        this.fldseq = fldseq;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isShare() {
        return share;
    }

    public void setShare(boolean share) {
        this.share = share;
    }

    public boolean isIsuse() {
        return isuse;
    }

    public void setIsuse(boolean isuse) {
        this.isuse = isuse;
    }

    public boolean isUp() {
        return up;
    }

    public void setUp(boolean up) {
        this.up = up;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public boolean isIsbase() {
        return isbase;
    }

    public void setIsbase(boolean isbase) {
        this.isbase = isbase;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public List<BoardTreeItemModel> getChildren() {
        return children;
    }

    public void setChildren(List<BoardTreeItemModel> children) {
        this.children = children;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the raw haschild field, not isHaschild, so the answer derived from children is not
     * stored in the flag. writeParcelable stores the attribute's class name before its data, which
     * lets the Parcel constructor rebuild it with Attribute's class loader. writeTypedList writes
     * each child through its own writeToParcel, nesting the whole subtree.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.text);
        dest.writeString(this.state);
        dest.writeString(this.ntotal);
        dest.writeString(this.ttotal);
        dest.writeByte(this.leaf ? (byte) 1 : (byte) 0);
        dest.writeInt(this.dept);
        dest.writeString(this.cate);
        dest.writeByte(this.haschild ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.aAttribute, 0);
        dest.writeInt(this.arrowType);
        dest.writeByte(this.root ? (byte) 1 : (byte) 0);
        dest.writeInt(this.nSub);
        dest.writeInt(this.position);
        dest.writeInt(this.type);
        dest.writeString(this.key);
        dest.writeByte(this.isFolder ? (byte) 1 : (byte) 0);
        dest.writeString(this.fldseq);
        dest.writeString(this.name);
        dest.writeByte(this.share ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isuse ? (byte) 1 : (byte) 0);
        dest.writeByte(this.up ? (byte) 1 : (byte) 0);
        dest.writeByte(this.top ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isbase ? (byte) 1 : (byte) 0);
        dest.writeString(this.index);
        dest.writeTypedList(this.children);
    }

    /**
     * Used by outside callers and by the Parcel constructor when it rebuilds children.
     */
    public static final Parcelable.Creator<BoardTreeItemModel> CREATOR = new Parcelable.Creator<BoardTreeItemModel>() {
        @Override
        public BoardTreeItemModel createFromParcel(Parcel source) {
            return new BoardTreeItemModel(source);
        }

        @Override
        public BoardTreeItemModel[] newArray(int size) {
            return new BoardTreeItemModel[size];
        }
    };

    /**
     * Appends nodes to list and returns that same list. Each array element needs "id" and "text",
     * and when "attributes" is present it also needs boolean "top" and "share". Other keys are
     * optional: root and leaf default to false, state to "open", haschild to false, and ntotal and
     * ttotal to "". A JSONException ends this level's loop but keeps the items already appended. A
     * failure inside a nested call returns to the caller's loop, which continues with the next
     * sibling.
     */
    public static List<BoardTreeItemModel> parseJson(String data, List<BoardTreeItemModel> list, int dept) {
        try {
            // data must be JSON array text; otherwise the exception is caught below and list comes
            // back unchanged.
            JSONArray parrents = new JSONArray(data);
            for (int i = 0; i < parrents.length(); i++) {
                JSONObject parrent = parrents.getJSONObject(i);
                BoardTreeItemModel item = new BoardTreeItemModel();

                item.setId(parrent.getString("id"));
                if (parrent.has("root")) {
                    item.setRoot(parrent.getBoolean("root"));
                } else {
                    item.setRoot(false);
                }
                item.setText(parrent.getString("text"));
                item.setDept(dept);
                if (parrent.has("leaf")) {
                    item.setLeaf(parrent.getBoolean("leaf"));
                } else {
                    item.setLeaf(false);
                }
                if (parrent.has("attributes")) {
                    JSONObject attributes = parrent.getJSONObject("attributes");
                    Attribute attribute = new Attribute();
                    boolean top = attributes.getBoolean("top");
                    boolean share = attributes.getBoolean("share");
                    attribute.setTop(top);
                    attribute.setShare(share);
                    if (attributes.has("folder")) {
                        attribute.setFolder(attributes.getString("folder"));
                    }
                    item.setaAttribute(attribute);
                } else {
                    // An empty Attribute is set so that getFolder and getFolderEditted see a
                    // non-null object.
                    item.setaAttribute(new Attribute());
                }
                String ntotal = "";
                String ttotal = "";
                if (parrent.has("ntotal")) {
                    ntotal = parrent.getString("ntotal");
                }
                if (parrent.has("ttotal")) {
                    ttotal = parrent.getString("ttotal");
                }
                item.setTtotal(ttotal);
                item.setNtotal(ntotal);

                if (parrent.has("state")) {
                    item.setState(parrent.getString("state"));
                } else {
                    item.setState("open");
                }

                if (parrent.has("haschild")) {
                    item.setHaschild(parrent.getBoolean("haschild"));
                } else {
                    item.setHaschild(false);
                }
                // Top-level nodes get bit 1 and nested nodes get bit 4. type starts at 0, so these
                // are the first bits set on a new item.
                if (item.getDept() == 0) {
                    item.setType(1);
                } else {
                    item.setType(4);
                }

                // The node is appended before its children, so its descendants follow it directly
                // in the list.
                list.add(item);
                if (parrent.has("children")) {
                    // The children value is read back as JSON text and parsed again by the
                    // recursive call, one level deeper.
                    String children = parrent.getString("children");
                    parseJson(children, list, dept + 1);
                }

                // Only the top-level loop runs this, after all descendants are appended, so the
                // last item is this entry's last descendant or the entry itself. Example: a top
                // entry with no children ends as 1|2 = 3. With children, the entry stays 1 and its
                // last descendant becomes 4|2 = 6.
                if (dept == 0) {
                    // flag the last item added for this top-level entry
                    list.get(list.size() - 1).setType(2);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
