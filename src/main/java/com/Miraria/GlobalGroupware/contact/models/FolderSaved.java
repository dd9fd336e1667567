package com.Miraria.GlobalGroupware.contact.models;

import com.Miraria.GlobalGroupware.model.CommonResponse;

/**
 * Reply of the folder save request: success flag and the server's message.
 */
public class FolderSaved extends CommonResponse {
}
