/*
 * Builds, for each instance, a map from vr_state code strings to localized labels read from the
 * app's string resources through the given Context. Callers take the map to turn a request's state
 * code into display text.
 */
package com.Miraria.GlobalGroupware.holiday.utils;

import android.content.Context;

import com.Miraria.GlobalGroupware.R;

import java.util.HashMap;
import java.util.Map;

public class HolidayUtil {
    /**
     * Keys are exact strings, so an unlisted code, or one written differently such as "01", looks
     * up as null.
     */
    private Map<String, String> vr_stateMapValue = new HashMap<String, String>();

    /**
     * Labels are resolved once here, so they follow the Context's configuration at construction
     * and not any later locale change.
     */
    public HolidayUtil(Context ctx) {
        vr_stateMapValue.put("1", ctx.getString(R.string.holiday_request_label));
        vr_stateMapValue.put("2", ctx.getString(R.string.holiday_request_cancel_label));
        vr_stateMapValue.put("5", ctx.getString(R.string.holiday_disagree_of_cancel_label));
        vr_stateMapValue.put("6", ctx.getString(R.string.holiday_agree_to_cancel_label));
        vr_stateMapValue.put("7", ctx.getString(R.string.holiday_cancel_ofpermit_label));
        vr_stateMapValue.put("8", ctx.getString(R.string.holiday_delete_to_agree_label));
        vr_stateMapValue.put("9", ctx.getString(R.string.holiday_modified_cancel_label));
        vr_stateMapValue.put("22", ctx.getString(R.string.holiday_adminstate22));
        vr_stateMapValue.put("33", ctx.getString(R.string.holiday_request_to_agree_label));
        vr_stateMapValue.put("66", ctx.getString(R.string.holiday_permit_toagree_label));
        vr_stateMapValue.put("77", ctx.getString(R.string.holiday_permit_to_cancel_ofpermit_label));
        vr_stateMapValue.put("88", ctx.getString(R.string.holiday_adminstate88));
        vr_stateMapValue.put("91", ctx.getString(R.string.holiday_adminstate91));
        vr_stateMapValue.put("92", ctx.getString(R.string.holiday_adminstate92));
        vr_stateMapValue.put("99", ctx.getString(R.string.holiday_permit_label));
    }

    /**
     * Returns the internal map itself, so a caller's changes affect every later lookup on this
     * instance.
     */
    public Map<String, String> getHolidayVr_StateMap() {
        return vr_stateMapValue;
    }
}
