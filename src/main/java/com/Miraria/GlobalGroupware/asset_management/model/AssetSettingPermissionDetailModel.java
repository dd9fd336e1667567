/*
 * Holds the response for a single permission setting: a success flag plus one PermissionDetail.
 * That detail carries the setting's text attributes, a list of category entries and a list of
 * user-group entries, and each user-group entry may hold its own list of group memberships. Values
 * are stored exactly as set, and only three getters convert them: getCtype and getChown parse
 * integers with a default for empty text, and isActive parses a boolean word. The getters for
 * rows, category_list and user_group_list replace a null with a new empty object and keep it, so
 * code walking from getRows down to those two lists needs no null checks. The per-user group list
 * has no such guard.
 */
package com.Miraria.GlobalGroupware.asset_management.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A model that was never filled reads as an unsuccessful response with empty content rather than
 * null, because success defaults to false and rows starts as an empty PermissionDetail.
 */
public class AssetSettingPermissionDetailModel {
    private boolean success;
    /**
     * Initialized here and also guarded in getRows, so rows is non-null from construction. Only
     * setRows(null) can clear it, and the next getRows call repairs that.
     */
    private PermissionDetail rows = new PermissionDetail();

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Accepts null and keeps it until getRows replaces it with a new empty detail.
     */
    public void setRows(PermissionDetail rows) {
        this.rows = rows;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * Replaces a null rows with a fresh PermissionDetail and stores it. After setRows(null), two
     * calls in a row return the same new instance, and edits made to it persist in this model.
     */
    public PermissionDetail getRows() {
        if (rows == null) {
            rows = new PermissionDetail();
        }
        return rows;
    }

    /**
     * One permission setting's detail. Its string fields are returned unchanged except ctype and
     * active, which are converted on read; the two lists start empty and their getters keep them
     * non-null.
     */
    public static class PermissionDetail {
        private String id;
        private String cn;
        private String description;
        /**
         * Held as text and converted only in getCtype, so setCtype accepts any string and a
         * non-numeric one fails only when it is read.
         */
        private String ctype;
        /**
         * Held as text and read through isActive as a boolean word, not as a number.
         */
        private String active;
        private String create_on;
        private String update_on;
        /**
         * Both lists start as empty ArrayLists. The setters may replace them with null or with
         * another list; the getters return that other list as the same reference.
         */
        private List<CategoryListEntity> category_list = new ArrayList<>();
        private List<UserGroupListEntity> user_group_list = new ArrayList<>();

        public void setId(String id) {
            this.id = id;
        }

        public void setCn(String cn) {
            this.cn = cn;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setCtype(String ctype) {
            this.ctype = ctype;
        }

        public void setActive(String active) {
            this.active = active;
        }

        public void setCreate_on(String create_on) {
            this.create_on = create_on;
        }

        public void setUpdate_on(String update_on) {
            this.update_on = update_on;
        }

        /**
         * Stores the caller's list reference without copying, so later changes the caller makes to
         * that list show through getCategory_list.
         */
        public void setCategory_list(List<CategoryListEntity> category_list) {
            this.category_list = category_list;
        }

        public void setUser_group_list(List<UserGroupListEntity> user_group_list) {
            this.user_group_list = user_group_list;
        }

        public String getId() {
            return id;
        }

        public String getCn() {
            return cn;
        }

        public String getDescription() {
            return description;
        }

        /**
         * Returns 1 when ctype is null or empty, otherwise the result of Integer.parseInt. So "3"
         * gives 3 and "-2" gives -2, while " 3", "3.0", "abc" or an out-of-range "3000000000"
         * throw NumberFormatException.
         */
        public int getCtype() {
            if (TextUtils.isEmpty(ctype)) {
                return 1;
            }
            return Integer.parseInt(ctype);
        }

        /**
         * Returns false for null or empty text, otherwise the result of Boolean.parseBoolean,
         * which never throws. That is true only for "true" in any letter case, so "TRUE" gives
         * true while "1", "yes" or " true" give false.
         */
        public boolean isActive() {
            if (TextUtils.isEmpty(active)) {
                return false;
            }
            return Boolean.parseBoolean(active);
        }

        public String getCreate_on() {
            return create_on;
        }

        public String getUpdate_on() {
            return update_on;
        }

        /**
         * Replaces a null list with a new empty ArrayList and keeps it, then returns the live
         * list, so adding to the result changes this model's contents.
         */
        public List<CategoryListEntity> getCategory_list() {
            if (category_list == null) {
                category_list = new ArrayList<>();
            }
            return category_list;
        }

        /**
         * Follows the same null-to-empty rule as getCategory_list; the returned list is the stored
         * one, not a copy.
         */
        public List<UserGroupListEntity> getUser_group_list() {
            if (user_group_list == null) {
                user_group_list = new ArrayList<>();
            }
            return user_group_list;
        }

        /**
         * An entry of category_list with a parent_id reference and group fields. It is a plain
         * holder with no conversions or defaults, so each getter returns null until its setter
         * runs.
         */
        public static class CategoryListEntity {
            private String cn;
            private String id;
            private String name;
            private String parent_id;
            private String group;
            private String groupname;

            public void setCn(String cn) {
                this.cn = cn;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setParent_id(String parent_id) {
                this.parent_id = parent_id;
            }

            public void setGroup(String group) {
                this.group = group;
            }

            public void setGroupname(String groupname) {
                this.groupname = groupname;
            }

            public String getCn() {
                return cn;
            }

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getParent_id() {
                return parent_id;
            }

            public String getGroup() {
                return group;
            }

            public String getGroupname() {
                return groupname;
            }
        }

        /**
         * An entry of user_group_list carrying profile text fields, a chown value read as an int,
         * and an optional list of GroupEntity. Every field except chown is returned exactly as
         * stored.
         */
        public static class UserGroupListEntity {
            private String cn;
            private String no;
            private String id;
            private String name;
            private String csn;
            private String baseGroup;
            private String location;
            private String email;
            private String stat;
            private String regday;
            private String joinday;
            private String securePw;
            private String LastLogin;
            private String nickname;
            private String mobile;
            private String mobilemail;
            private String localphone;
            private String telephone;
            private String fax;
            private String capsNo;
            private String birthday;
            private String photo;
            private String profile;
            private String sex;
            private String seq;
            private String addr;
            private String zipcode;
            private String signImage;
            private String proxyUse;
            private String proxyGroupno;
            private String position;
            private String posno;
            private String duty;
            private String groupcnf;
            private String dept;
            private String rank;
            private String sname;
            private String sdept;
            private String srank;
            private String fname;
            private String fdept;
            private String frank;
            private String country;
            private String dcountry;
            private String baseno;
            private String ucn;
            private String userno;
            private String title;
            private String basedept;
            private String basepos;
            private String username;
            private String groupname;
            private String groupno;
            private String longname;
            private String index;
            private String value;
            private String chown;
            /**
             * Unlike the two lists in PermissionDetail, this has no initializer, so it is null
             * until setGroup is called.
             */
            private List<GroupEntity> group;

            public void setCn(String cn) {
                this.cn = cn;
            }

            public void setNo(String no) {
                this.no = no;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setCsn(String csn) {
                this.csn = csn;
            }

            public void setBaseGroup(String baseGroup) {
                this.baseGroup = baseGroup;
            }

            public void setLocation(String location) {
                this.location = location;
            }

            public void setEmail(String email) {
                this.email = email;
            }

            public void setStat(String stat) {
                this.stat = stat;
            }

            public void setRegday(String regday) {
                this.regday = regday;
            }

            public void setJoinday(String joinday) {
                this.joinday = joinday;
            }

            public void setSecurePw(String securePw) {
                this.securePw = securePw;
            }

            public void setLastLogin(String LastLogin) {
                this.LastLogin = LastLogin;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public void setMobilemail(String mobilemail) {
                this.mobilemail = mobilemail;
            }

            public void setLocalphone(String localphone) {
                this.localphone = localphone;
            }

            public void setTelephone(String telephone) {
                this.telephone = telephone;
            }

            public void setFax(String fax) {
                this.fax = fax;
            }

            public void setCapsNo(String capsNo) {
                this.capsNo = capsNo;
            }

            public void setBirthday(String birthday) {
                this.birthday = birthday;
            }

            public void setPhoto(String photo) {
                this.photo = photo;
            }

            public void setProfile(String profile) {
                this.profile = profile;
            }

            public void setSex(String sex) {
                this.sex = sex;
            }

            public void setSeq(String seq) {
                this.seq = seq;
            }

            public void setAddr(String addr) {
                this.addr = addr;
            }

            public void setZipcode(String zipcode) {
                this.zipcode = zipcode;
            }

            public void setSignImage(String signImage) {
                this.signImage = signImage;
            }

            public void setProxyUse(String proxyUse) {
                this.proxyUse = proxyUse;
            }

            public void setProxyGroupno(String proxyGroupno) {
                this.proxyGroupno = proxyGroupno;
            }

            public void setPosition(String position) {
                this.position = position;
            }

            public void setPosno(String posno) {
                this.posno = posno;
            }

            public void setDuty(String duty) {
                this.duty = duty;
            }

            public void setGroupcnf(String groupcnf) {
                this.groupcnf = groupcnf;
            }

            public void setDept(String dept) {
                this.dept = dept;
            }

            public void setRank(String rank) {
                this.rank = rank;
            }

            public void setSname(String sname) {
                this.sname = sname;
            }

            public void setSdept(String sdept) {
                this.sdept = sdept;
            }

            public void setSrank(String srank) {
                this.srank = srank;
            }

            public void setFname(String fname) {
                this.fname = fname;
            }

            public void setFdept(String fdept) {
                this.fdept = fdept;
            }

            public void setFrank(String frank) {
                this.frank = frank;
            }

            public void setCountry(String country) {
                this.country = country;
            }

            public void setDcountry(String dcountry) {
                this.dcountry = dcountry;
            }

            public void setBaseno(String baseno) {
                this.baseno = baseno;
            }

            public void setUcn(String ucn) {
                this.ucn = ucn;
            }

            public void setUserno(String userno) {
                this.userno = userno;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setBasedept(String basedept) {
                this.basedept = basedept;
            }

            public void setBasepos(String basepos) {
                this.basepos = basepos;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public void setGroupname(String groupname) {
                this.groupname = groupname;
            }

            public void setGroupno(String groupno) {
                this.groupno = groupno;
            }

            public void setLongname(String longname) {
                this.longname = longname;
            }

            public void setIndex(String index) {
                this.index = index;
            }

            public void setValue(String value) {
                this.value = value;
            }

            public void setChown(String chown) {
                this.chown = chown;
            }

            public void setGroup(List<GroupEntity> group) {
                this.group = group;
            }

            public String getCn() {
                return cn;
            }

            public String getNo() {
                return no;
            }

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getCsn() {
                return csn;
            }

            public String getBaseGroup() {
                return baseGroup;
            }

            public String getLocation() {
                return location;
            }

            public String getEmail() {
                return email;
            }

            public String getStat() {
                return stat;
            }

            public String getRegday() {
                return regday;
            }

            public String getJoinday() {
                return joinday;
            }

            public String getSecurePw() {
                return securePw;
            }

            public String getLastLogin() {
                return LastLogin;
            }

            public String getNickname() {
                return nickname;
            }

            public String getMobile() {
                return mobile;
            }

            public String getMobilemail() {
                return mobilemail;
            }

            public String getLocalphone() {
                return localphone;
            }

            public String getTelephone() {
                return telephone;
            }

            public String getFax() {
                return fax;
            }

            public String getCapsNo() {
                return capsNo;
            }

            public String getBirthday() {
                return birthday;
            }

            public String getPhoto() {
                return photo;
            }

            public String getProfile() {
                return profile;
            }

            public String getSex() {
                return sex;
            }

            public String getSeq() {
                return seq;
            }

            public String getAddr() {
                return addr;
            }

            public String getZipcode() {
                return zipcode;
            }

            public String getSignImage() {
                return signImage;
            }

            public String getProxyUse() {
                return proxyUse;
            }

            public String getProxyGroupno() {
                return proxyGroupno;
            }

            public String getPosition() {
                return position;
            }

            public String getPosno() {
                return posno;
            }

            public String getDuty() {
                return duty;
            }

            public String getGroupcnf() {
                return groupcnf;
            }

            public String getDept() {
                return dept;
            }

            public String getRank() {
                return rank;
            }

            public String getSname() {
                return sname;
            }

            public String getSdept() {
                return sdept;
            }

            public String getSrank() {
                return srank;
            }

            public String getFname() {
                return fname;
            }

            public String getFdept() {
                return fdept;
            }

            public String getFrank() {
                return frank;
            }

            public String getCountry() {
                return country;
            }

            public String getDcountry() {
                return dcountry;
            }

            public String getBaseno() {
                return baseno;
            }

            public String getUcn() {
                return ucn;
            }

            public String getUserno() {
                return userno;
            }

            public String getTitle() {
                return title;
            }

            public String getBasedept() {
                return basedept;
            }

            public String getBasepos() {
                return basepos;
            }

            public String getUsername() {
                return username;
            }

            public String getGroupname() {
                return groupname;
            }

            public String getGroupno() {
                return groupno;
            }

            public String getLongname() {
                return longname;
            }

            public String getIndex() {
                return index;
            }

            public String getValue() {
                return value;
            }

            /**
             * Returns 0 for null or empty text, otherwise the result of Integer.parseInt. So "2"
             * gives 2, while "x" or "2.5" throw NumberFormatException; a missing value and an
             * explicit "0" both come back as 0.
             */
            public int getChown() {
                if (TextUtils.isEmpty(chown)) {
                    return 0;
                }
                return Integer.parseInt(chown);
            }

            /**
             * Has no null guard, so a user entry without group data returns null rather than an
             * empty list and callers iterating the result must check for null.
             */
            public List<GroupEntity> getGroup() {
                return group;
            }

            /**
             * One group membership of a user-group entry; all five fields are stored and returned
             * as unchanged text with no defaults.
             */
            public static class GroupEntity {
                private String group;
                private String no;
                private String charge;
                private String duty;
                private String arbitrary;

                public void setGroup(String group) {
                    this.group = group;
                }

                public void setNo(String no) {
                    this.no = no;
                }

                public void setCharge(String charge) {
                    this.charge = charge;
                }

                public void setDuty(String duty) {
                    this.duty = duty;
                }

                public void setArbitrary(String arbitrary) {
                    this.arbitrary = arbitrary;
                }

                public String getGroup() {
                    return group;
                }

                public String getNo() {
                    return no;
                }

                public String getCharge() {
                    return charge;
                }

                public String getDuty() {
                    return duty;
                }

                public String getArbitrary() {
                    return arbitrary;
                }
            }
        }
    }
}
