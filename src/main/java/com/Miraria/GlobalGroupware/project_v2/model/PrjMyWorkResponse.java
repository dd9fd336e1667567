/*
 * Holds one page of a paged work list: a success flag, a PageEntity with a total count and a page
 * count, and a list of MyWorkModel rows. MyWorkModel is a flat holder of several dozen values,
 * almost all of them Strings, whose getters and setters store and return them unchanged. Two
 * methods turn coded fields into English labels: getTypeNameByTypeId maps the int type, and
 * getStatusString maps the String status. Unlike the activity rows, these rows are not Parcelable,
 * so they cannot be written into a Parcel as they stand.
 */
package com.Miraria.GlobalGroupware.project_v2.model;

import java.util.List;

public class PrjMyWorkResponse {

    /**
     * False by default; rows and page are set independently of it.
     */
    private boolean success;
    private PageEntity page;
    /**
     * Null until setRows is called; getRows returns the same list object that was stored.
     */
    private List<MyWorkModel> rows;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public PageEntity getPage() {
        return page;
    }

    public void setPage(PageEntity page) {
        this.page = page;
    }

    public List<MyWorkModel> getRows() {
        return rows;
    }

    public void setRows(List<MyWorkModel> rows) {
        this.rows = rows;
    }

    /**
     * total_num is a String here while total_page is an int. Any numeric use of the total means
     * parsing it first, and Integer.parseInt throws NumberFormatException on a null or non-numeric
     * value.
     */
    public static class PageEntity {

        private String total_num;
        /**
         * Stays 0 if never set.
         */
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
     * Only type and no are ints, and un_read is a boolean. Every other field, including the dates,
     * percent and estimated_time, is a String, so sorting or comparing them here is text-based
     * unless a caller parses them first.
     */
    public static class MyWorkModel {

        private String psubject;
        private String pstatus;
        private String fcn;
        private String pup;
        private String pend_date;
        private String preg_user;
        /**
         * taseq and taseq_no are separate fields with separate accessors; nothing in this class
         * sets one from the other.
         */
        private String taseq;
        private String cn;
        /**
         * Read by getTypeNameByTypeId. It stays 0 if never set, and that method labels 0 as "Bug".
         */
        private int type;
        private String subject;
        private String ticket_refer;
        private String content;
        /**
         * Read by getStatusString, which matches the codes "0" through "5"; a null value makes
         * that method throw.
         */
        private String status;
        private String priority;
        private String parent_task;
        private String start_date;
        private String due_date;
        private String assignee;
        private String acn;
        /**
         * Held as text, so String ordering applies: "100".compareTo("9") is negative because '1'
         * sorts before '9'.
         */
        private String percent;
        private String estimated_time;
        private String time_zone;
        private String userno;
        private String ucn;
        private String files;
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
        /**
         * From here on, dept/name/rank fields come in nine triples that differ only by prefix
         * (none, s, f, o, os, of, n, ns, nf). Each is a plain value with no link to the others in
         * this class.
         */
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
        /**
         * Six country fields: a plain one and a d-prefixed one for each of the prefixes none, o
         * and n. Like the triples above, they are independent values.
         */
        private String country;
        private String dcountry;
        private String ocountry;
        private String odcountry;
        private String ncountry;
        private String ndcountry;
        /**
         * is_read is a String and un_read is a boolean. No code here derives either one from the
         * other, so setting one leaves the other as it was.
         */
        private String is_read;
        private String taseq_no;
        private String seq_no;
        /**
         * seq_no and tab_id have their accessors at the top of the class; unlike the activity
         * rows, nothing here derives a value from tab_id.
         */
        private String tab_id;
        private boolean un_read;
        /**
         * Plain int, 0 unless set; nothing here assigns it from a row's position in rows.
         */
        private int no;

        public String getSeq_no() {
            return seq_no;
        }

        public void setSeq_no(String seq_no) {
            this.seq_no = seq_no;
        }

        public String getTab_id() {
            return tab_id;
        }

        public void setTab_id(String tab_id) {
            this.tab_id = tab_id;
        }

        public String getPsubject() {
            return psubject;
        }

        public void setPsubject(String psubject) {
            this.psubject = psubject;
        }

        public String getPstatus() {
            return pstatus;
        }

        public void setPstatus(String pstatus) {
            this.pstatus = pstatus;
        }

