/*
 * Groups one ticket's detail model with the list of its replies.
 */
package com.Miraria.GlobalGroupware.project.model;

import java.util.ArrayList;

public class ProjectTicketDetailRow {
    private ProjectTicketDetailModel ticket;
    private ArrayList<ProjectTicketDetailReply> reply;

    public ProjectTicketDetailModel getTicket() {
        return ticket;
    }

    public void setTicket(ProjectTicketDetailModel ticket) {
        this.ticket = ticket;
    }

    /**
     * Returns null if setReply was never called; unlike change_data in the reply class, no empty
     * list is filled in.
     */
    public ArrayList<ProjectTicketDetailReply> getReply() {
        return reply;
    }

    public void setReply(ArrayList<ProjectTicketDetailReply> reply) {
        this.reply = reply;
    }
}
