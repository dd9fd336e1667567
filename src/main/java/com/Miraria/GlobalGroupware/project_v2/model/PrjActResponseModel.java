/*
 * Models a paged list of activity entries: a success flag, a PageEntity with paging counters, and
 * RowsEntity items that each may carry a list of WorkersEntity. The types are plain holders with
 * setters and getters and no logic. Every value read is exactly the last value set, or the Java
 * default (false, 0 or null) when none was set. Nesting runs one way: the response holds the rows,
 * each row holds its workers list, and no type keeps a reference back to its parent.
 */
package com.Miraria.GlobalGroupware.project_v2.model;

import java.util.List;

public class PrjActResponseModel {
    private boolean success;
    /**
     * Paging counters for this result; null when never set.
     */
    private PageEntity page;
    /**
     * Entries of the current page, returned by getRows as the same list reference.
     */
    private List<RowsEntity> rows;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setPage(PageEntity page) {
        this.page = page;
    }

    public void setRows(List<RowsEntity> rows) {
        this.rows = rows;
    }

    public boolean isSuccess() {
        return success;
    }

    public PageEntity getPage() {
        return page;
    }

    public List<RowsEntity> getRows() {
        return rows;
    }

    /**
     * One activity entry. Identifiers, dates and the upercent value are all held as String with no
     * parsing, so any conversion or formatting is up to the caller.
     */
    public static class RowsEntity {
        private boolean notice;
        private boolean is_read;
        private String tab_id;
        private String psubject;
        private String subject;
        private String short_content;
        private String ucn;
        private String present_user;
        private String user_name;
        private String reg_date;
        /**
         * A separate field from user_name above, with its own getter and setter; setting one does
         * not change the other.
         */
        private String username;
        private String userno;
        private String wseq_no;
        private String status;
        private String seq_no;
        private String upercent;
        /**
         * The only int field in the row, 0 when not set.
         */
        private int virtual_no;

        /**
         * Null until setWorkers is called. getWorkers does not replace a null with an empty list,
         * so loops over it need a null check.
         */
        private List<WorkersEntity> workers;

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public boolean isNotice() {
            return notice;
        }

        public void setNotice(boolean notice) {
            this.notice = notice;
        }

        /**
         * Read state of this entry, false unless setIs_read(true) was called.
         */
        public boolean is_read() {
            return is_read;
        }

        public void setIs_read(boolean is_read) {
            this.is_read = is_read;
        }

        public void setPsubject(String psubject) {
            this.psubject = psubject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public void setShort_content(String short_content) {
            this.short_content = short_content;
        }

        public void setPresent_user(String present_user) {
            this.present_user = present_user;
        }

        public void setReg_date(String reg_date) {
            this.reg_date = reg_date;
        }

        public void setUpercent(String upercent) {
            this.upercent = upercent;
        }

        public void setVirtual_no(int virtual_no) {
            this.virtual_no = virtual_no;
        }

        public void setSeq_no(String seq_no) {
            this.seq_no = seq_no;
        }

        public void setWseq_no(String wseq_no) {
            this.wseq_no = wseq_no;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setUcn(String ucn) {
            this.ucn = ucn;
        }

        public void setUserno(String userno) {
            this.userno = userno;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setTab_id(String tab_id) {
            this.tab_id = tab_id;
        }

        public void setWorkers(List<WorkersEntity> workers) {
            this.workers = workers;
        }

        public String getPsubject() {
            return psubject;
        }

        public String getSubject() {
            return subject;
        }

        public String getShort_content() {
            return short_content;
        }

        public String getPresent_user() {
            return present_user;
        }

        public String getReg_date() {
            return reg_date;
        }

        public String getUpercent() {
            return upercent;
        }

        public int getVirtual_no() {
            return virtual_no;
        }

        public String getSeq_no() {
            return seq_no;
        }

        public String getWseq_no() {
            return wseq_no;
        }

        public String getStatus() {
            return status;
        }

        public String getUcn() {
            return ucn;
        }

        public String getUserno() {
            return userno;
        }

        public String getUsername() {
            return username;
        }

        public String getTab_id() {
            return tab_id;
        }

        public List<WorkersEntity> getWorkers() {
            return workers;
        }

        /**
         * One worker attached to an entry, with four String fields and no behaviour.
         */
        public static class WorkersEntity {

            private String user_name;
            private String long_name;
            private String work_cn;
            private String work_no;

            public void setUser_name(String user_name) {
                this.user_name = user_name;
            }

            public void setLong_name(String long_name) {
                this.long_name = long_name;
            }

            public void setWork_cn(String work_cn) {
                this.work_cn = work_cn;
            }

            public void setWork_no(String work_no) {
                this.work_no = work_no;
            }

            public String getUser_name() {
                return user_name;
            }

            public String getLong_name() {
                return long_name;
            }

            public String getWork_cn() {
                return work_cn;
            }

            public String getWork_no() {
                return work_no;
            }
        }
    }

    /**
     * Paging state as four ints, all 0 until set. Nothing here checks that page lies within
     * total_page or that total_num agrees with item_per_page.
     */
    public static class PageEntity {
        private int total_num;
        private int total_page;
        private int item_per_page;
        private int page;

        public void setTotal_num(int total_num) {
            this.total_num = total_num;
        }

        public void setTotal_page(int total_page) {
            this.total_page = total_page;
        }

        public void setItem_per_page(int item_per_page) {
            this.item_per_page = item_per_page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public int getTotal_num() {
            return total_num;
        }

        public int getTotal_page() {
            return total_page;
        }

        public int getItem_per_page() {
            return item_per_page;
        }

        public int getPage() {
            return page;
        }
    }
}
