/*
 * Holds one page of a paged list of work items and lets later pages be merged into one running
 * result. A caller keeps one instance as the accumulator, passes each newly fetched page's
 * instance to addMore to append its rows, and asks hasRemain whether another page exists. The
 * decision compares the paze counter with PageEntity's total_page. addMore appends rows only and
 * changes neither paze nor page, so the caller must advance paze (via setPaze) between requests.
 * RowsWork carries the values of a single item; PageEntity carries the totals.
 */
package com.Miraria.GlobalGroupware.project_v2.model;

import java.util.List;

/**
 * Plain holder filled through its setters, for example by a JSON mapper matching the snake_case
 * field names. It has no constructor logic, so rows and page stay null until they are set.
 */
public class PrjWorkResponseModel {

    /**
     * Flag stored and returned as given; nothing in this class reads it.
     */
    private boolean success;
    /**
     * Paging totals for the list; stays null until setPage is called, and hasRemain treats null as
     * "no more pages".
     */
    private PageEntity page;
    // current page index, compared against page.total_page
    private int paze=1;
    /**
     * Items of this page, and after addMore calls also the items of every merged page in the order
     * they were merged; the list is used and grown in place.
     */
    private List<RowsWork> rows;

    /**
     * Appends the other response's rows to this one's list without removing duplicates, so merging
     * the same page twice shows its items twice. Only rows move: the other's page, paze and
     * success are ignored.
     */
    public void addMore(PrjWorkResponseModel workResponseModel) {
        // When this list was never set, the other page's rows are dropped rather than adopted, so
        // the first page must carry a non-null list for merging to keep anything.
        if (rows != null) {
            // Collection.addAll throws NullPointerException for a null argument, so the other
            // response's rows must be set. The list must also accept additions; a fixed-size or
            // unmodifiable list set through setRows would throw here.
            rows.addAll(workResponseModel.getRows());
        }
    }

    /**
     * Null-safe form of hasMore and the check to call while page may still be unset; with no
     * paging data it answers false, ending any "load more" loop.
     */
    public boolean hasRemain() {
        // Without the null check hasMore would dereference page and throw NullPointerException.
        return page == null ? false : hasMore();
    }

    /**
     * Requires page to be non-null. With total_page 3: paze 1 or 2 gives true, paze 3 gives false.
     * A total_page left at its default 0 gives false for any paze of 0 or more.
     */
    public boolean hasMore() {
        // The comparison is strict, so once paze equals total_page the last page is taken as
        // loaded and no further request is signalled.
        return paze < page.total_page;
    }

    public int getPaze() {
        return paze;
    }

