/*
 * Holds one page of approval list results with its page counts. Later pages can be appended, and
 * hasRemain uses the current page and the count to tell whether another page exists.
 */
package com.Miraria.GlobalGroupware.approval.model;

import com.Miraria.GlobalGroupware.model.CommonResponse;

import java.util.List;

public class ApprovalListModel extends CommonResponse {
    private List<ApprovalListItemModel> list;
    private CountEntity count;
    private int page = 1;

    public static class CountEntity {

        public int all;
        public int page;
        public int unread;

    }

    /**
     * Appends the items of another page. It does nothing if either list is missing, so the first
     * page must already hold a list before more can be added.
     */
    public void addMore(ApprovalListModel model) {
        if (list == null || model == null || model.getList() == null)
            return;
        list.addAll(model.getList());
    }

    public List<ApprovalListItemModel> getList() {
        return list;
    }

    public void setList(List<ApprovalListItemModel> list) {
        this.list = list;
    }

    public void setKey(String key) {
        if (list == null)
            return;
        for (ApprovalListItemModel item : list) {
            item.setKey(key);
        }
    }

    /**
     * More pages remain while the current page is below count.page, so page 2 of 3 gives true.
     * With no count it reports false.
     */
    public boolean hasRemain() {
        if (count != null)
            return page < count.page;
        return false;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
