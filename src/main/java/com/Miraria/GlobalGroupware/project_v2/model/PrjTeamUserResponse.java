package com.Miraria.GlobalGroupware.project_v2.model;

import com.Miraria.GlobalGroupware.model.CommonResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The project's members that a team may take, in rows.
 */
public class PrjTeamUserResponse extends CommonResponse {
    private ArrayList<PrjUserModel> rows;

    public List<PrjUserModel> getRows() {
        return rows;
    }
}
