/*
 * Response type that extends CommonResponse with a list of team rows, using
 * PrjTeamListResponse.TeamPrj as the row type, plus a plain getter and setter.
 */
package com.Miraria.GlobalGroupware.project_v2.model;

import com.Miraria.GlobalGroupware.model.CommonResponse;

import java.util.List;

public class PrjTeamDeleteresponse extends CommonResponse {

    private List<PrjTeamListResponse.TeamPrj> rows;

    public List<PrjTeamListResponse.TeamPrj> getRows() {
        return rows;
    }

    public void setRows(List<PrjTeamListResponse.TeamPrj> rows) {
        this.rows = rows;
    }
}
