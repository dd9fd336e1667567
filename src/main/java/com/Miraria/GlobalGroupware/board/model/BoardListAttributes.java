/*
 * Holds listing metadata for a folder: its name, ownership and share strings,
 * write/edit/delete/admin flags and paging counters. It also answers whether items remain past the
 * current page. Only hasRemain combines fields; everything else is plain get/set. paze and page
 * are stored separately, and hasRemain reads paze, never page.
 */
package com.Miraria.GlobalGroupware.board.model;

public class BoardListAttributes {

    private String  foldername;
    private String  chownmsg;
    private String  shareuser;
    private boolean is_write;
    private boolean is_edit;
    private boolean is_del;
    private boolean is_menu_admin;
    private boolean noname;
    private int     page;
    private int     per_page;
    private int     total;
    /**
     * Starts at 1, so a fresh object counts as showing the first page in hasRemain.
     */
    private float   paze = 1; // default: first paze

    /**
     * check if has other page available after the specified page
     * if the paze multiple by total items per page don't reach to total items => the user might try to view the remain data
     *
     * @return <code>true</code> if has another paze
     */
    public boolean hasRemain() {
        // A per_page of 0 returns false at once. Example: per_page 20, total 45: paze 2 gives 40 <
        // 45, true; paze 3 gives 60, false. The comparison is done in float.
        return per_page != 0 && (paze * (float) per_page) < (float) total;
    }

    public String getFoldername() {
        return foldername;
    }

    public float getPaze() {
        return paze;
    }

    public void setPaze(float paze) {
        this.paze = paze;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setFoldername(String foldername) {
        this.foldername = foldername;
    }

    public String getChownmsg() {
        return chownmsg;
    }

    public void setChownmsg(String chownmsg) {
        this.chownmsg = chownmsg;
    }

    public String getShareuser() {
        return shareuser;
    }

    public void setShareuser(String shareuser) {
        this.shareuser = shareuser;
    }

    public boolean isIs_write() {
        return is_write;
    }

    public void setIs_write(boolean is_write) {
        this.is_write = is_write;
    }

    public boolean isIs_edit() {
        return is_edit;
    }

    public void setIs_edit(boolean is_edit) {
        this.is_edit = is_edit;
    }

    public boolean isIs_del() {
        return is_del;
    }

    public void setIs_del(boolean is_del) {
        this.is_del = is_del;
    }

    public boolean isIs_menu_admin() {
        return is_menu_admin;
    }

    public void setIs_menu_admin(boolean is_menu_admin) {
        this.is_menu_admin = is_menu_admin;
    }

    public boolean isNoname() {
        return noname;
    }

    public void setNoname(boolean noname) {
        this.noname = noname;
    }
}
