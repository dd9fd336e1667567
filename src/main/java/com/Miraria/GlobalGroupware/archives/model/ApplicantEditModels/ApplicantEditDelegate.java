package com.Miraria.GlobalGroupware.archives.model.ApplicantEditModels;

/**
 * Callback for grant-folder choices. It is given the archive group type and the tag of the asking fragment.
 */
public interface ApplicantEditDelegate {
    void GrantFolderListener(int groupType, String tag);
}
