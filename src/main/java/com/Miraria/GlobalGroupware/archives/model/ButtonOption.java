/*
 * Carries the action flags of a list or view response as nine primitive booleans, each false until
 * set, each with an is-getter and setter that only read or write the field.
 */
package com.Miraria.GlobalGroupware.archives.model;

public class ButtonOption {
    private boolean  tarDownload;
    /**
     * MailRepace, Write, Delete and Move start with a capital letter, so with Gson the keys must
     * match that case, e.g. "Write" fills Write but "write" does not; the accessors hide the case,
     * as setWrite writes Write.
     */
    private boolean  MailRepace;
    private boolean  Write;
    private boolean  Delete;
    private boolean  Move;
    private boolean  modify;
    private boolean  ok;
    private boolean  selDelete;
    private boolean  required;

    public boolean isModify() {
        return modify;
    }

    public void setModify(boolean modify) {
        this.modify = modify;
    }

    public boolean isOk() {
        return ok;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    public boolean isSelDelete() {
        return selDelete;
    }

    public void setSelDelete(boolean selDelete) {
        this.selDelete = selDelete;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public boolean isTarDownload() {
        return tarDownload;
    }

    public void setTarDownload(boolean tarDownload) {
        this.tarDownload = tarDownload;
    }

    public boolean isMailRepace() {
        return MailRepace;
    }

    public void setMailRepace(boolean mailRepace) {
        MailRepace = mailRepace;
    }

    public boolean isWrite() {
        return Write;
    }

    public void setWrite(boolean write) {
        Write = write;
    }

    public boolean isDelete() {
        return Delete;
    }

    public void setDelete(boolean delete) {
        Delete = delete;
    }

    public boolean isMove() {
        return Move;
    }

    public void setMove(boolean move) {
        Move = move;
    }
}
