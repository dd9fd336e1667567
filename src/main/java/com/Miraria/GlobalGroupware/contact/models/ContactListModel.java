/*
 * Holds one page of contact list rows with paging totals, a status flag, a message and a
 * ContactListAtrribute. Callers fill it through setters, grow rows with addMore as later pages
 * arrive, and compare page and ITEM_PER_PAGE against total through hasRemain or needAddMore.
 * Selection is marked on rows by checkSelected against tree items and read back as a comma list by
 * getSelected.
 */
package com.Miraria.GlobalGroupware.contact.models;

import java.util.ArrayList;
import java.util.List;

public class ContactListModel {
	/**
	 * Page size used by hasRemain and needAddMore, so page N is taken to cover rows up to N*15.
	 */
	public static final int ITEM_PER_PAGE = 15;
    private int total;
    private List<ContactListModelItem> rows;
    private boolean ok;
    private ContactListAtrribute attributes;
    private int pages;
    private String msg;
    private int page = 1;

    public int getSelectedCount() {
        return selectedCount;
    }

    public void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
    }

    /**
     * Joins the addrno of each selected row with commas and then drops the trailing comma, so rows
     * 7 and 9 selected give "7,9," and then "7,9". The result is an empty string when rows is null
     * or nothing is selected.
     */
    public String getSelected() {
        StringBuffer buffer = new StringBuffer();
        if (rows != null) {
            for (ContactListModelItem item : rows) {
                if (item.isSelected()) {
                    buffer.append(item.getAddrno() + ",");
                }
            }
            if (buffer.length() > 1) {
                buffer.delete(buffer.length() - 1, buffer.length());
            }

        }
        return buffer.toString();
    }

    /**
     * Kept only through its getter and setter; nothing here derives it from rows.
     */
    private int selectedCount = 0;

    public boolean hasRemain() {
        // Example: page 2 and total 40 give 30 < 40, so more rows remain.
        return page * ITEM_PER_PAGE < total;
    }

    public boolean isOk() {
        return ok;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<ContactListModelItem> getRows() {
        return rows;
    }

    public void setRows(List<ContactListModelItem> rows) {
        this.rows = rows;
    }

    public void addMore(ContactListModel model) {
        // rows must already be set; a null model is ignored.
        if (model != null)
            rows.addAll(model.getRows());
    }

    public void addMore(List<ContactListModelItem> oDatas) {
        rows.addAll(oDatas);
    }


    public ContactListAtrribute getAttributes() {
        return attributes;
    }

    public void setAttributes(ContactListAtrribute attributes) {
        this.attributes = attributes;
    }

    public int getPages() {
        return pages;
    }

    public void setFolder(String email) {
        // Copies the same value onto every row and does nothing until rows is set.
        if (rows == null) return;
        for (ContactListModelItem i : rows) {
            i.setFolder(email);
        }

    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public void checkSelected(ArrayList<ContactTreeModelItem> oSelectedList) {
        if (rows == null || oSelectedList == null)
            return;
        // Each row is compared with every tree item by email. The flag is only ever set, never
        // cleared, so earlier selections persist.
        for (ContactListModelItem item : rows) {
            for (ContactTreeModelItem o : oSelectedList) {
                if (o.containEmail(item.getEmail())) {
                    item.setSelected(true);
                }
            }
        }
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean needAddMore() {
        // Unlike hasRemain, this also requires more than one page in total: total 15 with page 0
        // gives false here but true from hasRemain.
        return total > ITEM_PER_PAGE && page * ITEM_PER_PAGE < total;
    }
}
