/*
 * Holds an ordered Vector of mailbox items and builds display orderings from it.
 * getListMailWithSortFolder and getListMailForDialog split the argument's items by whether the key
 * contains a digit. Keys without a digit keep their original order at the front, and keys with a
 * digit are sorted by their natural ordering and appended. getBoxListByKey filters this instance's
 * items, dropping the current folder and the names in EXCEPT_FOLDER, then applies the dialog
 * ordering to what remains.
 */
package com.Miraria.GlobalGroupware.mail.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class MailBoxModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private Vector<MailBoxItemModel> mailbox;

    /**
     * Folder keys that getBoxListByKey never offers; filled once in the static block and matched
     * by exact, case-sensitive equality through List.contains.
     */
    private static List<String> EXCEPT_FOLDER;

    static {
        EXCEPT_FOLDER = new ArrayList<String>();
        EXCEPT_FOLDER.add("Spam");
        EXCEPT_FOLDER.add("Secure");
        EXCEPT_FOLDER.add("Receive");
    }

    public MailBoxModel() {
        mailbox = new Vector<MailBoxItemModel>();
    }

    public int getSize() {
        return mailbox.size();
    }

    public void clear() {
        mailbox.clear();
    }

    public void add(MailBoxItemModel item) {
        mailbox.add(item);
    }

    public MailBoxItemModel get(int index) {
        return mailbox.get(index);
    }

    public void addAll(MailBoxModel mailbox) {
        this.mailbox.addAll(mailbox.getListBox());
    }

    public void addColection(List<MailBoxItemModel> list) {
        mailbox.addAll(list);
    }

    /**
     * Returns the live backing Vector rather than a new one, so callers' changes show up in this
     * model; addAll reads another model's items through it.
     */
    public Vector<MailBoxItemModel> getListBox() {
        return mailbox;
    }

    public void setListBox(Vector<MailBoxItemModel> mailbox) {
        this.mailbox = mailbox;
    }

    // folders whose name has no digit keep their order at the top; folders with a digit follow, sorted
    public MailBoxModel getListMailWithSortFolder(MailBoxModel model) {
        MailBoxModel newModel = new MailBoxModel();
        ArrayList<MailBoxItemModel> moveToUp = new ArrayList<MailBoxItemModel>();
        for (int i = 0; i < model.getSize(); i++) {
            MailBoxItemModel item = model.get(i);
            // matches() must fit the whole key, so the leading and trailing .* make any key with
            // at least one digit qualify: "Box2" goes to the sorted tail, "Inbox" stays in place.
            if (item.getKey().matches(".*\\d.*"))// contains a digit
            {
                moveToUp.add(item);
            } else
                newModel.add(item);
        }
        if (moveToUp.size() > 0) {
            // Collections.sort relies on MailBoxItemModel's natural ordering, so that type must be
            // Comparable; only the digit-bearing items are reordered.
            Collections.sort(moveToUp);
            newModel.addColection(moveToUp);
        }
        return newModel;
    }

    /**
     * Same split as getListMailWithSortFolder, but it returns a plain ArrayList; like that method
     * it reads only its parameter, not this instance.
     */
    public ArrayList<MailBoxItemModel> getListMailForDialog(MailBoxModel model) {
        ArrayList<MailBoxItemModel> list = new ArrayList<MailBoxItemModel>();
        ArrayList<MailBoxItemModel> moveToDown = new ArrayList<MailBoxItemModel>();
        for (int i = 0; i < model.getSize(); i++) {
            MailBoxItemModel item = model.get(i);
            if (item.getKey().matches(".*\\d.*")) {
                moveToDown.add(item);
            } else
                list.add(item);
        }
        if (moveToDown.size() > 0) {
            Collections.sort(moveToDown);
            list.addAll(moveToDown);
        }
        return list;
    }



    //get mailbox by key with excepted folder in mailbox
    public ArrayList<MailBoxItemModel> getBoxListByKey(String currentFolderKey) {
        MailBoxModel mailboxModel = new MailBoxModel();
        for (int i = 0; i < getSize(); i++) {
            MailBoxItemModel item = get(i);
            // An item is dropped if its key equals currentFolderKey or is in EXCEPT_FOLDER; e.g.
            // keys Inbox, Spam, Work1, Sent with current Sent leave Inbox then Work1.
            if (!(item.getKey().equals(currentFolderKey)) && (!EXCEPT_FOLDER.contains(item.getKey()))) {
                mailboxModel.add(item);
            }
        }
        // The filtered model is passed as its own argument because getListMailForDialog works only
        // on its parameter.
        return mailboxModel.getListMailForDialog(mailboxModel);
    }

}
