/*
 * Accumulates task search results page by page for the search screen, titled from the tasks string
 * resource and keyed as Report. addMore appends the next model's items and adopts its total, while
 * setPage records the page separately.
 */
package com.Miraria.GlobalGroupware.search.model;

import android.content.Context;

import com.Miraria.GlobalGroupware.R;

import java.util.ArrayList;
import java.util.List;

public class SearchTaskModel implements ISearchListModel {
    private List<SearchTaskItem> contents;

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
     * Counts loaded items rather than pages. With 50 items and tot 60, more remain; null contents
     * means none remain.
     */
    @Override
    public boolean hasRemain() {
        return contents != null && contents.size() < tot;
    }

    public List<SearchTaskItem> getContents() {
        return contents;
    }

    public void setContents(List<SearchTaskItem> contents) {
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
        // The cast is unchecked, so more must carry SearchTaskItem data, or the loop fails with
        // ClassCastException.
        for (SearchTaskItem item : (List<SearchTaskItem>)more.getData()) {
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
        return context.getString(R.string.tasks);
    }

    @Override
    public String getKey() {
        return "Report";
    }
}
