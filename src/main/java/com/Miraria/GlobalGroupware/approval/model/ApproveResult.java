/*
 * Public-field holder that pairs an id with a success flag.
 */
package com.Miraria.GlobalGroupware.approval.model;

public class ApproveResult {
    public String id;
    public boolean success;
}
