/*
 * Holds the reply to a save: a success flag, a message, and a rows object with the cn and id
 * strings. Each field stays null or false until its setter runs, and the getters return the values
 * unchanged.
 */
package com.Miraria.GlobalGroupware.asset_management.model;

public class AssetSaveResponseModel {

    private boolean success;
    private String msg;
    private RowsModel rows;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRows(RowsModel rows) {
        this.rows = rows;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public RowsModel getRows() {
        return rows;
    }

    /**
     * rows itself may be null, so callers must check it before reading cn or id.
     */
    public static class RowsModel {

        private String cn;
        private String id;

        public void setCn(String cn) {
            this.cn = cn;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCn() {
            return cn;
        }

        public String getId() {
            return id;
        }
    }
}
