package com.Miraria.GlobalGroupware.calendar.model;

import com.Miraria.GlobalGroupware.model.CommonResponse;

/**
 * Reply of a folder save (Gson).
 */
public class CalendarFolderSaved extends CommonResponse {
}
