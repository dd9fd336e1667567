/*
 * Groups one ActivityReferenceBody under pds with the list of ActivityReferenceReplyData replies
 * to it. ActivityReferenceRespond carries this object as its rows, and both fields stay null until
 * set.
 */
package com.Miraria.GlobalGroupware.project.model;

import java.util.ArrayList;

public class ActivityReferenceModel {

    private ActivityReferenceBody pds;
    private ArrayList<ActivityReferenceReplyData> reply;

    public ActivityReferenceBody getPds() {
        return pds;
    }

    public void setPds(ActivityReferenceBody pds) {
        this.pds = pds;
    }

    public ArrayList<ActivityReferenceReplyData> getReply() {
        return reply;
    }

    public void setReply(ArrayList<ActivityReferenceReplyData> reply) {
        this.reply = reply;
    }
}
