/*
 * Wraps a single PrjWorkCmtModel as rows on top of CommonResponse and makes the wrapper Parcelable
 * by writing just that one nested object.
 */
package com.Miraria.GlobalGroupware.project_v2.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.Miraria.GlobalGroupware.model.CommonResponse;

public class PrjWorkCmtModelResponse extends CommonResponse implements Parcelable {

    private PrjWorkCmtModel rows;

    public PrjWorkCmtModel getRows() {
        return rows;
    }

    public void setRows(PrjWorkCmtModel rows) {
        this.rows = rows;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.rows, flags);
    }

    public PrjWorkCmtModelResponse() {
    }

    protected PrjWorkCmtModelResponse(Parcel in) {
        this.rows = in.readParcelable(PrjWorkCmtModel.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PrjWorkCmtModelResponse> CREATOR = new Parcelable.Creator<PrjWorkCmtModelResponse>() {
        @Override
        public PrjWorkCmtModelResponse createFromParcel(Parcel source) {
            return new PrjWorkCmtModelResponse(source);
        }

        @Override
        public PrjWorkCmtModelResponse[] newArray(int size) {
            return new PrjWorkCmtModelResponse[size];
        }
    };
}
