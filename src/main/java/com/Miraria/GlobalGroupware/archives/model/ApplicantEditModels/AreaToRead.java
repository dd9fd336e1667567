package com.Miraria.GlobalGroupware.archives.model.ApplicantEditModels;

import java.util.List;

/**
 * What of the documents a read request may read: the offered fields (3 or 4) and the chosen one,
 * "1" to "4".
 */
public class AreaToRead {
    private List<Integer> fields;
    private String selected;

    public List<Integer> getFields() {
        return fields;
    }

    public void setFields(List<Integer> fields) {
        this.fields = fields;
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }
}
