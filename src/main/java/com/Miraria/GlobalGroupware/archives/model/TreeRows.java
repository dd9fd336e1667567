/*
 * Builds folder trees from three flat lists: company, my and applicant. getParents tags every item
 * with a group type and picks the roots, which are items with a null pid or a pid of "-1".
 * getChilds or getChilds2 then clears each root's child list and recursively attaches the items
 * whose pid matches, setting depth and display type on the way. Items are shared objects, so a
 * build rewrites their groupType, type, depth and child lists, and a later build replaces them.
 * Each list must be non-null before a build.
 */
package com.Miraria.GlobalGroupware.archives.model;

import java.util.ArrayList;

public class TreeRows {
    private ArrayList<TreeModel> company;
    private ArrayList<TreeModel> my;
    private ArrayList<TreeModel> applicant;


    public ArrayList<TreeModel> getCompany() {
        return company;
    }

    public void setCompany(ArrayList<TreeModel> company) {
        this.company = company;
    }

    public ArrayList<TreeModel> getMy() {
        return my;
    }

    public void setMy(ArrayList<TreeModel> my) {
        this.my = my;
    }

    public ArrayList<TreeModel> getApplicant() {
        return applicant;
    }

    public void setApplicant(ArrayList<TreeModel> applicant) {
        this.applicant = applicant;
    }

    /**
     * Returns all roots in order: company roots tagged 7, then my roots tagged 8, then applicant
     * roots tagged 9, each with its subtree attached.
     */
    public ArrayList<TreeModel> initParentTree() {
        ArrayList<TreeModel> parents = new ArrayList<>();

        // get company parents
        for (TreeModel parent : getParents(getCompany(), 7)) {
            getChilds(getCompany(), parent);
            parents.add(parent);
        }

        // get my parents
        for (TreeModel parent : getParents(getMy(), 8)) {
            getChilds(getMy(), parent);
            parents.add(parent);
        }

        // get applicant parents
        for (TreeModel parent : getParents(getApplicant(), 9)) {
            getChilds(getApplicant(), parent);
            parents.add(parent);
        }

        return parents;
    }

    public ArrayList<TreeModel> initCompanyTree() {
        ArrayList<TreeModel> parents = new ArrayList<>();

        // get company parents
        for (TreeModel parent : getParents(getCompany(), 7)) {
            getChilds(getCompany(), parent);
            parents.add(parent);
        }

        // Drops the first company root, if there is one.
        if (!parents.isEmpty())
            parents.remove(0);

        return parents;
    }

    /**
     * Roots whose menu_type is 1 are left out. Kept roots get type 4, and getChilds2 sets type 4
     * on every item of the my list.
     */
    public ArrayList<TreeModel> initMyTree() {
        ArrayList<TreeModel> parents = new ArrayList<>();
        // get my parents
        for (TreeModel parent : getParents(getMy(), 8)) {
            if (parent.getMenu_type() != 1) {
                parent.setType(4);
                getChilds2(getMy(), parent);
                parents.add(parent);
            }
        }
        return parents;
    }

    public ArrayList<TreeModel> getParents(ArrayList<TreeModel> menuItems, int type) {
        ArrayList<TreeModel> resultData = new ArrayList<>();
        for (TreeModel menuItem : menuItems) {
            menuItem.setGroupType(type);

            if (menuItem.getPid() == null) {
                resultData.add(menuItem);
            } else if (menuItem.getPid() != null && "-1".equals(menuItem.getPid())) {
                resultData.add(menuItem);
            }
        }
        return resultData;
    }

    private void getChilds(ArrayList<TreeModel> menuItems, TreeModel parent) {

        // Cleared first so that rebuilding the same tree does not add each child a second time.
        parent.getChilds().clear();

        for (int i = 0; i < menuItems.size(); i++) {
            TreeModel item = menuItems.get(i);

            // Runs for every item in the list, matched or not: menu_type 1 becomes type 1,
            // menu_type 2 becomes type 4, and other menu types keep their type.
            if (item.getMenu_type() == 1) {
                item.setType(1);
            } else if (item.getMenu_type() == 2) {
                item.setType(4);
            }

            if (item.getPid() != null && item.getPid().equals(parent.getId())) {
                // An item whose id equals its own pid is not attached, so it cannot become its own
                // child. A child gets its parent's depth plus one: under a root at depth 0, a
                // child is at 1 and a grandchild at 2.
                if (!item.getId().equals(item.getPid())) {
                    parent.getChilds().add(item.setDepth(parent.getDepth() + 1));
                    if (item.isHas_child())
                        getChilds(menuItems, item);
                }
            }
        }
    }

    private void getChilds2(ArrayList<TreeModel> menuItems, TreeModel parent) {

        parent.getChilds().clear();

        for (TreeModel item : menuItems) {
            item.setType(4);
            if (item.getPid() != null && item.getPid().equals(parent.getId())) {
                if (!item.getId().equals(item.getPid())) {
                    parent.getChilds().add(item.setDepth(parent.getDepth() + 1));
                    if (item.isHas_child())
                        getChilds2(menuItems, item);
                }
            }
        }
    }
}
