/*
 * Carries a success flag and a list of RowsEntity history entries, each with a registration time,
 * status text and identifier.
 */
package com.Miraria.GlobalGroupware.project.model;

import java.util.List;

public class ActivityTimeHistoryModel {

    /**
     * Reads false until set.
     */
    private boolean success;
    /**
     * Null until setRows is called.
     */
    private List<RowsEntity> rows;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setRows(List<RowsEntity> rows) {
        this.rows = rows;
    }

    public boolean isSuccess() {
        return success;
    }

    public List<RowsEntity> getRows() {
        return rows;
    }

    /**
     * One history entry. regtime is a long returned unchanged, and the String fields stay null
     * until set.
     */
    public static class RowsEntity {

        private long regtime;
        private String status_text;
        private String trseq;

        public long getRegtime() {
            return regtime;
        }

        public void setRegtime(long regtime) {
            this.regtime = regtime;
        }

        public void setStatus_text(String status_text) {
            this.status_text = status_text;
        }

        public void setTrseq(String trseq) {
            this.trseq = trseq;
        }

        public String getStatus_text() {
            return status_text;
        }

        public String getTrseq() {
            return trseq;
        }
    }
}
