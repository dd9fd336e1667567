package com.Miraria.GlobalGroupware.approval.model;

import com.Miraria.GlobalGroupware.model.CommonResponse;

import java.util.List;

/**
 * Reply of the form list request (form_list/type/sepcode): the forms of one section.
 */
public class ApprovalForm extends CommonResponse {
    private List<ApprovalFormItem> data;

    public List<ApprovalFormItem> getData() {
        return data;
    }

    public void setData(List<ApprovalFormItem> data) {
        this.data = data;
    }
}
