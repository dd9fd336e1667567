/*
 * Holds a success flag and one permission entity with manage and tab flags, both of which are
 * false until set.
 */
package com.Miraria.GlobalGroupware.asset_management.model;

public class AssetPermissionModel {

    private boolean success;

    private PermissionEntity rows;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * Returns the field named rows; this class has no setter for that field.
     */
    public PermissionEntity getPermissions() {
        return rows;
    }

    public static class PermissionEntity {

        private boolean manage;
        private boolean tab;

        public void setManage(boolean manage) {
            this.manage = manage;
        }

        public void setTab(boolean tab) {
            this.tab = tab;
        }

        public boolean isManage() {
            return manage;
        }

        public boolean isTab() {
            return tab;
        }

    }
}
