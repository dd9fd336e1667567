package com.Miraria.GlobalGroupware.archives.model;

/**
 * One process state a read request can take (value and label), the chosen one selected.
 */
public class ApplicantProcess {
    private int value;
    private String name;
    private boolean selected;

    public int getValue() {
        return value;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        return name;
    }
}
