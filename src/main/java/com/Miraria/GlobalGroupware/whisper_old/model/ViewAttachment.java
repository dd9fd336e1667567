/*
 * Attachment entry built from a message detail item, for use wherever IAttachment is expected. Its
 * name is the item's memo, trimmed; callers set the link, the stored-file name and the POST
 * request. It always reports size 0 and isNeedView false.
 */
package com.Miraria.GlobalGroupware.whisper_old.model;

import android.content.Context;

import com.Miraria.GlobalGroupware.model.GlobalParcelable;
import com.Miraria.GlobalGroupware.views.IAttachment;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;

public class ViewAttachment extends GlobalParcelable implements IAttachment
{
	private String link;
	private String name;
	private String nameInDir;
	private HttpPost httpPost;

	public void setHttpPost(HttpPost httpPost)
	{
		this.httpPost = httpPost;
	}

	@Override
	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	@Override
	public boolean isNeedView()
	{
		return false;
	}

	@Override
	public String getLink()
	{
		return link;
	}

	public void setLink(String link)
	{
		this.link = link;
	}

	@Override
	public HttpRequestBase getHttpRequest(Context ctx)
	{
		// The context is not used; this returns whatever setHttpPost stored, which is null if it
		// was never called.
		return httpPost;
	}

	@Override
	public String getNameInDir()
	{
		return nameInDir;
	}

	@Override
	public void setNameInDir(String nameInDir)
	{
		this.nameInDir = nameInDir;
	}

	@Override
	public int getSize()
	{
		return 0;
	}

	public ViewAttachment(WhisperDetailItem item)
	{
		// getMemo turns a null memo into an empty string, so trim gives "" here rather than
		// throwing.
		name = item.getMemo().trim();
	}
}
