package com.Miraria.GlobalGroupware.project_v2.model;

import com.Miraria.GlobalGroupware.model.CommonResponse;

import java.util.List;

/**
 * The currencies a project may use: rows of id and name.
 */
public class PrjCurrencyResponse extends CommonResponse {
    private List<Currency> rows;

    public List<Currency> getRows() {
        return rows;
    }

    /** Index of the row with the given id, 0 (the first row) when none has it. */
    public int getIndexByItemId(String id) {
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                if (rows.get(i).getId() != null && rows.get(i).getId().equals(id)) {
                    return i;
                }
            }
        }
        return 0;
    }

    public static class Currency {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
