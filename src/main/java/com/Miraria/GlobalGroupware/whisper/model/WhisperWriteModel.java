/*
 * Holds a whisper being written: the text content and the list of recipient contacts. Recipients
 * become a "|"-separated string in getStrTo or a comma-separated string in getAccountString, each
 * writing a recipient either as a bare user number or as cn_userno. canBeSaved always returns
 * false.
 */
package com.Miraria.GlobalGroupware.whisper.model;

import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;
import com.Miraria.GlobalGroupware.model.WriteModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WhisperWriteModel extends WriteModel {
    private String content;
    private List<ContactTreeModelItem> to = new ArrayList<>();

    @Override
    public boolean canBeSaved() {
        return false;
    }

    public String getStrTo() {
        Iterator<ContactTreeModelItem> iterator = to.iterator();
        StringBuffer strTo = new StringBuffer();
        while (iterator.hasNext()) {
            ContactTreeModelItem contact = iterator.next();
            // The test reads the contact's own cn, while the output uses its attributes. A contact
            // with cn "0" and attribute userno "12", then one with attribute cn "3" and userno
            // "7", gives "12|3_7" once the trailing "|" is removed.
            if ("0".equals(contact.getCn())) {
                strTo.append(contact.getAttributes().getUserno()+"|");
            }else{
                strTo.append(contact.getAttributes().getCn() +"_"+ contact.getAttributes().getUserno()+"|");
            }
        }
        int end = strTo.length();
        if(end > 0){
            strTo.delete(end-1, end);
        }
        return strTo.toString();
    }

    /**
     * Returns "" when to is null or empty; null items are skipped.
     */
    public String getAccountString() {
        StringBuilder sb = new StringBuilder();
        if (to != null) {
            for (ContactTreeModelItem item : to) {
                if (item != null) {
                    sb.append(getAccount(item)).append(",");
                }
            }

            if (sb.length() > 0) {
                sb.delete(sb.length() - 1, sb.length());
            }
        }


        return sb.toString();
    }

    /**
     * Returns null when the item, its attributes or the attribute cn is null, and getAccountString
     * then appends the text "null". An attribute cn of "0" with a non-null item userno returns
     * that userno alone; otherwise the result is cn_userno taken from the attributes.
     */
    private String getAccount(ContactTreeModelItem item) {
        if (item != null && item.getAttributes() != null && item.getAttributes().getCn() != null) {
            if (item.getAttributes().getCn().equals("0") && item.getUserno() != null) {
                return item.getUserno();
            } else {
                return item.getAttributes().getCn() + "_" + item.getAttributes().getUserno();
            }
        }

        return null;
    }

    @Override
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<ContactTreeModelItem> getTo() {
        return to;
    }

    public void setTo(List<ContactTreeModelItem> to) {
        this.to = to;
    }

}
