/*
 * Holds one row of a department status detail: identifiers plus a list of string values.
 * initValues pairs those values, by position, with key titles supplied by the caller to build
 * PairValueEntry items. getValues stays null until initValues has run.
 */
package tai.timecard.model;

import com.Miraria.GlobalGroupware.organization.model.PairValueEntry;

import java.util.ArrayList;
import java.util.List;

public class DeptStatusDetailItemModel {
    String title;
    String userno;
    String cn;
    String dept_no;
    List<String> data;

    private List<PairValueEntry> values;

    /**
     * Builds the list once and returns the cached list on later calls, whatever keys are passed
     * then. For example, data ["3","1"] with keys ["Late","Absent"] gives Late=3 and Absent=1.
     */
    public List<PairValueEntry> initValues(List<String> keys){
        if(values == null){
            values = new ArrayList<PairValueEntry>();
            // If either list is null or the sizes differ, an empty list is cached and stays empty.
            if(data != null && keys != null && data.size() == keys.size()){
                for (int i = 0; i < data.size(); i++) {
                    PairValueEntry item = new PairValueEntry();
                    item.title = keys.get(i);
                    item.value = data.get(i);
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
