package com.Miraria.GlobalGroupware.project_v2.model;

import com.Miraria.GlobalGroupware.model.CommonResponse;

/**
 * Reply to a project save: the CommonResponse fields and the mode that was saved ("add" or "edit").
 */
public class PrjSaveResponseModel extends CommonResponse {
    private String mode;

    public String getMode() {
        return mode;
    }
}
