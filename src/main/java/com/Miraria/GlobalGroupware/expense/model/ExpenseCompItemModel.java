/*
 * Models a node of a company folder tree and parses a nested JSON array of such nodes into one
 * flat list. parseContactFolderTree walks the array depth first and adds each node to the caller's
 * list before recursing into its children, so every parent comes before its descendants. Each node
 * records its depth as both level and dept, its parent's id as parent_id, and the section "comp".
 * The inherited id, cn and leaf come from ExpenseCategoryModel, while name is shadowed by this
 * class's own field.
 */
package com.Miraria.GlobalGroupware.expense.model;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpenseCompItemModel extends ExpenseCategoryModel {
    private String addrno;
    private int    dept;
    private String  name;
    private String  folder;
    private String  state;
    private String  atype;
    private boolean haschild;
    private String  stype;
    private String  index;
    private String  photo;
    private String  superFoler;
    private String  up;
    /**
     * Stays false unless the JSON carries a root key.
     */
    private boolean root = false;

    public boolean isHaschild() {
        return haschild;
    }

    public void setHaschild(boolean haschild) {
        this.haschild = haschild;
    }

    public int getDept() {
        return dept;
    }

    public void setDept(int dept) {
        this.dept = dept;
    }

    public String getAddrno() {
        return addrno;
    }

    public void setAddrno(String addrno) {
        this.addrno = addrno;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public boolean isRoot() {
        return root;
    }

    public void setRoot(boolean root) {
        this.root = root;
    }

    public String getAtype() {
        return atype;
    }

    public void setAtype(String atype) {
        this.atype = atype;
    }

    /**
     * Attribute bag for a node; userno starts as an empty string, while the other string fields
     * start null.
     */
    static class Attribute {
        private String  folder;
        private String  type;
        private boolean top;
        private boolean share;
        private String  cn;
        private String  userno = "";
        private String  groupno;

        public String getUserno() {
            return userno;
        }

        public void setUserno(String userno) {
            this.userno = userno;
        }

        public void setTop(boolean top) {
            this.top = top;
        }

        public void setShare(boolean share) {
            this.share = share;
        }

        public void setFolder(String folder) {
            this.folder = folder;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setCn(String cn) {
            this.cn = cn;
        }

        public void setGroupno(String groupno) {
            this.groupno = groupno;
        }

        public boolean isTop() {
            return top;
        }

        public boolean isShare() {
            return share;
        }

        public String getFolder() {
            return folder;
        }

        public String getType() {
            return type;
        }

        public String getCn() {
            return cn;
        }

        public String getGroupno() {
            return groupno;
        }
    }

    /**
     * Overrides the parent's accessor to use this class's own name field, so
     * ExpenseCategoryModel's name field stays unset for these nodes.
     */
    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStype(String stype) {
        this.stype = stype;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setAttributes(ExpenseCompItemModel.Attribute attributes) {
        this.attributes = attributes;
    }

    public void setChildren(List<ExpenseCompItemModel> children) {
        this.children = children;
    }

    public String getSuperFoler() {
        return superFoler;
    }

    public void setSuperFoler(String superFoler) {
        this.superFoler = superFoler;
    }

    /**
     * parseContactFolderTree fills neither field; parsed children end up flat in the caller's list
     * instead, linked to their parent by parent_id.
     */
    private ExpenseCompItemModel.Attribute attributes;
    private List<ExpenseCompItemModel> children;

    public String getFolder() {
        return folder;
    }

    public String getState() {
        return state;
    }

    public String getStype() {
        return stype;
    }

    public String getIndex() {
        return index;
    }

    public ExpenseCompItemModel.Attribute getAttributes() {
        return attributes;
    }

    public List<ExpenseCompItemModel> getChildren() {
        return children;
    }

    public String getUp() {
        return up;
    }

    public void setUp(String up) {
        this.up = up;
    }

    /**
     * Parses response as a JSON array and appends one node per element to list at depth dept.
     * superF goes to each node at this level, and parentId becomes their parent_id.
     */
    public static void parseContactFolderTree(String response, List<ExpenseCompItemModel> list, int dept,
                                              String superF, String parentId) {
        try {

            JSONArray folderArr = new JSONArray(response);
            // Example: [{"id":"1","text":"A","children":[{"id":"2","name":"B"}]}] with dept 0
            // yields the list [A, B]. A has level 0 and the caller's parentId; B has level 1,
            // parent_id "1" and an empty superFoler.
            for (int i = 0; i < folderArr.length(); i++) {
                JSONObject folderObj = folderArr.getJSONObject(i);
                ExpenseCompItemModel node = new ExpenseCompItemModel();
                node.setLevel(dept);
                node.setSuperFoler(superF);

                if (folderObj.has("text")) {
                    node.setName(folderObj.getString("text"));
                }
                if (folderObj.has("atype")) {
                    node.setAtype(folderObj.getString("atype"));
                }
                if (folderObj.has("root")) {
                    node.setRoot(folderObj.getBoolean("root"));
                }
                if (folderObj.has("photo")) {
                    node.setPhoto(folderObj.getString("photo"));
                }
                if (folderObj.has("folder")) {
                    node.setFolder(folderObj.getString("folder"));
                }
                if (folderObj.has("addrno")) {
                    node.setAddrno(folderObj.getString("addrno"));
                }
                // Read after text, so when both keys exist, name wins.
                if (folderObj.has("name")) {
                    node.setName(folderObj.getString("name"));
                }

                if (folderObj.has("id")) {
                    node.setId(folderObj.getString("id"));
                }
                if (folderObj.has("up")) {
                    node.setUp(folderObj.getString("up"));
                }
                if (folderObj.has("cn")) {
                    node.setCn(folderObj.getString("cn"));
                }
                // dept is stored here and also, through setLevel above, on the TreeNode.
                node.setDept(dept);
                node.setSection("comp");
                node.setParent_id(parentId);

                // The node is added before its children are parsed, so the list stays in
                // pre-order. Fields set after the recursion still reach it, because the list holds
                // the same object.
                list.add(node);
                if (folderObj.has("children")) {
                    // With Android's org.json, getString on an array value returns its JSON text,
                    // which the recursive call parses again.
                    String childrenStr = folderObj.getString("children");

                    // Children get an empty superF and take this node's id as their parent_id, one
                    // level deeper.
                    parseContactFolderTree(childrenStr, list, dept + 1, "", node.getId());
                }

                // Missing leaf, state or haschild keys fall back to false, "open" and false.
                if (folderObj.has("leaf")) {
                    node.setLeaf(folderObj.getBoolean("leaf"));
                } else {
                    node.setLeaf(false);
                }
                if (folderObj.has("state")) {
                    node.setState(folderObj.getString("state"));
                } else {
                    node.setState("open");
                }
                if (folderObj.has("haschild")) {
                    node.setHaschild(folderObj.getBoolean("haschild"));
                } else {
                    node.setHaschild(false);
                }
            }
        } catch (JSONException e) {
            // On malformed JSON the stack trace is printed and this level stops; nodes already
            // appended stay in the list, including one whose later fields were never set. Because
            // each recursive call has its own catch, a bad children array ends only that level,
            // and the outer loop continues.
            e.printStackTrace();
        }
    }
}
