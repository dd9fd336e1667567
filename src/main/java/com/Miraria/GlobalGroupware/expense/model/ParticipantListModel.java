package com.Miraria.GlobalGroupware.expense.model;

import com.Miraria.GlobalGroupware.model.GlobalParcelable;

import java.util.List;

/**
 * The people of a report (load_data type=granter): {"success", "rows": [participant, ...]}.
 * Handed to the participant dialog in its arguments.
 */
public class ParticipantListModel extends GlobalParcelable {
    private boolean success;
    private List<ParticipantItemModel> rows;

    public boolean isSuccess() {
        return success;
    }

    public List<ParticipantItemModel> getRows() {
        return rows;
    }
}
