/*
 * Board category of the search results: pages of SearchBoardItem with the server's total. Its key
 * is "Board", so buildRequest sends it to the board search endpoint.
 */
package com.Miraria.GlobalGroupware.search.model;

import android.content.Context;

import com.Miraria.GlobalGroupware.R;

import java.util.ArrayList;
import java.util.List;

public class SearchBoardModel implements ISearchListModel {
    private List<SearchBoardItem> contents;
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
        // Assumes 25 rows per page, matching the list_num sent in buildRequest: page 1 with tot 30
        // gives 25 < 30, so one more page is left.
        return page * 25 < tot;
    }

    public List<SearchBoardItem> getContents() {
        return contents;
    }

    public void setContents(List<SearchBoardItem> contents) {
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
        // Appends the next page's items and replaces tot with that page's total; page is left for
        // the caller to set. Items must be SearchBoardItem, or the loop throws ClassCastException.
        if (contents == null)
            contents = new ArrayList<SearchBoardItem>();
        for (SearchBoardItem item : (List<SearchBoardItem>)more.getData())
            contents.add(item);
        this.tot = more.getTotal();
    }

    @Override
    public int count() {
        // Counts loaded rows, or 0 before any contents are set; SearchAllModel sums these counts.
        return contents == null ? 0 : contents.size();
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.board);
    }

    @Override
    public String getKey() {
        return "Board";
    }

}
