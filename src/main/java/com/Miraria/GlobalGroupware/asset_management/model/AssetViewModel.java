/*
 * Maps the asset view reply and lets its parts cross Android Parcels. RowsEntity writes its twenty
 * string fields as one string array and then its ActivitiesEntity as a nested Parcelable. Its
 * Parcel constructor reads them back by array position, so the order inside that array is the
 * contract between the two methods. ActivitiesEntity writes a count followed by one four-string
 * array per activity, and reads that count back to rebuild its list.
 */
package com.Miraria.GlobalGroupware.asset_management.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the asset view: the asset (rows) with its activity history. The rows travel as the
 * delete confirmation's holder and the history as the history dialog's argument, so both are
 * Parcelable.
 */
public class AssetViewModel {

    private boolean success;
    private String msg;
    /**
     * Null when the reply carries no asset; getRows passes that on unchanged.
     */
    private RowsEntity rows;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public RowsEntity getRows() {
        return rows;
    }

    public static class RowsEntity implements Parcelable {
        private String id;
        private String name;
        private String asset_id;
        private String category;
        private String area;
        private String branch;
        /**
         * Kept as text; no number parsing or currency formatting happens in this model.
         */
        private String price;
        private String currency;
        private String updated_on;
        private String location;
        private String location_number;
        private String model;
        private String po_number;
        private String purchase_date;
        private String purchase_from;
        private String serial;
        private String tag;
        private String belong_username;
        private String index;
        private String content;
        /**
         * May be null: writeParcelable then records a null marker and readParcelable returns null
         * for it.
         */
        private ActivitiesEntity activities;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAsset_id() {
            return asset_id;
        }

        public String getCategory() {
            return category;
        }

        public String getArea() {
            return area;
        }

        public String getBranch() {
            return branch;
        }

        public String getPrice() {
            return price;
        }

        public String getCurrency() {
            return currency;
        }

        public String getUpdated_on() {
            return updated_on;
        }

        public String getLocation() {
            return location;
        }

        public String getLocation_number() {
            return location_number;
        }

        public String getModel() {
            return model;
        }

        public String getPo_number() {
            return po_number;
        }

        public String getPurchase_date() {
            return purchase_date;
        }

        public String getPurchase_from() {
            return purchase_from;
        }

        public String getSerial() {
            return serial;
        }

        public String getTag() {
            return tag;
        }

        public String getBelong_username() {
            return belong_username;
        }

        public String getIndex() {
            return index;
        }

        public String getContent() {
            return content;
        }

        public ActivitiesEntity getActivities() {
            return activities;
        }

        @Override
        public int describeContents() {
            // 0 because none of the written values is a file descriptor.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Twenty values in fixed order, id at index 0 through content at 19; a new field must
            // be added here and at the matching index in the constructor, or every later field
            // shifts. Null entries are allowed in the array.
            dest.writeStringArray(new String[]{id, name, asset_id, category, area, branch, price, currency, updated_on, location, location_number, model, po_number, purchase_date, purchase_from, serial, tag, belong_username, index, content});
            // Written after the array, so the constructor must read it after the array too.
            dest.writeParcelable(activities, flags);
        }

        protected RowsEntity(Parcel in) {
            // A new array with the same twenty positions as written; index 5, for instance, is
            // branch on both sides.
            String[] v = in.createStringArray();
            id = v[0];
            name = v[1];
            asset_id = v[2];
            category = v[3];
            area = v[4];
            branch = v[5];
            price = v[6];
            currency = v[7];
            updated_on = v[8];
            location = v[9];
            location_number = v[10];
            model = v[11];
            po_number = v[12];
            purchase_date = v[13];
            purchase_from = v[14];
            serial = v[15];
            tag = v[16];
            belong_username = v[17];
            index = v[18];
            content = v[19];
            // ActivitiesEntity's class loader lets the nested class be found while unparcelling.
            activities = in.readParcelable(ActivitiesEntity.class.getClassLoader());
        }

        /**
         * Android finds this static CREATOR field by name to rebuild a RowsEntity, for example
         * from a fragment argument.
         */
        public static final Creator<RowsEntity> CREATOR = new Creator<RowsEntity>() {
            @Override
            public RowsEntity createFromParcel(Parcel source) {
                return new RowsEntity(source);
            }

            @Override
            public RowsEntity[] newArray(int size) {
                return new RowsEntity[size];
            }
        };

        /** The asset's activity history, newest first. */
        public static class ActivitiesEntity implements Parcelable {
            /**
             * Starts empty, so both a reply with no history and the Parcel constructor have a list
             * to add to.
             */
            private List<RowsActi> rows = new ArrayList<>();

            public List<RowsActi> getRows() {
                return rows;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The count goes first so the constructor knows how many arrays follow; e.g. 2 is
                // followed by two four-string arrays.
                dest.writeInt(rows.size());
                for (RowsActi r : rows) {
                    // Fixed order created_on, group_name, user_name, title, read back as indexes 0
                    // to 3.
                    dest.writeStringArray(new String[]{r.created_on, r.group_name, r.user_name, r.title});
                }
            }

            protected ActivitiesEntity(Parcel in) {
                // Counts down from the written size; a size of 0 skips the loop and leaves the
                // list empty.
                for (int n = in.readInt(); n > 0; n--) {
                    String[] v = in.createStringArray();
                    RowsActi r = new RowsActi();
                    r.created_on = v[0];
                    r.group_name = v[1];
                    r.user_name = v[2];
                    r.title = v[3];
                    rows.add(r);
                }
            }

            public static final Creator<ActivitiesEntity> CREATOR = new Creator<ActivitiesEntity>() {
                @Override
                public ActivitiesEntity createFromParcel(Parcel source) {
                    return new ActivitiesEntity(source);
                }

                @Override
                public ActivitiesEntity[] newArray(int size) {
                    return new ActivitiesEntity[size];
                }
            };

            /** One action on the asset: when, by whom (group / user) and what. */
            public static class RowsActi {
                /**
                 * Private, yet set and read directly by ActivitiesEntity's Parcel code, which Java
                 * allows inside the same top-level class.
                 */
                private String created_on;
                private String group_name;
                private String user_name;
                private String title;

                public String getCreated_on() {
                    return created_on;
                }

                public String getGroup_name() {
                    return group_name;
                }

                public String getUser_name() {
                    return user_name;
                }

                public String getTitle() {
                    return title;
                }
            }
        }
    }
}
