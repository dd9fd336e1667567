/*
 * Parses a JSON reply with a "data" array into a flat list of TaskTreeItemModel rows and gives
 * each row a display type code from how it sits among its neighbours. Consecutive "text" rows
 * sharing a mod value form a group: the first gets 1, later ones 5, the last listed row before a
 * new group starts becomes 2, and so does the final row; non-text rows get 4. A JSONException
 * stops parsing and keeps the rows added so far.
 */
package com.Miraria.GlobalGroupware.task.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskTreeModel {

    private ArrayList<TaskTreeItemModel> data;

    /**
     * "depth" may be null and "count" and "total" may be missing (each then defaults to 0), but
     * id, name, mod, key and type are required; a missing one throws and ends the loop.
     */
    public TaskTreeModel(String json) {
        data = new ArrayList<TaskTreeItemModel>();
        try {
            JSONObject object = new JSONObject(json);
            JSONArray array = object.getJSONArray("data");
            String previousMod = "";
            for (int i = 0; i < array.length(); i++) {
                JSONObject rowObject = array.getJSONObject(i);
                int id = rowObject.getInt("id");
                String name = rowObject.getString("name");
                String mod = rowObject.getString("mod");
                String key = rowObject.getString("key");
                int depth = 0;
                if (!rowObject.isNull("depth")) {
                    depth = rowObject.getInt("depth");
                }
                String type = rowObject.getString("type");
                int count = 0;
                if (rowObject.has("count")) {
                    count = rowObject.getInt("count");
                }
                int totalCount = 0;
                if (rowObject.has("total")) {
                    totalCount = rowObject.getInt("total");
                }
                TaskTreeItemModel item = new TaskTreeItemModel(id, name, depth, mod, type, key);
                item.setCount(count);
                item.setTotal(totalCount);
                // Example: rows (mod a, text), (a, text), (b, text), (b, folder) first get 1, 5,
                // 1, 4, and the later end-of-group marks turn them into 1, 2, 1, 2.
                if (mod.equals(previousMod) && "text".equals(type)) {
                    item.setType(5);
                } else if ("text".equals(type)) {
                    item.setType(1);
                    // Marks the last listed row as the end of the previous group; because the
                    // skipped trash root is never added, this can be a row earlier than the one
                    // just read.
                    if (data.size() > 0) {
                        data.get(data.size() - 1).setType(2);
                    }
                } else {
                    item.setType(4);
                }
                // the root trash entry is not listed
                if (!"trash".equals(type) || !"1_0".equals(key)) {
                    data.add(item);
                }
                // Updated even for the skipped trash row, so the next row's grouping still
                // compares against its mod.
                previousMod = mod;
            }
            // The final listed row always closes its group with type 2, whatever type it had, as
            // long as any row was added.
            if (data.size() > 0) {
                data.get(data.size() - 1).setType(2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the parsed list with the given one by reference, without merging.
     */
    public void setRows(ArrayList<TaskTreeItemModel> rows) {
        data = rows;
    }

    public List<TaskTreeItemModel> getData() {
        return data;
    }
}
