/*
 * Holds an applicant view response; init rewrites rows in place, adding a document row after a row
 * for each requested item and dropping disabled rows.
 */
package com.Miraria.GlobalGroupware.archives.model;

import com.Miraria.GlobalGroupware.project.model.BaseModel;

import java.util.ArrayList;

public class ApplicantViewRespond extends BaseModel {
    private ApplicantViewAttribute attr;
    private ArrayList<ApplicantViewRow> rows;
    private ButtonOption button;

    /**
     * Call once after rows are set: inserted doc rows keep is_enable false and are passed over
     * only by advancing i, so a second call would remove them.
     */
    public void init(){
        if (rows!=null){
            for(int i=0;i<rows.size();++i){
                ApplicantViewRow row=rows.get(i);
                int xcount=0;
                if (row.getValue() != null) {
                    if (row.getValue().getRequest_list()!=null && row.getValue().getRequest_list().size()>0) {
                        // insert a document row after this row for each requested item
                        for (ApplicantViewAttributeRequire attribute :
                                row.getValue().getRequest_list()) {
                            ApplicantViewRow applicantDocRow = new ApplicantViewRow();
                            applicantDocRow.setType("doc");
                            applicantDocRow.setTitle(attribute.getCl_subject());
                            applicantDocRow.setTag(attribute);
                            // Items go directly after the source row, e.g. a row at 2 with two
                            // items gets them at 3 and 4.
                            rows.add(i + 1 + xcount, applicantDocRow);
                            ++xcount;
                        }
                        i=i+xcount;
                    }
                }
                if (!row.isIs_enable()){
                    // i - xcount is the source row's index after i skipped its inserts; --i
                    // offsets the shift so the next row is not skipped.
                    rows.remove(i - xcount);
                    --i;
                }

            }
        }
    }

    public ButtonOption getButton() {
        return button;
    }

    public void setButton(ButtonOption button) {
        this.button = button;
    }

    public ApplicantViewAttribute getAttr() {
        return attr;
    }

    public void setAttr(ApplicantViewAttribute attr) {
        this.attr = attr;
    }

    public ArrayList<ApplicantViewRow> getRows() {
        return rows;
    }

    public void setRows(ArrayList<ApplicantViewRow> rows) {
        this.rows = rows;
    }
}
