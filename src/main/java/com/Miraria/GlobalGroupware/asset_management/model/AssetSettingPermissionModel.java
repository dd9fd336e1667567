/*
 * Holds a list response of permission settings: a success flag and rows of SettingPermissionItem.
 * Each item carries text attributes, a list of CategoryItem and a list of user entries that may
 * have group memberships. No getter here substitutes an empty object, so rows, category_list,
 * user_list and group come back null when never set. ctype and chown are returned as raw strings,
 * and the only conversion is isActive, which reads the text as an integer and reports true for
 * exactly 1. CategoryItem exposes getters only, so this class gives no way to assign its fields.
 */
package com.Miraria.GlobalGroupware.asset_management.model;

import android.text.TextUtils;

import java.util.List;

/**
 * success defaults to false and rows stays null until setRows runs, so callers must check getRows
 * for null before iterating.
 */
public class AssetSettingPermissionModel {
    private boolean success;
    /**
     * Has no initializer, unlike rows in the detail model, so a model that was never filled
     * returns null here.
     */
    private List<SettingPermissionItem> rows;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Accepts null, which getRows then returns unchanged.
     */
    public void setRows(List<SettingPermissionItem> rows) {
        this.rows = rows;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * Returns the stored reference directly, null included; no empty list is substituted.
     */
    public List<SettingPermissionItem> getRows() {
        return rows;
    }

    /**
     * One permission setting in the list. ctype is returned as raw text, active is read as an
     * integer flag, and both lists are null until set.
     */
    public static class SettingPermissionItem {
        private String id;
        private String cn;
        private String description;
        /**
         * Kept and returned as text by getCtype, so any parsing and defaulting is left to the
         * caller; the detail model parses the same field with a default of 1.
         */
        private String ctype;
        /**
         * Read by isActive as a number, so this model needs digits here, while the detail model's
         * isActive reads the word true.
         */
        private String active;
        private String create_on;
        private String update_on;
        private List<CategoryItem> category_list;
        private List<UserListEntity> user_list;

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
         * Stores the caller's list reference without copying, so later changes to that list are
         * visible through getCategory_list.
         */
        public void setCategory_list(List<CategoryItem> category_list) {
            this.category_list = category_list;
        }

        public void setUser_list(List<UserListEntity> user_list) {
            this.user_list = user_list;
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

        public String getCtype() {
            return ctype;
        }

        /**
         * Returns false for null or empty text, otherwise parses an int and compares it with 1. So
         * "1" gives true and "0" or "2" give false, while "true", " 1" or "1.0" throw
         * NumberFormatException instead of returning false.
         */
        public boolean isActive() {
            if (TextUtils.isEmpty(active)) {
                return false;
            }
            return Integer.parseInt(active) == 1;
        }

        public String getCreate_on() {
            return create_on;
        }

        public String getUpdate_on() {
            return update_on;
        }

        /**
         * May return null, because unlike PermissionDetail.getCategory_list no empty list is
         * created here.
         */
        public List<CategoryItem> getCategory_list() {
            return category_list;
        }

        /**
         * May return null when no users were set; the list is returned as stored, not copied.
         */
        public List<UserListEntity> getUser_list() {
            return user_list;
        }

        /**
         * A user entry of a setting, with the same profile text fields as the detail model's
         * user-group entry except capsNo. Here chown is kept and returned as a String rather than
         * parsed.
         */
        public static class UserListEntity {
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
             * Null until setGroup runs, and getGroup returns it without a guard.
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

            /**
             * Keeps the given reference, so a null argument makes getGroup return null.
             */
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
             * Returns the raw text, so a null or empty chown reaches the caller unchanged instead
             * of becoming 0 as it does in the detail model.
             */
            public String getChown() {
                return chown;
            }

            /**
             * Returns null when no group data was set, so check before iterating.
             */
            public List<GroupEntity> getGroup() {
                return group;
            }

            /**
             * One group membership of a user entry; all five fields are plain text with no
             * defaults.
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

    /**
     * Element type of category_list, declared on the outer model rather than inside
     * SettingPermissionItem. It has getters only and no setters or constructor, so its private
     * fields cannot be assigned through this class and stay null unless written by reflection.
     */
    public static class CategoryItem {
        private String id;
        private String cn;
        private String name;
        private String group;
        private String groupname;

        public String getCn() {
            return cn;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getGroup() {
            return group;
        }

        public String getGroupname() {
            return groupname;
        }
    }
}
