/*
 * Represents one recipient of a circular, with its receipt state and memo. convert turns it into a
 * contact tree item holding the user number, cn and display name. CircularViewModel.convert places
 * that item in the write model's recipient or CC list, where it is later joined into
 * "C<cn>_U<userno>" strings. The ICommentObject methods let the same entry be shown as a comment,
 * with regname as writer, memo as content, depth 0 and no date.
 */
package com.Miraria.GlobalGroupware.circular.model;

import com.Miraria.GlobalGroupware.contact.models.ContactTreeAttribute;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;
import com.Miraria.GlobalGroupware.model.GlobalParcelable;
import com.Miraria.GlobalGroupware.views.ICommentObject;

public class CircularViewTargetData extends GlobalParcelable implements ICommentObject {

    private String ucn;
    private String longname;
    private String memo;
    private String memo1;
    private String user_no;
    private String isrecv;
    /**
     * Read by showReceiptObject: the first user target with this flag false is the one it returns.
     */
    private boolean recieved;
    private String utype;
    private String ctseq;
    /**
     * Only targets with this flag set are considered by showReceiptObject.
     */
    private boolean isuser;
    private String regname;
    private String isrecv3;
    private String isrecv2;
    private String isrecv1;

    /**
     * The cn comes from ucn and the userno from user_no; these are the two attributes that getTos
     * and getCCs read when posting.
     */
    public ContactTreeModelItem convert() {
        ContactTreeModelItem item = new ContactTreeModelItem();
        ContactTreeAttribute attr = new ContactTreeAttribute();
        item.setAttributes(attr);
        attr.setUserno(user_no);
        attr.setCn(ucn);
        item.setText(regname);
        return item;
    }

    @Override
    public String getWriter() {
        return regname;
    }
    
    @Override
    public String getRegdate() {
        return null;
    }

    @Override
    public String getContent() {
        return memo;
    }

    /**
     * Joins isrecv2 and isrecv1 with a colon. Through string concatenation, a null part appears as
     * the text "null".
     */
    @Override
    public String getTextContent() {
        return isrecv2 + ":" + isrecv1;
    }
    
    @Override
    public int getDepth() {
        return 0;
    }
    
    public String getUcn() {
        return ucn;
    }

    public String getLongname() {
        return longname;
    }

    public String getMemo() {
        return memo;
    }

    public String getMemo1() {
        return memo1;
    }

    public String getUser_no() {
        return user_no;
    }

    public String getIsrecv() {
        return isrecv;
    }

    public boolean isRecieved() {
        return recieved;
    }

    public String getUtype() {
        return utype;
    }

    public String getCtseq() {
        return ctseq;
    }

    public boolean isuser() {
        return isuser;
    }

    public String getRegname() {
        return regname;
    }

    public String getIsrecv3() {
        return isrecv3;
    }

    public String getIsrecv2() {
        return isrecv2;
    }

    public String getIsrecv1() {
        return isrecv1;
    }

}
