/*
 * Holds the editable row of an applicant-edit reply and turns it into screen choices. It picks the
 * string-array resources for the option lists and decides, from the area-to-read field count and
 * selection, whether the grant-folder choice applies. It also maps the selected users into
 * ContactTreeModelItem entries. The read-area methods need area_to_read to be set, and
 * getContactTreeModelItems needs select_list to be set.
 */
package com.Miraria.GlobalGroupware.archives.model.ApplicantEditModels;

import android.content.Context;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;

import java.util.ArrayList;

public class ApplicantEditRow {
    private String applicant_name;
    private AreaToRead area_to_read;
    private Folder folder;
    private String user_to_read;
    private ArrayList<User> select_list;
    private String period;
    private DirectInput direct_input;
    private String due_date;
    private String memo;

    public String getApplicant_name() {
        return applicant_name;
    }

    public void setApplicant_name(String applicant_name) {
        this.applicant_name = applicant_name;
    }

    public AreaToRead getArea_to_read() {
        return area_to_read;
    }

    public void setArea_to_read(AreaToRead area_to_read) {
        this.area_to_read = area_to_read;
    }

    public Folder getFolder() {
        return folder;
    }

    public void setFolder(Folder folder) {
        this.folder = folder;
    }

    public String getUser_to_read() {
        return user_to_read;
    }

    public void setUser_to_read(String user_to_read) {
        this.user_to_read = user_to_read;
    }

    public ArrayList<User> getSelect_list() {
        return select_list;
    }

    public void setSelect_list(ArrayList<User> select_list) {
        this.select_list = select_list;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public DirectInput getDirect_input() {
        return direct_input;
    }

    public void setDirect_input(DirectInput direct_input) {
        this.direct_input = direct_input;
    }

    public String getDue_date() {
        return due_date;
    }

    public void setDue_date(String due_date) {
        this.due_date = due_date;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    /**
     * Chooses the option labels by how many fields area_to_read has: 3 gives
     * archive_area_to_read_3, 4 gives archive_area_to_read_4, and any other count, zero included,
     * gives archive_area_to_read_empty.
     */
    public String[] AreaToRead(Context context) {
        if (area_to_read.getFields().size() == 3) {
            return context.getResources().getStringArray(R.array.archive_area_to_read_3);
        } else if (area_to_read.getFields().size() == 4) {
            return context.getResources().getStringArray(R.array.archive_area_to_read_4);
        } else {
            return context.getResources().getStringArray(R.array.archive_area_to_read_empty);
        }
    }

    public String[] periodToRead(Context context) {
        return context.getResources().getStringArray(R.array.period_to_read);
    }

    public String[] dueDate(Context context) {
        return context.getResources().getStringArray(R.array.due_date);
    }

    public String[] UserToRead(Context context) {
        return context.getResources().getStringArray(R.array.user_to_read);
    }

    /**
     * True only when the selected option is one of the last two of its set: "2" or "3" with 3
     * fields, or "3" or "4" with 4 fields. The selection is compared as a string, so it must not
     * be null. Any other field count returns false.
     */
    public boolean isShowGrantFolder() {
        if (area_to_read.getFields().size() == 3 && (area_to_read.getSelected().equals("2") || area_to_read.getSelected().equals("3"))) {
            return true;
        } else if (area_to_read.getFields().size() == 4 && (area_to_read.getSelected().equals("3") || area_to_read.getSelected().equals("4"))) {
            return true;
        }
        return false;
    }

    public ArrayList<ContactTreeModelItem> getContactTreeModelItems() {
        ArrayList<ContactTreeModelItem> contactTreeModelItems = new ArrayList<>();
        // Users with a null group name or position, or an empty name, are skipped. For group
        // "Sales", name "Ana" and position "Lead", the label is "Sales/Ana Lead", keyed by the
        // user's id.
        for (User user : select_list) {
            if (user.getGroupname() != null && user.getPosname() != null && !"".equals(user.getName())) {
                String str = String.format("%s/%s %s", user.getGroupname(), user.getName(), user.getPosname());
                contactTreeModelItems.add(new ContactTreeModelItem(user.getId(), str));
            }
        }
        return contactTreeModelItems;
    }
}
