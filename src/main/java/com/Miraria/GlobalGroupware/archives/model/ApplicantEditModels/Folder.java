package com.Miraria.GlobalGroupware.archives.model.ApplicantEditModels;

import android.content.Context;

import com.Miraria.GlobalGroupware.R;

/**
 * The folder a read request grants; without a name the prompt to pick one is shown.
 */
public class Folder {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName(Context context) {
        return name == null || name.length() == 0 ? context.getString(R.string.project_folder_select_msg) : name;
    }
}
