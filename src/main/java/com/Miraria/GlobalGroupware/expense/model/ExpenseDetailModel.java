package com.Miraria.GlobalGroupware.expense.model;

import com.Miraria.GlobalGroupware.model.GlobalParcelable;

import java.util.List;

/**
 * A report as detail_item answers it: {"success", "rows": {the report and its items}}. Held by the
 * view and handed to the add-item screen and the delete confirmation.
 */
public class ExpenseDetailModel extends GlobalParcelable {
    private boolean success;
    private Attr rows;

    public boolean getSuccess() {
        return success;
    }

    public Attr getRows() {
        return rows;
    }

    public static class Attr {
        private String id;
        private String cn;
        private String title;
        private String creator;
        private String userno;
        private String ucn;
        private String status;
        private String due_date;
        private String start_date;
        private String end_date;
        private String memo;
        private String token;
        private String currency_id;
        private String max_amount;
        private boolean is_admin;
        private boolean can_insert;
        private boolean is_limited;
        private List<ExpenseDetailItemModel> items;

        public String getId() {
            return id;
        }

        public String getCn() {
            return cn;
        }

        public String getTitle() {
            return title;
        }

        public String getCreator() {
            return creator;
        }

        public String getUserno() {
            return userno;
        }

        public String getUcn() {
            return ucn;
        }

        public String getStatus() {
            return status;
        }

        public String getDue_date() {
            return due_date;
        }

        public String getStart_date() {
            return start_date;
        }

        public String getEnd_date() {
            return end_date;
        }

        public String getMemo() {
            return memo;
        }

        public String getToken() {
            return token;
        }

        public String getCurrency_id() {
            return currency_id;
        }

        /** The budget, or null when the report is unlimited. */
        public String getMax_amount() {
            return max_amount;
        }

        public boolean getIs_admin() {
            return is_admin;
        }

        public boolean getCan_insert() {
            return can_insert;
        }

        public boolean getIs_limited() {
            return is_limited;
        }

        public List<ExpenseDetailItemModel> getItems() {
            return items;
        }

        /**
         * What is left of the limit once the items are paid: the limit less each item's amount
         * taken into the report's currency by the item currency's ratio.
         */
        public double getAmountAvalable(ExpenseExchangeRatioModel ratio, double limit) {
            double spent = 0;
            if (items != null) {
                for (ExpenseDetailItemModel item : items) {
                    spent += Double.parseDouble(item.getAmount())
                            * (ratio == null ? 1 : ratio.getRatioByKey(item.getCurrency_id()));
                }
            }
            return limit - spent;
        }
    }
}
