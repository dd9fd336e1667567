/*
 * Carries the reply page's default values as one PrjTicketReplyWriteModel in rows, on top of the
 * base response fields.
 */
package com.Miraria.GlobalGroupware.project_v2.model;

import com.Miraria.GlobalGroupware.model.BaseResponseModel;

/**
 * Reply Page Default Info
 */
public class PrjTicketReplyInitResponse extends BaseResponseModel {

    private PrjTicketReplyWriteModel rows;

    public PrjTicketReplyWriteModel getRows() {
        return rows;
    }

    public void setRows(PrjTicketReplyWriteModel rows) {
        this.rows = rows;
    }
}
