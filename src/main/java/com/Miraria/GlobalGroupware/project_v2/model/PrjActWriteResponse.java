/*
 * Extends CommonResponse with two String fields, mode and wseq, both null unless set; the class
 * has no other behaviour.
 */
package com.Miraria.GlobalGroupware.project_v2.model;

import com.Miraria.GlobalGroupware.model.CommonResponse;

public class PrjActWriteResponse extends CommonResponse{
    private String mode;
    private String wseq;

    public PrjActWriteResponse() {
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getWseq() {
        return wseq;
    }

    public void setWseq(String wseq) {
        this.wseq = wseq;
    }
}
