package com.Miraria.GlobalGroupware.whisper.model;

/**
 * The list request's page and filters (search type and text, sort field and direction). Empty
 * filters leave the order and the rows to the server.
 */
public class WhisperListRequestData {
    private int page = 1;
    private String keyword = "";
    private String searchType = "";
    private String sortType = "";
    private String sortField = "";

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getSearchType() {
        return searchType;
    }

    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }

    public String getSortType() {
        return sortType;
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }

    public String getSortField() {
        return sortField;
    }

    public void setSortField(String sortField) {
        this.sortField = sortField;
    }

    /**
     * Drops the filters; the page is left as it is.
     */
    public void reset() {
        keyword = "";
        searchType = "";
        sortType = "";
        sortField = "";
    }
}
