/*
 * Holds the reply for one asset's depreciation: a success flag, a message, the asset's
 * depreciation settings in rows and a schedule in attr. Every amount and setting is kept as the
 * text received, except first_year, so any arithmetic or formatting happens in the code that reads
 * the model. The types only carry data, and none of them computes or checks a value.
 */
package com.Miraria.GlobalGroupware.asset_management.model;

import java.util.List;

public class AssetDeprecationDetailModel {

    /**
     * Request outcome. The other fields stay null when nothing is assigned to them.
     */
    private boolean success;
    private AttrEntity attr;
    private RowsEntity rows;
    private String msg;


    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Setters cover every top-level field, so a caller can build or patch a reply by hand.
     */
    public void setAttr(AttrEntity attr) {
        this.attr = attr;
    }

    public void setRows(RowsEntity rows) {
        this.rows = rows;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }


    public boolean isSuccess() {
        return success;
    }

    public AttrEntity getAttr() {
        return attr;
    }

    public RowsEntity getRows() {
        return rows;
    }

    public String getMsg() {
        return msg;
    }


    /**
     * Wraps the schedule list found under the attr key. The list is null if it was never set.
     */
    public static class AttrEntity {
        private List<DepreciationEntity> depreciation;

        /**
         * Stores the list reference as passed, so later changes to that list show through
         * getDepreciation.
         */
        public void setDepreciation(List<DepreciationEntity> depreciation) {
            this.depreciation = depreciation;
        }


        public List<DepreciationEntity> getDepreciation() {
            return depreciation;
        }

        /**
         * One schedule row, tagged by year. Start value, depreciation, accumulated amount and end
         * value stay strings, so readers must parse them before adding or comparing: as text, "10"
         * sorts before "9".
         */
        public static class DepreciationEntity {

            private String cost_depreciable;
            private String depreciation_per;
            private String depreciation;
            private String book_val_year_start;
            private String accumulated_depr;
            private String book_val_year_end;
            /**
             * The year is text too, so sorting rows by it as strings only works while all years
             * have the same number of digits.
             */
            private String year;

            public void setCost_depreciable(String cost_depreciable) {
                this.cost_depreciable = cost_depreciable;
            }

            public void setDepreciation_per(String depreciation_per) {
                this.depreciation_per = depreciation_per;
            }

            public void setDepreciation(String depreciation) {
                this.depreciation = depreciation;
            }

            public void setBook_val_year_start(String book_val_year_start) {
                this.book_val_year_start = book_val_year_start;
            }

            public void setAccumulated_depr(String accumulated_depr) {
                this.accumulated_depr = accumulated_depr;
            }

            public void setBook_val_year_end(String book_val_year_end) {
                this.book_val_year_end = book_val_year_end;
            }

            public void setYear(String year) {
                this.year = year;
            }

            public String getCost_depreciable() {
                return cost_depreciable;
            }

            public String getDepreciation_per() {
                return depreciation_per;
            }

            public String getDepreciation() {
                return depreciation;
            }

            public String getBook_val_year_start() {
                return book_val_year_start;
            }

            public String getAccumulated_depr() {
                return accumulated_depr;
            }

            public String getBook_val_year_end() {
                return book_val_year_end;
            }

            public String getYear() {
                return year;
            }
        }
    }

    /**
     * The asset's depreciation settings and purchase data, held as one record, not a list, even
     * though it sits under the rows key.
     */
    public static class RowsEntity {

        /**
         * Both id and asset_id are stored and returned unchanged, and the class does not relate
         * them.
         */
        private String id;
        private String name;
        private String asset_id;
        /**
         * Price and currency are held separately, so any display string has to join them.
         */
        private String price;
        private String currency;
        private String purchase_year;
        private String year;
        /**
         * Year and month are separate strings alongside purchase_year, and none of them is
         * combined into a date here.
         */
        private String month;
        /**
         * The dpc_ values are kept exactly as sent, and this class does not validate or convert
         * them.
         */
        private String dpc_method;
        private String dpc_salvage;
        private String dpc_useful_year;
        private String dpc_convention;
        private String dpc_factor;
        private String dpc_round_number;
        /**
         * The short code and the label arrive as separate strings, and nothing here links one to
         * the other.
         */
        private String dpc_method_shortcode;
        private String dpc_method_label;
        /**
         * Stored as a double although its setter takes an int. The int is widened, so
         * setFirst_year(2) reads back as 2.0 from getFirst_year.
         */
        private double first_year;


        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setAsset_id(String asset_id) {
            this.asset_id = asset_id;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public void setPurchase_year(String purchase_year) {
            this.purchase_year = purchase_year;
        }

        public void setYear(String year) {
            this.year = year;
        }

        public void setMonth(String month) {
            this.month = month;
        }

        public void setDpc_method(String dpc_method) {
            this.dpc_method = dpc_method;
        }

        public void setDpc_salvage(String dpc_salvage) {
            this.dpc_salvage = dpc_salvage;
        }

        public void setDpc_useful_year(String dpc_useful_year) {
            this.dpc_useful_year = dpc_useful_year;
        }

        public void setDpc_convention(String dpc_convention) {
            this.dpc_convention = dpc_convention;
        }

        public void setDpc_factor(String dpc_factor) {
            this.dpc_factor = dpc_factor;
        }

        public void setDpc_round_number(String dpc_round_number) {
            this.dpc_round_number = dpc_round_number;
        }

        public void setDpc_method_shortcode(String dpc_method_shortcode) {
            this.dpc_method_shortcode = dpc_method_shortcode;
        }

        public void setDpc_method_label(String dpc_method_label) {
            this.dpc_method_label = dpc_method_label;
        }

        public void setFirst_year(int first_year) {
            this.first_year = first_year;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAsset_id() {
            return asset_id;
        }

        public String getPrice() {
            return price;
        }

        public String getCurrency() {
            return currency;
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

        public String getDpc_method_shortcode() {
            return dpc_method_shortcode;
        }

        public String getDpc_method_label() {
            return dpc_method_label;
        }

        public double getFirst_year() {
            return first_year;
        }
    }
}
