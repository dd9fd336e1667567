/*
 * Holds one page of an asset depreciation listing plus paging data, and grows as further pages are
 * merged in with addMore. AttrEntity's hasRemain reports whether pages remain, and setPage lets a
 * caller record which page it now holds. Each DeprecationItem keeps the raw asset fields and
 * builds a five-entry title/value list for display on first request, then caches it on itself.
 */
package com.Miraria.GlobalGroupware.asset_management.model;

import android.content.Context;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.organization.model.PairValueEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AssetDeprecationModel {

    private boolean success;
    private AttrEntity attr;
    /**
     * The top-level total and maxPage are kept apart from attr's total and maxpage, and nothing
     * here keeps the two in step.
     */
    private int total;
    private int maxPage;
    private String msg;
    private ProfilerEntity profiler;
    /**
     * Page rows. addMore appends to this list in place, so the list must be mutable.
     */
    private List<DeprecationItem> rows;

    public boolean isSuccess() {
        return success;
    }

    public AttrEntity getAttr() {
        return attr;
    }

    public int getTotal() {
        return total;
    }

    public int getMaxPage() {
        return maxPage;
    }

    public String getMsg() {
        return msg;
    }

    public ProfilerEntity getProfiler() {
        return profiler;
    }

    public List<DeprecationItem> getRows() {
        return rows;
    }

    // Appends the rows of a further loaded page
    public void addMore(AssetDeprecationModel model) {
        // Does nothing if either list is missing or model is null. Adding the same page twice
        // duplicates its rows, because no id check is made.
        if(rows!=null && model!=null && model.rows!=null){
            rows.addAll(model.rows);
        }
    }

    /**
     * Paging state found under the attr key.
     */
    public static class AttrEntity {

        private int total;
        private int page_active;
        private int page;
        private int maxpage;
        private int limit;

        public boolean hasRemain(){
            // True while the current page is below the last one: page 2 of 3 gives true, and page
            // 3 of 3 gives false. With both at 0, as when the fields are absent, it gives false.
            return page<maxpage;
        }

        public int getTotal() {
            return total;
        }


        public int getPage_active() {
            return page_active;
        }

        public int getPage() {
            return page;
        }

        public int getMaxpage() {
            return maxpage;
        }

        public int getLimit() {
            return limit;
        }

        /**
         * The only setter here. It lets a caller record which page it now holds so that hasRemain
         * reflects it.
         */
        public void setPage(int page) {
            this.page = page;
        }

    }

    /**
     * Request statistics as sent. They are only read back and never used in this class.
     */
    public static class ProfilerEntity {

        private String uri_string;
        private String queries;
        private String memory_usage;

        public String getUri_string() {
            return uri_string;
        }

        public String getMemory_usage() {
            return memory_usage;
        }

        public String getQueries() {
            return queries;
        }

    }

    public static class DeprecationItem {
        /**
         * Display pairs, null until the first getData call and then reused.
         */
        private List<PairValueEntry> data;

        private String id;
        private String cn;
        private String branch;
        private String name;
        private String model;
        private String serial;
        private String price;
        private String currency;
        private String tag;
        private String po_number;
        private String purchase_date;
        private String purchase_from;
        private String content;
        private String group_no;
        private String location_id;
        private String area_id;
        private String location_number;
        /**
         * Typed as Object, so whatever structure arrives is passed through unchanged.
         */
        private Object orgname;
        private String file_name;
        private String check_sum;
        private String belong_uno;
        private String belong_ucn;
        /**
         * dpc_active and gps_active are flag text kept as received.
         */
        private String dpc_active;
        private String dpc_method;
        private String dpc_salvage;
        private String dpc_useful_year;
        private String dpc_convention;
        private String dpc_factor;
        private String dpc_round_number;
        private String gps_active;
        private String gps_lng;
        private String gps_lat;
        private String gps_addr;
        private String gps_last_update;
        private String creator_id;
        private String creator_cn;
        private String updater_id;
        private String updater_cn;
        private String created_on;
        private String updated_on;
        private String purchase_year;
        private String year;
        private String month;
        private String dpc_method_shortcode;
        private String dpc_method_label;
        private String asset_id;
        private String category_id;
        /**
         * status_txt, active, status and approval stay raw strings with plain getters. Unlike the
         * category detail model, no flag is turned into a boolean here.
         */
        private String status_txt;
        private String active;
        private String status;
        private String approval;

        /**
         * Builds five title/value pairs once and caches them, so the Context is only used on the
         * first call. A later language change does not refresh the titles.
         */
        public List<PairValueEntry> getData(Context context) {
            if(data==null){
                // Capacity 6 is only a starting size, and five entries are added.
                List<PairValueEntry> list = new ArrayList<>(6);
                PairValueEntry pairValueEntry = new PairValueEntry();
                pairValueEntry.title = context.getString(R.string.asset_key_search_depreciation_assetid);
                // With a null asset_id, the value is left as a new PairValueEntry has it.
                if(asset_id!=null) pairValueEntry.value=asset_id;
                list.add(pairValueEntry);

                pairValueEntry = new PairValueEntry();
                pairValueEntry.title = context.getString(R.string.asset_label_price);
                // %s prints null as "null": price "1200" with currency "USD" gives "1200 USD", but
                // a missing currency gives "1200 null".
                pairValueEntry.value = String.format(Locale.ENGLISH,"%s %s",price,currency);
                list.add(pairValueEntry);

                pairValueEntry = new PairValueEntry();
                pairValueEntry.title = context.getString(R.string.year);
                // year is a String, so this resolves to String.valueOf(Object), and a null year
                // becomes the text "null".
                pairValueEntry.value = String.valueOf(year);
                list.add(pairValueEntry);

                pairValueEntry = new PairValueEntry();
                pairValueEntry.title = context.getString(R.string.asset_label_salvage);
                // Salvage is shown with the same currency as the price and follows the same null
                // rule.
                pairValueEntry.value = String.format(Locale.ENGLISH,"%s %s", dpc_salvage,currency);
                list.add(pairValueEntry);

                pairValueEntry = new PairValueEntry();
                pairValueEntry.title = context.getString(R.string.asset_label_method);
                // Stored directly, so a missing label leaves the value null rather than the text
                // "null".
                pairValueEntry.value =dpc_method_label;
                list.add(pairValueEntry);
                // Cached only after the full list is built, so an exception from getString leaves
                // data null and the next call retries.
                data = list;
            }
            return data;
        }

        public String getId() {
            return id;
        }

        public String getCn() {
            return cn;
        }

        public String getAsset_id() {
            return asset_id;
        }

        public String getName() {
            return name;
        }

        public String getBranch() {
            return branch;
        }

        public String getModel() {
            return model;
        }

        public String getSerial() {
            return serial;
        }

        public String getPrice() {
            return price;
        }

        public String getCurrency() {
            return currency;
        }

        public String getTag() {
            return tag;
        }

        public String getActive() {
            return active;
        }

        public String getStatus() {
            return status;
        }

        public String getApproval() {
            return approval;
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

        public String getContent() {
            return content;
        }

        public String getGroup_no() {
            return group_no;
        }

        public String getCategory_id() {
            return category_id;
        }

        public String getLocation_id() {
            return location_id;
        }

        public String getArea_id() {
            return area_id;
        }

        public String getLocation_number() {
            return location_number;
        }

        public Object getOrgname() {
            return orgname;
        }

        public String getFile_name() {
            return file_name;
        }

        public String getCheck_sum() {
            return check_sum;
        }

        public String getBelong_uno() {
            return belong_uno;
        }

        public String getBelong_ucn() {
            return belong_ucn;
        }

        public String getDpc_active() {
            return dpc_active;
        }

        public String getDpc_method() {
            return dpc_method;
        }

        public String getDpc_salvage() {
            return dpc_salvage;
        }

        public String getDpc_useful_year() {
            return dpc_useful_year;
        }

        public String getDpc_convention() {
            return dpc_convention;
        }

        public String getDpc_factor() {
            return dpc_factor;
        }

        public String getDpc_round_number() {
            return dpc_round_number;
        }

        public String getGps_active() {
            return gps_active;
        }

        public String getGps_lng() {
            return gps_lng;
        }

        public String getGps_lat() {
            return gps_lat;
        }

        public String getGps_addr() {
            return gps_addr;
        }

        public String getGps_last_update() {
            return gps_last_update;
        }

        public String getCreator_id() {
            return creator_id;
        }

        public String getCreator_cn() {
            return creator_cn;
        }

        public String getUpdater_id() {
            return updater_id;
        }

        public String getUpdater_cn() {
            return updater_cn;
        }

        public String getCreated_on() {
            return created_on;
        }

        public String getUpdated_on() {
            return updated_on;
        }

        public String getPurchase_year() {
            return purchase_year;
        }

        public String getYear() {
            return year;
        }

        public String getMonth() {
            return month;
        }

        public String getDpc_method_shortcode() {
            return dpc_method_shortcode;
        }

        public String getDpc_method_label() {
            return dpc_method_label;
        }


        public String getStatus_txt() {
            return status_txt;
        }

    }
}
