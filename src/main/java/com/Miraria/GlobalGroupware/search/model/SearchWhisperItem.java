package com.Miraria.GlobalGroupware.search.model;

import com.Miraria.GlobalGroupware.push.ArticalItemModel;

import java.io.Serializable;

/**
 * A whisper to open directly (a push or a search result): the other party's cn and number, or,
 * when those are blank, the id of the whisper whose conversation opens.
 */
public class SearchWhisperItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String cn;
    private String no;
    private String docId;

    /**
     * Takes the pushed item's cn and document id.
     */
    public SearchWhisperItem(ArticalItemModel item) {
        if (item != null) {
            cn = item.getCn();
            docId = item.getDocuId();
        }
    }

    public String getCn() {
        return cn;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }
}
