package com.Miraria.GlobalGroupware.archives.model;

/**
 * An archived document named in a read request: subject, document id and its cn.
 */
public class ApplicantViewAttributeRequire {
    private String cl_subject;
    private String cl_idx;
    private String cn;

    public String getCl_subject() {
        return cl_subject;
    }

    public String getCl_idx() {
        return cl_idx;
    }

    public String getCn() {
        return cn;
    }
}
