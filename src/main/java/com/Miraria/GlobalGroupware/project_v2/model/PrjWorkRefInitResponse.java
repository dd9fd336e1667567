/*
 * A common response whose payload is a single PrjWorkRefModel record kept in rows, read through
 * getRows.
 */
package com.Miraria.GlobalGroupware.project_v2.model;

import com.Miraria.GlobalGroupware.model.CommonResponse;

public class PrjWorkRefInitResponse extends CommonResponse {
    private PrjWorkRefModel rows;

    public PrjWorkRefModel getRows() {
        return rows;
    }

    public void setRows(PrjWorkRefModel rows) {
        this.rows = rows;
    }
}
