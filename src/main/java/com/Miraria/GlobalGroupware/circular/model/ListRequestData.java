/*
 * Carries the parameters of a list request. Type and folder are fixed when the object is built,
 * while keyword and sort settings can change, and reset clears them to null.
 */
package com.Miraria.GlobalGroupware.circular.model;

public class ListRequestData {

    public final String type;
    public final String folderId;
    public String keyword;
    public String sorttype;
    public String sortby;

    public ListRequestData(String type, String folderId) {
        this.type = type;
        this.folderId = folderId;
    }

    public void reset() {
        keyword = null;
        sorttype = null;
        sortby = null;
    }

}
