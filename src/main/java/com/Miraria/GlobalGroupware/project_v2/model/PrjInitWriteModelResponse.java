/*
 * Holds the response that initialises a write form: a success flag, a single PrjWriteModel in rows
 * (one object, not a list), and its own AttrEntity with writer, manager and modifier flags. This
 * AttrEntity is separate from PrjFolderModel.AttrEntity and is not Parcelable.
 */
package com.Miraria.GlobalGroupware.project_v2.model;

public class PrjInitWriteModelResponse {
    private boolean success;
    /**
     * Null until set, so callers must check it before reading form fields.
     */
    private PrjWriteModel rows;
    private AttrEntity attr;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public PrjWriteModel getRows() {
        return rows;
    }

    public void setRows(PrjWriteModel rows) {
        this.rows = rows;
    }

    public AttrEntity getAttr() {
        return attr;
    }

    public void setAttr(AttrEntity attr) {
        this.attr = attr;
    }

    /**
     * All three flags default to false when not set.
     */
    public static class AttrEntity {

        private boolean is_writer;
        private boolean is_manager;
        private boolean is_modifier;

        public boolean isIs_writer() {
            return is_writer;
        }

        public void setIs_writer(boolean is_writer) {
            this.is_writer = is_writer;
        }

        public boolean isIs_manager() {
            return is_manager;
        }

        public void setIs_manager(boolean is_manager) {
            this.is_manager = is_manager;
        }

        public boolean isIs_modifier() {
            return is_modifier;
        }

        public void setIs_modifier(boolean is_modifier) {
            this.is_modifier = is_modifier;
        }
    }
}
