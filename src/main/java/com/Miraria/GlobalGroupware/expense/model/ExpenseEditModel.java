package com.Miraria.GlobalGroupware.expense.model;

import java.util.List;

/**
 * The write form's data (load_data type=write, with an id also the report to edit): {"success",
 * "rows": the report, "attr": {"currency": choices, "sum_amount": [{"sum_amount", "currency_id"}]}},
 * sum_amount being what the report's items already spend in each currency.
 */
public class ExpenseEditModel {
    private boolean success;
    private ExpenseWriteModel rows;
    private Attr attr;

    public boolean isSuccess() {
        return success;
    }

    public ExpenseWriteModel getRows() {
        return rows;
    }

    public Attr getAttr() {
        return attr;
    }

    public static class Attr {
        private ItemExpenseInitModel.Currency currency;
        private List<SumAmount> sum_amount;

        public ItemExpenseInitModel.Currency getCurrency() {
            return currency;
        }

        public List<SumAmount> getSumAmount() {
            return sum_amount;
        }
    }

    public static class SumAmount {
        private String sum_amount;
        private String currency_id;

        public String getSumAmount() {
            return sum_amount;
        }

        public String getCurrencyId() {
            return currency_id;
        }
    }
}
