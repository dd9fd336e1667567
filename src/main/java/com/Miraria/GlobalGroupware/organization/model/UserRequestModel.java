/*
 * Mutable paging and sorting parameters for a user list request, defaulting to 20 per page sorted
 * by "no" ascending.
 */
package com.Miraria.GlobalGroupware.organization.model;

public class UserRequestModel {
    public boolean isListAll;
    public int limit = 20;
    public int curPage;
    public int total;
    public int maxPage;
    public String sortBy = "no";
    public String sortType = "asc";
    public PosNoItem[] search;
    public UserRequestModel(){
    }
}
