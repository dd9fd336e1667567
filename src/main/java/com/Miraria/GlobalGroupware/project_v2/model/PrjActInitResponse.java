/*
 * Extends CommonResponse with a rows field holding one PrjActWriteModel, which stays null until
 * set.
 */
package com.Miraria.GlobalGroupware.project_v2.model;

import com.Miraria.GlobalGroupware.model.CommonResponse;

public class PrjActInitResponse extends CommonResponse {


    private PrjActWriteModel rows;

    public PrjActWriteModel getRows() {
        return rows;
    }

    public void setRows(PrjActWriteModel rows) {
        this.rows = rows;
    }
}
