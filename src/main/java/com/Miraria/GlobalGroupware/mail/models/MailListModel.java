/*
 * Paged mail search result that keeps the loaded items beside the server's total count and a saved
 * scroll position. Later pages are merged in through the two addMore overloads, and hasRemain
 * compares the loaded count with total to decide whether more can be fetched. count, getTitle and
 * getKey expose the model through ISearchListModel. saveToFile and loadFromFile write and read the
 * whole object with Java serialization in app-private storage, so items must be serializable too.
 */
package com.Miraria.GlobalGroupware.mail.models;

import android.content.Context;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.search.model.ISearchListItem;
import com.Miraria.GlobalGroupware.search.model.ISearchListModel;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MailListModel implements Serializable, ISearchListModel {
    private static final long serialVersionUID = 1L;
    private List<MailListItemModel> maillist;
    private int total;
    private int set_start;
    /**
     * Pages are numbered from 1; setPage returns the value it stored.
     */
    private int page = 1;
    private int lastPosition;

    @Override
    public List<? extends ISearchListItem> getData() {
        return maillist;
    }

    @Override
    public int getPage() {
        return page;
    }

    @Override
    public int setPage(int page) {
        return this.page = page;
    }

    /**
     * Returns the stored position only when it is below the list size, else 0; e.g. with 10 items,
     * 9 is returned as is but 12 gives 0, as does a null list.
     */
    public int getLastPosition() {
        return maillist != null && maillist.size() > lastPosition ? lastPosition : 0;
    }

    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    /**
     * Appends the other model's items, cast to MailListItemModel; unlike the MailListModel
     * overload it leaves total unchanged.
     */
    public void addMore(ISearchListModel searchListModel) {
        if (maillist == null) maillist = new ArrayList<MailListItemModel>();
        List<MailListItemModel> ml = (List<MailListItemModel>) searchListModel.getData();
        for (MailListItemModel m : ml) maillist.add(m);
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getSet_start() {
        return set_start;
    }

    public void setSet_start(int set_start) {
        this.set_start = set_start;
    }

    /**
     * True while fewer items are loaded than the server reported; e.g. 25 loaded of a total of 60
     * gives true, and a null list gives false.
     */
    public boolean hasRemain() {
        return maillist != null && maillist.size() < total;
    }

    public List<MailListItemModel> getMaillist() {
        return maillist;
    }

    public void setMaillist(List<MailListItemModel> maillist) {
        this.maillist = maillist;
    }

    public void resetChecked(boolean c) {
        if (maillist != null) for (MailListItemModel g : maillist) g.setChecked(c);
    }

    /**
     * Takes total from the incoming page. An empty list adopts the incoming list object itself,
     * and later merges append into that same object. A null argument changes nothing.
     */
    public void addMore(MailListModel mailListModel) {
        if(mailListModel == null) return;
        total = mailListModel.total;
        if (maillist == null) {
            maillist = mailListModel.maillist;
        } else if (mailListModel.maillist != null) {
            maillist.addAll(mailListModel.maillist);
        }
    }

    /**
     * Writes the whole model to an app-private file through openFileOutput in MODE_PRIVATE,
     * replacing any earlier file. Errors, including an unserializable item, are only printed, so
     * the caller cannot tell that the save failed.
     */
    public static void saveToFile(Context con, String filename, MailListModel maillist) {
        FileOutputStream outputStream = null;
        ObjectOutputStream objectOutputStream = null;
        try {
            outputStream = con.openFileOutput(filename, Context.MODE_PRIVATE);
            objectOutputStream = new ObjectOutputStream(outputStream);
            objectOutputStream.writeObject(maillist);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (objectOutputStream != null) {
                    // Flushes the buffered object data, then closes the object stream before the
                    // file stream it wraps.
                    objectOutputStream.flush();
                    objectOutputStream.close();
                }
                if (outputStream != null)
                    outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null if the file is missing or unreadable, or if its content does not deserialize to
     * a MailListModel, so callers must check for null. The fixed serialVersionUID lets files
     * written earlier load while the fields stay compatible.
     */
    public static MailListModel loadFromFile(Context con, String filename) {
        MailListModel maillist = null;
        FileInputStream inputStream = null;
        ObjectInputStream objectInputStream = null;
        try {
            inputStream = con.openFileInput(filename);
            objectInputStream = new ObjectInputStream(inputStream);
            maillist = (MailListModel) objectInputStream.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (objectInputStream != null)
                    objectInputStream.close();
                if (inputStream != null)
                    inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return maillist;
    }

    @Override
    public int count() {
        // A list that was never set counts as empty.
        return maillist == null ? 0 : maillist.size();
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.mail);
    }

    @Override
    public String getKey() {
        // Every instance returns the same constant key.
        return "Mail";
    }
}
