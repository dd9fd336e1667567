/*
 * Builds PushNotifyRequest objects for two server links, one looked up by board id and one by push
 * article number, each with the class its JSON result should map to set as the response class.
 */
package com.Miraria.GlobalGroupware.push;

import android.content.Context;
import android.net.Uri;

import com.Miraria.GlobalGroupware.board.model.BoardPushValue;
import com.Miraria.GlobalGroupware.service.Request;

import quang.pushnotification.base.model.ReceivedPushModel;

public class RequestManager {

    private static final String LINK_BOARD_ID = "/gw/?do=board_get&mid=%s";
    private static final String LINK_GET_ID  = "/eapproval/?m=json&r=getPushId&id=%s";

    private Context context;

    public RequestManager(Context context) {
        this.context = context;
    }

    public Request getBoardId(String boardId) {
        // The board id is inserted unencoded, so "12" gives /gw/?do=board_get&mid=12 and a null id
        // gives mid=null.
        String url = String.format(LINK_BOARD_ID, boardId);
        PushNotifyRequest request = new PushNotifyRequest();
        request.setLink(url);
        request.setJsonClass(BoardPushValue.class);
        return request;
    }

    public Request getId(ReceivedPushModel model) {
        // The article number is URI-encoded first, so "a b" becomes a%20b in the id parameter.
        String url = String.format(LINK_GET_ID, Uri.encode(model.get_article_no()));
        PushNotifyRequest request = new PushNotifyRequest();
        request.setLink(url);
        request.setJsonClass(ArticalItemModel.class);
        return request;
    }
}
