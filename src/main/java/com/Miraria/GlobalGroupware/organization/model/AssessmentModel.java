package com.Miraria.GlobalGroupware.organization.model;

/** The staff sanctions and awards: {"data": [...]}. */
public class AssessmentModel {
	private AssessmentItem[] data;

	public AssessmentItem[] getData() {
		return data;
	}
}
