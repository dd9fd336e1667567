package com.Miraria.GlobalGroupware.asset_management.model;

import java.util.List;

/**
 * Reply of a location's area list (location/list_area): each area with its name, description and
 * active flag.
 */
public class AssetSettingLocationAreaModel {

    private boolean success;
    private List<LocationAreaItem> rows;

    public List<LocationAreaItem> getRows() {
        return rows;
    }

    public static class LocationAreaItem {
        private String id;
        private String name;
        private String description;
        private boolean active;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public boolean isActive() {
            return active;
        }
    }
}
