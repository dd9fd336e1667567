/*
 * Holds one circular as read for display and turns it back into an editable form. convert copies
 * subject, end date, priority, recipients, readers, body, comment option and poll into a
 * CircularWriteModel in edit mode. The write model's buildPost later undoes the priority shift and
 * flattens the recipients into strings. commentable, getCtype and showReceiptObject all rest on
 * the numeric string in ctype, and getContent appends image tags after the stored body.
 */
package com.Miraria.GlobalGroupware.circular.model;

import android.content.Context;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;
import com.Miraria.GlobalGroupware.utils.TextAppFormater;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CircularViewModel {

    private boolean success;
    /**
     * Joined with cdseq in convert as ucn + "_" + cdseq to form the write model's seqno.
     */
    private String ucn;
    private String subject;
    private boolean secure;
    private boolean ended;
    private String truetype;
    private String type;
    private String id;
    private String username;
    /**
     * Numeric string read through getPriority, which returns 0 for null or empty text instead of
     * parsing it.
     */
    private String priority;
    private boolean duetime;
    private String regdate;
    private String total_files_size;
    private int vote_num;
    private int vote_total;
    private String longname;
    private String cdseq;
    private String userno;
    private String priority_;
    private String content;
    private String cn;
    private String delay;
    private boolean voted;
    /**
     * Parsed by TextAppFormater.parseDate in convert with the caller's Context, so its text has to
     * match what that parser accepts.
     */
    private String enddate;
    private boolean isadmin;
    private int total_files;
    private List<CirViewAttachment> files;
    /**
     * In convert each entry becomes an item in the write model's toList; showReceiptObject also
     * scans this list.
     */
    private List<CircularViewTargetData> target_list;

    /**
     * In convert each entry becomes an item in the write model's ccList.
     */
    private List<CircularViewTargetData> read_list;
    /**
     * Source for getPoll. When it is null, convert hands the write model a null poll, which
     * CircularWriteModel.getPoll later replaces with an empty list.
     */
    private ArrayList<CircularViewVoteItem> vote_list;
    private String ctype; // 0, 1, 2 : 댓글 가능
    /**
     * Images whose tags getContent(domain, root) appends after the body text.
     */
    private List<CircularViewImage> imgdata;

    /**
     * Pairs a success flag with a single view model under rows. Its success is separate from the
     * success field of the wrapped model.
     */
    public static class Wrapper {

        private boolean success;
        private CircularViewModel rows;

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public CircularViewModel getRows() {
            return rows;
        }

        public void setRows(CircularViewModel rows) {
            this.rows = rows;
        }
    }

    /**
     * Builds an edit-mode write model. ucn "12" and cdseq "5" give the seqno "12_5". The end date
     * text is parsed and split through Calendar into year, zero-based month and day. Priority is
     * shifted down by one, so a stored "3" becomes 2 here and buildPost sends 3 again; an empty
     * priority gives -1.
     */
    public CircularWriteModel convert(Context context) {
        CircularWriteModel model = new CircularWriteModel();

        model.setMode(CircularWriteModel.MODE_EDIT);
        model.setSubject(getSubject());
        model.setSeqno(ucn + "_" + cdseq);
        model.getAttachments().addAll(getFiles());
        Date date = TextAppFormater.parseDate(getEnddate(), context);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        model.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        model.setTerm(isDuetime());
        model.setPriority(getPriority() - 1);
        // The recipient and reader lists are copied only when present; otherwise the write model
        // keeps the empty lists its constructor created.
        if (target_list != null) {
            ArrayList<ContactTreeModelItem> recieve = new ArrayList<>(target_list.size());
            for (CircularViewTargetData target : target_list) {
                recieve.add(target.convert());
            }
            model.settoList(recieve);
        }
        if (read_list != null) {
            ArrayList<ContactTreeModelItem> read = new ArrayList<>(read_list.size());
            for (CircularViewTargetData target : read_list) {
                read.add(target.convert());
            }
            model.setCcList(read);
        }
        model.setHtml(content);
        // A blank or null ctype leaves the write model's isopt at its default; any other value is
        // parsed as an integer.
        if (ctype != null && ctype.trim().length() > 0) {
            model.setIsopt(Integer.valueOf(ctype));
        }
        model.setPoll(getPoll());
        return model;
    }

    /**
     * Returns a new list with one converted row per vote item, in order, or null when vote_list is
     * null.
     */
    public List<WriteRowValue> getPoll() {
        if (vote_list != null) {
            List<WriteRowValue> poll = new ArrayList<>(vote_list.size());
            for (CircularViewVoteItem vote : vote_list) {
                poll.add(vote.convert());
            }
            return poll;
        }
        return null;
    }

    /**
     * Returns the first target that is a user and has not received the circular, but only when
     * commentable() holds. Because commentable() does not depend on the target, a circular that is
     * not commentable always yields null.
     */
    public CircularViewTargetData showReceiptObject() {
        if (target_list != null) {
            for (CircularViewTargetData target : target_list) {
                if (target.isuser() && !target.isRecieved() && commentable()) {
                    return target;
                }
            }
        }
        return null;
    }

    /**
     * A blank or null ctype counts as 0 and is commentable. Only the parsed values 0, 1 and 2
     * return true, so "3" returns false. Non-numeric text makes Integer.valueOf throw
     * NumberFormatException.
     */
    public boolean commentable() {
        int type = 0;
        if (ctype != null && ctype.trim().length() > 0) {
            type = Integer.valueOf(ctype);
        }
        return (type == 0 || type == 1 || type == 2);
    }

    /**
     * Returns the stored body followed by each image's tag, built from domain and root in list
     * order. A null body returns null and skips the images even when imgdata has entries. The
     * combined text is logged at verbose level.
     */
    public String getContent(String domain, String root) {
        if (content != null) {
            StringBuffer content = new StringBuffer((this.content));
            if (imgdata != null) {
                for (CircularViewImage cviw : imgdata) {
                    content.append(cviw.getImgTag(domain, root));
                }
            }
            Log.v("CircularViewBody", "content : " + content.toString());
            return content.toString();
        }
        return this.content;
    }

    public void setUcn(String ucn) {
        this.ucn = ucn;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    public void setEnded(boolean ended) {
        this.ended = ended;
    }

    public void setTruetype(String truetype) {
        this.truetype = truetype;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setDuetime(boolean duetime) {
        this.duetime = duetime;
    }

    public void setRegdate(String regdate) {
        this.regdate = regdate;
    }

    public void setTotal_files_size(String total_files_size) {
        this.total_files_size = total_files_size;
    }

    public void setVote_num(int vote_num) {
        this.vote_num = vote_num;
    }

    public void setVote_total(int vote_total) {
        this.vote_total = vote_total;
    }

    public void setLongname(String longname) {
        this.longname = longname;
    }

    public void setCdseq(String cdseq) {
        this.cdseq = cdseq;
    }

    public void setUserno(String userno) {
        this.userno = userno;
    }

    public void setPriority_(String priority_) {
        this.priority_ = priority_;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }

    public void setDelay(String delay) {
        this.delay = delay;
    }

    public void setVoted(boolean voted) {
        this.voted = voted;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public void setIsadmin(boolean isadmin) {
        this.isadmin = isadmin;
    }

    public String getUcn() {
        return ucn;
    }

    public String getSubject() {
        return subject;
    }

    public boolean isSecure() {
        return secure;
    }

    public boolean isEnded() {
        return ended;
    }

    public String getTruetype() {
        return truetype;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public void setTotal_files(int total_files) {
        this.total_files = total_files;
    }

    /**
     * Parses the priority string. Null or empty text gives 0, and non-numeric text throws
     * NumberFormatException.
     */
    public int getPriority() {
        if (priority != null && priority.length() > 0) {
            return Integer.valueOf(priority);
        }

        return 0;
    }

    public boolean isDuetime() {
        return duetime;
    }

    public String getRegdate() {
        return regdate;
    }

    public String getTotal_files_size() {
        return total_files_size;
    }

    public int getVote_num() {
        return vote_num;
    }

    public int getVote_total() {
        return vote_total;
    }

    public String getLongname() {
        return longname;
    }

    public String getCdseq() {
        return cdseq;
    }

    public String getUserno() {
        return userno;
    }

    public String getPriority_() {
        return priority_;
    }

    public String getContent() {
        return content;
    }

    public String getCn() {
        return cn;
    }

    public String getDelay() {
        return delay;
    }

    public boolean isVoted() {
        return voted;
    }

    public String getEnddate() {
        return enddate;
    }

    public boolean isIsadmin() {
        return isadmin;
    }

    public int getTotal_files() {
        return total_files;
    }

    public List<CirViewAttachment> getFiles() {
        return files;
    }

    public void setFiles(List<CirViewAttachment> files) {
        this.files = files;
    }

    public List<CircularViewTargetData> getTarget_list() {
        return target_list;
    }

    public void setTarget_list(List<CircularViewTargetData> target_list) {
        this.target_list = target_list;
    }

    public List<CircularViewTargetData> getRead_list() {
        return read_list;
    }

    public void setRead_list(List<CircularViewTargetData> read_list) {
        this.read_list = read_list;
    }

    public ArrayList<CircularViewVoteItem> getVote_list() {
        return vote_list;
    }

    public void setVote_list(ArrayList<CircularViewVoteItem> vote_list) {
        this.vote_list = vote_list;
    }

    /**
     * Parses ctype the same way commentable does, so blank or null reads as 0.
     */
    public int getCtype() {
        if (ctype != null && ctype.trim().length() > 0) {
            return Integer.valueOf(ctype);
        }
        return 0;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Returns the same flag as isIsadmin.
     */
    public boolean isadmin() {
        return isadmin;
    }

}
