package com.Miraria.GlobalGroupware.search.model;

import android.content.Context;

import com.Miraria.GlobalGroupware.R;

import java.util.ArrayList;
import java.util.List;

public class SearchTodoModel implements ISearchListModel {
    private List<SearchTodoItem> contents;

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
        // Assumes 25 results per page. With tot 25, page 1 gives 25 < 25, which is false, so none
        // remain.
        return page * 25 < tot;
    }

    public List<SearchTodoItem> getContents() {
        return contents;
    }

    public void setContents(List<SearchTodoItem> contents) {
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
        // The cast is unchecked, so more must carry SearchTodoItem data, or the loop fails with
        // ClassCastException.
        for (SearchTodoItem item : (List<SearchTodoItem>)more.getData()) {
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
        return context.getString(R.string.todo);
    }

    @Override
    public String getKey() {
        return "Todo";
    }
}
