/*
 * Builds an HTML img tag for one image on a GlobalParcelable base. getImgTag picks one of two
 * format strings according to note and then logs the resulting tag at verbose level.
 */
package com.Miraria.GlobalGroupware.todo.model;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.model.GlobalParcelable;

public class TodoViewImage extends GlobalParcelable {
    private String filename, pcn, taseq;
    private boolean note;
    /**
     * The two formats differ only in the trailing thumb=L parameter, and note images omit it.
     */
    private final static String IMAGE_TAG_FORMAT = "<img alt=\"\" border=\"0\" src=\"http://%s/gw/m.php?do=common_image&type=todo&file=%s&cn=%s&act=zoom&thumb=L\" />";
    private final static String IMAGE_NOTE_TAG_FORMAT = "<img alt=\"\" border=\"0\" src=\"http://%s/gw/m.php?do=common_image&type=todo&file=%s&cn=%s&act=zoom\" />";
    
    /**
     * Fills the format in the order host, taseq, cn, so the file parameter comes from taseq, not
     * filename. pcn and filename never enter the tag, and all values are inserted as given. When
     * note is false, the tag ends with thumb=L.
     */
    public String getImgTag(String host, String cn){
        String tag;
        if(note){
            tag = String.format(IMAGE_NOTE_TAG_FORMAT, host, taseq, cn);
        }else{
            tag = String.format(IMAGE_TAG_FORMAT, host, taseq, cn);
        }
        Log.v("img tag: " + tag);
        return tag;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getPcn() {
        return pcn;
    }

    public void setPcn(String pcn) {
        this.pcn = pcn;
    }

    public boolean isNote() {
        return note;
    }

    public void setNote(boolean note) {
        this.note = note;
    }

    public String getTaseq() {
        return taseq;
    }

    public void setTaseq(String taseq) {
        this.taseq = taseq;
    }

}
