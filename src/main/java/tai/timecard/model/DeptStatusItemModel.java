/*
 * Holds one row of a department status: identifiers plus a list of ItemData values. initValues
 * pairs each value, by position, with a StatusCodeItem key and stamps each pair with the row's
 * dept_no. getValues stays null until initValues has run.
 */
package tai.timecard.model;

import com.Miraria.GlobalGroupware.organization.model.PairValueEntry;

import java.util.ArrayList;
import java.util.List;

public class DeptStatusItemModel {
    String title;
    String userno;
    String cn;
    String dept_no;
    List<ItemData> data;

    private List<PairValueEntry> values;

    /**
     * Builds the list once and then returns the cached list. For example, key {id 1, title
     * "Leave"}, data [{val "2"}] and dept_no "D1" give title "Leave", code 1, extra "D1" and value
     * "2".
     */
    public List<PairValueEntry> initValues(List<DeptStatusModel.StatusCodeItem> keys){
        if(values == null){
            values = new ArrayList<PairValueEntry>();
            // If either list is null or the sizes differ, an empty list is cached and later calls
            // cannot fill it.
            if(data != null && keys != null && data.size() == keys.size()){
                for (int i = 0; i < data.size(); i++) {
                    DeptStatusModel.StatusCodeItem key = keys.get(i);
                    PairValueEntry item = new PairValueEntry();
                    item.title = key.title;
                    item.code =key.id;
                    item.extra = dept_no;
                    item.value = data.get(i).getVal();
                    values.add(item);

                }
            }
        }
        return values;
    }

    public List<PairValueEntry> getValues() {
        return values;
    }

    public String getTitle() {
        return title;
    }

    public String getUserno() {
        return userno;
    }

    public String getCn() {
        return cn;
    }

    public String getDept_no() {
        return dept_no;
    }

    public static class ItemData {
        private String val;
        public String getVal() {
            return val;
        }
    }
}
