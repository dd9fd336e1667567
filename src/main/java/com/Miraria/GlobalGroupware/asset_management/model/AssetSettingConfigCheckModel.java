/*
 * Reads a success flag and a rows object of three string settings, and turns each setting into a
 * boolean. Each is*Enable method returns true only when rows exists and the setting equals exactly
 * "1". A null rows, a null or empty string, or any other value gives false.
 */
package com.Miraria.GlobalGroupware.asset_management.model;

import android.text.TextUtils;

public class AssetSettingConfigCheckModel {

    private boolean success;
    private RowsEntity rows;

    public boolean isSuccess() {
        return success;
    }

    public RowsEntity getRows() {
        return rows;
    }

    public boolean isGeoLocationEnable() {
        if (getRows() != null && !TextUtils.isEmpty(getRows().getLocation())) {
            // equals is exact, so values such as " 1" or "true" count as off.
            return getRows().getLocation().equals("1");
        } else {
            return false;
        }
    }

    public boolean isReservationEnable() {
        if (getRows() != null && !TextUtils.isEmpty(getRows().getReservation())) {
            return getRows().getReservation().equals("1");
        } else {
            return false;
        }
    }

    public boolean isDepreciationEnable() {
        if (getRows() != null && !TextUtils.isEmpty(getRows().getDepreciation())) {
            return getRows().getDepreciation().equals("1");
        } else {
            return false;
        }
    }

    public static class RowsEntity {
        private String depreciation;
        private String reservation;
        private String location;

        public String getLocation() {
            return location;
        }

        public String getReservation() {
            return reservation;
        }

        public String getDepreciation() {
            return depreciation;
        }
    }
}
