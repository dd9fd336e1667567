/*
 * Holds one page of list rows plus paging totals, and merges later pages into the first response.
 * The caller keeps a page counter in paze, starting at 1, and compares it with page.total_page
 * through hasRemain to decide whether to request more. addMore appends another response's rows to
 * this one's list. addMore leaves paze untouched, so the counter advances only through setPaze.
 */
package com.Miraria.GlobalGroupware.project_v2.model;

import com.Miraria.GlobalGroupware.model.CommonResponse;

import java.util.List;

public class PrjWorkRefResponse extends CommonResponse {
    /**
     * Current page number, starting at 1 so that the first response counts as page one.
     */
    private int paze = 1;


    /**
     * Appends in place, so the merged list keeps the earlier rows first; when this response has no
     * list, nothing is appended.
     */
    public void addMore(PrjWorkRefResponse response) {
        if (rows != null) {
            rows.addAll(response.getRows());
        }
    }

    /**
     * Checks page for null first because hasMore reads page.total_page directly; with no paging
     * data the answer is false.
     */
    public boolean hasRemain() {
        return page == null ? false : hasMore();
    }

    /**
     * Example: paze 1 and total_page 3 give true; paze 3 gives false, and total_page 0 gives false
     * even on page one.
     */
    public boolean hasMore() {
        return paze < page.total_page;
    }

    public int getPaze() {
        return paze;
    }

    public void setPaze(int paze) {
        this.paze = paze;
    }

    /**
     * total_num is kept as a string here, while total_page is an int used in the comparison in
     * hasMore.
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

    private PageModel page;
    private List<WorkRefModel> rows;

    public PageModel getPage() {
        return page;
    }

    public void setPage(PageModel page) {
        this.page = page;
    }

    public List<WorkRefModel> getRows() {
        return rows;
    }

    public void setRows(List<WorkRefModel> rows) {
        this.rows = rows;
    }

    /**
     * One list row. is_file() and isIs_file() return the same flag. is_selected and virtual_no
     * have setters, while file_list has no accessor in this class.
     */
    public static class WorkRefModel {
        private String rseq_no;
        private String pseq_no;
        private String subject;
        private String update_date;
        private String creator;
        private boolean is_file;
        private boolean is_modifier;
        private boolean un_read;
        private boolean is_selected;
        private int virtual_no;
        private List<PrjWorkAttachfileModel> file_list;

        public boolean is_file() {
            return is_file;
        }

        public boolean is_selected() {
            return is_selected;
        }

        public void setIs_selected(boolean is_selected) {
            this.is_selected = is_selected;
        }

        public int getVirtual_no() {
            return virtual_no;
        }

        public void setVirtual_no(int virtual_no) {
            this.virtual_no = virtual_no;
        }

        public String getRseq_no() {
            return rseq_no;
        }

        public void setRseq_no(String rseq_no) {
            this.rseq_no = rseq_no;
        }

        public String getPseq_no() {
            return pseq_no;
        }

        public void setPseq_no(String pseq_no) {
            this.pseq_no = pseq_no;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getUpdate_date() {
            return update_date;
        }

        public void setUpdate_date(String update_date) {
            this.update_date = update_date;
        }

        public String getCreator() {
            return creator;
        }

        public void setCreator(String creator) {
            this.creator = creator;
        }

        public boolean isIs_file() {
            return is_file;
        }

        public void setIs_file(boolean is_file) {
            this.is_file = is_file;
        }

        public boolean isIs_modifier() {
            return is_modifier;
        }

        public void setIs_modifier(boolean is_modifier) {
            this.is_modifier = is_modifier;
        }

        public boolean isUn_read() {
            return un_read;
        }

        public void setUn_read(boolean un_read) {
            this.un_read = un_read;
        }
    }
}
