package com.Miraria.GlobalGroupware.approval.model;

import com.Miraria.GlobalGroupware.views.sectionlistview.ISectionListItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One row of the approval box tree, flattened for the section list. A section title row has no
 * strType; a box row has strType (a list key such as iall, iwait, rdocu, dall, folder, gall),
 * key (folder or group id, empty for the fixed boxes), its name and its unread count.
 * <p>
 * The approvalListAll reply is read as
 * {"success":true,"data":[{"title":"...","items":[{"name":"...","type":"iwait","key":"","count":2}, ...]}, ...]}
 * A section title row is a header, its boxes are entries and its last box is the footer.
 */
public class ApprovalTreeModel implements ISectionListItem, Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String strType;
    private String key;
    private int count;
    private int type;

    public ApprovalTreeModel() {
    }

    public ApprovalTreeModel(String name, String strType, String key, int count, int type) {
        this.name = name;
        this.strType = strType;
        this.key = key;
        this.count = count;
        this.type = type;
    }

    /**
     * Returns null when the reply is not JSON or has no "data" array; the list shown stays then.
     */
    public static List<ApprovalTreeModel> parseJson(String json) {
        try {
            JSONObject root = new JSONObject(json);
            JSONArray sections = root.optJSONArray("data");
            if (sections == null)
                return null;
            List<ApprovalTreeModel> rows = new ArrayList<ApprovalTreeModel>();
            for (int i = 0; i < sections.length(); i++) {
                JSONObject section = sections.optJSONObject(i);
                if (section == null)
                    continue;
                String title = section.optString("title", section.optString("name", ""));
                JSONArray items = section.optJSONArray("items");
                int n = items == null ? 0 : items.length();
                // A section without boxes is a closed header (header + footer).
                rows.add(new ApprovalTreeModel(title, null, null, 0,
                        n == 0 ? SECTION_HEADER + SECTION_FOOTER : SECTION_HEADER));
                for (int j = 0; j < n; j++) {
                    JSONObject item = items.optJSONObject(j);
                    if (item == null)
                        continue;
                    int rowType = (j == n - 1) ? SECTION_FOOTER : SECTION_ENTRY;
                    rows.add(new ApprovalTreeModel(item.optString("name", ""),
                            item.optString("type", "iall"), item.optString("key", ""),
                            item.optInt("count", 0), rowType));
                }
            }
            return rows;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * True for a box row (one that opens a document list), false for a section title.
     */
    public boolean isBox() {
        return strType != null;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStrType() {
        return strType;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void setType(int type) {
        this.type = type;
    }
}
