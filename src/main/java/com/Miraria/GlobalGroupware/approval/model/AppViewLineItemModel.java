package com.Miraria.GlobalGroupware.approval.model;

/**
 * One approver of a viewed document's route. order is the step number compared with the
 * document's current step.
 */
public class AppViewLineItemModel {
    private String name;
    private String group;
    private String result;
    private int order;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
