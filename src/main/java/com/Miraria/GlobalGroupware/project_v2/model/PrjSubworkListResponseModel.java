/*
 * Holds one page of a sub-work list result and merges later pages into it, using the same paging
 * steps as the project list model: read hasRemain, set the next page number with setPaze, then
 * pass the next page to addMore. Each SubWorkModel row is a plain holder of many stored fields.
 * Its one derived value is the sequence number, which falls back to a key joined from pcn and pseq
 * when no seq_no was stored. These rows are not Parcelable, and the page total count is kept as
 * text.
 */
package com.Miraria.GlobalGroupware.project_v2.model;

import android.text.TextUtils;

import java.util.List;
import java.util.Locale;

public class PrjSubworkListResponseModel {

    /**
     * Stored success flag; none of the paging methods consult it.
     */
    private boolean success;
    private PageModel page;
    /**
     * Row list grown in place by addMore; it has to be mutable once later pages are merged into
     * it.
     */
    private List<SubWorkModel> rows;
    /**
     * Page number loaded so far, starting at 1. addMore does not change it, so the caller must set
     * the next value before hasMore can turn false.
     */
    private int paze = 1;

    /**
     * Appends the other instance's rows in order, and does nothing if this list is null. When this
     * list exists, a null argument or a null row list inside it throws NullPointerException from
     * addAll. Duplicates are not filtered, so merging the same page twice repeats its rows. Paging
     * data of the argument is ignored.
     */
    public void addMore(PrjSubworkListResponseModel com) {
        if (rows != null) {
            rows.addAll(com.getRows());
        }
    }

    /**
     * Returns false when no page data was set, and otherwise defers to hasMore, which would throw
     * on a null page.
     */
    public boolean hasRemain() {
        return page == null ? false : hasMore();
    }

    /**
     * True while paze is below total_page. With paze 2 and total_page 5 it returns true; with paze
     * 5 it returns false. It reads page without a null check.
     */
    public boolean hasMore() {
        return paze < page.total_page;
    }

    public int getPaze() {
        return paze;
    }

