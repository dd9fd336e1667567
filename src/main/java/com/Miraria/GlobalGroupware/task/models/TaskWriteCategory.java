package com.Miraria.GlobalGroupware.task.models;

/**
 * A category of the write form (journalWriteForm "category"): text is shown, value is sent.
 * Equal when the texts are, which is how DiaryWriteModel.getCategoryIndex finds the edited
 * entry's category by its shown text.
 */
public class TaskWriteCategory {
    private String text;
    private int value;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TaskWriteCategory)) return false;
        TaskWriteCategory other = (TaskWriteCategory) o;
        return text == null ? other.text == null : text.equals(other.text);
    }

    @Override
    public int hashCode() {
        return text == null ? 0 : text.hashCode();
    }

    @Override
    public String toString() {
        return text == null ? "" : text;
    }
}
