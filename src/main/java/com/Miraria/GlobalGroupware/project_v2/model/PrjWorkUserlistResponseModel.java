package com.Miraria.GlobalGroupware.project_v2.model;

import com.Miraria.GlobalGroupware.model.CommonResponse;

import java.util.List;

/**
 * The users a work may be assigned to: value (the user key) and name.
 */
public class PrjWorkUserlistResponseModel extends CommonResponse {
    private List<User> rows;

    public List<User> getRows() {
        return rows;
    }

    /** Index of the row holding value, 0 (the first row) when none does. */
    public int getPositionByValue(String value) {
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                if (rows.get(i).getValue() != null && rows.get(i).getValue().equals(value)) {
                    return i;
                }
            }
        }
        return 0;
    }

    public static class User {
        private String value;
        private String name;

        public User(String value, String name) {
            this.value = value;
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public String getName() {
            return name;
        }

        /** Users are the same user when their values are equal. */
        @Override
        public boolean equals(Object o) {
            return o instanceof User && value != null && value.equals(((User) o).value);
        }

        @Override
        public int hashCode() {
            return value == null ? 0 : value.hashCode();
        }
    }
}
