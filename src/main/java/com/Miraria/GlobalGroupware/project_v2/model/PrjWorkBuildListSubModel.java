/*
 * Builds a fixed list of six section entries for a work item, each carrying an id, a localized
 * title, a count taken from a WorkDetail, and a type. buildWorkListSubModel needs a Context to
 * look up string resources and accepts a null work by setting every count to 0. The entries are
 * Parcelable, so the list can be passed on through a Parcel.
 */
package com.Miraria.GlobalGroupware.project_v2.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.Miraria.GlobalGroupware.R;

import java.util.ArrayList;
import java.util.List;

public class PrjWorkBuildListSubModel implements Parcelable {

    /**
     * Type value given only to the memo entry; the other entries keep the int default of 0.
     */
    public static final int TYPE_MEMO = 1;

    /**
     * Ids that callers can compare against getId. The memo entry uses the literal "memo_work", for
     * which no constant exists here.
     */
    public static final String ID_SUBWORK = "sub_work";
    public static final String ID_RELATE_WORK = "relate_work";
    public static final String ID_REF_LIST = "ref_list";
    public static final String ID_RELATE_TICKET = "relate_ticket";
    public static final String ID_HISTORY = "history_work";

    private String id, title;
    private int count, type;

    public PrjWorkBuildListSubModel() {
    }

    /**
     * Returns a new list of six entries in this order: sub work, related work, reference list,
     * related ticket, history, memo. For example, with work null all six counts are 0, but the
     * titles still come from context, so context must not be null.
     */
    public static List<PrjWorkBuildListSubModel> buildWorkListSubModel(Context context, PrjWorkDetailResponseModel.WorkDetail work) {
        List<PrjWorkBuildListSubModel> list = new ArrayList<>();
        // Each entry is a fresh object, and reusing the variable is fine because the previous
        // entry is already in the list.
        PrjWorkBuildListSubModel subModel = new PrjWorkBuildListSubModel();
        subModel.setId(ID_SUBWORK);
        subModel.setCount(work == null ? 0 : work.getSub_work_count());
        subModel.setTitle(context.getString(R.string.lbl_sub_work));
        list.add(subModel);

        subModel = new PrjWorkBuildListSubModel();
        subModel.setId(ID_RELATE_WORK);
        subModel.setCount(work == null ? 0 : work.getRelated_work_count());
        subModel.setTitle(context.getString(R.string.lbl_related_work));
        list.add(subModel);

        subModel = new PrjWorkBuildListSubModel();
        subModel.setId(ID_REF_LIST);
        subModel.setCount(work == null ? 0 : work.getReference_list_count());
        subModel.setTitle(context.getString(R.string.lbl_ref_list));
        list.add(subModel);

        subModel = new PrjWorkBuildListSubModel();
        subModel.setId(ID_RELATE_TICKET);
        subModel.setCount(work == null ? 0 : work.getRelated_tickets_count());
        subModel.setTitle(context.getString(R.string.lbl_related_ticket));
        list.add(subModel);

        subModel = new PrjWorkBuildListSubModel();
        subModel.setId(ID_HISTORY);
        subModel.setCount(work == null ? 0 : work.getHistory_count());
        subModel.setTitle(context.getString(R.string.board_history_title));
        list.add(subModel);

        subModel = new PrjWorkBuildListSubModel();
        subModel.setId("memo_work");
        subModel.setCount(work == null ? 0 : work.getComment_count());
        subModel.setTitle(context.getString(R.string.memo_label));
        // The only entry whose type is set, so getType() == TYPE_MEMO tells the memo entry apart
        // from the others.
        subModel.setType(TYPE_MEMO);
        list.add(subModel);

        return list;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeInt(this.count);
        dest.writeInt(this.type);
    }

    protected PrjWorkBuildListSubModel(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.count = in.readInt();
        this.type = in.readInt();
    }

    public static final Creator<PrjWorkBuildListSubModel> CREATOR = new Creator<PrjWorkBuildListSubModel>() {
        @Override
        public PrjWorkBuildListSubModel createFromParcel(Parcel source) {
            return new PrjWorkBuildListSubModel(source);
        }

        @Override
        public PrjWorkBuildListSubModel[] newArray(int size) {
            return new PrjWorkBuildListSubModel[size];
        }
    };
}
