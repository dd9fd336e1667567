/*
 * Holds one page of the whisper list: the rows, paging attributes in AttrEntity and flags from the
 * response. Later pages are merged into the first with addMore, and hasRemain compares the current
 * page with maxPage.
 */
package com.Miraria.GlobalGroupware.whisper.model;

import java.util.List;

public class WhisperListModel {

    private boolean success;
    private AttrEntity attr;
    private boolean bigdata_enabled;

    public boolean getSuccess() {
        return success;
    }

    public AttrEntity getAttr() {
        return attr;
    }

    public boolean getBigdata_enabled() {
        return bigdata_enabled;
    }

    public List<WhisperItem> getRows() {
        return rows;
    }

    public List<String> getBenchmark() {
        return benchmark;
    }

    public boolean hasRemain() {
        // Without attr there is nothing to compare, so the result is false. Page 2 with maxPage 3
        // gives true; page 3 with maxPage 3 gives false.
        return attr != null ? (attr.getPage() < attr.getMaxPage()) : false;
    }

    public boolean isEmpty() {
        return rows == null || rows.size() == 0;
    }

    public boolean isExpiredSession() {
        return !getSuccess();
    }

    private List<WhisperItem> rows;

    private List<String> benchmark;

    public void addMore(WhisperListModel model) {
        if (model == null) {
            return;
        }
        if (model.getRows() != null) {
            // Rows are appended only when this page already has a list; a null list here drops the
            // incoming rows.
            if (rows != null) {
                rows.addAll(model.getRows());
            }
        }
    }

    public static class AttrEntity {
        private int total;
        private int page;
        private int maxPage;
        private int unread;

        public int getTotal() {
            return total;
        }

        public int getPage() {
            return page;
        }

        public int getMaxPage() {
            return maxPage;
        }

        public int getUnread() {
            return unread;
        }
    }


}
