package com.Miraria.GlobalGroupware.archives.model.ApplicantEditModels;

/**
 * Callback for grant-folder choices. It is given a sequence number and the chosen value.
 */
public interface ApplicantEditDelegate {
    void GrantFolderListener(int seqno, String value);
}
