/*
 * Holds a person in an organization status list: name, group, email and similar fields plus a list
 * of OrgStatusDetailItem entries. getValue renders those entries into styled multi-line text, and
 * while doing so it marks the item as clickable if any entry has a memo. isClicable therefore
 * reflects only what getValue has seen so far.
 */
package tai.timecard.model;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import java.util.List;

public class OrgStatusItem {
    private String username;
    private String groupname;
    private String groupno;
    private String userno;
    private String cn;
    private String email;
    private String position;
    private boolean clicable;
    private List<OrgStatusDetailItem> status_list;

    public List<OrgStatusDetailItem> getStatus_list() {
        return status_list;
    }

    public void setStatus_list(List<OrgStatusDetailItem> status_list) {
        this.status_list = status_list;
    }

    /**
     * Each entry becomes one line "- name hour work etc text", with the approval text appended in
     * the entry's colour when is_approval is true.
     */
    public Spannable getValue() {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        if (status_list != null) {
            for (OrgStatusDetailItem detailItem : status_list) {
                ssb.append("- " + detailItem.getName());
                ssb.append(" " + detailItem.getHour());
                ssb.append(" " + detailItem.getWork());
                ssb.append(" " + detailItem.getEtc());
                ssb.append(" " + detailItem.getText());
                if (detailItem.is_approval()) {
                    int start = ssb.length();
                    ssb.append(" " + detailItem.getApproval_txt());
                    int end = ssb.length();
                    // The span covers the leading space and the approval text; Color.parseColor
                    // throws an IllegalArgumentException if the colour string is not recognised.
                    ssb.setSpan(new ForegroundColorSpan(Color.parseColor(detailItem.getColor())), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (detailItem.is_memo()) {
                    // Nothing here resets the flag, so once any call has seen a memo entry it
                    // stays true for this object.
                    clicable = true;
                }
                ssb.append('\n');
            }
        }
        // Removes the last line's trailing newline; a null or empty list gives empty text.
        if (ssb.length() > 0) {
            ssb.delete(ssb.length() - 1, ssb.length());
        }

        return ssb;
    }

    /**
     * Stays false until getValue has run over an entry with a memo.
     */
    public boolean isClicable() {
        return clicable;
    }

    public String getCn() {
        return cn;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }

    public String getGroupno() {
        return groupno;
    }

    public void setGroupno(String groupno) {
        this.groupno = groupno;
    }

    public String getUserno() {
        return userno;
    }

    public void setUserno(String userno) {
        this.userno = userno;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
