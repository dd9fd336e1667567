package com.Miraria.GlobalGroupware.asset_management.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the add form's selector_write and the edit form's write request: the asset to edit
 * (rows, empty when adding) and the choices of the form's spinners (attr).
 */
public class AssetInitWriteModel {

    private boolean success;
    private String msg;
    private AssetWriteModel rows;
    private AttrInit attr;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public AssetWriteModel getRows() {
        return rows;
    }

    public AttrInit getAttr() {
        return attr;
    }

    /**
     * The form's choices: currencies, locations with their areas, depreciation methods and
     * conventions.
     */
    public static class AttrInit {

        private List<CurrenciesEntity> currencies = new ArrayList<>();
        private List<LocationsEntity> locations = new ArrayList<>();
        private List<AreasEntity> areas = new ArrayList<>();
        private List<DpcMethodsEntity> dpc_methods = new ArrayList<>();
        private List<DpcConventionsEntity> dpc_conventions = new ArrayList<>();

        public List<CurrenciesEntity> getCurrencies() {
            return currencies;
        }

        public List<LocationsEntity> getLocations() {
            return locations;
        }

        public List<DpcMethodsEntity> getDpc_methods() {
            return dpc_methods;
        }

        public List<DpcConventionsEntity> getDpc_conventions() {
            return dpc_conventions;
        }

        /** Position of the currency in the currency spinner, 0 when it is not listed. */
        public int getIndexCurency(String id) {
            for (int i = 0; i < currencies.size(); i++) {
                if (currencies.get(i).getId().equals(id)) return i;
            }
            return 0;
        }

        /** Position of the location in the location spinner, 0 when it is not listed. */
        public int getIndexLocation(String id) {
            for (int i = 0; i < locations.size(); i++) {
                if (locations.get(i).getId().equals(id)) return i;
            }
            return 0;
        }

        /** Position of the area among the areas of its own location, 0 when it is not listed. */
        public int getIndexAreas(String id) {
            for (AreasEntity area : areas) {
                if (area.getId().equals(id)) {
                    return getListAreaByLocationId(area.location_id).indexOf(area);
                }
            }
            return 0;
        }

        /** The areas of one location, in the server's order. */
        public List<AreasEntity> getListAreaByLocationId(String locationId) {
            List<AreasEntity> list = new ArrayList<>();
            for (AreasEntity area : areas) {
                if (area.location_id != null && area.location_id.equals(locationId)) list.add(area);
            }
            return list;
        }

        public static class CurrenciesEntity {
            private String id;

            public String getId() {
                return id;
            }
        }

        public static class LocationsEntity {
            private String id;
            private String name;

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
            private String location_id;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }

        public static class DpcMethodsEntity {
            private String id;
            private String label;

            public String getId() {
                return id;
            }

            public String getLabel() {
                return label;
            }
        }

        public static class DpcConventionsEntity {
            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
