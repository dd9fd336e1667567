/*
 * Holds a department status detail reply: a StatusAttr with year choices and status code titles,
 * plus rows. init pairs each row's values with those titles, so it must run before any row's
 * getValues is read.
 */
package tai.timecard.model;

import java.util.List;

public class DeptStatusDetailModel {
    private StatusAttr attr;
    private List<DeptStatusDetailItemModel> rows;

    /**
     * When rows is not null, attr must also be non-null, or reading status_code throws a
     * NullPointerException.
     */
    public void init() {
        if(rows != null){
            for (DeptStatusDetailItemModel itemModel : rows) {
                itemModel.initValues(attr.status_code);
            }
        }
    }

    public StatusAttr getAttr() {
        return attr;
    }

    public List<DeptStatusDetailItemModel> getRows() {
        return rows;
    }

    public static class StatusAttr {
        private List<Integer> select_year;
        private Integer current_year;
        public Integer search_year;
        private List<String> status_code;

        public List<Integer> getSelect_year() {
            return select_year;
        }

        public List<String> getStatus_code() {
            return status_code;
        }

        public Integer getCurrent_year() {
            return current_year;
        }

        public Integer getSearch_year() {
            return search_year;
        }
    }
}
