/*
 * Codes for the six kinds of applicant view row; getItemType reports which one applies.
 */
package com.Miraria.GlobalGroupware.archives.model;

public interface ApplicantViewInterface {
    int TEXTVIEW_ITEM = 1;
    int TEXTVIEW_CLICKABLE_ITEM = 2;
    int SELECT_USER_ITEM = 3;
    int MEMO_ITEM = 4;
    int PROCESS_ITEM = 5;
    int TYPE_DOCUMENT = 6;

    int getItemType();
}
