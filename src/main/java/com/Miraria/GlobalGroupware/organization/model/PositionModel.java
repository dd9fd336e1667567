package com.Miraria.GlobalGroupware.organization.model;

/** A page of positions with their staff. */
public class PositionModel extends PageModel<PositionItem> {
}
