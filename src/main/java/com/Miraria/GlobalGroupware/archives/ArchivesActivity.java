/*
 * Hosts the archive screens and swaps fragments as the user moves from the folder tree to the
 * archive or applicant lists, and then to the detail, edit and info views. Fragments report
 * through the delegate interfaces implemented here. Each call is routed by calling replace for a
 * new screen, calling add for a download, or showing an ArchiveSelectDialog. Results from dialogs
 * are passed back to fragments found by tag, so the tag used when a fragment is shown must match
 * the tag looked up later, for example "listArchive".
 */
package com.Miraria.GlobalGroupware.archives;

import android.os.Bundle;
import android.os.Parcelable;

import com.Miraria.GlobalGroupware.archives.dialogs.ArchiveSelectDialog;
import com.Miraria.GlobalGroupware.archives.fragments.ApplicantEditFragment;
import com.Miraria.GlobalGroupware.archives.fragments.ApplicantInfoFragment;
import com.Miraria.GlobalGroupware.archives.fragments.ApplicantViewFragment;
import com.Miraria.GlobalGroupware.archives.fragments.ArchiveTreeFragment;
import com.Miraria.GlobalGroupware.archives.fragments.ArchiveViewDetail;
import com.Miraria.GlobalGroupware.archives.fragments.ListApplicantFragment;
import com.Miraria.GlobalGroupware.archives.fragments.ListArchiveFragment;
import com.Miraria.GlobalGroupware.archives.model.ApplicantEditModels.ApplicantEditDelegate;
import com.Miraria.GlobalGroupware.archives.model.ArchiveAttachment;
import com.Miraria.GlobalGroupware.archives.model.ArchiveListItem;
import com.Miraria.GlobalGroupware.archives.model.TreeModel;
import com.Miraria.GlobalGroupware.base.BaseActivity;
import com.Miraria.GlobalGroupware.dialog.ConfirmDialog;
import com.Miraria.GlobalGroupware.dialog.InputStringDialog;
import com.Miraria.GlobalGroupware.project.model.ConfirmHolder;
import com.Miraria.GlobalGroupware.project.model.DeleteConfirmDelegate;
import com.Miraria.GlobalGroupware.project.model.TicketAttachFile;
import com.Miraria.GlobalGroupware.views.DownloadFragment;

import java.util.ArrayList;

public class ArchivesActivity extends BaseActivity implements
		ArchiveTreeFragment.ArchiveTreeDelegate, InputStringDialog.InputDialogListener,
		ArchiveSelectDialog.ArchiveSelectDialogDelegate, ConfirmDialog.OnConfirmed,
		ListArchiveFragment.ListArchiveDelegate, ListArchiveFragment.ArchiveDownloadDelegate,
		ListApplicantFragment.ListApplicantDelegate, ApplicantViewFragment.applicantEditDelegate,
		ApplicantEditDelegate, ArchiveViewDetail.FragmentActions {

	@Override
	public void onConfirmed(boolean isOk, int requestCode, Object data) {
		// A ConfirmHolder payload carries the tag of the fragment that asked for confirmation.
		// That fragment must be registered under the tag and must implement DeleteConfirmDelegate,
		// or the cast or the call fails. Without a payload, the base activity handles the result.
		if (data != null) {
			String tag = ((ConfirmHolder) data).getTag();
			DeleteConfirmDelegate dc = (DeleteConfirmDelegate) getSupportFragmentManager()
					.findFragmentByTag(tag);
			dc.onConfirmed(isOk, requestCode, data);
		} else {
			super.onConfirmed(isOk, requestCode, data);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the first creation adds the tree; after a restore, the fragment manager already
		// holds the restored fragments.
		if (savedInstanceState == null) {
			replace(new ArchiveTreeFragment(), "archiveTreeFragment", false,
					false);
		}

	}

	@Override
	public void onTreeClickListener(TreeModel item) {
		// Group type 9 opens the applicant list; every other group opens the archive list.
		if (item.getGroupType() != 9) {
			replace(ListArchiveFragment.newInstance(item), "listArchive", true,
					false);
		} else {
			replace(ListApplicantFragment.newInstance(item), "listApplicant",
					true, false);

		}
	}

	@Override
	public void onInputText(boolean in, String text, Parcelable data,
			int requestCode) {
		// Requires the archive list added under the tag listArchive by onTreeClickListener to be
		// present; the entered text is passed to it as a password.
		ListArchiveFragment f = (ListArchiveFragment) getSupportFragmentManager()
				.findFragmentByTag("listArchive");
		f.sendRequestWithPassword(text);

	}

	@Override
	public void onArchiveSelectDialogListener(TreeModel treeItem, String tag) {
		ArchiveSelectDialog.ArchiveSelectDialogDelegate f = (ArchiveSelectDialog.ArchiveSelectDialogDelegate) getSupportFragmentManager()
				.findFragmentByTag(tag);

		// A target fragment that is no longer registered under the tag is skipped without any
		// effect.
		if (f != null) {
			f.onArchiveSelectDialogListener(treeItem, tag);
		}

	}

	@Override
	public void downloadArchive(TicketAttachFile file) {
		// Archive downloads go through add under the tag d, the same path onDownload uses for a
		// single document id.
		add(DownloadFragment.createInstance(file, false), "d", true, true);
	}

	@Override
	public void moveArchive(ArrayList<ArchiveListItem> selectedItem,
			int groupType, String tag) {

		// The caller's tag is handed to the dialog; onArchiveSelectDialogListener finds its target
		// fragment by the tag it receives, so the two must match for the result to arrive.
		ArchiveSelectDialog dialog = ArchiveSelectDialog.newInstance(groupType,
				tag);
		dialog.show(getSupportFragmentManager(), "dialog");

	}

	@Override
	public void archiveClick(String action, String params) {
		replace(ArchiveViewDetail.newInstance(action, params),
				"archive_detail", true, false);

	}

	@Override
	public void OnApplicantSelect(String applId, String transType,
			String destDocTY, String sign) {
		replace(ApplicantViewFragment.newInstance(applId, transType, destDocTY,
				sign), "applicantView", true, false);
	}

	@Override
	public void onEditApplicantListener(String applId, String fileType) {
		replace(ApplicantEditFragment.newInstance(fileType, applId),
				"applicantEdit", true, false);

	}

	@Override
	public void GrantFolderListener(int groupType, String tag) {

		// Opens the same selection dialog as moveArchive under the same fragment tag, dialog, with
		// the caller's tag passed along.
		ArchiveSelectDialog dialog = ArchiveSelectDialog.newInstance(groupType,
				tag);
		dialog.show(getSupportFragmentManager(), "dialog");

	}

	@Override
	public void requestArchiveInfo(String applId, String transType) {
		replace(ApplicantInfoFragment.newRequestInfoInstance(applId, transType),
				"applicantInfo", true, false);

	}

	@Override
	public void onDownload(String vdocId) {
		// Wraps the bare document id in an ArchiveAttachment so that the same DownloadFragment
		// serves both download paths.
		add(DownloadFragment.createInstance(new ArchiveAttachment(vdocId),
				false), "d", true, true);

	}

	@Override
	protected String getTabKey() {
		return "archives";
	}
}
