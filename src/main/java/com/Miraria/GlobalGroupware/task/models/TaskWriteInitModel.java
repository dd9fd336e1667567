/*
 * Bundles the lists of groups and categories with a date format string into one value object.
 * Every field stays null until its setter is called, since this class does no parsing and sets no
 * defaults.
 */
package com.Miraria.GlobalGroupware.task.models;

import java.util.List;

public class TaskWriteInitModel {
    private List<TaskWriteInitGroup> group;
    private List<TaskWriteCategory> category;
    private String dateFormat;

    public List<TaskWriteInitGroup> getGroup() {
        return group;
    }

    public void setGroup(List<TaskWriteInitGroup> group) {
        this.group = group;
    }

    public List<TaskWriteCategory> getCategory() {
        return category;
    }

    public void setCategory(List<TaskWriteCategory> category) {
        this.category = category;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }
}
