/*
 * Maps the reply of one location's detail request: a success flag and a single LocationDetailItem
 * under rows with the location's text fields and coordinates.
 */
package com.Miraria.GlobalGroupware.asset_management.model;

/**
 * Reply of one location's detail (location/get): its name, description, address and the map
 * position of its marker.
 */
public class AssetSettingLocationDetailModel {

    private boolean success;
    private LocationDetailItem rows;

    public LocationDetailItem getRows() {
        return rows;
    }

    public static class LocationDetailItem {
        private String name;
        private String description;
        private String address;
        private String address2;
        private String zipcode;
        /**
         * Plain doubles, so a reply without a position leaves 0.0 for both, which is a real point
         * on the map rather than an absent value.
         */
        private double lat;
        private double lng;
        private boolean active;

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public String getAddress() {
            return address;
        }

        public String getAddress2() {
            return address2;
        }

        public String getZipcode() {
            return zipcode;
        }

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }

        public boolean isActive() {
            return active;
        }
    }
}
