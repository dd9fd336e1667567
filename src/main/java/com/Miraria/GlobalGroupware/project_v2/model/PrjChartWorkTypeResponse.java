/*
 * Extends CommonResponse with a list of PrjItemChartModel rows; the list stays null until setRows
 * is called and is returned without copying.
 */
package com.Miraria.GlobalGroupware.project_v2.model;

import com.Miraria.GlobalGroupware.model.CommonResponse;

import java.util.List;

public class PrjChartWorkTypeResponse extends CommonResponse {
    private List<PrjItemChartModel> rows;

    public PrjChartWorkTypeResponse() {
    }

    public List<PrjItemChartModel> getRows() {
        return rows;
    }

    public void setRows(List<PrjItemChartModel> rows) {
        this.rows = rows;
    }
}
