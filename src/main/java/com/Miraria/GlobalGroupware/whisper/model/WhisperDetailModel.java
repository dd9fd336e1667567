/*
 * Holds one page of a whisper conversation: the message rows, the sender entity and a success
 * flag. Later pages are merged into the first by calling addMore, and a false success flag is
 * reported as an expired session.
 */
package com.Miraria.GlobalGroupware.whisper.model;

import java.util.List;

public class WhisperDetailModel {
    private List<String> benchmark;
    private boolean success;

    private int page;

    private FromEntity from;
    private List<WhisperDetailItem> rows;

    public boolean getSuccess() {
        return success;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPage() {
        return page;
    }

    public FromEntity getFrom() {
        return from;
    }

    public List<WhisperDetailItem> getRows() {
        return rows;
    }

    public List<String> getBenchmark() {
        return benchmark;
    }

    public boolean isEmpty() {
        return rows == null || rows.size() == 0;
    }

    public boolean isExpiredSession() {
        return !getSuccess();
    }

    public boolean hasRemain() {
        // True only when rows exist and hold fewer than 15 entries: 10 rows gives true, while 15
        // rows or null rows give false.
        return rows != null && rows.size() < 15;
    }

    public void addMore(WhisperDetailModel model) {
        if (model == null) {
            return;
        }
        // Appends only when both lists exist, so if this page has no rows list the incoming rows
        // are dropped.
        if (rows != null && model.getRows() != null) {
            rows.addAll(model.getRows());
        }
    }

    public static class FromEntity {
        private String id;
        private String name;
        private String no;
        private String cn;

        public String getCn() {
            return cn;
        }

        public String getNo() {
            return no;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
