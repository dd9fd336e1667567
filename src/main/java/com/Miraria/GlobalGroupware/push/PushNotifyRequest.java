/*
 * JsonRequest that carries a relative link, optional name-value data and the class reported by
 * getResponseClass, as filled in by RequestManager. Parceling keeps none of them: writeToParcel
 * writes nothing and the parcel constructor reads nothing, so an instance rebuilt from a Parcel
 * has all three fields null.
 */
package com.Miraria.GlobalGroupware.push;

import android.os.Parcel;
import android.os.Parcelable;

import com.Miraria.GlobalGroupware.service.JsonRequest;

import java.util.List;

import org.apache.http.NameValuePair;

public class PushNotifyRequest extends JsonRequest {

    private List<? extends NameValuePair> data;
    private String link;
    private Class jsonClass;

    public PushNotifyRequest() {

    }

    public PushNotifyRequest(Parcel in) {

    }

    public static final Parcelable.Creator<PushNotifyRequest> CREATOR = new Parcelable.Creator<PushNotifyRequest>() {
        @Override
        public PushNotifyRequest[] newArray(int size) {
            return new PushNotifyRequest[size];
        }

        @Override
        public PushNotifyRequest createFromParcel(Parcel source) {
            return new PushNotifyRequest(source);
        }
    };

    @Override
    public List<? extends NameValuePair> getData() {
        return this.data;
    }

    @Override
    public String getLink() {
        return this.link;
    }

    @Override
    public Class<?> getResponseClass() {
        return this.jsonClass;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean needUpdate() {
        return true;
    }

    @Override
    public void setLink(String link) {
        this.link = link;
    }

    public void setData(List<? extends NameValuePair> data) {
        this.data = data;
    }

    public Class getJsonClass() {
        return jsonClass;
    }

    public void setJsonClass(Class jsonClass) {
        this.jsonClass = jsonClass;
    }
}
