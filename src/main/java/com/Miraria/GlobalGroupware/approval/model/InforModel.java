/*
 * Wraps a response made of a success flag, a message and a document payload, and turns that
 * payload into an ApprovalWriteModel.
 */
package com.Miraria.GlobalGroupware.approval.model;

public class InforModel {

    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public InforModelDocu getDocu() {
        return docu;
    }

    public void setDocu(InforModelDocu docu) {
        this.docu = docu;
    }

    private InforModelDocu docu;

    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Copies the html body and subject from the inner document, converts the approval line,
     * viewers and referers, and stamps docNo. docu and its inner document must be non-null. Line,
     * cc and preferrer are set to null when their source list is null. A null attachment list
     * leaves the model's attachments untouched.
     */
    public ApprovalWriteModel convert(String docNo) {
        ApprovalWriteModel model = new ApprovalWriteModel();
        model.setHtml(docu.getDocu().getMaintext());
        model.setSubject(docu.getDocu().getSubject());
        model.setLine(docu.convertLine());
        model.setCc(docu.convertViewer());
        model.setPreferrer(docu.convertReferer());
        model.setsDocNo(docNo);
        if (docu.getAttach_file() != null) {
            model.getAttachments().addAll(docu.getAttach_file());
        }
        return model;
    }
}
