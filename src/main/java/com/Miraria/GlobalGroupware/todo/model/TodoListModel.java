/*
 * Holds one page of list results: rows, a total count, a page count, an ok flag and attributes
 * carrying a folder name. Paging works by merging: addMore appends another model's rows to this
 * one and adopts its total, and hasRemain compares rows loaded so far against that total. setAct
 * writes a value into every row present at the time of the call, but it does not store the value.
 */
package com.Miraria.GlobalGroupware.todo.model;

import java.util.List;

public class TodoListModel {
    /**
     * Starts at 1, and nothing in this class advances it, so callers must update it through
     * setPage.
     */
    int page = 1;

    private AttributesEntity attributes;
    private boolean          ok;
    private int              pages;
    private List<TodoListItem> rows;
    private int              total;

    public List<TodoListItem> getRows() {
        return rows;
    }

    /**
     * Rows appended later by addMore do not receive act unless setAct is called again; a null rows
     * list makes this a no-op.
     */
    public void setAct(String act) {
        if (rows != null) {
            for (TodoListItem row : rows) {
                row.setAct(act);
            }
        }
    }
    
    /**
     * Does nothing when this model has no rows or data is null, and otherwise requires data's rows
     * to be non-null. total is replaced by data's total, not summed.
     */
    public void addMore(TodoListModel data){
        if(rows!=null && data!=null){
            rows.addAll(data.getRows());
            total = data.total;
        }
    }
    
    /**
     * With 20 rows loaded and a total of 45, this returns true; after two more pages of 20 and 5
     * rows it returns false.
     */
    public boolean hasRemain(){
        return rows!=null && rows.size()<total;
    }

    public void setRows(List<TodoListItem> rows) {
        this.rows = rows;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    public void setAttributes(AttributesEntity attributes) {
        this.attributes = attributes;
    }

    public int getPages() {
        return pages;
    }

    public boolean isOk() {
        return ok;
    }

    public AttributesEntity getAttributes() {
        return attributes;
    }

    public class AttributesEntity {
        private String foldername;

        public void setFoldername(String foldername) {
            this.foldername = foldername;
        }

        public String getFoldername() {
            return foldername;
        }

    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

}
