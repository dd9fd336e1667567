/*
 * Holds a success flag and one PrjPermissionModel carrying three boolean flags, each stored and
 * returned unchanged.
 */
package com.Miraria.GlobalGroupware.project_v2.model;

public class PrjPermissionPrjResponseModel {

    private boolean success;
    /**
     * A single object, not a list, despite the name. It is null until set, and each flag inside it
     * stays false unless set.
     */
    private PrjPermissionModel rows;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public PrjPermissionModel getRows() {
        return rows;
    }

    public void setRows(PrjPermissionModel rows) {
        this.rows = rows;
    }

    public static class PrjPermissionModel {

        private boolean is_reguser;
        private boolean is_charge;
        private boolean is_admin;

        public boolean isIs_reguser() {
            return is_reguser;
        }

        public void setIs_reguser(boolean is_reguser) {
            this.is_reguser = is_reguser;
        }

        public boolean isIs_charge() {
            return is_charge;
        }

        public void setIs_charge(boolean is_charge) {
            this.is_charge = is_charge;
        }

        public boolean isIs_admin() {
            return is_admin;
        }

        public void setIs_admin(boolean is_admin) {
            this.is_admin = is_admin;
        }
    }
}
