/*
 * Describes one row of the applicant view: a type string, title, enabled flag, value and an
 * untyped tag; getItemType turns the type into one of the ApplicantViewInterface codes. Rows made
 * by ApplicantViewRespond.init have type doc and carry the requested item in tag.
 */
package com.Miraria.GlobalGroupware.archives.model;

public class ApplicantViewRow implements ApplicantViewInterface {
    private String type;
    private String title;
    private boolean is_enable;
    private ApplicantRowValue value;
    private Object tag;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isIs_enable() {
        return is_enable;
    }

    public void setIs_enable(boolean is_enable) {
        this.is_enable = is_enable;
    }

    public ApplicantRowValue getValue() {
        return value;
    }

    public void setValue(ApplicantRowValue value) {
        this.value = value;
    }


    @Override
    public int getItemType() {
        // Matching calls equals on the literal, so a null type does not throw and, like any
        // unlisted type, falls back to TEXTVIEW_ITEM; request_list, process, memo and doc get
        // their own codes.
        if ("requirer".equals(type)||"view_auth".equals(type)||"auth_view".equals(type)||"self_sel".equals(type) || "recipient".equals(type)) {
            return TEXTVIEW_ITEM;
        } else if ("request_list".equals(type)) {
            return TEXTVIEW_CLICKABLE_ITEM;
        }else if ("process".equals(type)){
            return PROCESS_ITEM;
        }else if ("memo".equals(type)){
            return MEMO_ITEM;
        }else if ("view_auth".equals(type)){
            return SELECT_USER_ITEM;
        }else if ("doc".equals(type)){
            return TYPE_DOCUMENT;
        }
        return TEXTVIEW_ITEM;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
