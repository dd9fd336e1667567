/*
 * Models a detail response as a success flag, an AttrEntity with two boolean flags, and a
 * RowsEntity carrying the record's text, status, date and progress fields plus an OptionsEntity
 * and three user lists. Every type here is a plain mutable bean whose setters store the given
 * reference and whose getters hand it back unchanged. Only RowsEntity and OptionsEntity implement
 * Parcelable. RowsEntity writes its scalars, then the options through writeParcelable, then the
 * three lists through writeList, and its Parcel constructor reads them back in that same order.
 * The user entities are Serializable, so inside those lists each element travels in serialized
 * form.
 */
package com.Miraria.GlobalGroupware.project_v2.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Has no Parcel support of its own; of its parts only rows can be written to a Parcel. Until the
 * setters run, attr and rows are null and success is false, so callers of getAttr or getRows must
 * handle null.
 */
public class PrjViewDetailModel {

    private boolean success;
    private AttrEntity attr;
    private RowsEntity rows;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setAttr(AttrEntity attr) {
        this.attr = attr;
    }

    public void setRows(RowsEntity rows) {
        this.rows = rows;
    }

    public boolean isSuccess() {
        return success;
    }

    public AttrEntity getAttr() {
        return attr;
    }

    public RowsEntity getRows() {
        return rows;
    }

    /**
     * Holds two flags that stay false unless set. It implements neither Parcelable nor
     * Serializable, so it cannot travel inside the RowsEntity parcel or be written to a Parcel on
     * its own.
     */
    public static class AttrEntity {

        private boolean is_modifier;
        private boolean is_manager;

        public void setIs_modifier(boolean is_modifier) {
            this.is_modifier = is_modifier;
        }

        public void setIs_manager(boolean is_manager) {
            this.is_manager = is_manager;
        }

        public boolean isIs_modifier() {
            return is_modifier;
        }

        public boolean isIs_manager() {
            return is_manager;
        }
    }

    /**
     * Main record of the response. Its Parcel layout is positional: writeToParcel and the Parcel
     * constructor must list the fields in the same order and with the same read and write kinds. A
     * Parcel carries no field names, so one mismatch shifts every later value.
     */
    public static class RowsEntity implements Parcelable {

        private String pseq;
        private String code_name;
        private String subject;
        private String status_msg;
        private int status;
        /**
         * The four boolean fields is_complete, is_defer, is_finish and external each take one byte
         * in the parcel, 1 for true and 0 for false.
         */
        private boolean is_complete;
        private boolean is_defer;
        private String start_date;
        private String end_date;
        private String reg_date;
        private String comment;
        private String user_name;
        private String long_name;
        private boolean is_finish;
        private int percent;
        private boolean external;
        private String ucn;
        private String userno;
        /**
         * Null unless set or restored. writeParcelable stores a null marker for it and
         * readParcelable then returns null, so a missing options value comes back from a round
         * trip as null.
         */
        private OptionsEntity options;
        /**
         * The element types are Serializable rather than Parcelable, so writeList stores each
         * element in serialized form, and reading them needs the matching class loader.
         */
        private List<ChargeUserEntity> charge_user;
        private List<PartUserEntity> part_user;
        private List<ReadUserEntity> read_user;

        public void setPseq(String pseq) {
            this.pseq = pseq;
        }

