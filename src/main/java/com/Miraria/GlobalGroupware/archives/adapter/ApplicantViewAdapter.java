/*
 * Provides one concrete view class per applicant detail row type for the dispatch in
 * BaseApplicantViewAdapter.getView. Every method builds a new view and ignores convertView, so
 * rows are never recycled. Each method casts the item to ApplicantViewRow, so every list element
 * must be of that class.
 */
package com.Miraria.GlobalGroupware.archives.adapter;

import android.app.Activity;
import android.view.View;

import com.Miraria.GlobalGroupware.archives.model.ApplicantViewInterface;
import com.Miraria.GlobalGroupware.archives.model.ApplicantViewRow;
import com.Miraria.GlobalGroupware.archives.view.ApplicantClickView;
import com.Miraria.GlobalGroupware.archives.view.ApplicantMemoView;
import com.Miraria.GlobalGroupware.archives.view.ApplicantNormalView;
import com.Miraria.GlobalGroupware.archives.view.ApplicantProcessView;
import com.Miraria.GlobalGroupware.archives.view.DocumentViewItem;

import java.util.ArrayList;

public class ApplicantViewAdapter extends BaseApplicantViewAdapter {

	/**
	 * Takes a raw ArrayList, so element types are not checked here; an element of another class
	 * fails only at the cast when its row is drawn.
	 */
	public ApplicantViewAdapter(ArrayList items, Activity context) {
		super(items, context);
	}

	@Override
	public View getTextViewItemView(int position, View convertView,
			ApplicantViewInterface item) {
		ApplicantNormalView applicantView = new ApplicantNormalView(getContext());
		applicantView.setData((ApplicantViewRow) item);
		return applicantView;
	}

	@Override
	public View getTextViewClickableItemView(int position, View convertView,
			ApplicantViewInterface item) {
		ApplicantClickView applicantView = new ApplicantClickView(getContext());
		applicantView.setData((ApplicantViewRow) item);
		return applicantView;
	}

	@Override
	public View getMemoItemView(int position, View convertView,
			ApplicantViewInterface item) {
		ApplicantMemoView applicantView = new ApplicantMemoView(getContext());
		applicantView.setData((ApplicantViewRow) item);
		return applicantView;
	}

	@Override
	public View getProcessItemView(int position, View convertView,
			ApplicantViewInterface item) {
		ApplicantProcessView applicantView = new ApplicantProcessView(getContext());
		applicantView.setData((ApplicantViewRow) item);
		return applicantView;
	}

	@Override
	public View getSelectUserItemView(int position, View convertView,
			ApplicantViewInterface item) {
		// Select-user rows use the normal text view but are filled through setSelectUserData
		// instead of setData.
		ApplicantNormalView applicantView = new ApplicantNormalView(getContext());
		applicantView.setSelectUserData((ApplicantViewRow) item);
		return applicantView;
	}

	@Override
	public View getDocumentItem(int position, View convertView,
			ApplicantViewInterface item) {
		DocumentViewItem documentViewItem = new DocumentViewItem(getContext());
		documentViewItem.setData((ApplicantViewRow) item);
		return documentViewItem;
	}

}
