/*
 * Maps the location list reply: a success flag and rows, one item per location carrying only its
 * id and display title.
 */
package com.Miraria.GlobalGroupware.asset_management.model;

import java.util.List;

/**
 * Reply of the location settings' list (location/tree?all=1): the company's locations.
 */
public class AssetSettingLocationModel {

    private boolean success;
    private List<LocationSettingItem> rows;

    /**
     * May return null; no empty list is set up here.
     */
    public List<LocationSettingItem> getRows() {
        return rows;
    }

    public static class LocationSettingItem {
        private String id;
        private String title;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}
