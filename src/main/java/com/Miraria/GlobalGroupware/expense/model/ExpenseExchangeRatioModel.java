/*
 * Holds a currency rate response: a success flag, attribute data, and rows of "code_rate" strings
 * that are turned into a lookup map and parsed into doubles on demand.
 */
package com.Miraria.GlobalGroupware.expense.model;

import java.io.Serializable;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ExpenseExchangeRatioModel implements Serializable {
    /**
     * Each row is split at "_" into key and value, so it needs at least one underscore; any text
     * after a second underscore is ignored.
     */
    private List<String> rows;

    private AttrEntity attr;

    private Boolean success;
    Map<String, String> listCu;
    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setAttr(AttrEntity attr) {
        this.attr = attr;
    }

    public boolean isSuccess() {
        return success;
    }

    public AttrEntity getAttr() {
        return attr;
    }

    /**
     * Rebuilds the map from rows on every call, replacing the previous one. For a duplicate key
     * the later row wins, e.g. "USD_1.2" then "USD_1.3" keep "1.3". With no rows the map is empty.
     */
    public Map<String, String> getListCu() {
        listCu = new HashMap<>();
        if(rows != null) {
            for (String line: rows) {
                String[] parts = line.split("_");
                listCu.put(parts[0], parts[1]);
            }

        }
        return listCu;
    }
    /**
     * Parses with a US English number format, so "1,234.5" reads as 1234.5 on any device
     * locale. A missing key or a ParseException yields 0.0.
     */
    public double getRatioByKey(String key) {
        Double mNumber = 0.0;
        try {
            String value = getListCu().get(key);
            if (value != null) {
                mNumber = NumberFormat.getNumberInstance(Locale.US).parse(value).doubleValue();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return mNumber;
    }
    public static class AttrEntity implements Serializable {

        private Object current_currency;
        private String currency_id;

        public void setCurrent_currency(Object current_currency) {
            this.current_currency = current_currency;
        }

        public void setCurrency_id(String currency_id) {
            this.currency_id = currency_id;
        }

        public Object getCurrent_currency() {
            return current_currency;
        }

        public String getCurrency_id() {
            return currency_id;
        }
    }
}
