package com.Miraria.GlobalGroupware.project_v2.model;

/**
 * One status a ticket reply may give the ticket: its code and its text.
 */
public class PrjTicketReplySpinnerSttModel {
    private int id;
    private String text;

    public PrjTicketReplySpinnerSttModel(int id, String text) {
        this.id = id;
        this.text = text;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }
}
