/*
 * Holds a department status reply of a StatusAttr and rows. init pairs each row's values with the
 * status code items, and StatusAttr also carries localized month names for display.
 */
package tai.timecard.model;

import java.text.DateFormatSymbols;
import java.util.List;

public class DeptStatusModel {
    private StatusAttr attr;
    private List<DeptStatusItemModel> rows;

    /**
     * attr must be non-null whenever rows is, because its status_code is read for every row.
     */
    public void init() {
        if (rows != null) {
            for (DeptStatusItemModel itemModel : rows) {
                itemModel.initValues(attr.status_code);
            }
        }
    }

    public StatusAttr getAttr() {
        return attr;
    }

    public List<DeptStatusItemModel> getRows() {
        return rows;
    }

    public static class StatusCodeItem {
        public int id;
        public String title;
    }

    public static class StatusAttr {
        public List<Integer> select_year;
        public Integer current_year;
        public List<StatusCodeItem> status_code;
        public String[] monthNames;

        {
            // The instance initializer fills the month names in the default locale each time a
            // StatusAttr is constructed, with index 0 being January.
            monthNames = new DateFormatSymbols().getMonths();
        }
    }
}
