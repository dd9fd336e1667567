/*
 * Response model for adding a purpose: a success flag plus an Attr, whose insertId Gson fills from
 * the JSON key insert_id.
 */
package com.Miraria.GlobalGroupware.expense.model;

import com.google.gson.annotations.SerializedName;

public class ExpenseAddPurposeResponse {
    private boolean  success;
    private Attr     attr;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public Attr getAttr() {
        return attr;
    }

    public void setAttr(Attr attr) {
        this.attr = attr;
    }

    static class Attr {
        /**
         * The JSON key is insert_id, and this annotation maps it onto the camel-case field; a
         * missing key leaves the field at 0.
         */
        @SerializedName(value = "insert_id")
        private int insertId;

        public int getInsertId() {
            return insertId;
        }

        public void setInsertId(int insertId) {
            this.insertId = insertId;
        }
    }
}