        public void setCode_name(String code_name) {
            this.code_name = code_name;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public void setStatus_msg(String status_msg) {
            this.status_msg = status_msg;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setIs_complete(boolean is_complete) {
            this.is_complete = is_complete;
        }

        public void setIs_defer(boolean is_defer) {
            this.is_defer = is_defer;
        }

        public void setStart_date(String start_date) {
            this.start_date = start_date;
        }

        public void setEnd_date(String end_date) {
            this.end_date = end_date;
        }

        public void setReg_date(String reg_date) {
            this.reg_date = reg_date;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public void setLong_name(String long_name) {
            this.long_name = long_name;
        }

        public void setIs_finish(boolean is_finish) {
            this.is_finish = is_finish;
        }

        public void setPercent(int percent) {
            this.percent = percent;
        }

        public void setExternal(boolean external) {
            this.external = external;
        }

        public void setUcn(String ucn) {
            this.ucn = ucn;
        }

        public void setUserno(String userno) {
            this.userno = userno;
        }

        public void setOptions(OptionsEntity options) {
            this.options = options;
        }

        /**
         * Keeps the caller's list itself, not a copy; later changes to that list show up here and
         * in the next parcel write.
         */
        public void setCharge_user(List<ChargeUserEntity> charge_user) {
            this.charge_user = charge_user;
        }

        public void setPart_user(List<PartUserEntity> part_user) {
            this.part_user = part_user;
        }

        public void setRead_user(List<ReadUserEntity> read_user) {
            this.read_user = read_user;
        }

        public String getPseq() {
            return pseq;
        }

        public String getCode_name() {
            return code_name;
        }

        public String getSubject() {
            return subject;
        }

        public String getStatus_msg() {
            return status_msg;
        }

        public int getStatus() {
            return status;
        }

        public boolean isIs_complete() {
            return is_complete;
        }

        public boolean isIs_defer() {
            return is_defer;
        }

        public String getStart_date() {
            return start_date;
        }

        public String getEnd_date() {
            return end_date;
        }

        public String getReg_date() {
            return reg_date;
        }

        public String getComment() {
            return comment;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getLong_name() {
            return long_name;
        }

        public boolean isIs_finish() {
            return is_finish;
        }

        public int getPercent() {
            return percent;
        }

        public boolean isExternal() {
            return external;
        }

        public String getUcn() {
            return ucn;
        }

        public String getUserno() {
            return userno;
        }

        public OptionsEntity getOptions() {
            return options;
        }

        /**
         * Returns the live list. It is null on an object made with the no-argument constructor
         * until the setter runs, and never null on one rebuilt from a Parcel.
         */
        public List<ChargeUserEntity> getCharge_user() {
            return charge_user;
        }

        public List<PartUserEntity> getPart_user() {
            return part_user;
        }

        public List<ReadUserEntity> getRead_user() {
            return read_user;
        }

        /**
         * Settings bundle for the record: six strings and one int. It is written by its own
         * writeToParcel and nested in RowsEntity's parcel through writeParcelable.
         */
        public static class OptionsEntity implements Parcelable {

            private String type;
            private String currency;
            private String use_logtime;
            private String working_time;
            private String standard_cost;
            private String ot_cost;
            private int updated_resource;

            public void setType(String type) {
                this.type = type;
            }

            public void setCurrency(String currency) {
                this.currency = currency;
            }

            public void setUse_logtime(String use_logtime) {
                this.use_logtime = use_logtime;
            }

            public void setWorking_time(String working_time) {
                this.working_time = working_time;
            }

            public void setStandard_cost(String standard_cost) {
                this.standard_cost = standard_cost;
            }

            public void setOt_cost(String ot_cost) {
                this.ot_cost = ot_cost;
            }

            public void setUpdated_resource(int updated_resource) {
                this.updated_resource = updated_resource;
            }

            public String getType() {
                return type;
            }

            public String getCurrency() {
                return currency;
            }

            public String getUse_logtime() {
                return use_logtime;
            }

            public String getWorking_time() {
                return working_time;
            }

            public String getStandard_cost() {
                return standard_cost;
            }

            public String getOt_cost() {
                return ot_cost;
            }

            public int getUpdated_resource() {
                return updated_resource;
            }

            /**
             * 0 means the written content holds no file descriptors.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.type);
                dest.writeString(this.currency);
                dest.writeString(this.use_logtime);
                dest.writeString(this.working_time);
                dest.writeString(this.standard_cost);
                dest.writeString(this.ot_cost);
                dest.writeInt(this.updated_resource);
            }

            /**
             * Needed because declaring the Parcel constructor removes Java's implicit no-argument
             * constructor; code that builds the object field by field uses this one.
             */
            public OptionsEntity() {
            }

            /**
             * Protected, so outside code rebuilds objects through CREATOR while subclasses can
             * still chain to this constructor.
             */
            protected OptionsEntity(Parcel in) {
                this.type = in.readString();
                this.currency = in.readString();
                this.use_logtime = in.readString();
                this.working_time = in.readString();
                this.standard_cost = in.readString();
                this.ot_cost = in.readString();
                this.updated_resource = in.readInt();
            }

            /**
             * When RowsEntity's constructor calls readParcelable, Android finds this public static
             * field by the name CREATOR and uses it to rebuild the nested options.
             */
            public static final Creator<OptionsEntity> CREATOR = new Creator<OptionsEntity>() {
                @Override
                public OptionsEntity createFromParcel(Parcel source) {
                    return new OptionsEntity(source);
                }

                @Override
                public OptionsEntity[] newArray(int size) {
                    return new OptionsEntity[size];
                }
            };
        }

        /**
         * Serializable user record with eight string fields. PartUserEntity and ReadUserEntity
         * have the same fields but are separate classes, so a value of one type cannot be stored
         * in another type's list.
         */
        public static class ChargeUserEntity implements Serializable {

            private String username;
            private String longname;
            private String groupname;
            private String index;
            private String cn;
            private String userno;
            private String position;
            private String name;

            public void setUsername(String username) {
                this.username = username;
            }

            public void setLongname(String longname) {
                this.longname = longname;
            }

            public void setGroupname(String groupname) {
                this.groupname = groupname;
            }

            public void setIndex(String index) {
                this.index = index;
            }

            public void setCn(String cn) {
                this.cn = cn;
            }

            public void setUserno(String userno) {
                this.userno = userno;
            }

            public void setPosition(String position) {
                this.position = position;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getUsername() {
                return username;
            }

            public String getLongname() {
                return longname;
            }

            public String getGroupname() {
                return groupname;
            }

            public String getIndex() {
                return index;
            }

            public String getCn() {
                return cn;
            }

            public String getUserno() {
                return userno;
            }

            public String getPosition() {
                return position;
            }

            public String getName() {
                return name;
            }
        }

        /**
         * Same eight fields as ChargeUserEntity, as a separate type used only by the part_user
         * list.
         */
        public static class PartUserEntity implements Serializable {

            private String username;
            private String longname;
            private String groupname;
            private String index;
            private String cn;
            private String userno;
            private String position;
            private String name;

            public void setUsername(String username) {
                this.username = username;
            }

            public void setLongname(String longname) {
                this.longname = longname;
            }

            public void setGroupname(String groupname) {
                this.groupname = groupname;
            }

            public void setIndex(String index) {
                this.index = index;
            }

            public void setCn(String cn) {
                this.cn = cn;
            }

            public void setUserno(String userno) {
                this.userno = userno;
            }

            public void setPosition(String position) {
                this.position = position;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getUsername() {
                return username;
            }

            public String getLongname() {
                return longname;
            }

            public String getGroupname() {
                return groupname;
            }

            public String getIndex() {
                return index;
            }

            public String getCn() {
                return cn;
            }

            public String getUserno() {
                return userno;
            }

            public String getPosition() {
                return position;
            }

            public String getName() {
                return name;
            }
        }

        /**
         * Same eight fields again, as the element type of read_user. Being Serializable, its
         * objects cross a Parcel through Java serialization inside RowsEntity's writeList calls.
         */
        public static class ReadUserEntity implements Serializable {

            private String username;
            private String longname;
            private String groupname;
            private String index;
            private String cn;
            private String userno;
            private String position;
            private String name;

            public void setUsername(String username) {
                this.username = username;
            }

            public void setLongname(String longname) {
                this.longname = longname;
            }

            public void setGroupname(String groupname) {
                this.groupname = groupname;
            }

            public void setIndex(String index) {
                this.index = index;
            }

            public void setCn(String cn) {
                this.cn = cn;
            }

            public void setUserno(String userno) {
                this.userno = userno;
            }

            public void setPosition(String position) {
                this.position = position;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getUsername() {
                return username;
            }

            public String getLongname() {
                return longname;
            }

            public String getGroupname() {
                return groupname;
            }

            public String getIndex() {
                return index;
            }

            public String getCn() {
                return cn;
            }

            public String getUserno() {
                return userno;
            }

            public String getPosition() {
                return position;
            }

            public String getName() {
                return name;
            }
        }

        /**
         * Returns 0 as OptionsEntity does: no file descriptors are written.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.pseq);
            dest.writeString(this.code_name);
            dest.writeString(this.subject);
            dest.writeString(this.status_msg);
            dest.writeInt(this.status);
            // A boolean becomes one byte, true as 1 and false as 0, and the constructor turns it
            // back with != 0.
            dest.writeByte(this.is_complete ? (byte) 1 : (byte) 0);
            dest.writeByte(this.is_defer ? (byte) 1 : (byte) 0);
            dest.writeString(this.start_date);
            dest.writeString(this.end_date);
            dest.writeString(this.reg_date);
            dest.writeString(this.comment);
            dest.writeString(this.user_name);
            dest.writeString(this.long_name);
            dest.writeByte(this.is_finish ? (byte) 1 : (byte) 0);
            dest.writeInt(this.percent);
            dest.writeByte(this.external ? (byte) 1 : (byte) 0);
            dest.writeString(this.ucn);
            dest.writeString(this.userno);
            // Passes flags through so the nested OptionsEntity sees the same write context; the
            // class name is written first so the reader can locate its CREATOR.
            dest.writeParcelable(this.options, flags);
            dest.writeList(this.charge_user);
            dest.writeList(this.part_user);
            dest.writeList(this.read_user);
        }

        public RowsEntity() {
        }

        /**
         * Rebuilds the record by reading in the exact order writeToParcel used. Adding a field
         * means inserting its write and its read at the same position in both methods.
         */
        protected RowsEntity(Parcel in) {
            this.pseq = in.readString();
            this.code_name = in.readString();
            this.subject = in.readString();
            this.status_msg = in.readString();
            this.status = in.readInt();
            // Any nonzero byte counts as true, so the 1 written for true becomes true again.
            this.is_complete = in.readByte() != 0;
            this.is_defer = in.readByte() != 0;
            this.start_date = in.readString();
            this.end_date = in.readString();
            this.reg_date = in.readString();
            this.comment = in.readString();
            this.user_name = in.readString();
            this.long_name = in.readString();
            this.is_finish = in.readByte() != 0;
            this.percent = in.readInt();
            this.external = in.readByte() != 0;
            this.ucn = in.readString();
            this.userno = in.readString();
            // The class loader lets readParcelable load OptionsEntity by the name written earlier.
            this.options = in.readParcelable(OptionsEntity.class.getClassLoader());
            // readList fills an existing list, so each field gets a fresh ArrayList first. After
            // this constructor all three lists are non-null, unlike on an object made with the
            // no-argument constructor.
            this.charge_user = new ArrayList<>();
            // The element class's loader is what lets the serialized user objects be deserialized.
            in.readList(this.charge_user, ChargeUserEntity.class.getClassLoader());
            this.part_user = new ArrayList<>();
            in.readList(this.part_user, PartUserEntity.class.getClassLoader());
            this.read_user = new ArrayList<>();
            in.readList(this.read_user, ReadUserEntity.class.getClassLoader());
        }

        /**
         * When a RowsEntity is read from a Parcel, the platform looks this field up by the name
         * CREATOR; createFromParcel delegates to the Parcel constructor.
         */
        public static final Parcelable.Creator<RowsEntity> CREATOR = new Parcelable.Creator<RowsEntity>() {
            @Override
            public RowsEntity createFromParcel(Parcel source) {
                return new RowsEntity(source);
            }

            @Override
            public RowsEntity[] newArray(int size) {
                return new RowsEntity[size];
            }
        };
    }
}