    /**
     * No range check: setting a value at or beyond total_page ends paging, because hasMore then
     * returns false.
     */
    public void setPaze(int paze) {
        this.paze = paze;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public PageModel getPage() {
        return page;
    }

    public void setPage(PageModel page) {
        this.page = page;
    }

    /**
     * Returns the live list rather than a copy, so edits through it change this model and the
     * target of addMore.
     */
    public List<SubWorkModel> getRows() {
        return rows;
    }

    /**
     * Replaces the list; a null list turns later addMore calls into no-ops.
     */
    public void setRows(List<SubWorkModel> rows) {
        this.rows = rows;
    }

    /**
     * Paging totals: total_num is kept as text and never parsed here. total_page is an int that
     * defaults to 0, which makes hasMore false.
     */
    public static class PageModel {

        private String total_num;
        private int total_page;

        public String getTotal_num() {
            return total_num;
        }

        public void setTotal_num(String total_num) {
            this.total_num = total_num;
        }

        public int getTotal_page() {
            return total_page;
        }

        public void setTotal_page(int total_page) {
            this.total_page = total_page;
        }
    }

    /**
     * One sub-work row. pup and no are ints, un_read and is_read are booleans, files is an Object,
     * and every other field is a String, so unset fields read as 0, false or null. Each getter
     * returns its stored value unchanged, except getSeq_no.
     */
    public static class SubWorkModel {

        private int pup;
        private String relate_task;
        private int no;
        private String type_msg;
        private String estimated_time;
        private String pend_date;
        private String pcn;
        private String ticket_refer;
        private String country_zone;
        private String pseq_no;
        private String userno;
        private String content;
        private String priority;
        private String rank;
        private String mime;
        private String sub_task;
        private String reg_date;
        private String type;
        private String srank;
        private String ncountry;
        private String ofname;
        private String pseq;
        private String parent_task;
        private String nfdept;
        private String orank;
        private String cn;
        private String pstatus;
        private String osdept;
        private String odept;
        private String tab_id;
        /**
         * percent is text here, while project rows hold it as an int, so any numeric use needs
         * parsing by the caller.
         */
        private String percent;
        private String ucn;
        private String priority_msg;
        private String taseq_no;
        private String acn;
        private String mcn;
        private String nrank;
        private String mchecksum;
        private String psubject;
        private String ofdept;
        private String name;
        private String assignee;
        private String seq_no;
        private String preg_user;
        private String odcountry;
        private String osname;
        private String fdept;
        private String due_date;
        private String osrank;
        private String ndcountry;
        private String oname;
        private String country;
        private String sdept;
        private String start_date;
        private String updated_date;
        private String status;
        private String status_msg;
        private String dept;
        private String ocountry;
        private String subject;
        private String taseq;
        private String dcountry;
        private String time_zone;
        private String fcn;
        /**
         * un_read and is_read are separate stored flags; nothing in this class keeps them
         * consistent with each other.
         */
        private boolean un_read;
        private boolean is_read;
        /**
         * Declared as Object, so whatever value was set comes back as is, and users must check its
         * runtime type before use.
         */
        private Object files;
        private String fname;
        private String frank;
        private String ndept;
        private String nfname;
        private String nfrank;
        private String nname;
        private String nsdept;
        private String nsname;
        private String nsrank;
        private String ofrank;
        private String reference_doc;
        private String sname;

        public int getPup() {
            return pup;
        }

        public void setPup(int pup) {
            this.pup = pup;
        }

        public String getRelate_task() {
            return relate_task;
        }

        public void setRelate_task(String relate_task) {
            this.relate_task = relate_task;
        }

        public int getNo() {
            return no;
        }

        public void setNo(int no) {
            this.no = no;
        }

        public String getType_msg() {
            return type_msg;
        }

        public void setType_msg(String type_msg) {
            this.type_msg = type_msg;
        }

        public String getEstimated_time() {
            return estimated_time;
        }

        public void setEstimated_time(String estimated_time) {
            this.estimated_time = estimated_time;
        }

        public String getPend_date() {
            return pend_date;
        }

        public void setPend_date(String pend_date) {
            this.pend_date = pend_date;
        }

        /**
         * pcn is the first part of getSeq_no's fallback key, so changing it changes that key
         * whenever seq_no is empty.
         */
        public String getPcn() {
            return pcn;
        }

        public void setPcn(String pcn) {
            this.pcn = pcn;
        }

        public String getTicket_refer() {
            return ticket_refer;
        }

        public void setTicket_refer(String ticket_refer) {
            this.ticket_refer = ticket_refer;
        }

        public String getCountry_zone() {
            return country_zone;
        }

        public void setCountry_zone(String country_zone) {
            this.country_zone = country_zone;
        }

        public String getPseq_no() {
            return pseq_no;
        }

        public void setPseq_no(String pseq_no) {
            this.pseq_no = pseq_no;
        }

        public String getUserno() {
            return userno;
        }

        public void setUserno(String userno) {
            this.userno = userno;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getPriority() {
            return priority;
        }

        public void setPriority(String priority) {
            this.priority = priority;
        }

        public String getRank() {
            return rank;
        }

        public void setRank(String rank) {
            this.rank = rank;
        }

        public String getMime() {
            return mime;
        }

        public void setMime(String mime) {
            this.mime = mime;
        }

        public String getSub_task() {
            return sub_task;
        }

        public void setSub_task(String sub_task) {
            this.sub_task = sub_task;
        }

        public String getReg_date() {
            return reg_date;
        }

        public void setReg_date(String reg_date) {
            this.reg_date = reg_date;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getSrank() {
            return srank;
        }

        public void setSrank(String srank) {
            this.srank = srank;
        }

        public String getNcountry() {
            return ncountry;
        }

        public void setNcountry(String ncountry) {
            this.ncountry = ncountry;
        }

        public String getOfname() {
            return ofname;
        }

        public void setOfname(String ofname) {
            this.ofname = ofname;
        }

        /**
         * pseq is the second part of getSeq_no's fallback key, joined after pcn with an
         * underscore.
         */
        public String getPseq() {
            return pseq;
        }

        public void setPseq(String pseq) {
            this.pseq = pseq;
        }

        public String getParent_task() {
            return parent_task;
        }

        public void setParent_task(String parent_task) {
            this.parent_task = parent_task;
        }

        public String getNfdept() {
            return nfdept;
        }

        public void setNfdept(String nfdept) {
            this.nfdept = nfdept;
        }

        public String getOrank() {
            return orank;
        }

        public void setOrank(String orank) {
            this.orank = orank;
        }

        public String getCn() {
            return cn;
        }

        public void setCn(String cn) {
            this.cn = cn;
        }

        public String getPstatus() {
            return pstatus;
        }

        public void setPstatus(String pstatus) {
            this.pstatus = pstatus;
        }

        public String getOsdept() {
            return osdept;
        }

        public void setOsdept(String osdept) {
            this.osdept = osdept;
        }

        public String getOdept() {
            return odept;
        }

        public void setOdept(String odept) {
            this.odept = odept;
        }

        public String getTab_id() {
            return tab_id;
        }

        public void setTab_id(String tab_id) {
            this.tab_id = tab_id;
        }

        public String getPercent() {
            return percent;
        }

        public void setPercent(String percent) {
            this.percent = percent;
        }

        public String getUcn() {
            return ucn;
        }

        public void setUcn(String ucn) {
            this.ucn = ucn;
        }

        public String getPriority_msg() {
            return priority_msg;
        }

        public void setPriority_msg(String priority_msg) {
            this.priority_msg = priority_msg;
        }

        public String getTaseq_no() {
            return taseq_no;
        }

        public void setTaseq_no(String taseq_no) {
            this.taseq_no = taseq_no;
        }

        public String getAcn() {
            return acn;
        }

        public void setAcn(String acn) {
            this.acn = acn;
        }

        public String getMcn() {
            return mcn;
        }

        public void setMcn(String mcn) {
            this.mcn = mcn;
        }

        public String getNrank() {
            return nrank;
        }

        public void setNrank(String nrank) {
            this.nrank = nrank;
        }

        public String getMchecksum() {
            return mchecksum;
        }

        public void setMchecksum(String mchecksum) {
            this.mchecksum = mchecksum;
        }

        public String getPsubject() {
            return psubject;
        }

        public void setPsubject(String psubject) {
            this.psubject = psubject;
        }

        public String getOfdept() {
            return ofdept;
        }

        public void setOfdept(String ofdept) {
            this.ofdept = ofdept;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAssignee() {
            return assignee;
        }

        public void setAssignee(String assignee) {
            this.assignee = assignee;
        }

        // Falls back to "<pcn>_<pseq>" when no seq_no was given
        public String getSeq_no() {
            // TextUtils.isEmpty treats both null and "" as empty. With seq_no unset, pcn "A" and
            // pseq "12", the result is "A_12". If pcn or pseq is null, the text "null" takes its
            // place, giving for example "null_12". The fixed Locale keeps the formatting
            // independent of device settings.
            return TextUtils.isEmpty(seq_no) ? String.format(Locale.ENGLISH, "%s_%s", pcn, pseq) : seq_no;
        }

        /**
         * Stores the raw value; setting null or "" makes getSeq_no build the fallback key again.
         */
        public void setSeq_no(String seq_no) {
            this.seq_no = seq_no;
        }

        public String getPreg_user() {
            return preg_user;
        }

        public void setPreg_user(String preg_user) {
            this.preg_user = preg_user;
        }

        public String getOdcountry() {
            return odcountry;
        }

        public void setOdcountry(String odcountry) {
            this.odcountry = odcountry;
        }

        public String getOsname() {
            return osname;
        }

        public void setOsname(String osname) {
            this.osname = osname;
        }

        public String getFdept() {
            return fdept;
        }

        public void setFdept(String fdept) {
            this.fdept = fdept;
        }

        public String getDue_date() {
            return due_date;
        }

        public void setDue_date(String due_date) {
            this.due_date = due_date;
        }

        public String getOsrank() {
            return osrank;
        }

        public void setOsrank(String osrank) {
            this.osrank = osrank;
        }

        public String getNdcountry() {
            return ndcountry;
        }

        public void setNdcountry(String ndcountry) {
            this.ndcountry = ndcountry;
        }

        public String getOname() {
            return oname;
        }

        public void setOname(String oname) {
            this.oname = oname;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getSdept() {
            return sdept;
        }

        public void setSdept(String sdept) {
            this.sdept = sdept;
        }

        public String getStart_date() {
            return start_date;
        }

        public void setStart_date(String start_date) {
            this.start_date = start_date;
        }

        public String getUpdated_date() {
            return updated_date;
        }

        public void setUpdated_date(String updated_date) {
            this.updated_date = updated_date;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getStatus_msg() {
            return status_msg;
        }

        public void setStatus_msg(String status_msg) {
            this.status_msg = status_msg;
        }

        public String getDept() {
            return dept;
        }

        public void setDept(String dept) {
            this.dept = dept;
        }

        public String getOcountry() {
            return ocountry;
        }

        public void setOcountry(String ocountry) {
            this.ocountry = ocountry;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getTaseq() {
            return taseq;
        }

        public void setTaseq(String taseq) {
            this.taseq = taseq;
        }

        public String getDcountry() {
            return dcountry;
        }

        public void setDcountry(String dcountry) {
            this.dcountry = dcountry;
        }

        public String getTime_zone() {
            return time_zone;
        }

        public void setTime_zone(String time_zone) {
            this.time_zone = time_zone;
        }

        public String getFcn() {
            return fcn;
        }

        public void setFcn(String fcn) {
            this.fcn = fcn;
        }

        /**
         * Returns the stored flag; it is not derived from is_read.
         */
        public boolean isUn_read() {
            return un_read;
        }

        public void setUn_read(boolean un_read) {
            this.un_read = un_read;
        }

        /**
         * This getter is named is_read() rather than following the isIs_read pattern used for
         * boolean getters in the project rows.
         */
        public boolean is_read() {
            return is_read;
        }

        public void setIs_read(boolean is_read) {
            this.is_read = is_read;
        }

        /**
         * Returns the stored object without any conversion.
         */
        public Object getFiles() {
            return files;
        }

        public void setFiles(Object files) {
            this.files = files;
        }

        public String getFname() {
            return fname;
        }

        public void setFname(String fname) {
            this.fname = fname;
        }

        public String getFrank() {
            return frank;
        }

        public void setFrank(String frank) {
            this.frank = frank;
        }

        public String getNdept() {
            return ndept;
        }

        public void setNdept(String ndept) {
            this.ndept = ndept;
        }

        public String getNfname() {
            return nfname;
        }

        public void setNfname(String nfname) {
            this.nfname = nfname;
        }

        public String getNfrank() {
            return nfrank;
        }

        public void setNfrank(String nfrank) {
            this.nfrank = nfrank;
        }

        public String getNname() {
            return nname;
        }

        public void setNname(String nname) {
            this.nname = nname;
        }

        public String getNsdept() {
            return nsdept;
        }

        public void setNsdept(String nsdept) {
            this.nsdept = nsdept;
        }

        public String getNsname() {
            return nsname;
        }

        public void setNsname(String nsname) {
            this.nsname = nsname;
        }

        public String getNsrank() {
            return nsrank;
        }

        public void setNsrank(String nsrank) {
            this.nsrank = nsrank;
        }

        public String getOfrank() {
            return ofrank;
        }

        public void setOfrank(String ofrank) {
            this.ofrank = ofrank;
        }

        public String getReference_doc() {
            return reference_doc;
        }

        public void setReference_doc(String reference_doc) {
            this.reference_doc = reference_doc;
        }

        public String getSname() {
            return sname;
        }

        public void setSname(String sname) {
            this.sname = sname;
        }
    }
}