        public String getFcn() {
            return fcn;
        }

        public void setFcn(String fcn) {
            this.fcn = fcn;
        }

        public String getPup() {
            return pup;
        }

        public void setPup(String pup) {
            this.pup = pup;
        }

        public String getPend_date() {
            return pend_date;
        }

        public void setPend_date(String pend_date) {
            this.pend_date = pend_date;
        }

        public String getPreg_user() {
            return preg_user;
        }

        public void setPreg_user(String preg_user) {
            this.preg_user = preg_user;
        }

        public String getTaseq() {
            return taseq;
        }

        public void setTaseq(String taseq) {
            this.taseq = taseq;
        }

        public String getCn() {
            return cn;
        }

        public void setCn(String cn) {
            this.cn = cn;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getTicket_refer() {
            return ticket_refer;
        }

        public void setTicket_refer(String ticket_refer) {
            this.ticket_refer = ticket_refer;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getPriority() {
            return priority;
        }

        public void setPriority(String priority) {
            this.priority = priority;
        }

        public String getParent_task() {
            return parent_task;
        }

        public void setParent_task(String parent_task) {
            this.parent_task = parent_task;
        }

        public String getStart_date() {
            return start_date;
        }

        public void setStart_date(String start_date) {
            this.start_date = start_date;
        }

        public String getDue_date() {
            return due_date;
        }

        public void setDue_date(String due_date) {
            this.due_date = due_date;
        }

        public String getAssignee() {
            return assignee;
        }

        public void setAssignee(String assignee) {
            this.assignee = assignee;
        }

        public String getAcn() {
            return acn;
        }

        public void setAcn(String acn) {
            this.acn = acn;
        }

        public String getPercent() {
            return percent;
        }

        public void setPercent(String percent) {
            this.percent = percent;
        }

        public String getEstimated_time() {
            return estimated_time;
        }

        public void setEstimated_time(String estimated_time) {
            this.estimated_time = estimated_time;
        }

        public String getTime_zone() {
            return time_zone;
        }

        public void setTime_zone(String time_zone) {
            this.time_zone = time_zone;
        }

        public String getUserno() {
            return userno;
        }

        public void setUserno(String userno) {
            this.userno = userno;
        }

        public String getUcn() {
            return ucn;
        }

        public void setUcn(String ucn) {
            this.ucn = ucn;
        }

        public String getFiles() {
            return files;
        }

        public void setFiles(String files) {
            this.files = files;
        }

        public String getMime() {
            return mime;
        }

        public void setMime(String mime) {
            this.mime = mime;
        }

        public String getMcn() {
            return mcn;
        }

        public void setMcn(String mcn) {
            this.mcn = mcn;
        }

        public String getMchecksum() {
            return mchecksum;
        }

        public void setMchecksum(String mchecksum) {
            this.mchecksum = mchecksum;
        }

        public String getReg_date() {
            return reg_date;
        }

        public void setReg_date(String reg_date) {
            this.reg_date = reg_date;
        }

        public String getPcn() {
            return pcn;
        }

        public void setPcn(String pcn) {
            this.pcn = pcn;
        }

        public String getPseq() {
            return pseq;
        }

        public void setPseq(String pseq) {
            this.pseq = pseq;
        }

        public String getSub_task() {
            return sub_task;
        }

        public void setSub_task(String sub_task) {
            this.sub_task = sub_task;
        }

        public String getRelate_task() {
            return relate_task;
        }

        public void setRelate_task(String relate_task) {
            this.relate_task = relate_task;
        }

        public String getReference_doc() {
            return reference_doc;
        }

        public void setReference_doc(String reference_doc) {
            this.reference_doc = reference_doc;
        }

        public String getUpdated_date() {
            return updated_date;
        }

        public void setUpdated_date(String updated_date) {
            this.updated_date = updated_date;
        }

        public String getCountry_zone() {
            return country_zone;
        }

        public void setCountry_zone(String country_zone) {
            this.country_zone = country_zone;
        }

        public String getDept() {
            return dept;
        }

        public void setDept(String dept) {
            this.dept = dept;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getRank() {
            return rank;
        }

        public void setRank(String rank) {
            this.rank = rank;
        }

        public String getSdept() {
            return sdept;
        }

        public void setSdept(String sdept) {
            this.sdept = sdept;
        }

        public String getSname() {
            return sname;
        }

        public void setSname(String sname) {
            this.sname = sname;
        }

        public String getSrank() {
            return srank;
        }

        public void setSrank(String srank) {
            this.srank = srank;
        }

        public String getFdept() {
            return fdept;
        }

        public void setFdept(String fdept) {
            this.fdept = fdept;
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

        public String getOdept() {
            return odept;
        }

        public void setOdept(String odept) {
            this.odept = odept;
        }

        public String getOname() {
            return oname;
        }

        public void setOname(String oname) {
            this.oname = oname;
        }

        public String getOrank() {
            return orank;
        }

        public void setOrank(String orank) {
            this.orank = orank;
        }

        public String getOsdept() {
            return osdept;
        }

        public void setOsdept(String osdept) {
            this.osdept = osdept;
        }

        public String getOsname() {
            return osname;
        }

        public void setOsname(String osname) {
            this.osname = osname;
        }

        public String getOsrank() {
            return osrank;
        }

        public void setOsrank(String osrank) {
            this.osrank = osrank;
        }

        public String getOfdept() {
            return ofdept;
        }

        public void setOfdept(String ofdept) {
            this.ofdept = ofdept;
        }

        public String getOfname() {
            return ofname;
        }

        public void setOfname(String ofname) {
            this.ofname = ofname;
        }

        public String getOfrank() {
            return ofrank;
        }

        public void setOfrank(String ofrank) {
            this.ofrank = ofrank;
        }

        public String getNdept() {
            return ndept;
        }

        public void setNdept(String ndept) {
            this.ndept = ndept;
        }

        public String getNname() {
            return nname;
        }

        public void setNname(String nname) {
            this.nname = nname;
        }

        public String getNrank() {
            return nrank;
        }

        public void setNrank(String nrank) {
            this.nrank = nrank;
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

        public String getNfdept() {
            return nfdept;
        }

        public void setNfdept(String nfdept) {
            this.nfdept = nfdept;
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

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getDcountry() {
            return dcountry;
        }

        public void setDcountry(String dcountry) {
            this.dcountry = dcountry;
        }

        public String getOcountry() {
            return ocountry;
        }

        public void setOcountry(String ocountry) {
            this.ocountry = ocountry;
        }

        public String getOdcountry() {
            return odcountry;
        }

        public void setOdcountry(String odcountry) {
            this.odcountry = odcountry;
        }

        public String getNcountry() {
            return ncountry;
        }

        public void setNcountry(String ncountry) {
            this.ncountry = ncountry;
        }

        public String getNdcountry() {
            return ndcountry;
        }

        public void setNdcountry(String ndcountry) {
            this.ndcountry = ndcountry;
        }

        public String getIs_read() {
            return is_read;
        }

        public void setIs_read(String is_read) {
            this.is_read = is_read;
        }


        public boolean isUn_read() {
            return un_read;
        }

        public void setUn_read(boolean un_read) {
            this.un_read = un_read;
        }

        public int getNo() {
            return no;
        }

        public void setNo(int no) {
            this.no = no;
        }

        /**
         * Maps the int type to a fixed English label. Example: 0 gives "Bug", 1 gives "Feature",
         * and any other value such as 7 or -1 also gives "Feature" through the default branch.
         */
        public String getTypeNameByTypeId() {
            switch (type) {
                case 0:
                    return "Bug";
                case 1:
                    return "Feature";
                default:
                    return "Feature";

            }
        }

        /**
         * Maps the status code to a fixed English label. A String switch calls status.hashCode(),
         * so a null status throws NullPointerException. Example: "2" gives "Resolved", while " 2"
         * (with a leading space) or "9" matches no case and falls to the default.
         */
        public String getStatusString() {
            switch (status) {
                case "0":
                    return "In Progress";
                case "1":
                    return "New";
                case "2":
                    return "Resolved";
                case "3":
                    return "Feadback";
                case "4":
                    return "Closed";
                case "5":
                    return "Reject";
                default:
                    // The default returns the same label as "0", so an unknown code cannot be told
                    // apart from "0" by the label alone.
                    return "In Progress";
            }
        }

        public String getTaseq_no() {
            return taseq_no;
        }

        public void setTaseq_no(String taseq_no) {
            this.taseq_no = taseq_no;
        }
    }
}
