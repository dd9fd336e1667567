package com.Miraria.GlobalGroupware.board.model;

import com.Miraria.GlobalGroupware.model.CommonResponse;

/**
 * Reply of a folder save: the success flag and the message to show when it failed.
 */
public class BoardFolderSaved extends CommonResponse {
}