    /**
     * The only way to move the page counter; the caller must raise it after each merged page, or
     * hasMore keeps returning the same answer.
     */
    public void setPaze(int paze) {
        this.paze = paze;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setPage(PageEntity page) {
        this.page = page;
    }

    public void setRows(List<RowsWork> rows) {
        this.rows = rows;
    }

    public boolean isSuccess() {
        return success;
    }

    public PageEntity getPage() {
        return page;
    }

    public List<RowsWork> getRows() {
        return rows;
    }

    /**
     * Paging totals sent with a page; only total_page is read by the enclosing class.
     */
    public static class PageEntity {

        /**
         * Total item count kept as text; the code never parses it.
         */
        private String total_num;
        /**
         * Number of pages available; 0 when never set, which makes hasMore false for paze 1.
         */
        private int total_page;

        public void setTotal_num(String total_num) {
            this.total_num = total_num;
        }

        public void setTotal_page(int total_page) {
            this.total_page = total_page;
        }

        public String getTotal_num() {
            return total_num;
        }

        public int getTotal_page() {
            return total_page;
        }
    }

    /**
     * Values of a single work item, filled through setters. Several getters declare Object even
     * though the field is a String (content, sub_task, relate_task, reference_doc and the o* and
     * n* groups), so callers receive Object and must cast or use String.valueOf for text. is_read,
     * is_selected, un_read and no are set independently, and nothing here derives one from
     * another.
     */
    public static class RowsWork {

        private String taseq;
        private String cn;
        private String type;
        private String subject;
        private String ticket_refer;
        private String content;
        private String status;
        private String priority;
        private String parent_task;
        private String start_date;
        private String due_date;
        private String assignee;
        private String acn;
        private String percent;
        private String estimated_time;
        private String time_zone;
        private String userno;
        private String ucn;
        /**
         * Declared as Object, so whatever structure the mapper produces is kept as it came,
         * unconverted.
         */
        private Object files;
        private String mime;
        private String mcn;
        private String mchecksum;
        private String reg_date;
        private String pcn;
        private String pseq;
        private String sub_task;
        private String relate_task;
        private String reference_doc;
        private String updated_date;
        private String country_zone;
        private String dept;
        private String name;
        private String rank;
        private String sdept;
        private String sname;
        private String srank;
        private String fdept;
        private String fname;
        private String frank;
        private String odept;
        private String oname;
        private String orank;
        private String osdept;
        private String osname;
        private String osrank;
        private String ofdept;
        private String ofname;
        private String ofrank;
        private String ndept;
        private String nname;
        private String nrank;
        private String nsdept;
        private String nsname;
        private String nsrank;
        private String nfdept;
        private String nfname;
        private String nfrank;
        private String country;
        private String dcountry;
        private String ocountry;
        private String odcountry;
        private String ncountry;
        private String ndcountry;
        private String taseq_no;
        private String seq_no;
        /**
         * Stored as given; no method here relates it to is_read.
         */
        private boolean un_read;
        /**
         * Plain int that defaults to 0 when never set.
         */
        private int no;
        private String type_msg;
        private String status_msg;
        private String priority_msg;
        /**
         * Separate from un_read; both can hold any combination because no code here links them.
         */
        private boolean is_read;
        /**
         * Starts false and changes only through setIs_selected.
         */
        private boolean is_selected;

        /**
         * Reads is_selected; the accessor lacks a get/is prefix, so bean-style tools looking for
         * isIs_selected will not find it.
         */
        public boolean is_selected() {
            return is_selected;
        }

        public void setIs_selected(boolean is_selected) {
            this.is_selected = is_selected;
        }

        /**
         * Reads is_read; like is_selected(), it does not follow the usual accessor naming, so
         * bean-based mappers may skip it on output.
         */
        public boolean is_read() {
            return is_read;
        }


        public void setIs_read(boolean is_read) {
            this.is_read = is_read;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setSub_task(String sub_task) {
            this.sub_task = sub_task;
        }

        public void setRelate_task(String relate_task) {
            this.relate_task = relate_task;
        }

        public void setReference_doc(String reference_doc) {
            this.reference_doc = reference_doc;
        }

        public void setOdept(String odept) {
            this.odept = odept;
        }

        public void setOname(String oname) {
            this.oname = oname;
        }

        public void setOrank(String orank) {
            this.orank = orank;
        }

        public void setOsdept(String osdept) {
            this.osdept = osdept;
        }

        public void setOsname(String osname) {
            this.osname = osname;
        }

        public void setOsrank(String osrank) {
            this.osrank = osrank;
        }

        public void setOfdept(String ofdept) {
            this.ofdept = ofdept;
        }

        public void setOfname(String ofname) {
            this.ofname = ofname;
        }

        public void setOfrank(String ofrank) {
            this.ofrank = ofrank;
        }

        public void setNdept(String ndept) {
            this.ndept = ndept;
        }

        public void setNname(String nname) {
            this.nname = nname;
        }

        public void setNrank(String nrank) {
            this.nrank = nrank;
        }

        public void setNsdept(String nsdept) {
            this.nsdept = nsdept;
        }

        public void setNsname(String nsname) {
            this.nsname = nsname;
        }

        public void setNsrank(String nsrank) {
            this.nsrank = nsrank;
        }

        public void setNfdept(String nfdept) {
            this.nfdept = nfdept;
        }

        public void setNfname(String nfname) {
            this.nfname = nfname;
        }

        public void setNfrank(String nfrank) {
            this.nfrank = nfrank;
        }

        public void setTaseq(String taseq) {
            this.taseq = taseq;
        }

        public void setCn(String cn) {
            this.cn = cn;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public void setTicket_refer(String ticket_refer) {
            this.ticket_refer = ticket_refer;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setPriority(String priority) {
            this.priority = priority;
        }

        public void setParent_task(String parent_task) {
            this.parent_task = parent_task;
        }

        public void setStart_date(String start_date) {
            this.start_date = start_date;
        }

        public void setDue_date(String due_date) {
            this.due_date = due_date;
        }

        public void setAssignee(String assignee) {
            this.assignee = assignee;
        }

        public void setAcn(String acn) {
            this.acn = acn;
        }

        public void setPercent(String percent) {
            this.percent = percent;
        }

        public void setEstimated_time(String estimated_time) {
            this.estimated_time = estimated_time;
        }

        public void setTime_zone(String time_zone) {
            this.time_zone = time_zone;
        }

        public void setUserno(String userno) {
            this.userno = userno;
        }

        public void setUcn(String ucn) {
            this.ucn = ucn;
        }

        public void setFiles(Object files) {
            this.files = files;
        }

        public void setMime(String mime) {
            this.mime = mime;
        }

        public void setMcn(String mcn) {
            this.mcn = mcn;
        }

        public void setMchecksum(String mchecksum) {
            this.mchecksum = mchecksum;
        }

        public void setReg_date(String reg_date) {
            this.reg_date = reg_date;
        }

        public void setPcn(String pcn) {
            this.pcn = pcn;
        }

        public void setPseq(String pseq) {
            this.pseq = pseq;
        }

        public void setUpdated_date(String updated_date) {
            this.updated_date = updated_date;
        }

        public void setCountry_zone(String country_zone) {
            this.country_zone = country_zone;
        }

        public void setDept(String dept) {
            this.dept = dept;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setRank(String rank) {
            this.rank = rank;
        }

        public void setSdept(String sdept) {
            this.sdept = sdept;
        }

        public void setSname(String sname) {
            this.sname = sname;
        }

        public void setSrank(String srank) {
            this.srank = srank;
        }

        public void setFdept(String fdept) {
            this.fdept = fdept;
        }

        public void setFname(String fname) {
            this.fname = fname;
        }

        public void setFrank(String frank) {
            this.frank = frank;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public void setDcountry(String dcountry) {
            this.dcountry = dcountry;
        }

        public void setOcountry(String ocountry) {
            this.ocountry = ocountry;
        }

        public void setOdcountry(String odcountry) {
            this.odcountry = odcountry;
        }

        public void setNcountry(String ncountry) {
            this.ncountry = ncountry;
        }

        public void setNdcountry(String ndcountry) {
            this.ndcountry = ndcountry;
        }

        public void setTaseq_no(String taseq_no) {
            this.taseq_no = taseq_no;
        }

        public void setSeq_no(String seq_no) {
            this.seq_no = seq_no;
        }

        public void setUn_read(boolean un_read) {
            this.un_read = un_read;
        }

        public void setNo(int no) {
            this.no = no;
        }

        public void setType_msg(String type_msg) {
            this.type_msg = type_msg;
        }

        public void setStatus_msg(String status_msg) {
            this.status_msg = status_msg;
        }

        public void setPriority_msg(String priority_msg) {
            this.priority_msg = priority_msg;
        }

        public String getTaseq() {
            return taseq;
        }

        public String getCn() {
            return cn;
        }

        public String getType() {
            return type;
        }

        public String getSubject() {
            return subject;
        }

        public String getTicket_refer() {
            return ticket_refer;
        }

        /**
         * Returns the String field typed as Object, so callers must cast it back or use
         * String.valueOf to get text.
         */
        public Object getContent() {
            return content;
        }

        public String getStatus() {
            return status;
        }

        public String getPriority() {
            return priority;
        }

        public String getParent_task() {
            return parent_task;
        }

        public String getStart_date() {
            return start_date;
        }

        public String getDue_date() {
            return due_date;
        }

        public String getAssignee() {
            return assignee;
        }

        public String getAcn() {
            return acn;
        }

        public String getPercent() {
            return percent;
        }

        public String getEstimated_time() {
            return estimated_time;
        }

        public String getTime_zone() {
            return time_zone;
        }

        public String getUserno() {
            return userno;
        }

        public String getUcn() {
            return ucn;
        }

        /**
         * Returns the value exactly as stored by setFiles; its runtime type depends on what the
         * caller or mapper supplied.
         */
        public Object getFiles() {
            return files;
        }

        public String getMime() {
            return mime;
        }

        public String getMcn() {
            return mcn;
        }

        public String getMchecksum() {
            return mchecksum;
        }

        public String getReg_date() {
            return reg_date;
        }

        public String getPcn() {
            return pcn;
        }

        public String getPseq() {
            return pseq;
        }

        /**
         * Returns the String field as Object, like relate_task and reference_doc below.
         */
        public Object getSub_task() {
            return sub_task;
        }

        public Object getRelate_task() {
            return relate_task;
        }

        public Object getReference_doc() {
            return reference_doc;
        }

        public String getUpdated_date() {
            return updated_date;
        }

        public String getCountry_zone() {
            return country_zone;
        }

        public String getDept() {
            return dept;
        }

        public String getName() {
            return name;
        }

        public String getRank() {
            return rank;
        }

        public String getSdept() {
            return sdept;
        }

        public String getSname() {
            return sname;
        }

        public String getSrank() {
            return srank;
        }

        public String getFdept() {
            return fdept;
        }

        public String getFname() {
            return fname;
        }

        public String getFrank() {
            return frank;
        }

        /**
         * This getter and the other o* and n* getters that follow return their String fields typed
         * as Object.
         */
        public Object getOdept() {
            return odept;
        }

        public Object getOname() {
            return oname;
        }

        public Object getOrank() {
            return orank;
        }

        public Object getOsdept() {
            return osdept;
        }

        public Object getOsname() {
            return osname;
        }

        public Object getOsrank() {
            return osrank;
        }

        public Object getOfdept() {
            return ofdept;
        }

        public Object getOfname() {
            return ofname;
        }

        public Object getOfrank() {
            return ofrank;
        }

        public Object getNdept() {
            return ndept;
        }

        public Object getNname() {
            return nname;
        }

        public Object getNrank() {
            return nrank;
        }

        public Object getNsdept() {
            return nsdept;
        }

        public Object getNsname() {
            return nsname;
        }

        public Object getNsrank() {
            return nsrank;
        }

        public Object getNfdept() {
            return nfdept;
        }

        public Object getNfname() {
            return nfname;
        }

        public Object getNfrank() {
            return nfrank;
        }

        public String getCountry() {
            return country;
        }

        public String getDcountry() {
            return dcountry;
        }

        public String getOcountry() {
            return ocountry;
        }

        public String getOdcountry() {
            return odcountry;
        }

        public String getNcountry() {
            return ncountry;
        }

        public String getNdcountry() {
            return ndcountry;
        }

        public String getTaseq_no() {
            return taseq_no;
        }

        public String getSeq_no() {
            return seq_no;
        }

        /**
         * Standard boolean getter for un_read, unlike the is_read() and is_selected() accessors
         * above.
         */
        public boolean isUn_read() {
            return un_read;
        }

        /**
         * Returns 0 when setNo was never called.
         */
        public int getNo() {
            return no;
        }

        public String getType_msg() {
            return type_msg;
        }

        public String getStatus_msg() {
            return status_msg;
        }

        public String getPriority_msg() {
            return priority_msg;
        }
    }
}
