package com.Miraria.GlobalGroupware.search.model;

/**
 * Reply to saving the search settings (Unifsearch_Action.php method=Setting_Insert): the server's
 * message, "setting_ok" when the settings were saved.
 */
public class SearchSettingSave {
    private String message;

    public String getMessage() {
        return message;
    }
}
