/*
 * Holds a page-accumulating list of circular search results for the search screen, keyed as
 * Circular and titled from the circular string resource. Further results arrive as models merged
 * through addMore, which appends their items and takes their total. The page number is set
 * separately through setPage.
 */
package com.Miraria.GlobalGroupware.search.model;

import android.content.Context;

import com.Miraria.GlobalGroupware.R;

import java.util.ArrayList;
import java.util.List;

public class SearchCircularModel implements ISearchListModel {
    private List<SearchCircularItem> contents;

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

    /**
     * Assumes 25 results per page. With tot 60, page 2 gives 50 < 60, so more remain; page 3 gives
     * 75, so none remain.
     */
    @Override
    public boolean hasRemain() {
        return page * 25 < tot;
    }

    public List<SearchCircularItem> getContents() {
        return contents;
    }

    public void setContents(List<SearchCircularItem> contents) {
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
        if (contents == null)
            contents = new ArrayList<>();
        // The cast is unchecked, so more must hold SearchCircularItem data, or the loop fails with
        // ClassCastException when it assigns an item.
        for (SearchCircularItem item : (List<SearchCircularItem>)more.getData()) {
            contents.add(item);
        }
        this.tot = more.getTotal();
    }

    @Override
    public int count() {
        return contents == null ? 0 : contents.size();
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.circular);
    }

    @Override
    public String getKey() {
        return "Circular";
    }
}
