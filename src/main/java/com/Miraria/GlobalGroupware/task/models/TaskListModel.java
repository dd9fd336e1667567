/*
 * Holds one page of task list results: a success flag, paging data in Attr and the item rows.
 * Later pages can be merged into it. addMore appends another page's rows and takes over that
 * page's Attr, so hasRemain then reports whether the last loaded page is below maxpage.
 */
package com.Miraria.GlobalGroupware.task.models;

import java.util.List;

public class TaskListModel {
    private boolean success;
    private Attr attr;
    private List<TaskListItemModel> rows;
    /**
     * Starts at 1 and is separate from Attr's page; only its own getter and setter touch it.
     */
    int page=1;
    public static class Attr{
        /**
         * Uses Attr's own page and maxpage fields, because the nested class is static and cannot
         * see the outer page. Page 2 of 3 gives true; page 3 of 3 gives false.
         */
        public boolean hasMore() {
            return page<maxpage;
        }

        private   String total;
        private   String end_num;
        private  int page;
        private  int start_num;
        private int unread;
        private int maxpage;
        private boolean isUnread;

        public void setTotal(String total) {
            this.total = total;
        }

        public void setEnd_num(String end_num) {
            this.end_num = end_num;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public void setStart_num(int start_num) {
            this.start_num = start_num;
        }

        public void setUnread(int unread) {
            this.unread = unread;
        }

        public void setMaxpage(int maxpage) {
            this.maxpage = maxpage;
        }

        public void setIsUnread(boolean isUnread) {
            this.isUnread = isUnread;
        }

        public String getTotal() {

            return total;
        }

        public String getEnd_num() {
            return end_num;
        }

        public int getPage() {
            return page;
        }

        public int getStart_num() {
            return start_num;
        }

        public int getUnread() {
            return unread;
        }

        public int getMaxpage() {
            return maxpage;
        }

        public boolean isIsUnread() {
            return isUnread;
        }
    }

    private int lastPosition;

    /**
     * Returns false when no Attr has been set.
     */
    public boolean hasRemain(){
        if (attr!=null) return attr.hasMore();
        return false;
    }

    /**
     * Rows are appended only when both lists exist, so a model with null rows keeps null rows.
     * Attr is replaced even when the incoming one is null, after which hasRemain returns false.
     */
    public void addMore(TaskListModel model){
        if (rows!=null&&model!=null&&model.rows!=null) rows.addAll(model.rows);
        if (model!=null) this.attr=model.attr;
    }

    public int getLastPosition() {
        return lastPosition;
    }

    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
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

    public List<TaskListItemModel> getRows() {
        return rows;
    }

    public void setRows(List<TaskListItemModel> rows) {
        this.rows = rows;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
