/*
 * Describes one fixed request with no state of its own. getData gives the fields act=getaddrlist
 * and mode=getlist, getLink gives the relative path, and getResponseClass names WhiteListModel as
 * the type for the reply. Because there is nothing to store, writeToParcel writes nothing and the
 * Parcel constructor reads nothing, which keeps the two in step.
 */
package com.Miraria.GlobalGroupware.mail.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.Miraria.GlobalGroupware.service.JsonRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WhiteListRequest extends JsonRequest {

    /**
     * A relative path with no host; getLink returns it unchanged.
     */
    private static final String LINK =  "/cgi-bin/NEW/mailTohtml5.do";

    @Override
    public List<? extends NameValuePair> getData() {
        // Capacity 1 is only a starting size; the list grows to hold both pairs.
        List<NameValuePair> paramsItems = new ArrayList<>(1);

        paramsItems.add(new BasicNameValuePair("act", "getaddrlist"));

        paramsItems.add(new BasicNameValuePair("mode", "getlist"));

        return paramsItems;
    }

    @Override
    public Class<?> getResponseClass() {
        return WhiteListModel.class;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    @Override
    public String getLink() {
        return LINK;
    }

    @Override
    public boolean needUpdate() {
        return false;
    }



    public WhiteListRequest(Parcel source) {

    }


    public static final Parcelable.Creator<WhiteListRequest> CREATOR = new Parcelable.Creator<WhiteListRequest>() {
        @Override
        public WhiteListRequest[] newArray(int size) {
            return new WhiteListRequest[size];
        }

        @Override
        public WhiteListRequest createFromParcel(Parcel source) {
            return new WhiteListRequest(source);
        }
    };

    public WhiteListRequest() {
        super();
    }
}
