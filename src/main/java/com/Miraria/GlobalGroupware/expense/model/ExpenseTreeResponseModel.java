/*
 * Holds a category tree response: a success flag, a manager flag in Attr and a list of category
 * rows. generateHeaderFooter marks the first row with type 1 and the last row with type 2.
 * addHeaderItem inserts a row at the front, and setDefaultLevel puts every row at tree level 0.
 */
package com.Miraria.GlobalGroupware.expense.model;

import com.dalvador.core.widget.treeview.TreeNode;

import java.util.List;

public  class ExpenseTreeResponseModel {
    private boolean success;
    private Attr attr;
    private List<ExpenseCategoryModel> rows;

    /**
     * With a single row, that row is set to 1 and then to 2, so it ends as type 2. Calling
     * addHeaderItem afterwards leaves the new first row unmarked, and the former first row keeps
     * type 1.
     */
    public void generateHeaderFooter(){
        if (rows!=null&&rows.size()>0) {
            rows.get(0).setType(1);
            rows.get(rows.size() - 1).setType(2);
        }
    }

    public void addHeaderItem(ExpenseCategoryModel expenseCategoryModel){
        if (rows != null) {
            rows.add(0,expenseCategoryModel);
        }
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public Attr getAttr() {
        return attr;
    }

    public void setAttr(Attr attr) {
        this.attr = attr;
    }

    public List<ExpenseCategoryModel> getRows() {
        return rows;
    }

    public void setRows(List<ExpenseCategoryModel> rows) {
        this.rows = rows;
    }

    /**
     * Each row is handled as a TreeNode, so ExpenseCategoryModel must be a TreeNode. Unlike the
     * two methods above, this one has no null check, so rows must be non-null.
     */
    public void setDefaultLevel() {
        for (TreeNode model :
                rows) {
            model.setLevel(0);
        }
    }

    static class Attr {

        public boolean is_manager() {
            return is_manager;
        }

        public void setIs_manager(boolean is_manager) {
            this.is_manager = is_manager;
        }

        private boolean is_manager;
    }
}
