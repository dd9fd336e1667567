/*
 * Describes one attached file of a viewed task and serves it to the app's attachment views and
 * request building through IAttachment and IBuildPost. The name, size and link the views ask for
 * come from orgname, filesize and download, while nameInDir is stored when the caller sets it.
 * getHttpRequest hands back whatever setHttpPost stored and returns null until it is called.
 */
package com.Miraria.GlobalGroupware.task.models;

import android.content.Context;

import com.Miraria.GlobalGroupware.model.ExistAttachment;
import com.Miraria.GlobalGroupware.model.IBuildPost;
import com.Miraria.GlobalGroupware.views.IAttachment;

import java.util.HashMap;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;

public class TaskViewAttachment extends ExistAttachment implements IAttachment, IBuildPost {

    private String filename;
    private boolean office;
    private String download;
    private String orgname;
    private int filesize;
    private String nameInDir;
    private String id;
    private HttpPost httpPost;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getDownload() {
        return download;
    }

    public void setDownload(String download) {
        this.download = download;
    }

    public String getOrgname() {
        return orgname;
    }

    public void setOrgname(String orgname) {
        this.orgname = orgname;
    }

    public boolean isOffice() {
        return office;
    }

    public void setOffice(boolean office) {
        this.office = office;
    }

    public int getFilesize() {
        return filesize;
    }

    public void setFilesize(int filesize) {
        this.filesize = filesize;
    }

    /**
     * The link is the download value; the parsers in TaskViewModel set only id, orgname and size,
     * so it stays null for objects built there.
     */
    @Override
    public String getLink() {
        return download;
    }

    @Override
    public void setNameInDir(String nameInDir) {
        this.nameInDir = nameInDir;
    }

    /**
     * The display name is the original file name (orgname), not the filename field.
     */
    @Override
    public String getName() {
        return orgname;
    }

    @Override
    public int getSize() {
        return filesize;
    }

    public void setHttpPost(HttpPost httpPost) {
        this.httpPost = httpPost;
    }

    /**
     * Returns true for every instance.
     */
    @Override
    public boolean isNeedView() {
        return true;
    }

    @Override
    public String getNameInDir() {
        return nameInDir;
    }

    /**
     * Supplies no post data and returns null regardless of index and size.
     */
    @Override
    public HashMap<String, String> buildPostData(int index, int size) {
        return null;
    }

    /**
     * Returns the request stored by setHttpPost as is, ignoring the context, or null if none was
     * stored.
     */
    @Override
    public HttpRequestBase getHttpRequest(Context context) {
        return httpPost;
    }
}
