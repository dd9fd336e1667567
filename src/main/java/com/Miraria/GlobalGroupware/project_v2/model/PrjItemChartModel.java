package com.Miraria.GlobalGroupware.project_v2.model;

/**
 * One slice of a dashboard chart: its label and its count.
 */
public class PrjItemChartModel {
    private String text;
    private float value;

    public String getText() {
        return text;
    }

    public float getValue() {
        return value;
    }
}
