/*
 * Shows a ticket's or activity reference's attachments in a titleless dialog and hands the tapped
 * file to the host activity with a download path filled in. One of two factory methods packs the
 * file list and sequence ids into the arguments. onActivityCreated reads them back and builds the
 * adapter, so it needs the list view that onCreateView found. A tap dismisses the dialog and then
 * either opens a .note file in an HTML view, or sets the file's URL from the ticket or pds
 * template and calls onTicketAttachmentDownload on the activity cast in onAttach.
 */
package com.Miraria.GlobalGroupware.project.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.project.UrlUtilities;
import com.Miraria.GlobalGroupware.project.adapter.AttachFileListAdapter;
import com.Miraria.GlobalGroupware.project.model.TicketAttachFile;
import com.Miraria.GlobalGroupware.utils.ActivityUtils;

import java.util.ArrayList;

public class FileAttachmentFragment extends DialogFragment implements IHttpManagerDelegate, View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView btnBack;
    private ImageView cloud;
    private ListView listView;
    private AttachFileListAdapter attachFileListAdapter;
    private ArrayList<TicketAttachFile> attachFiles;
    private String pseq;
    private String tseq;
    private String trseq;
    /**
     * Starts empty but is replaced by the "mode" argument, which may be null. For .note files
     * onItemClick may overwrite it with MODE_PDS or MODE_TICKET.
     */
    private String mode = "";
    private String fragmentTab;
    /**
     * The host activity, cast in onAttach. Every tap on a file that is not a .note file is
     * delivered here.
     */
    private onAttachmentDownload deligate;
    private String wseq;
    private String rtseq;
    private String wrseq;

    /**
     * The file id passed to the HTML view for .note files. It keeps its last value when a .note
     * file has neither waseq nor taseq set.
     */
    private String file_no = "";
    public static final String MODE_REPLY = "reply";
    public static final String MODE_PDS = "pds";
    public static final String MODE_TICKET = "ticket";

    public static final String TAB = "attachments";

    /**
     * Setting the style here, before the dialog is created, removes its title bar. The cast throws
     * ClassCastException unless the host activity implements onAttachmentDownload.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        deligate = (onAttachmentDownload) activity;
    }

    /**
     * Builds the dialog for a ticket attachment. The wseq key stays unset, so onItemClick builds
     * the ticket URL.
     */
    public static FileAttachmentFragment newInstanceInTicket(ArrayList<TicketAttachFile> attachFiles, String pseq, String tseq, String trseq, String mode, String fragmentTab) {
        FileAttachmentFragment fragment = new FileAttachmentFragment();
        Bundle data = new Bundle();
        data.putParcelableArrayList("data", attachFiles);
        data.putString("pseq", pseq);
        data.putString("tseq", tseq);
        data.putString("trseq", trseq);
        data.putString("mode", mode);
        data.putString("tab", fragmentTab);
        fragment.setArguments(data);
        return fragment;
    }

    /**
     * Builds the dialog for an activity-reference attachment. The tseq and trseq keys are left
     * unset. When wseq is non-null, onItemClick builds the pds URL.
     */
    public static FileAttachmentFragment newInstanceInActivityReference(ArrayList<TicketAttachFile> attachFiles, String pseq, String wseq, String wrseq, String rtseq, String mode, String fragmentTab) {
        FileAttachmentFragment fragment = new FileAttachmentFragment();
        Bundle data = new Bundle();
        data.putParcelableArrayList("data", attachFiles);
        data.putString("pseq", pseq);
        data.putString("wseq", wseq);
        data.putString("wrseq", wrseq);
        data.putString("rtseq", rtseq);
        data.putString("mode", mode);
        data.putString("tab", fragmentTab);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.project_attachment_list_layout, container, false);
        listView = (ListView) v.findViewById(R.id.list_view);
        btnBack = (TextView) v.findViewById(R.id.calendarview_dispaly_month);
        cloud = (ImageView) v.findViewById(R.id.cloud);
        btnBack.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Every key is read even if its factory did not set it, and a missing key gives null. The
        // null checks below and in onItemClick then decide which kind of attachment this is.
        attachFiles = getArguments().getParcelableArrayList("data");
        pseq = getArguments().getString("pseq");
        tseq = getArguments().getString("tseq");
        trseq = getArguments().getString("trseq");
        mode = getArguments().getString("mode");
        wseq = getArguments().getString("wseq");
        wrseq = getArguments().getString("wrseq");
        rtseq = getArguments().getString("rtseq");
        fragmentTab = getArguments().getString("tab");
        // True whenever a reply sequence was supplied, for example newInstanceInTicket with trseq
        // "4", or newInstanceInActivityReference with wrseq set.
        boolean bool = false;
        if (wrseq != null || trseq != null) {
            bool = true;
        }
        attachFileListAdapter = new AttachFileListAdapter(attachFiles, getActivity(), fragmentTab, FileAttachmentFragment.this, bool);
        listView.setAdapter(attachFileListAdapter);
    }

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        if (v == btnBack) {
            dismiss();
        }
    }

    @Override
    public void onHttpCompleted(int requestCode, IRequestItem item, byte[] response) {

    }

    @Override
    public void onHttpError(int requestCode, IRequestItem item) {

    }

    /**
     * Fills the ticket template in argument order. For pseq "12", tseq "3", trseq "4", mode
     * "reply" and file "7", the query part is pseq=12&tseq=3&trseq=4&mode=reply&file=7. A null
     * argument is formatted as the text null.
     */
    private String buildRequestDownloadForTicket(String pseq, String tseq, String trseq, String mode, String fileName) {
        String downloadUrl = "/ngw/project/ticket/download/?pseq=%s&tseq=%s&trseq=%s&mode=%s&file=%s";
        return String.format(downloadUrl, pseq, tseq, trseq, mode, fileName);
    }

    /**
     * Uses the same scheme as the ticket builder, with the pds download path, and with wseq, wrseq
     * and rtseq in place of tseq and trseq.
     */
    private String buildRequestDownloadForActivityReference(String pseq, String wseq, String wrseq, String rtseq, String mode, String fileName) {
        String downloadUrl = "/ngw/project/pds/download/?pseq=%s&wseq=%s&wrseq=%s&rtseq=%s&mode=%s&file=%s";
        return String.format(downloadUrl, pseq, wseq, wrseq, rtseq, mode, fileName);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The dialog is dismissed first on every tap, whichever branch follows.
        dismiss();
        TicketAttachFile fileAtPosition = (TicketAttachFile) parent.getItemAtPosition(position);
        // Files whose original name ends in .note are shown in an HTML view instead of being
        // downloaded. The activity-reference id waseq is tried before the ticket id taseq, and the
        // mode changes to match the id used.
        if (fileAtPosition.getOrgname().endsWith(".note")) {
            if (fileAtPosition.getWaseq() != null && !"".equals(fileAtPosition.getWaseq())) {
                file_no = fileAtPosition.getWaseq();
                mode = MODE_PDS;
            } else if(fileAtPosition.getTaseq() != null && !"".equals(fileAtPosition.getTaseq())) {
                file_no = fileAtPosition.getTaseq();
                mode = MODE_TICKET;
            }
            String fullUrl = UrlUtilities.buildImageRequestUrl(getActivity(), pseq, file_no, mode,false);
            ActivityUtils.startHtmlView(fullUrl,getActivity());
            // The return skips the download delegate, so a .note file never reaches
            // onTicketAttachmentDownload.
            return;
        }
        // The activity-reference id wseq must be present. Otherwise the ticket URL is built,
        // with taseq as the file parameter.
        if (wseq != null) {
            // The URL is stored on the file object itself, so the activity reads it from the
            // TicketAttachFile it receives.
            fileAtPosition.setUrl(buildRequestDownloadForActivityReference(pseq, wseq, wrseq, rtseq, mode, fileAtPosition.getWaseq()));
            deligate.onTicketAttachmentDownload(fileAtPosition);
        } else {
            fileAtPosition.setUrl(buildRequestDownloadForTicket(pseq, tseq, trseq, mode, fileAtPosition.getTaseq()));
            deligate.onTicketAttachmentDownload(fileAtPosition);
        }

    }

    /**
     * Implemented by the host activity. It receives each non-.note attachment with its URL already
     * set.
     */
    public interface onAttachmentDownload {
        public void onTicketAttachmentDownload(TicketAttachFile file);
    }
}
