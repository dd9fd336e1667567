/*
 * Holds a loaded document's inner data together with its approval line, viewers, referers and
 * existing attachments. It converts those lists into the types the write screen uses. Each convert
 * method maps its list one element at a time in the original order. Each returns null, not an
 * empty list, when the source list is null. InforModel.convert calls all three.
 */
package com.Miraria.GlobalGroupware.approval.model;

import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;

import java.util.ArrayList;
import java.util.List;

public class InforModelDocu {

    private InforModelDocuDocu docu;

    private List<ApprovalFormLine> line;

    /**
     * Appended to the write model's attachments by InforModel.convert when non-null.
     */
    private List<InforDocuAttachment> attach_file;

    private List<ApprovalFormLine> viewer;

    private List<ApprovalFormLine> referer;

    /**
     * Maps each referer entry to a contact item through convertToContact, sizing the result list
     * to referer.size() up front. A null element in the list throws when convertToContact is
     * called on it.
     */
    public ArrayList<ContactTreeModelItem> convertReferer() {
        if (referer != null) {
            ArrayList<ContactTreeModelItem> items = new ArrayList<ContactTreeModelItem>(referer.size());
            for (ApprovalFormLine line : referer) {
                ContactTreeModelItem item = line.convertToContact();
                items.add(item);
            }
            return items;
        }
        return null;
    }

    /**
     * Applies the same mapping as convertReferer to the viewer list, which feeds the write model's
     * cc.
     */
    public ArrayList<ContactTreeModelItem> convertViewer() {
        if (viewer != null) {
            ArrayList<ContactTreeModelItem> items = new ArrayList<ContactTreeModelItem>(viewer.size());
            for (ApprovalFormLine line : viewer) {
                ContactTreeModelItem item = line.convertToContact();
                items.add(item);
            }
            return items;
        }
        return null;
    }

    /**
     * Turns each line entry into a flow item with convert. Inside the loop, the loop variable
     * shadows the field, so there 'line' means the element, not the list.
     */
    public ArrayList<ApprovalFlowItem> convertLine() {
        if (line != null) {
            ArrayList<ApprovalFlowItem> items = new ArrayList<ApprovalFlowItem>(line.size());
            for (ApprovalFormLine line : line) {
                ApprovalFlowItem item = line.convert();
                items.add(item);
            }
            return items;
        }
        return null;
    }

    public InforModelDocuDocu getDocu() {
        return docu;
    }

    public void setDocu(InforModelDocuDocu docu) {
        this.docu = docu;
    }

    public List<ApprovalFormLine> getLine() {
        return line;
    }

    public void setLine(List<ApprovalFormLine> line) {
        this.line = line;
    }

    public List<InforDocuAttachment> getAttach_file() {
        return attach_file;
    }

    public void setAttach_file(List<InforDocuAttachment> attach_file) {
        this.attach_file = attach_file;
    }

    public List<ApprovalFormLine> getViewer() {
        return viewer;
    }

    public void setViewer(List<ApprovalFormLine> viewer) {
        this.viewer = viewer;
    }

    public List<ApprovalFormLine> getReferer() {
        return referer;
    }

    public void setReferer(List<ApprovalFormLine> referer) {
        this.referer = referer;
    }
}
