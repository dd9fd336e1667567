/*
 * Builds the HttpItem requests for the older whisper screens: list, detail pages, write, reply and
 * moving an attachment to the cloud. Each method turns its inputs into a path or form fields,
 * hands them to RequestBuilder for an HttpPost, and wraps that post with a numeric code. Write and
 * reply use the upload builder. Cloud attachments travel as talmelio form fields, local files go
 * in the extra data, and audio files are first given hanbirovoice_ parameter names.
 */
package com.Miraria.GlobalGroupware.whisper_old;

import android.content.Context;
import android.net.Uri;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.model.CloudAttachment;
import com.Miraria.GlobalGroupware.model.IWriteAttachment;
import com.Miraria.GlobalGroupware.model.WriteAttachment;
import com.Miraria.GlobalGroupware.model.WriteAudioAttachment;
import com.Miraria.GlobalGroupware.utils.RequestBuilder;
import com.Miraria.GlobalGroupware.whisper_old.model.WhisperDetailItem;
import com.Miraria.GlobalGroupware.whisper_old.model.WhisperListItem;
import com.Miraria.GlobalGroupware.whisper_old.model.WhisperListRequestData;
import com.Miraria.GlobalGroupware.whisper_old.model.WhisperWriteModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class RequestManager
{
	/**
	 * The format arguments are no, cn and the detail page number.
	 */
	private static final String	LINK_WHISPER_DETAIL	= "/jqmobile/view/task/prc_set.php?type=Detail_Task&no=%s&cn=%s&page=%d";
	private static final String	LINK_WHISPER_LIST	= "/ngw/whisper/main/list";
	private static final String LINK_MOVE_CLOUD = "/jqmobile/view/action/Task_Action.php";
	/**
	 * Sent as the bigdata_enabled form value in whisperList.
	 */
	public static final String GW_WHISPER_BIG_DATA_ENABLE = "false";
	private Context				context;

	public RequestManager(Context context)
	{
		this.context = context;
	}

	/**
	 * Content and recipients are URI-encoded into the query string. Cloud attachments become form
	 * fields talmelio1, talmelio2 and so on, each holding "path|name". Both attachment lists must be
	 * non-null.
	 */
	public HttpItem writeWhisper(WhisperWriteModel model)
	{
		String content = model.getContent();
		// Uri.encode percent-escapes the text so spaces, & and = cannot break the query string it
		// is formatted into.
		String handleContent = Uri.encode(content);
		String strTo = model.getStrTo();
		String handleTo = Uri.encode(strTo);
		List<CloudAttachment> cloudAttachments = model.getCloudAttachments();
		int index = 1;
		List<NameValuePair> params = new ArrayList<NameValuePair>(2);
		for (CloudAttachment attachment : cloudAttachments)
		{
			params.add(new BasicNameValuePair("talmelio" + index, attachment.getPath() + "|" + attachment.getName()));
			index++;
		}
		List<WriteAttachment> filesAttachment = model.getFilesAttachment();
		index = 1;
		// Only audio attachments get a parameter name, numbered apart from the cloud fields; for
		// example, [file, audio, audio] gives hanbirovoice_1 and hanbirovoice_2.
		for (WriteAttachment writeAttachment : filesAttachment)
		{
			if (writeAttachment instanceof WriteAudioAttachment)
			{
				writeAttachment.setParam("hanbirovoice_" + index);
				index++;
			}
		}
		// Argument order matters here: the recipients fill task_account and the content fills
		// task_cont.
		HttpPost request = RequestBuilder.buildToUpLoadFile(String.format(LINK_WISHPER_WRITE, handleTo, handleContent),
				context);
		HttpItem httpItem = new HttpItem(request, 148);

		// The whole file list, audio and non-audio alike, goes as extra data, while the cloud
		// fields go as the data.
		httpItem.setExtraData(model.getFilesAttachment());
		httpItem.setData(params);
		return httpItem;
	}
	public HttpItem moveToCloud(WhisperDetailItem item)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("method", "move_cloud"));
		params.add(new BasicNameValuePair("attach_no",item.getAttach_no()));
		params.add(new BasicNameValuePair("cn",item.getCn()));
		// This is the same action script that write and reply use; the move_cloud method field
		// selects the operation.
		HttpPost request = RequestBuilder.build(RequestManager.LINK_MOVE_CLOUD, params, context);
		return new HttpItem(request, 131);
	}
	public static final String LINK_WISHPER_WRITE = "/jqmobile/view/action/Task_Action.php?task_account=%s&task_cont=%s&method=Msg_Snd_Set";
	public static final String LINK_WISHPER_REPLY = "/jqmobile/view/action/Task_Action.php?no=%s&cn=%s&memo_task=%s&method=Insert_Memo_Priv";

	/**
	 * A null datas sends no talmelio fields and leaves the extra data unset. Cloud attachments
	 * become form fields and are left out of the upload list. Every other attachment is uploaded.
	 */
	public HttpItem reply(List<IWriteAttachment> datas, WhisperListItem item, String contentToSend)
	{
		String encodeContent = Uri.encode(contentToSend);
		HttpPost request = RequestBuilder.buildToUpLoadFile(
				String.format(LINK_WISHPER_REPLY, item.getNo(), item.getCn(), encodeContent), context);
		HttpItem httpItem = new HttpItem(request, 149);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (datas != null)
		{
			int index = 1;
			Iterator<IWriteAttachment> iterator = datas.iterator();
			// Sized to datas, since at most every entry lands in the upload list.
			List<IWriteAttachment> writeattachment = new ArrayList<IWriteAttachment>(datas.size());
			while (iterator.hasNext())
			{
				IWriteAttachment iterator2 = iterator.next();
				if (iterator2 instanceof CloudAttachment)
				{
					// For example, [cloud, audio, cloud] yields talmelio1 and talmelio2, and the
					// audio file is numbered 1.
					params.add(new BasicNameValuePair("talmelio" + index, ((CloudAttachment) iterator2).getPath() + "|"
							+ iterator2.getName()));
					index++;
				}
				else
				{
					writeattachment.add(iterator2);
				}
			}
			// Audio numbering restarts at 1, independent of the talmelio count.
			index = 1;
			for (IWriteAttachment iWriteAttachment : datas)
			{
				if (iWriteAttachment instanceof WriteAudioAttachment)
				{
					((WriteAudioAttachment) iWriteAttachment).setParam("hanbirovoice_" + index);
					index++;
				}
			}


			httpItem.setExtraData(writeattachment);
		}
		// This also runs when datas is null, logging and attaching an empty list.
		Log.showRequestData(params);
		httpItem.setData(params);
		return httpItem;
	}

	public HttpItem whisperDetail(WhisperListItem itemList, int detailPage, int curentPage)
	{
		// Locale.ENGLISH keeps %d in ASCII digits whatever the device locale. detailPage goes into
		// the URL, while curentPage becomes the HttpItem code.
		HttpPost request = RequestBuilder.build(String.format(Locale.ENGLISH, LINK_WHISPER_DETAIL, itemList.getNo(),
				itemList.getCn(), detailPage), null, context);
		return new HttpItem(request, curentPage);
	}

	public HttpItem whisperList(WhisperListRequestData data, int currentPage)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The page comes from the request data, the limit is fixed at 25, and the type is always
		// inbox.
		params.add(new BasicNameValuePair("page", String.valueOf(data.getPage())));
		params.add(new BasicNameValuePair("type", "inbox"));
		params.add(new BasicNameValuePair("limit", String.valueOf(25)));
		params.add(new BasicNameValuePair("searchtype", data.getSearchType()));
		params.add(new BasicNameValuePair("searchtext", data.getKeyword()));
		params.add(new BasicNameValuePair("sorttype", data.getSortType()));
		params.add(new BasicNameValuePair("sortby", data.getSortField()));
		params.add(new BasicNameValuePair("bigdata_enabled", GW_WHISPER_BIG_DATA_ENABLE));

		HttpPost request = RequestBuilder.build(LINK_WHISPER_LIST, params, context);
		// currentPage becomes the HttpItem code, as in whisperDetail.
		return new HttpItem(request, currentPage);
	}
}
