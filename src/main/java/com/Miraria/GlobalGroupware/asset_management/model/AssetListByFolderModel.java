/*
 * Holds one page of an asset list: a success flag, a message, an attr block with paging totals,
 * permission flags and location and area lookups, and the rows of AssetItemModel. Callers track
 * which page this is through page and ask hasRemain whether later pages exist. They merge a
 * fetched page into the first with addMore, which appends rows in place but leaves page and attr
 * untouched.
 */
package com.Miraria.GlobalGroupware.asset_management.model;

import java.util.List;

public class AssetListByFolderModel {

    private boolean success;
    private AttrEntity attr;
    private String msg;
    private List<AssetItemModel> rows;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public AttrEntity getAttr() {
        return attr;
    }

    public void setAttr(AttrEntity attr) {
        this.attr = attr;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<AssetItemModel> getRows() {
        return rows;
    }

    public void setRows(List<AssetItemModel> rows) {
        this.rows = rows;
    }

    public static class AttrEntity {

        /**
         * The is_* permission values are ints, so they default to 0 when absent and callers
         * compare them numerically.
         */
        private int total;
        private int max_page;
        private int is_read;
        private int is_write;
        private int is_del;
        private int is_modify;
        private List<LocationsEntity> locations;
        private List<AreasEntity> areas;

        public void setTotal(int total) {
            this.total = total;
        }

        public void setMax_page(int max_page) {
            this.max_page = max_page;
        }

        public void setIs_read(int is_read) {
            this.is_read = is_read;
        }

        public void setIs_write(int is_write) {
            this.is_write = is_write;
        }

        public void setIs_del(int is_del) {
            this.is_del = is_del;
        }

        public void setIs_modify(int is_modify) {
            this.is_modify = is_modify;
        }

        public void setLocations(List<LocationsEntity> locations) {
            this.locations = locations;
        }

        public void setAreas(List<AreasEntity> areas) {
            this.areas = areas;
        }

        public int getTotal() {
            return total;
        }

        public int getMax_page() {
            return max_page;
        }

        public int getIs_read() {
            return is_read;
        }

        public int getIs_write() {
            return is_write;
        }

        public int getIs_del() {
            return is_del;
        }

        public int getIs_modify() {
            return is_modify;
        }

        public List<LocationsEntity> getLocations() {
            return locations;
        }

        public List<AreasEntity> getAreas() {
            return areas;
        }

        public static class LocationsEntity {
            private String id;
            private String name;

            public void setId(String id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }

        public static class AreasEntity {
            private String id;
            private String name;
            /**
             * Area location ids are ints while LocationsEntity ids are Strings, so matching an
             * area to its location needs a conversion, for example comparing 5 with "5".
             */
            private int location_id;

            public void setId(String id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setLocation_id(int location_id) {
                this.location_id = location_id;
            }

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public int getLocation_id() {
                return location_id;
            }
        }
    }
    /**
     * Starts at 1 and is not advanced by addMore; the caller must call setPage after merging each
     * page.
     */
    private int page = 1;
    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public boolean hasRemain() {
        // Guards against a missing attr block by returning false before hasMore would dereference
        // it.
        return attr == null ? false : hasMore();
    }

    public boolean hasMore() {
        // Compares the current page with max_page: page 1 of max_page 3 gives true, and page 3
        // gives false. attr must be non-null here, so callers without that guarantee use
        // hasRemain.
        return page < attr.getMax_page();
    }

    public void addMore(AssetListByFolderModel more) {
        // Nothing is appended when this list is null, so the rows from more are dropped in that
        // case. This list must also support addAll, which a fixed-size or unmodifiable list
        // rejects.
        if (this.rows != null && more != null && more.rows != null) {
            this.rows.addAll(more.rows);
        }
    }
}
