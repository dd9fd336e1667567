/*
 * Approval category of the search results: pages of SearchApprovalItem plus the server's total.
 * Its key is "Approval", which buildRequest maps to the approval search endpoint.
 */
package com.Miraria.GlobalGroupware.search.model;

import android.content.Context;

import com.Miraria.GlobalGroupware.R;

import java.util.ArrayList;
import java.util.List;

public class SearchApprovalModel implements ISearchListModel {
    private List<SearchApprovalItem> contents;
    private int tot;
    private int page = 1;

    @Override
    public List<? extends ISearchListItem> getData() {
        return contents;
    }

    @Override
    public int getTotal() {
        return tot;
    }

    @Override
    public int getPage() {
        return page;
    }

    @Override
    public boolean hasRemain() {
        // Pages hold 25 rows. On page 2 with tot 60, 50 < 60, so more remain; on page 3, 75 is not
        // below 60.
        return page * 25 < tot;
    }

    public List<SearchApprovalItem> getContents() {
        return contents;
    }

    public void setContents(List<SearchApprovalItem> contents) {
        this.contents = contents;
    }

    public int getTot() {
        return tot;
    }

    public void setTot(int tot) {
        this.tot = tot;
    }

    @Override
    public int setPage(int page) {
        return this.page = page;
    }

    @Override
    public void addMore(ISearchListModel more) {
        // Appends the next page's items and takes that page's total; page is not advanced here, so
        // callers set it separately. more must hold SearchApprovalItem items, or the loop throws
        // ClassCastException.
        if (contents == null)
            contents = new ArrayList<SearchApprovalItem>();
        for (SearchApprovalItem item : (List<SearchApprovalItem>)more.getData())
            contents.add(item);
        this.tot = more.getTotal();
    }

    @Override
    public int count() {
        // Counts loaded rows, not the server total; it is 0 before any contents are set.
        return contents == null ? 0 : contents.size();
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.approval);
    }

    @Override
    public String getKey() {
        return "Approval";
    }

}
