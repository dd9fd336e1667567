package com.Miraria.GlobalGroupware.archives.model;

import com.Miraria.GlobalGroupware.archives.model.ApplicantEditModels.ApplicantEditAttr;
import com.Miraria.GlobalGroupware.archives.model.ApplicantEditModels.ApplicantEditRow;
import com.Miraria.GlobalGroupware.archives.model.ApplicantEditModels.AreaToRead;
import com.Miraria.GlobalGroupware.archives.model.ApplicantEditModels.DirectInput;
import com.Miraria.GlobalGroupware.project.model.BaseModel;

import java.util.Arrays;

/**
 * Response model for the applicant edit screen. When no row was sent, the attribute block seeds a
 * default row.
 */
public class ApplicantInfoRespond extends BaseModel {
    private ApplicantEditAttr attr;
    private ApplicantEditRow applicantEditRow;

    public ApplicantEditAttr getAttr() {
        return attr;
    }

    public void setAttr(ApplicantEditAttr attr) {
        this.attr = attr;
    }

    /**
     * Returns the stored row. If none is stored, a default is built from attr (which must be set)
     * and kept, so changes made to it are kept too.
     */
    public ApplicantEditRow getRowData() {
        if (applicantEditRow==null){
            // build default row data from the attributes and keep it
            ApplicantEditRow row=new ApplicantEditRow();
            row.setApplicant_name(getAttr().getUser_name());
            DirectInput directInput=new DirectInput();
            directInput.setStart_date(getAttr().getStart_date());
            directInput.setEnd_date(getAttr().getEnd_date());
            row.setDirect_input(directInput);
            AreaToRead areaToRead=new AreaToRead();
            areaToRead.setSelected("1");
            // The default read area covers fields 1 to 4. Arrays.asList gives a fixed-size list,
            // so adding or removing fields on it throws.
            areaToRead.setFields(Arrays.asList(1,2,3,4));
            row.setArea_to_read(areaToRead);
            row.setUser_to_read("1");
            row.setPeriod("1");
            applicantEditRow=row;
            return row;
        }
        return applicantEditRow;
    }
}
