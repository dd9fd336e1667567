/*
 * Holds the values of a project write form as a Parcelable model: text fields and flags, an
 * options object with its work types, a list of extra forms and three user lists. getListUser
 * turns one of the user lists, chosen by the LEADER_USERS, PARTICIPANT_USERS or CC_USERS
 * constants, into ContactTreeModelItem entries, and convertContactToUser joins user indexes into a
 * comma-separated string. writeToParcel and the Parcel constructor must handle this class's fields
 * in the same sequence. UserPart and ExtformEntity are Serializable and travel through writeList,
 * while OptionsEntity and WorkTypeEntity are Parcelable and travel through writeParcelable and
 * writeTypedList.
 */
package com.Miraria.GlobalGroupware.project_v2.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;
import com.Miraria.GlobalGroupware.model.WriteModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends WriteModel, so writeToParcel first lets the superclass write its own data before this
 * class appends its fields.
 */
public class PrjWriteModel extends WriteModel implements Parcelable {

    private String date_format;
    private String is_term;
    private boolean is_sms;
    private boolean is_mail;
    private boolean use_logtime;
    private boolean show_exform;
    private String currency;
    private String folder_no;
    private String folder_name;
    private String code_name;
    private String subject;
    private String comment;
    private String start_date;
    private String end_date;
    private String guest_id;
    private String guest_pass;
    /**
     * Nested Parcelable object, written with writeParcelable and read back with the OptionsEntity
     * class loader.
     */
    private OptionsEntity options;
    /**
     * Serializable entries, so the list is parcelled with writeList rather than a typed list.
     */
    private List<ExtformEntity> extform;
    private String type;
    private String working_time;
    private String standard_cost;
    private String ot_cost;
    private boolean is_exform;
    private boolean has_period;
    /**
     * Written and read as the final byte of this class's parcel data, after has_period.
     */
    private boolean is_modify_logtime;


    public boolean is_modify_logtime() {
        return is_modify_logtime;
    }

    public void setIs_modify_logtime(boolean is_modify_logtime) {
        this.is_modify_logtime = is_modify_logtime;
    }

    /**
     * The three user lists are the only sources getListUser chooses from, keyed by LEADER_USERS,
     * PARTICIPANT_USERS and CC_USERS respectively.
     */
    private List<UserPart> charge_user;
    private List<UserPart> part_user;
    private List<UserPart> read_user;

