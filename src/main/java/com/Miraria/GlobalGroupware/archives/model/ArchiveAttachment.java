/*
 * Adapts a single URL to the IAttachment interface for viewing: only getHttpRequest uses the URL,
 * handing it with the context to RequestBuilder.build, while every other accessor returns a fixed
 * value and setNameInDir ignores its argument.
 */
package com.Miraria.GlobalGroupware.archives.model;

import android.content.Context;

import com.Miraria.GlobalGroupware.utils.RequestBuilder;
import com.Miraria.GlobalGroupware.views.IAttachment;

import org.apache.http.client.methods.HttpRequestBase;

public class ArchiveAttachment implements IAttachment {

    private String url;

    public ArchiveAttachment(String url) {
        this.url = url;
    }

    /**
     * No local copy is tracked, so this is always null.
     */
    @Override
    public String getNameInDir() {
        return null;
    }

    @Override
    public void setNameInDir(String storagePath) {

    }

    @Override
    public String getName() {
        return "";
    }

    @Override
    public String getLink() {
        return null;
    }

    @Override
    public int getSize() {
        return 0;
    }

    @Override
    public boolean isNeedView() {
        return true;
    }

    @Override
    public HttpRequestBase getHttpRequest(Context context) {
        return RequestBuilder.build(url, context, null, 2);
    }
}
