package com.Miraria.GlobalGroupware.project.model;

import com.Miraria.GlobalGroupware.model.CommonResponse;

/**
 * Reply base of the project and archives screens: "success" and "msg" as every reply carries them.
 */
public class BaseModel extends CommonResponse {
}
