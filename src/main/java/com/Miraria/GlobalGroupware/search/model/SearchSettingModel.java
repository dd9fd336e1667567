/*
 * Carries the list of search setting items across Android components as a Parcelable typed list.
 * The full list is written and read, hidden items included, while getData gives callers only the
 * items marked as showing.
 */
package com.Miraria.GlobalGroupware.search.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SearchSettingModel implements Parcelable {
    private List<SearchSettingItem> data;

    /**
     * Leaves data null, so getData returns null until setData is called.
     */
    public SearchSettingModel() {

    }

    public SearchSettingModel(Parcel in) {
        data = new ArrayList<>(7);
        in.readTypedList(data, SearchSettingItem.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(data);
    }

    public static final Parcelable.Creator<SearchSettingModel> CREATOR = new Parcelable.Creator<SearchSettingModel>() {
        public SearchSettingModel createFromParcel(Parcel in) {
            return new SearchSettingModel(in);
        }
        public SearchSettingModel[] newArray(int size) {
            return new SearchSettingModel[size];
        }
    };

    /**
     * Builds a new list on each call, so adding or removing entries in the result leaves data
     * untouched, though the items themselves are shared. For example, three stored items with one
     * hidden give a list of two.
     */
    public List<SearchSettingItem> getData() {
        List<SearchSettingItem> showing = null;
        if (data != null) {
            showing = new ArrayList<>(data.size());
            for (SearchSettingItem item : data) {
                if (item.isShowing())
                    showing.add(item);
            }
        }
        return showing;
    }

    public void setData(List<SearchSettingItem> data) {
        this.data = data;
    }
}
