/*
 * Holds boolean permission flags for one approval document, one field per action, each with a
 * getter and setter that use the field name as it stands, underscores included. Nothing here reads
 * the flags; callers decide what each one enables.
 */
package com.Miraria.GlobalGroupware.approval.model;

public class ApprovalViewPermission {
    /**
     * Every flag is a primitive boolean, so a new instance grants nothing until a setter or a
     * field-based mapper sets the flag to true.
     */
    private boolean cancel_submission;
    private boolean cancel_approval;
    private boolean re_submit;
    private boolean approval;
    private boolean intl_route;
    private boolean change_public;
    private boolean edit;
    private boolean change_route;
    private boolean change_viewer;
    private boolean change_referer;
    /**
     * The three log_ flags are independent; setting log_progress does not change log_edit or
     * log_view.
     */
    private boolean log_progress;
    private boolean log_edit;
    private boolean log_view;
    private boolean link_doc;
    private boolean short_route;// 단축결재
    private boolean save;// 결재 저장하기
    private boolean official_doc;//공문시행
    private boolean comment;//코멘트
    /**
     * to_archive has no link to save or edit; every setter changes only its own field.
     */
    private boolean to_archive;
    /**
     * print and print_content are separate flags, and neither setter touches the other.
     */
    private boolean print;
    private boolean print_content;

    /**
     * Bean-style names built from this getter keep the underscore, so the property reads as
     * cancel_submission rather than a camel-case form.
     */
    public boolean isCancel_submission() {
        return cancel_submission;
    }

    public void setCancel_submission(boolean cancel_submission) {
        this.cancel_submission = cancel_submission;
    }

    public boolean isCancel_approval() {
        return cancel_approval;
    }

    public void setCancel_approval(boolean cancel_approval) {
        this.cancel_approval = cancel_approval;
    }

    public boolean isRe_submit() {
        return re_submit;
    }

    public void setRe_submit(boolean re_submit) {
        this.re_submit = re_submit;
    }

    public boolean isApproval() {
        return approval;
    }

    public void setApproval(boolean approval) {
        this.approval = approval;
    }

    public boolean isIntl_route() {
        return intl_route;
    }

    public void setIntl_route(boolean intl_route) {
        this.intl_route = intl_route;
    }

    public boolean isChange_public() {
        return change_public;
    }

    public void setChange_public(boolean change_public) {
        this.change_public = change_public;
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public boolean isChange_route() {
        return change_route;
    }

    public void setChange_route(boolean change_route) {
        this.change_route = change_route;
    }

    public boolean isChange_viewer() {
        return change_viewer;
    }

    public void setChange_viewer(boolean change_viewer) {
        this.change_viewer = change_viewer;
    }

    public boolean isChange_referer() {
        return change_referer;
    }

    public void setChange_referer(boolean change_referer) {
        this.change_referer = change_referer;
    }

    public boolean isLog_progress() {
        return log_progress;
    }

    public void setLog_progress(boolean log_progress) {
        this.log_progress = log_progress;
    }

    public boolean isLog_edit() {
        return log_edit;
    }

    public void setLog_edit(boolean log_edit) {
        this.log_edit = log_edit;
    }

    public boolean isLog_view() {
        return log_view;
    }

    public void setLog_view(boolean log_view) {
        this.log_view = log_view;
    }

    public boolean isLink_doc() {
        return link_doc;
    }

    public void setLink_doc(boolean link_doc) {
        this.link_doc = link_doc;
    }

    public boolean isShort_route() {
        return short_route;
    }

    public void setShort_route(boolean short_route) {
        this.short_route = short_route;
    }

    public boolean isSave() {
        return save;
    }

    public void setSave(boolean save) {
        this.save = save;
    }

    public boolean isOfficial_doc() {
        return official_doc;
    }

    public void setOfficial_doc(boolean official_doc) {
        this.official_doc = official_doc;
    }

    /**
     * This comment flag is a boolean permission and is separate from the int comment field of
     * ApprovalViewModel.
     */
    public boolean isComment() {
        return comment;
    }

    public void setComment(boolean comment) {
        this.comment = comment;
    }

    public boolean isTo_archive() {
        return to_archive;
    }

    public void setTo_archive(boolean to_archive) {
        this.to_archive = to_archive;
    }

    public boolean isPrint() {
        return print;
    }

    public void setPrint(boolean print) {
        this.print = print;
    }

    public boolean isPrint_content() {
        return print_content;
    }

    public void setPrint_content(boolean print_content) {
        this.print_content = print_content;
    }
}
