/*
 * Holds a submit outcome as a success flag and a message, read only, defaulting to false and null.
 */
package com.Miraria.GlobalGroupware.asset_management.model;

public class SubmitResultModel {
    private boolean success;
    private String msg;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }
}
