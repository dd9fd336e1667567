package com.Miraria.GlobalGroupware.project_v2.model;

import com.Miraria.GlobalGroupware.model.CommonResponse;

/**
 * Reply to a work form's load: rows holds one PrjWorkWriteModel.
 */
public class PrjWorkInitWriteResponse extends CommonResponse {
    private PrjWorkWriteModel rows;

    public PrjWorkWriteModel getRows() {
        return rows;
    }
}
