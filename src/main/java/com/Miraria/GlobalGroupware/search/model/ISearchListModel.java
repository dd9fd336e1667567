/*
 * One category of search results: a pageable list of items with a server total, a display title,
 * and the key buildRequest matches to pick its endpoint.
 */
package com.Miraria.GlobalGroupware.search.model;

import android.content.Context;

import java.util.List;

public interface ISearchListModel {
    public List<? extends ISearchListItem> getData();

    public int getTotal();

    public int getPage();

    public int setPage(int page);

    public boolean hasRemain();

    public void addMore(ISearchListModel more);
    
    public int count();
    
    public String getTitle(Context context);
    
    public String getKey();
}