    /**
     * Starts every user list empty, so getListUser and convertContactToUser work on a fresh
     * instance before any setter is called.
     */
    public PrjWriteModel() {
        charge_user = new ArrayList<>();
        part_user = new ArrayList<>();
        read_user = new ArrayList<>();
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * A null or empty type is reported as "2", so callers never receive an empty value; setType
     * itself stores whatever it is given.
     */
    public String getType() {
        if (TextUtils.isEmpty(type)) {
            return "2";
        }
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isUse_logtime() {
        return use_logtime;
    }

    public void setUse_logtime(boolean use_logtime) {
        this.use_logtime = use_logtime;
    }

    public String getWorking_time() {
        return working_time;
    }

    public void setWorking_time(String working_time) {
        this.working_time = working_time;
    }

    public String getStandard_cost() {
        return standard_cost;
    }

    public void setStandard_cost(String standard_cost) {
        this.standard_cost = standard_cost;
    }

    public String getOt_cost() {
        return ot_cost;
    }

    public void setOt_cost(String ot_cost) {
        this.ot_cost = ot_cost;
    }

    public boolean is_exform() {
        return is_exform;
    }

    public void setIs_exform(boolean is_exform) {
        this.is_exform = is_exform;
    }

    public boolean isHas_period() {
        return has_period;
    }

    public void setHas_period(boolean has_period) {
        this.has_period = has_period;
    }

    /**
     * Builds a new list on each call, so changes to the result do not alter the stored UserPart
     * lists.
     */
    public ArrayList<ContactTreeModelItem> getListUser (int type){
        ArrayList<ContactTreeModelItem> list = new ArrayList<>();
        List<UserPart> partList = null;
        // A type matching none of the three constants leaves partList null, and the method returns
        // an empty list.
        switch (type){
            case LEADER_USERS:
                partList = charge_user;
                break;
            case PARTICIPANT_USERS:
                partList = part_user;
                break;
            case CC_USERS:
                partList = read_user;
                break;
        }
        // Also covers a user list set to null through its setter, which likewise yields an empty
        // result.
        if(partList != null){
            for(UserPart userPart : partList) {
                // Each item takes the user's index as its key and username as its label; for
                // example a UserPart built with cn "a" and userno "5" gives an item keyed "a_5".
                ContactTreeModelItem item = new ContactTreeModelItem(userPart.getIndex(), userPart.getUsername());
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Reads only the list passed in, not this model's fields, so it can join any UserPart list.
     */
    public String convertContactToUser (List<UserPart> list){
        StringBuffer buffer = new StringBuffer();
        if(list != null) {
            for (UserPart userPart : list) {
                if (userPart != null) {
                    // Null entries are skipped; every other entry adds its index followed by a
                    // comma.
                    buffer.append(userPart.getIndex() + ",");
                }
            }
        }
        // Removes the single trailing comma; for indexes "a_1" and "b_2" the buffer "a_1,b_2,"
        // becomes "a_1,b_2", and a null or empty list returns "" because nothing was appended.
        if(!TextUtils.isEmpty(buffer)) {
            buffer.delete(buffer.length() - 1, buffer.length());
        }
        return buffer.toString();
    }

        public String getIs_term() {
        return is_term;
    }

    public void setIs_term(String is_term) {
        this.is_term = is_term;
    }

    public String getDate_format() {
        return date_format;
    }

    public void setDate_format(String date_format) {
        this.date_format = date_format;
    }

    public boolean is_sms() {
        return is_sms;
    }

    public void setIs_sms(boolean is_sms) {
        this.is_sms = is_sms;
    }

    public boolean isShow_exform() {
        return show_exform;
    }

    public void setShow_exform(boolean show_exform) {
        this.show_exform = show_exform;
    }

    public boolean is_mail() {
        return is_mail;
    }

    public void setIs_mail(boolean is_mail) {
        this.is_mail = is_mail;
    }

    public String getFolder_no() {
        return folder_no;
    }

    public void setFolder_no(String folder_no) {
        this.folder_no = folder_no;
    }

    public String getFolder_name() {
        return folder_name;
    }

    public void setFolder_name(String folder_name) {
        this.folder_name = folder_name;
    }

    public String getCode_name() {
        return code_name;
    }

    public void setCode_name(String code_name) {
        this.code_name = code_name;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getGuest_id() {
        return guest_id;
    }

    public void setGuest_id(String guest_id) {
        this.guest_id = guest_id;
    }

    public String getGuest_pass() {
        return guest_pass;
    }

    public void setGuest_pass(String guest_pass) {
        this.guest_pass = guest_pass;
    }

    public OptionsEntity getOptions() {
        return options;
    }

    public void setOptions(OptionsEntity options) {
        this.options = options;
    }

    public List<ExtformEntity> getExtform() {
        return extform;
    }

    public void setExtform(List<ExtformEntity> extform) {
        this.extform = extform;
    }

    public List<UserPart> getCharge_user() {
        return charge_user;
    }

    public void setCharge_user(List<UserPart> charge_user) {
        this.charge_user = charge_user;
    }

    public List<UserPart> getPart_user() {
        return part_user;
    }

    public void setPart_user(List<UserPart> part_user) {
        this.part_user = part_user;
    }

    public List<UserPart> getRead_user() {
        return read_user;
    }

    public void setRead_user(List<UserPart> read_user) {
        this.read_user = read_user;
    }

    /**
     * Serializable rather than Parcelable, so it travels through writeList and readList with the
     * UserPart class loader.
     */
    public static class UserPart implements Serializable {

        private String username;
        private String longname;
        private String groupname;
        /**
         * Serves as the key used by getListUser and convertContactToUser; the no-argument
         * constructor leaves it null until setIndex is called.
         */
        private String index;
        private String cn;
        private String userno;
        private String position;
        private String name;

        public UserPart() {
        }

        /**
         * longname is not set here and stays null until setLongname.
         */
        public UserPart(String username, String groupname, String cn, String userno, String position, String name) {
            this.username = username;
            this.groupname = groupname;
            this.cn = cn;
            this.userno = userno;
            this.position = position;
            this.name = name;
            // Derived from cn and userno joined by an underscore, e.g. cn "x" and userno "12" give
            // "x_12"; a null part appears as the text "null" through string concatenation.
            this.index = cn + "_" +userno;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getLongname() {
            return longname;
        }

        public void setLongname(String longname) {
            this.longname = longname;
        }

        public String getGroupname() {
            return groupname;
        }

        public void setGroupname(String groupname) {
            this.groupname = groupname;
        }

        public String getIndex() {
            return index;
        }

        public void setIndex(String index) {
            this.index = index;
        }

        public String getCn() {
            return cn;
        }

        public void setCn(String cn) {
            this.cn = cn;
        }

        public String getUserno() {
            return userno;
        }

        public void setUserno(String userno) {
            this.userno = userno;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }



    /**
     * Keeps working_time, standard_cost and ot_cost as ints and use_logtime as a String, unlike
     * the String and boolean fields with the same names on the outer model.
     */
    public static class OptionsEntity implements Parcelable {

        private String type;
        private String currency;
        private String use_logtime;
        private int working_time;
        private int standard_cost;
        private int ot_cost;
        private List<WorkTypeEntity> work_type;


        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public String getUse_logtime() {
            return use_logtime;
        }

        public void setUse_logtime(String use_logtime) {
            this.use_logtime = use_logtime;
        }

        public int getWorking_time() {
            return working_time;
        }

        public void setWorking_time(int working_time) {
            this.working_time = working_time;
        }

        public int getStandard_cost() {
            return standard_cost;
        }

        public void setStandard_cost(int standard_cost) {
            this.standard_cost = standard_cost;
        }

        public int getOt_cost() {
            return ot_cost;
        }

        public void setOt_cost(int ot_cost) {
            this.ot_cost = ot_cost;
        }

        public List<WorkTypeEntity> getWork_type() {
            return work_type;
        }

        public void setWork_type(List<WorkTypeEntity> work_type) {
            this.work_type = work_type;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The Parcel constructor below reads these values back in exactly this sequence, so a
         * field added or moved here must be moved there too.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.type);
            dest.writeString(this.currency);
            dest.writeString(this.use_logtime);
            dest.writeInt(this.working_time);
            dest.writeInt(this.standard_cost);
            dest.writeInt(this.ot_cost);
            // Written as a typed list so the constructor can rebuild it with
            // WorkTypeEntity.CREATOR.
            dest.writeTypedList(this.work_type);
        }

        public OptionsEntity() {
        }

        /**
         * Mirrors writeToParcel field by field: three strings, three ints, then the work type
         * list.
         */
        protected OptionsEntity(Parcel in) {
            this.type = in.readString();
            this.currency = in.readString();
            this.use_logtime = in.readString();
            this.working_time = in.readInt();
            this.standard_cost = in.readInt();
            this.ot_cost = in.readInt();
            // Pairs with writeTypedList above and yields an ArrayList of WorkTypeEntity.
            this.work_type = in.createTypedArrayList(WorkTypeEntity.CREATOR);
        }

        /**
         * Used by readParcelable in the outer model's Parcel constructor to rebuild the options
         * object.
         */
        public static final Parcelable.Creator<OptionsEntity> CREATOR = new Parcelable.Creator<OptionsEntity>() {
            @Override
            public OptionsEntity createFromParcel(Parcel source) {
                return new OptionsEntity(source);
            }

            @Override
            public OptionsEntity[] newArray(int size) {
                return new OptionsEntity[size];
            }
        };

        /**
         * Each entry is parcelled as two strings followed by one int, and its constructor reads
         * them back in that sequence.
         */
        public static class WorkTypeEntity implements Parcelable {

            private String ttseq;
            private String update_date;
            private int is_default;

            public String getTtseq() {
                return ttseq;
            }

            public void setTtseq(String ttseq) {
                this.ttseq = ttseq;
            }

            public String getUpdate_date() {
                return update_date;
            }

            public void setUpdate_date(String update_date) {
                this.update_date = update_date;
            }

            public int getIs_default() {
                return is_default;
            }

            public void setIs_default(int is_default) {
                this.is_default = is_default;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.ttseq);
                dest.writeString(this.update_date);
                dest.writeInt(this.is_default);
            }

            public WorkTypeEntity() {
            }

            /**
             * Read order must match writeToParcel: ttseq, update_date, then is_default.
             */
            protected WorkTypeEntity(Parcel in) {
                this.ttseq = in.readString();
                this.update_date = in.readString();
                this.is_default = in.readInt();
            }

            public static final Parcelable.Creator<WorkTypeEntity> CREATOR = new Parcelable.Creator<WorkTypeEntity>() {
                @Override
                public WorkTypeEntity createFromParcel(Parcel source) {
                    return new WorkTypeEntity(source);
                }

                @Override
                public WorkTypeEntity[] newArray(int size) {
                    return new WorkTypeEntity[size];
                }
            };
        }
    }

    /**
     * Serializable, so entries inside the outer model's extform list are written by the platform's
     * serialization path of writeList.
     */
    public static class ExtformEntity implements Serializable {

        private String cn;
        private String fseq;
        private String fname;
        private String ftype;
        private String id;

        public String getCn() {
            return cn;
        }

        public void setCn(String cn) {
            this.cn = cn;
        }


        public String getFseq() {
            return fseq;
        }

        public void setFseq(String fseq) {
            this.fseq = fseq;
        }

        public String getFname() {
            return fname;
        }

        public void setFname(String fname) {
            this.fname = fname;
        }

        public String getFtype() {
            return ftype;
        }

        public void setFtype(String ftype) {
            this.ftype = ftype;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcel constructor reads this class's values in exactly the sequence written below, so
     * any reorder or new field has to be applied to both methods together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass data goes first, ahead of every field of this class.
        super.writeToParcel(dest, flags);
        dest.writeString(this.date_format);
        // Booleans go out as one byte each, 1 for true and 0 for false, and are read back as true
        // for any nonzero byte.
        dest.writeByte(this.is_sms ? (byte) 1 : (byte) 0);
        dest.writeByte(this.show_exform ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_mail ? (byte) 1 : (byte) 0);
        dest.writeString(this.folder_no);
        dest.writeString(this.folder_name);
        dest.writeString(this.code_name);
        dest.writeString(this.subject);
        dest.writeString(this.comment);
        dest.writeString(this.start_date);
        dest.writeString(this.end_date);
        dest.writeString(this.guest_id);
        dest.writeString(this.guest_pass);
        // flags are passed on so the nested OptionsEntity sees the same write flags as this
        // object.
        dest.writeParcelable(this.options, flags);
        // The four lists go out in the order extform, charge_user, part_user, read_user, which the
        // constructor follows when reading.
        dest.writeList(this.extform);
        dest.writeList(this.charge_user);
        dest.writeList(this.part_user);
        dest.writeList(this.read_user);
        // Fields added after the lists are appended at the end so that the earlier sequence stays
        // unchanged.
        dest.writeString(this.is_term);
        dest.writeString(this.currency);
        dest.writeString(this.type);
        dest.writeString(this.working_time);
        dest.writeString(this.standard_cost);
        dest.writeString(this.ot_cost);
        dest.writeByte(this.use_logtime ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_exform ? (byte) 1 : (byte) 0);
        dest.writeByte(this.has_period ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_modify_logtime ? (byte) 1 : (byte) 0);

    }

    /**
     * Reads this class's fields in the order writeToParcel writes them, from date_format through
     * is_modify_logtime.
     */
    protected PrjWriteModel(Parcel in) {
        this.date_format = in.readString();
        this.is_sms = in.readByte() != 0;
        this.show_exform = in.readByte() != 0;
        this.is_mail = in.readByte() != 0;
        this.folder_no = in.readString();
        this.folder_name = in.readString();
        this.code_name = in.readString();
        this.subject = in.readString();
        this.comment = in.readString();
        this.start_date = in.readString();
        this.end_date = in.readString();
        this.guest_id = in.readString();
        this.guest_pass = in.readString();
        // The OptionsEntity class loader lets the nested Parcelable be found when it is
        // unmarshalled.
        this.options = in.readParcelable(OptionsEntity.class.getClassLoader());
        // Each list is created before readList because readList adds elements into an existing
        // list instead of returning one.
        this.extform = new ArrayList<ExtformEntity>();
        in.readList(this.extform, ExtformEntity.class.getClassLoader());
        this.charge_user = new ArrayList<UserPart>();
        in.readList(this.charge_user, UserPart.class.getClassLoader());
        this.part_user = new ArrayList<UserPart>();
        in.readList(this.part_user, UserPart.class.getClassLoader());
        this.read_user = new ArrayList<UserPart>();
        in.readList(this.read_user, UserPart.class.getClassLoader());
        this.is_term = in.readString();
        this.currency = in.readString();
        this.type = in.readString();
        this.working_time = in.readString();
        this.standard_cost = in.readString();
        this.ot_cost = in.readString();
        // The four trailing booleans are read in the same order they were written: use_logtime,
        // is_exform, has_period, is_modify_logtime.
        this.use_logtime = in.readByte() != 0;
        this.is_exform = in.readByte() != 0;
        this.has_period = in.readByte() != 0;
        this.is_modify_logtime = in.readByte() != 0;
    }

    /**
     * Lets Android rebuild a PrjWriteModel from a Parcel through the protected constructor above.
     */
    public static final Parcelable.Creator<PrjWriteModel> CREATOR = new Parcelable.Creator<PrjWriteModel>() {
        @Override
        public PrjWriteModel createFromParcel(Parcel source) {
            return new PrjWriteModel(source);
        }

        @Override
        public PrjWriteModel[] newArray(int size) {
            return new PrjWriteModel[size];
        }
    };

    /**
     * Overrides the WriteModel hook so this model reports false regardless of its field values.
     */
    @Override
    public boolean canBeSaved() {
        return false;
    }

    /**
     * Selector values accepted by getListUser; any other int produces an empty list.
     */
    public static final int LEADER_USERS = 1;
    public static final int PARTICIPANT_USERS = 2;
    public static final int CC_USERS = 3;
}
