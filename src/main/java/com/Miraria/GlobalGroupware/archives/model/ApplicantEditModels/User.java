package com.Miraria.GlobalGroupware.archives.model.ApplicantEditModels;

import com.Miraria.GlobalGroupware.archives.model.ApplicantRowRecipient;

/**
 * A user a read request lets read: the recipient's name, group and position, with the user id.
 */
public class User extends ApplicantRowRecipient {
    private String id;

    public String getId() {
        return id;
    }
}
