/*
 * Holds one attachment that already exists on a document: its number, original name, directory,
 * saved name and size. Equality is decided by the number when one is set. getName reports the
 * original name, and buildPostData returns null, so this attachment adds no post fields.
 */
package com.Miraria.GlobalGroupware.approval.model;

import com.Miraria.GlobalGroupware.model.ExistAttachment;
import com.Miraria.GlobalGroupware.model.IBuildPost;

import java.util.HashMap;

public class InforDocuAttachment extends ExistAttachment implements IBuildPost {

    String no;
    String orgname;
    String dir;
    String savedname;
    long size;

    /**
     * Two objects are equal when this one has a non-null number and the other is an
     * InforDocuAttachment with the same number. Any other case falls back to ExistAttachment's
     * equals, which list calls such as remove and contains then rely on.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof InforDocuAttachment) {
            InforDocuAttachment other = (InforDocuAttachment) o;
            if (no != null) {
                return no.equals(other.no);
            }
        }
        return super.equals(o);
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getOrgname() {
        return orgname;
    }

    public void setOrgname(String orgname) {
        this.orgname = orgname;
    }

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public String getSavedname() {
        return savedname;
    }

    public void setSavedname(String savedname) {
        this.savedname = savedname;
    }

    /**
     * Reports orgname, not savedname, as the display name.
     */
    @Override
    public String getName() {
        return orgname;
    }

    @Override
    public HashMap<String, String> buildPostData(int length, int current) {
        return null;
    }
}
