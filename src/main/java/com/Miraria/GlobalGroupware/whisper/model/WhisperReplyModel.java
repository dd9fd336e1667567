/*
 * Holds a success flag, a unique_id and a benchmark list, each reached through a setter and a
 * getter, plus a public msg field that has no accessor.
 */
package com.Miraria.GlobalGroupware.whisper.model;

import java.util.List;

public class WhisperReplyModel {
    private boolean success;
    private String unique_id;
    private List<String> benchmark;
    public String msg;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setUnique_id(String unique_id) {
        this.unique_id = unique_id;
    }

    public void setBenchmark(List<String> benchmark) {
        this.benchmark = benchmark;
    }

    public boolean getSuccess() {
        return success;
    }

    public String getUnique_id() {
        return unique_id;
    }

    public List<String> getBenchmark() {
        return benchmark;
    }
}
