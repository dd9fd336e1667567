/*
 * Read-only view of one search result row: a subject plus two secondary strings, which the
 * approval and board items fill with writer and date.
 */
package com.Miraria.GlobalGroupware.search.model;

public interface ISearchListItem {
    public static final int TYPE_BOARD = 1;
    public static final int TYPE_TASK = 2;
    public static final int TYPE_MAIL = 3;
    public static final int TYPE_CIRCULAR = 4;
    
    public String getData1();
    
    public String getData2();
    
    public String getSubject();
    
}
