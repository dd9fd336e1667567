/*
 * Holds two lists of UserConfigItem and chooses which one is exposed through data. init renders
 * every item, fix_list in the working-time layout and special_list in the register layout.
 * switchData copies one of the two lists into data.
 */
package tai.timecard.model;

import android.content.Context;

import com.Miraria.GlobalGroupware.R;

import java.util.ArrayList;
import java.util.List;

public class UserConfigModel {

    public Cover rows;
    public List<UserConfigItem> data;

    public static class Cover {
        private List<UserConfigItem> fix_list;
        private List<UserConfigItem> special_list;

        /**
         * Throws NullPointerException if either list is null.
         */
        public void init(Context context) {
            for (UserConfigItem item : fix_list) {
                item.reset(context, R.id.rbWorkingTime);
            }
            for (UserConfigItem item : special_list) {
                item.reset(context, R.id.rbRegister);
            }
        }

        public List<UserConfigItem> getFix_list() {
            return fix_list;
        }

        public List<UserConfigItem> getSpecial_list() {
            return special_list;
        }
    }

    /**
     * rbWorkingTime selects fix_list and any other id selects special_list. data is reused and
     * cleared first, and it holds the same item objects, not copies.
     */
    public void switchData(int resId) {
        if(data == null){
            data = new ArrayList<>();
        }else{
            data.clear();
        }

        switch (resId){
            case R.id.rbWorkingTime:{
                data.addAll(rows.fix_list);
                break;
            }
            default:{
                data.addAll(rows.special_list);
                break;
            }
        }
    }

    public List<UserConfigItem> getData() {
        return data;
    }

    public void init(Context context) {
        rows.init(context);
    }
}
