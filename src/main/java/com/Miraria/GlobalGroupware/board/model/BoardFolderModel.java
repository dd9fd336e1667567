/*
 * Holds a folder's name, number, description, type, flags, parent item and share list, and turns
 * them into request data. postData builds the name/value pairs. getShareParams and
 * getStrShareString flatten the share list into comma-separated strings, one encoded for the
 * request and one of display text.
 */
package com.Miraria.GlobalGroupware.board.model;

import com.Miraria.GlobalGroupware.contact.models.ContactTreeAttribute;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BoardFolderModel {
    private String folder_no;

    private String folder_name;

    private String folder_up;

    private String folder_ment;

    /**
     * btype starts at 1; every other field starts null or false.
     */
    private int btype = 1;

    private ArrayList<ContactTreeModelItem> share;

    private boolean noname;

    private boolean is_use;

    private boolean is_share;

    private BoardTreeItemModel superFolder;


    /**
     * True only for a non-null name with at least one non-whitespace character, so "  " gives
     * false and " a " gives true.
     */
    public boolean canBeSaved() {
        return folder_name != null && folder_name.trim().length() > 0;
    }

    /**
     * superFolder must be set, since folder_up is read from its fldseq and a null superFolder
     * throws NullPointerException; the folder_up field itself is never sent. Booleans go as "true"
     * or "false" and btype as decimal text.
     */
    public List<NameValuePair> postData() {
        List<NameValuePair> params = new java.util.ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("folder_name", folder_name));
        params.add(new BasicNameValuePair("folder_no", folder_no));
        params.add(new BasicNameValuePair("folder_up", this.superFolder.getFldseq()));
        params.add(new BasicNameValuePair("noname", Boolean.toString(noname)));
        params.add(new BasicNameValuePair("is_use", Boolean.toString(is_use)));
        params.add(new BasicNameValuePair("is_share", Boolean.toString(is_share)));
        params.add(new BasicNameValuePair("folder_ment", folder_ment));
        params.add(new BasicNameValuePair("folder_name", folder_name));
        params.add(new BasicNameValuePair("btype", Integer.toString(btype)));

        // share_list is posted only while is_share is true, so shares kept with sharing turned off
        // are left out.
        if (is_share) {
            params.add(new BasicNameValuePair("share_list", getShareParams()));
        }

        return params;
    }

    /**
     * Skips items without attributes and returns "" when share is null or no item has attributes.
     */
    public String getShareParams() {
        String result = "";
        if (this.share != null) {
            StringBuffer bBuffer = new StringBuffer();
            for (ContactTreeModelItem treeModelItem : this.share) {
                if (treeModelItem.getAttributes() != null) {
                    ContactTreeAttribute attribute = treeModelItem.getAttributes();
                    // 1 = group entry, 2 = user entry
                    int kind = (attribute.getUserno() == null || attribute.getUserno().trim().length() < 1) ? 1 : 2;
                    String cn = attribute.getCn();
                    String number = kind == 1 ? attribute.getGroupno() : attribute.getUserno();
                    // Each entry is kind_cn_number:chown then ", "; a group with cn a, groupno 7,
                    // chown r and a user with cn b, userno 9, chown w end up as "1_a_7:r,
                    // 2_b_9:w". Locale.US keeps %d in ASCII digits.
                    bBuffer.append(String.format(Locale.US, "%d_%s_%s:%s", kind, cn, number, treeModelItem.getChown()) + ", ");
                }
            }
            // Drops the final ", " separator; the length check stops an empty buffer from a delete
            // starting at -2.
            if (bBuffer.length() > 0) bBuffer.delete(bBuffer.length() - 2, bBuffer.length());
            result = bBuffer.toString();
        }

        return result;
    }

    /**
     * Joins every item's display text with ", ", including items without attributes; a null text
     * shows up as "null" through string concatenation.
     */
    public String getStrShareString() {
        String result = "";
        if (this.share != null) {
            StringBuffer bBuffer = new StringBuffer();
            for (ContactTreeModelItem treeModelItem : this.share) {
                bBuffer.append(treeModelItem.getText() + ", ");
            }
            if (bBuffer.length() > 0) bBuffer.delete(bBuffer.length() - 2, bBuffer.length());
            result = bBuffer.toString();
        }

        return result;
    }

    public String getFolder_no() {
        return folder_no;
    }

    public void setFolder_no(String folder_no) {
        this.folder_no = folder_no;
    }

    public String getFolder_name() {
        return folder_name;
    }

    public void setFolder_name(String folder_name) {
        this.folder_name = folder_name;
    }

    public String getFolder_up() {
        return folder_up;
    }

    public void setFolder_up(String folder_up) {
        this.folder_up = folder_up;
    }

    public String getFolder_ment() {
        return folder_ment;
    }

    public void setFolder_ment(String folder_ment) {
        this.folder_ment = folder_ment;
    }

    public ArrayList<ContactTreeModelItem> getShare() {
        return share;
    }

    public void setShare(ArrayList<ContactTreeModelItem> share) {
        this.share = share;
    }

    public boolean isNoname() {
        return noname;
    }

    public void setNoname(boolean noname) {
        this.noname = noname;
    }

    public boolean isIs_share() {
        return is_share;
    }

    public void setIs_share(boolean is_share) {
        this.is_share = is_share;
    }

    public BoardTreeItemModel getSuperFolder() {
        return superFolder;
    }

    public void setSuperFolder(BoardTreeItemModel superFolder) {
        this.superFolder = superFolder;
    }

    public int getBtype() {
        return btype;
    }

    public void setBtype(int btype) {
        this.btype = btype;
    }

    public boolean isIs_use() {
        return is_use;
    }

    public void setIs_use(boolean is_use) {
        this.is_use = is_use;
    }
}
