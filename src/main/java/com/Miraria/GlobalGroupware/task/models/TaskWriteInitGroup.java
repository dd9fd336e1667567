package com.Miraria.GlobalGroupware.task.models;

/**
 * A department the writer may post under (journalWriteForm "group"). groupno is sent as
 * "group"; the spinner shows name. Two groups are equal when their names are, which is how
 * DiaryWriteModel.getGroupIndex finds the edited entry's group.
 */
public class TaskWriteInitGroup {
    private String groupno;
    private String name;

    public String getGroupno() {
        return groupno;
    }

    public void setGroupno(String groupno) {
        this.groupno = groupno;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TaskWriteInitGroup)) return false;
        TaskWriteInitGroup other = (TaskWriteInitGroup) o;
        return name == null ? other.name == null : name.equals(other.name);
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }

    @Override
    public String toString() {
        return name == null ? "" : name;
    }
}
