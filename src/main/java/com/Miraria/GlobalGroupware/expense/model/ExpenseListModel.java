package com.Miraria.GlobalGroupware.expense.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the expense report list: {"success", "rows": [...], "attr": {"page", "maxpage",
 * "total"}}. The "more" footer adds the next page with addMore; page is the last page loaded.
 */
public class ExpenseListModel {
    private boolean success;
    private List<ExpenseListItemModel> rows;
    private Attr attr;
    private transient int page = 1;

    static class Attr {
        private int maxpage;
        private int total;
    }

    public boolean getSuccess() {
        return success;
    }

    public List<ExpenseListItemModel> getRows() {
        return rows;
    }

    /** True while a later page than the last one loaded is left. */
    public boolean hasRemain() {
        return attr != null && page < attr.maxpage;
    }

    /** Appends another page's rows. */
    public void addMore(ExpenseListModel more) {
        if (rows == null) {
            rows = new ArrayList<ExpenseListItemModel>();
        }
        if (more != null && more.rows != null) {
            rows.addAll(more.rows);
        }
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
