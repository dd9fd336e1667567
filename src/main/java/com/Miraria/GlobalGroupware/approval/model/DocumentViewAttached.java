/*
 * Marker interface that adds no members to IAttachment; DocumentAttachedItem implements it.
 */
package com.Miraria.GlobalGroupware.approval.model;

import com.Miraria.GlobalGroupware.views.IAttachment;

public interface DocumentViewAttached extends IAttachment {
}
