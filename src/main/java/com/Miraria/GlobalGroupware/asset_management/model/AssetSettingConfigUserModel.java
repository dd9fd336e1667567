/*
 * Holds a success flag and a list of user records. Each record carries many string fields and a
 * list of group entries. Apart from checked, the class offers only getters, which return the
 * stored values unchanged and possibly null.
 */
package com.Miraria.GlobalGroupware.asset_management.model;

import java.util.List;

public class AssetSettingConfigUserModel {

    private boolean success;
    /**
     * Nothing here ties success to rows; the list may be null whatever the flag says.
     */
    private List<RowsEntity> rows;

    public boolean isSuccess() {
        return success;
    }

    public List<RowsEntity> getRows() {
        return rows;
    }

    /**
     * checked is the only field with a setter, so it is the one value callers can change on a
     * record.
     */
    public static class RowsEntity {
        /**
         * Starts false. setIsChecked writes it and isChecked reads it; no other member touches it.
         */
        private boolean checked;
        private String cn;
        private String no;
        private String id;
        private String name;
        private String csn;
        private String baseGroup;
        private String email;
        private String location;
        private String nickname;
        private String stat;
        private String mobile;
        private String mobilemail;
        private String localphone;
        private String telephone;
        private String fax;
        private String regday;
        /**
         * Unlike the other fields it is capitalised, and getLastLogin returns it.
         */
        private String LastLogin;
        private String securePw;
        private String joinday;
        private String capsNo;
        private String photo;
        private String birthday;
        private String profile;
        private String sex;
        private String seq;
        private String addr;

        private String country;
        private String dcountry;
        private String zipcode;

        private String position;
        private String posno;
        private String rank;
        private String dept;
        private String basepos;

        private String groupno;
        private String basedept;

        private String duty;
        private String groupcnf;
        private String fname;

        private String sname;
        private String srank;
        private String sdept;

        private String fdept;
        private String frank;

        private String baseno;
        private String ucn;
        private String userno;
        private String title;
        private String longname;
        private String signImage;
        private String proxyUse;
        private String proxyGroupno;
        private String username;
        private String groupname;
        /**
         * value and index are held as strings, so any numeric use must parse them first.
         */
        private String value;
        private String index;

        /**
         * May be null; getGroup returns this same list, not a copy.
         */
        private List<GroupEntity> group;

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
         * Returns the stored list itself, so changes made through it show in this record.
         */
        public List<GroupEntity> getGroup() {
            return group;
        }

        public boolean isChecked() {
            return checked;
        }

        /**
         * Named setIsChecked, not setChecked, to pair with isChecked.
         */
        public void setIsChecked(boolean checked) {
            this.checked = checked;
        }

        /**
         * Five string fields, read-only like the record.
         */
        public static class GroupEntity {
            private String charge;
            private String duty;
            private String arbitrary;
            private String group;
            private String no;

            /**
             * Unlike the record's getGroup, which returns a list, this returns a single string.
             */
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
