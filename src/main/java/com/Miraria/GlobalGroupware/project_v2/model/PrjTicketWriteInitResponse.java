package com.Miraria.GlobalGroupware.project_v2.model;

import com.Miraria.GlobalGroupware.model.CommonResponse;

/**
 * Reply to a ticket form's load: rows holds one PrjTicketWriteModel.
 */
public class PrjTicketWriteInitResponse extends CommonResponse {
    private PrjTicketWriteModel rows;

    public PrjTicketWriteModel getRows() {
        return rows;
    }
}
