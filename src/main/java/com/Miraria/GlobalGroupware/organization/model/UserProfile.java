/*
 * Holds one employee's HR profile as raw strings and sub-record lists, and flattens it into an
 * ordered list of title/value entries for display. init must run first: it builds that list once
 * through the private getData, and it loads the section header names that getHeader reads by
 * 1-based position. getData walks the fields in a fixed section order and skips empty ones. It
 * turns numeric codes into localized labels through string-array resources and hands each
 * sub-record to a helper that returns one or several entries. Each entry carries a section type,
 * and some also carry a code constant, a deep level of 2 for detail rows, or a hide-title flag in
 * extra.
 */
package com.Miraria.GlobalGroupware.organization.model;

import android.content.Context;
import android.text.TextUtils;

import com.Miraria.GlobalGroupware.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

public class UserProfile {
    /**
     * Section tags stored in each entry's type field, telling which profile section a row belongs
     * to; the build order in getData is fixed by its code, not by these numbers.
     */
    private static final int TYPE_BASIC = 1;
    private static final int TYPE_ADDRESS = 2;
    private static final int TYPE_BIRTH = 3;
    private static final int TYPE_TELEPHONE = 4;
    private static final int TYPE_DETAIL_INFOR = 6;
    private static final int TYPE_LANGUAGE = 7;
    private static final int TYPE_BODY_HEALTH = 8;
    private static final int TYPE_MILITARY = 9;
    private static final int TYPE_FAMILY = 10;
    private static final int TYPE_EDUCATION = 11;
    private static final int TYPE_TRAINING = 12;
    private static final int TYPE_LICENSE = 13;
    private static final int TYPE_EXPERIENCE = 14;
    /**
     * Marks the photo entry, whose value is a request path rather than display text.
     */
    public static final int TYPE_PHOTO = 15;
    /**
     * Not a section tag: it goes into an entry's extra field to flag a phone row that directly
     * follows a row of the same phone type.
     */
    public static final int TYPE_HIDE_TITLE =16;

    /**
     * cn and no together form the photo request path; the photo entry is added only when both are
     * non-null.
     */
    private String cn;
    private String no;
    private String health_stt;
    private String birthday;
    private String emp_no;
    private String regis_no;
    private String pos_name;
    private String group_name;
    private String email;
    private String telephone;
    private String mobile;
    private String fax;
    /**
     * Holds up to two parts separated by '|': the detail address first, then the city; getData
     * ignores any further parts.
     */
    private String live_addr2;
    private String live_addr1;
    private String born_country;
    private String live_country;
    /**
     * Shown as the state, and only when born_country is non-empty and is not ko.
     */
    private String live_sido;
    private String live_zip;
    private String birth_code;
    private String birth_addr;
    private String birth_detail_addr;
    private String joinday;
    private String anni_date;
    /**
     * Each commute hour is shown joined to its minute as "hour : minute".
     */
    private String com_in_hr;
    private String com_out_hr;
    private String com_in_min;
    private String com_out_min;
    private String blood_type;
    private String height;
    private String weight;
    private String left_vis;
    private String right_vis;
    private int grade_type;
    /**
     * religion, mili_type, dis_rank and end_grade hold numeric text that getData parses with
     * Integer.parseInt and uses as a 1-based position in a string-array resource.
     */
    private String religion;
    private String mili_type;
    /**
     * marital_status and mili_status are compared against "y" without regard to case; any other
     * non-empty text gives the negative label.
     */
    private String marital_status;
    private String children;
    private String highest_edu;
    private String admiss_sch;
    private String end_grade;
    private String grade_month;
    private String grade_year;
    private String issue_date;
    private String place_issue;
    private String grade_sch;
    private String faculty;
    private String major;
    private String license_no;
    private String cert_no;
    private String institute;
    private String course;
    private String training_st;
    private String training_ed;
    private String respons;
    private String work_st;
    private String work_ed;
    private String retire_pos;
    private String dis_rank;
    private String subject_rank;
    private String retire_reason;
    /**
     * A language key (vi, ch, jp, ko, de, es) that getData maps to a localized label.
     */
    private String name_type;
    private String name;
    /**
     * Numeric text; 1 gives the male label and any other number gives the female label.
     */
    private String sex;
    private String mili_status;
    private String eng_name;
    private String gpre_company;
    private String head;
    private String id;
    private String baseGroup;
    private String eng_short;
    private String ext_no;


    /**
     * Section header names, loaded from a resource array in init; getHeader reads them by 1-based
     * position.
     */
    private String[] headers;

    /**
     * Cached result of getData, assigned only in init and kept for the object's lifetime.
     */
    private List<PairValueEntry> data;
    /**
     * Sub-record lists. Transport, phone and language elements become one entry each; family,
     * education, training, license and working elements become a group of entries each.
     */
    private List<UserProfileTransport> transport;
    /**
     * Besides the list supplied with the profile, getData inserts the telephone and mobile fields
     * into this same list.
     */
    private List<UserProfilePhone> phones;
    private List<UserProfileLang> language;
    private List<UserProfileFamily> family;
    private List<UserProfileEdu> education;
    private List<UserProfileTrain> training;
    private List<UserProfileLicense> license;
    private List<UserProfileWorking> working;

    /**
     * Returns null until init has run.
     */
    public List<PairValueEntry> getData() {
        return data;
    }

    /**
     * Each part is filled only while it is still null, so later calls keep the first result. The
     * editMode of the first call decides whether the private and detailed sections are included,
     * and a later call with a different flag changes nothing.
     */
    public void init(Context context, boolean editMode){
        if(data == null) {
            data = getData(context, editMode);
        }
        if(headers == null){
            headers = context.getResources().getStringArray(R.array.hr_profile_headers);
        }
    }
    /**
     * Positions are 1-based. With three headers, deep 1 gives headers[0] and deep 3 gives
     * headers[2], while 0 or 4 give the empty string. headers is assigned only in init, so init
     * must run first.
     */
    public String getHeader(int deep){
        if(deep > 0 && headers.length >= deep)
            return headers[deep - 1];
        return  "";
    }
    /**
     * compact information in list of this user profile.
     */
    private List<PairValueEntry> getData(Context context, boolean deep) {
        // Entries are appended in display order. The deep flag is the edit-mode flag from init,
        // and it gates the registration number and the whole block from the address onward.
        List<PairValueEntry> data = new ArrayList<>(20);
        if(cn != null && no != null){
            PairValueEntry pair = new PairValueEntry();
            pair.title = context.getString(R.string.setting_photo_label);
            // A relative request path built from no and cn. For example, no 12 and cn 5 give
            // /eapproval/?mod=user&req=photo&no=12&cn=5.
            pair.value = String.format("/eapproval/?mod=user&req=photo&no=%s&cn=%s", no, cn);
            pair.type = TYPE_PHOTO;
            data.add(pair);
        }
        if(emp_no != null && emp_no.length() > 0) {
            PairValueEntry pair = new PairValueEntry();
            pair.title = context.getString(R.string.hr_staff_number);
            pair.value = emp_no;
            pair.type = TYPE_BASIC;
            data.add(pair);
        }
        // The registration number is listed only in deep (edit) mode.
        if(deep && regis_no != null && regis_no.length() > 0){
            PairValueEntry pair = new PairValueEntry();
            pair.title = context.getString(R.string.hr_jumin);
            pair.value = regis_no;
            pair.type = TYPE_BASIC;
            data.add(pair);
        }
        if(name_type != null && name_type.length() > 0){
            Map<String, String> nameTypeMap = new HashMap<>(6);
            nameTypeMap.put("vi", context.getString(R.string.hr_vi_type));
            nameTypeMap.put("ch", context.getString(R.string.hr_ch_type));
            nameTypeMap.put("jp", context.getString(R.string.hr_jp_type));
            nameTypeMap.put("ko", context.getString(R.string.hr_ko_type));
            nameTypeMap.put("de", context.getString(R.string.hr_de_type));
            nameTypeMap.put("es", context.getString(R.string.hr_es_type));

            PairValueEntry pair = new PairValueEntry();
            pair.title = context.getString(R.string.hr_pri_name_type);
            pair.type = TYPE_BASIC;
            // A key that is not in the map still adds the entry, with a null value.
            pair.value = nameTypeMap.get(name_type);
            data.add(pair);
        }
        if(name != null && name.length() > 0){
            PairValueEntry pair = new PairValueEntry();
            pair.title = context.getString(R.string.org_user_name);
            pair.value = name;
            pair.type = TYPE_BASIC;
            data.add(pair);
        }
        if(eng_name != null && eng_name.length() > 0){
            PairValueEntry pair = new PairValueEntry();
            pair.title = context.getString(R.string.hr_pri_eng_name);
            pair.value = eng_name;
            pair.type = TYPE_BASIC;
            data.add(pair);
        }
        if(eng_short != null && eng_short.length() > 0){
            PairValueEntry pair = new PairValueEntry();
            pair.title = context.getString(R.string.hr_pri_eng_short_name);
            pair.value = eng_short;
            pair.type = TYPE_BASIC;
            data.add(pair);
        }
        if(birthday != null && birthday.length() > 0){
            PairValueEntry pair = new PairValueEntry();
            pair.title = context.getString(R.string.hr_pri_birth);
            pair.value = birthday;
            pair.type = TYPE_BASIC;
            data.add(pair);
        }

        if(sex != null && sex.trim().length() > 0){
            PairValueEntry pair = new PairValueEntry();
            pair.title = context.getString(R.string.hr_sex);
            // Any number other than 1, including 0 or 2, selects the female label.
            if(Integer.parseInt(sex) == 1) {
                pair.value = context.getString(R.string.org_user_male);
            } else {
                pair.value = context.getString(R.string.org_user_female);
            }

            pair.type = TYPE_BASIC;
            data.add(pair);
        }
        // pos_name and group_name are only null-checked, so an empty string still adds a row. The
        // code constant tags these rows as position and department.
        if(pos_name != null){
            PairValueEntry pair = new PairValueEntry();
            pair.title = context.getString(R.string.hr_grade);
            pair.value = pos_name;
            pair.code = CODE_POSITION;
            pair.type = TYPE_BASIC;
            data.add(pair);
        }
        if(group_name != null){
            PairValueEntry pair = new PairValueEntry();
            pair.title = context.getString(R.string.hr_part);
            pair.value = group_name;
            pair.code = CODE_DEPARTMENT;
            pair.type = TYPE_BASIC;
            data.add(pair);
        }
        if(email != null && email.length() > 0){
            PairValueEntry pair = new PairValueEntry();
            pair.title = context.getString(R.string.hr_pri_email);
            pair.value = email;
            pair.type = TYPE_BASIC;
            data.add(pair);
        }
        //phones
        if(telephone != null && telephone.trim().length() > 0) {
            // The plain telephone and mobile fields become phone records of type "T" and "H", so
            // they are listed together with the supplied phone list.
            UserProfilePhone telePhone = new UserProfilePhone();
            telePhone.setPhone_num(telephone);
            telePhone.setType("T");
            // phones is the field itself, so every call of this method adds both numbers to it
            // again; init calls this method only while data is null.
            if(phones == null){
                phones = new ArrayList<>(2);
            }
            // Inserting at index 0 puts the mobile, added next, ahead of the telephone; the sort
            // below then sets the final order.
            phones.add(0, telePhone);
        }
        if(mobile != null && mobile.trim().length() > 0){
            UserProfilePhone phone = new UserProfilePhone();
            phone.setPhone_num(mobile);
            phone.setType("H");
            if(phones == null){
                phones = new ArrayList<>(2);
            }
            phones.add(0, phone);
        }
        if(phones != null){
            // Orders the records by UserProfilePhone's own comparison.
            Collections.sort(phones);
            // lt holds the type of the previous record. It is null before the first record, so the
            // first row always keeps its title.
            String lt = null;
            for(UserProfilePhone phone: phones){
                boolean equal = false;
                if(lt != null){
                   equal = lt.equals(phone.getType());
                }
                // equal is true only when this record has the same type as the one just before it.
                // For example, types T, T, H give flags false, true, false, so only the second T
                // row gets the hide-title flag.
                data.add(phone(phone,context, equal));
                lt = phone.getType();
            }
        }
        if(deep){
            if(live_country != null && live_country.length() > 0){
                PairValueEntry pair = new PairValueEntry();
                pair.title = context.getString(R.string.hr_pri_contry_type);
                // getCountry maps the stored code to a localized name; an unknown code gets the
                // "etc" label.
                pair.value = getCountry(context);
                pair.type = TYPE_ADDRESS;
                data.add(pair);
             }
            if(live_addr1 != null && live_addr1.length() > 0){
                PairValueEntry pair = new PairValueEntry();
                pair.title = context.getString(R.string.addrbook_address_msg);
                pair.value = live_addr1;
                pair.type = TYPE_ADDRESS;
                data.add(pair);
            }

            if(live_addr2 != null && live_addr2.length() > 0){
                // StringTokenizer treats runs of '|' as one separator and skips a leading one.
                // "Main St 5|Springfield" gives the detail address "Main St 5" and the city
                // "Springfield", while "|Springfield" gives the detail address "Springfield" and
                // no city row.
                StringTokenizer st = new StringTokenizer(live_addr2, "|");
                //detail addr
                if(st.hasMoreTokens()){
                    PairValueEntry pair = new PairValueEntry();
                    pair.title = context.getString(R.string.hr_detail_addr);
                    pair.value = st.nextToken();
                    pair.type = TYPE_ADDRESS;
                    data.add(pair);
                }
                //city
                if(st.hasMoreTokens()){
                    PairValueEntry pair = new PairValueEntry();
                    pair.title = context.getString(R.string.hr_city);
                    pair.value = st.nextToken();
                    pair.type = TYPE_ADDRESS;
                    data.add(pair);
                }
            }

            // The condition reads born_country, not live_country: a ko value, compared without
            // regard to case, hides the state row.
            if(!TextUtils.isEmpty(born_country) && !"ko".equalsIgnoreCase(born_country) && !TextUtils.isEmpty(live_sido)) {
                //state
                    PairValueEntry pair = new PairValueEntry();
                    pair.title = context.getString(R.string.hr_state);
                    pair.value = live_sido;
                    pair.type = TYPE_ADDRESS;
                    data.add(pair);
                }

            if(live_zip != null && live_zip.length() > 0){
                //zip
                PairValueEntry pair = new PairValueEntry();
                pair.title = context.getString(R.string.hr_zip);
                pair.value = live_zip;
                pair.type = TYPE_ADDRESS;
                data.add(pair);
            }

            if(birth_addr != null && birth_addr.length() > 0){
                PairValueEntry pair = new PairValueEntry();
                pair.title = context.getString(R.string.hr_pri_contry_born_type);
                pair.value = birth_addr;
                pair.type = TYPE_BIRTH;
                data.add(pair);
            }
            if(birth_detail_addr != null && birth_detail_addr.length() > 0){
                PairValueEntry pair = new PairValueEntry();
                pair.title = context.getString(R.string.hr_detail_addr);
                pair.value = birth_detail_addr;
                pair.type = TYPE_BIRTH;
                data.add(pair);
            }
            // birth_code is shown under the same zip label as the living address zip.
            if(!TextUtils.isEmpty(birth_code)){
                PairValueEntry pair = new PairValueEntry();
                pair.title = context.getString(R.string.hr_zip);
                pair.value = birth_code;
                pair.type = TYPE_BIRTH;
                data.add(pair);
            }
            if(joinday != null && joinday.length() > 0){
                PairValueEntry pair = new PairValueEntry();
                pair.title = context.getString(R.string.hr_pri_joinday);
                pair.value = joinday;
                pair.type = TYPE_DETAIL_INFOR;
                data.add(pair);
            }
            // Only the hour is null-checked. For example, hour "09" and minute "30" give "09 :
            // 30".
            if(com_in_hr != null){
                PairValueEntry pair = new PairValueEntry();
                pair.title = context.getString(R.string.hr_in_hour_spend);
                pair.value = com_in_hr +" : "+com_in_min;
                pair.type = TYPE_DETAIL_INFOR;
                data.add(pair);
            }
            if(com_out_hr != null){
                PairValueEntry pair = new PairValueEntry();
                pair.title = context.getString(R.string.hr_out_hour_spend);
                pair.value = com_out_hr +" : "+com_out_min;
                pair.type = TYPE_DETAIL_INFOR;
                data.add(pair);
            }
            if(transport != null){
                for(UserProfileTransport tp : transport){
                    // transport() adds one row per element, built from the element's own
                    // getTransport text.
                    data.add(transport(tp, context));
                }
            }
            // body and health
            if(blood_type != null && blood_type.length() > 0){
                PairValueEntry pair = new PairValueEntry();
                pair.title = context.getString(R.string.hr_blood_type);
                pair.value = blood_type;
                pair.type = TYPE_BODY_HEALTH;
                data.add(pair);
            }
            if(height != null && height.length() > 0){
                PairValueEntry pair = new PairValueEntry();
                pair.title = context.getString(R.string.hr_tall);
                pair.value = height;
                pair.type = TYPE_BODY_HEALTH;
                data.add(pair);
            }
            if(weight != null && weight.length() > 0){
                PairValueEntry pair = new PairValueEntry();
                pair.title = context.getString(R.string.hr_weight);
                pair.code = CODE_WEIGHT;
                pair.value = weight;
                pair.type = TYPE_BODY_HEALTH;
                data.add(pair);
            }
            // One row covers both eyes and appears when either side is non-empty. For example,
            // left "1.0" and right "0.8" give "1.0 <left label> : 0.8 <right label>".
            if((left_vis != null && left_vis.length() > 0) || (right_vis != null && right_vis.length() > 0)){
                PairValueEntry pair = new PairValueEntry();
                pair.title = context.getString(R.string.hr_vision);
                pair.value = left_vis+" "+context.getString(R.string.hr_left_sight) +" : "+right_vis+" "+context.getString(R.string.hr_right_sight);
                pair.code = CODE_EYESIGHT;
                pair.type = TYPE_BODY_HEALTH;
                data.add(pair);
            }
            if(health_stt != null && health_stt.length() > 0){
                PairValueEntry pair = new PairValueEntry();
                pair.title = context.getString(R.string.hr_health_status);
                pair.code = CODE_HEALTH;
                pair.value = health_stt;
                pair.type = TYPE_BODY_HEALTH;
                data.add(pair);
            }
            if(religion != null && religion.trim().length() > 0){
                // Parsed from the raw text, while the emptiness test above used the trimmed text.
                int index = Integer.parseInt(religion);
                String[] religions = context.getResources().getStringArray(R.array.hr_religion_list);
                // A position past the end is clamped to the last label. For example, with five
                // labels, 7 becomes 5 and shows religions[4]. A value of 0 or less adds no row.
                index = religions.length < index ? religions.length : index;
                if(index > 0) {
                    PairValueEntry pair = new PairValueEntry();
                    pair.title = context.getString(R.string.hr_religion);
                    pair.value = religions[index-1];
                    pair.type = TYPE_BODY_HEALTH;
                    data.add(pair);
                }
            }

            if(!TextUtils.isEmpty(mili_status)){
                PairValueEntry pair = new PairValueEntry();
                pair.title = context.getString(R.string.hr_mili_stt);
                // "y" or "Y" gives the veteran label; any other non-empty text gives the
                // non-veteran label.
                pair.value = mili_status.equalsIgnoreCase("y") ? context.getString(R.string.hr_veteran) : context.getString(R.string.hr_no_veteran);
                pair.type = TYPE_MILITARY;
                data.add(pair);
            }
            if(!TextUtils.isEmpty(dis_rank)){
                PairValueEntry pair = new PairValueEntry();
                pair.title = context.getString(R.string.hr_military_out);
                String[] outrank = context.getResources().getStringArray(R.array.hr_military_out);
                // Positions 1 to outrank.length pick a label; any other number still adds the row,
                // with the n/a text.
                int offsetP = Integer.parseInt(dis_rank);
                if(offsetP <= outrank.length && offsetP > 0) {
                    pair.value = outrank[offsetP - 1];
                } else {
                    pair.value = context.getResources().getString(R.string.n_a);
                }
                pair.type = TYPE_MILITARY;
                data.add(pair);
            }
            // Read on every deep build, even when mili_type is empty.
            String[] militaryTypes = context.getResources().getStringArray(R.array.hr_military_list);
            // A row is added for any parsed value up to the array length. A value 0 or below adds
            // the row but leaves its value unassigned.
            if(mili_type != null && mili_type.trim().length() > 0 && Integer.parseInt(mili_type) <= militaryTypes.length){
                PairValueEntry pair = new PairValueEntry();
                pair.title = context.getString(R.string.hr_military_type);
                if(Integer.parseInt(mili_type) > 0 && Integer.parseInt(mili_type) <= militaryTypes.length) {
                    pair.value = militaryTypes[Integer.parseInt(mili_type) - 1];
                }
                pair.type = TYPE_MILITARY;
                data.add(pair);
            }

            if(language != null){
                for(UserProfileLang lg: language){
                        // language() turns each element into a single row that joins its type,
                        // language and level labels.
                        data.add(language(lg, context));
                }
            }
            if(!TextUtils.isEmpty(marital_status)){
                PairValueEntry pair = new PairValueEntry();
                pair.title = context.getString(R.string.hr_marital_status);
                // Lower-cases the text and compares it with "y"; any other non-empty text gives
                // the single label.
                pair.value = marital_status.toLowerCase().equals("y") ? context.getString(R.string.hr_married) : context.getString(R.string.hr_single);
                pair.type = TYPE_FAMILY;
                data.add(pair);
            }
            if(!TextUtils.isEmpty(anni_date)){
                PairValueEntry pair = new PairValueEntry();
                pair.title = context.getString(R.string.hr_anniversary_marr);
                pair.value = anni_date;
                pair.type = TYPE_FAMILY;
                data.add(pair);
            }
            if(!TextUtils.isEmpty(children)){
                PairValueEntry pair = new PairValueEntry();
                pair.title = context.getString(R.string.hr_have_children_cnt);
                pair.value = children;
                pair.type = TYPE_FAMILY;
                data.add(pair);
            }
            if(family != null){
                for(UserProfileFamily pf: family){
                    // Each family member adds five rows: the name first, then relation, job,
                    // living status and age as detail rows.
                    data.addAll(family(pf, context));
                }
            }

            // highest_edu and end_grade both use the hr_endofedu title, so when both are set, two
            // rows with the same title appear.
            if(highest_edu != null && highest_edu.length() > 0){
                PairValueEntry pair = new PairValueEntry();
                pair.title = context.getString(R.string.hr_endofedu);
                pair.value = highest_edu;
                pair.type = TYPE_EDUCATION;
                data.add(pair);
            }
            if(end_grade != null && end_grade.length() > 0){
                String[] endOfEdu = context.getResources().getStringArray(R.array.education_list);
                PairValueEntry pair = new PairValueEntry();
                pair.title = context.getString(R.string.hr_endofedu);
                // end_grade is a 1-based position: "3" shows endOfEdu[2].
                pair.value = endOfEdu[Integer.parseInt(end_grade) - 1];
                pair.type = TYPE_EDUCATION;
                data.add(pair);
            }
            if(education != null && education.size() > 0){
                // The majors array is read once here and passed to every education() call rather
                // than reloaded per record.
                String[] eduMajors = context.getResources().getStringArray(R.array.hr_edu_majors);
                for(UserProfileEdu edu: education){
                    data.addAll(education(edu, context, eduMajors));
                }
            }

            if(training != null){
                for(UserProfileTrain train : training){
                    data.addAll(training(train, context));
                }
            }
            if(license != null){
                for(UserProfileLicense profileLicense: license){
                    data.addAll(license(profileLicense, context));
                }
            }
            if(working != null){
                for(UserProfileWorking work: working){
                    data.addAll(working(work, context));
                }
            }
        }
        return  data;
    }


    /**
     * Maps the keys "1" to "4", "17" and "18" to rank labels and returns the empty string for any
     * other key, including null.
     */
    private String getMilitaryRankByKey(Context context, String key){
        if("1".equals(key)){
            return context.getString(R.string.hr_private_army);
        } else if("2".equals(key)){
            return context.getString(R.string.hr_private_f_army);
        } else if("3".equals(key)){
            return context.getString(R.string.hr_specialist_army);
        } else if("4".equals(key)){
            return context.getString(R.string.hr_sergeant_army);
        } else if("17".equals(key)){
            return context.getString(R.string.hr_lieutenant_general);
        } else if("18".equals(key)){
            return context.getString(R.string.hr_general);
        } else{
            return "";
        }
    }

    /**
     * For a non-null record this always returns five rows, without checking whether each value is
     * empty. The company row keeps the entry's default deep and the rest use deep 2 as its
     * details; a null record gives an empty list.
     */
    private List<PairValueEntry> working(UserProfileWorking work, Context context){
        List<PairValueEntry> data = new ArrayList<>(4);

        if(work != null){
            PairValueEntry pair1 = new PairValueEntry();
            pair1.title = context.getString(R.string.hr_company_name);
            pair1.value = work.getCompany();
            pair1.type = TYPE_EXPERIENCE;
            data.add(pair1);

            PairValueEntry pair = new PairValueEntry();
            pair.title = context.getString(R.string.hr_working_peorid);
            // Start and end are joined with " ~ ". For example, "2015-01" and "2018-06" give
            // "2015-01 ~ 2018-06".
            pair.value = work.getWork_st() +" ~ "+work.getWork_ed();
            pair.deep = 2;
            pair.type = TYPE_EXPERIENCE;
            data.add(pair);

            PairValueEntry pair2 = new PairValueEntry();
            pair2.title = context.getString(R.string.hr_position_grade);
            pair2.value = work.getPosition();
            pair2.deep = 2;
            pair2.type = TYPE_EXPERIENCE;
            data.add(pair2);

            PairValueEntry pair3 = new PairValueEntry();
            pair3.title = context.getString(R.string.hr_major_job);
            pair3.value = work.getJob_des();
            pair3.deep = 2;
            pair3.type = TYPE_EXPERIENCE;
            data.add(pair3);

            PairValueEntry pair4 = new PairValueEntry();
            pair4.title = context.getString(R.string.hr_retirees_reason);
            pair4.value = work.getReason();
            pair4.deep = 2;
            pair4.type = TYPE_EXPERIENCE;
            data.add(pair4);
        }

        return data;
    }
    /**
     * For a non-null record this returns four rows whatever their values: the license name, then
     * number, pass date and issuing body as deep-2 details. A null record gives an empty list.
     */
    private List<PairValueEntry> license(UserProfileLicense license, Context context){
        List<PairValueEntry> data = new ArrayList<>(4);

        if(license != null){
            PairValueEntry pair1 = new PairValueEntry();
            pair1.title = context.getString(R.string.hr_list_grade);
            pair1.value = license.getName_class();
            pair1.type = TYPE_LICENSE;
            data.add(pair1);

            PairValueEntry pair2 = new PairValueEntry();
            pair2.title = context.getString(R.string.hr_license_number);
            pair2.value = license.getLic_no();
            pair2.type = TYPE_LICENSE;
            pair2.deep = 2;
            data.add(pair2);

            PairValueEntry pair3 = new PairValueEntry();
            pair3.title = context.getString(R.string.hr_pass_ymd);
            pair3.value = license.getIssue_date();
            pair3.type = TYPE_LICENSE;
            pair3.deep = 2;
            data.add(pair3);

            PairValueEntry pair4 = new PairValueEntry();
            pair4.title = context.getString(R.string.hr_supply_org);
            pair4.value = license.getPlace_issue();
            pair4.type = TYPE_LICENSE;
            pair4.deep = 2;
            data.add(pair4);
        }

        return data;
    }
    /**
     * For a non-null record this returns four rows: the course name, then institute, certificate
     * number and period as deep-2 details. A null record gives an empty list.
     */
    private List<PairValueEntry> training(UserProfileTrain train, Context context){
        List<PairValueEntry> data = new ArrayList<>(4);

        if(train != null){
            PairValueEntry pair1 = new PairValueEntry();
            pair1.title = context.getString(R.string.hr_curriculum_name);
            pair1.value = train.getCourse();
            pair1.type = TYPE_TRAINING;
            data.add(pair1);

            PairValueEntry pair2 = new PairValueEntry();
            pair2.title = context.getString(R.string.hr_edu_org);
            pair2.value = train.getInstitute();
            pair2.type = TYPE_TRAINING;
            pair2.deep = 2;
            data.add(pair2);

            PairValueEntry pair3 = new PairValueEntry();
            pair3.title = context.getString(R.string.hr_certificate_num);
            pair3.value = train.getCert_no();
            pair3.type = TYPE_TRAINING;
            pair3.deep = 2;
            data.add(pair3);

            PairValueEntry pair4 = new PairValueEntry();
            pair4.title = context.getString(R.string.hr_edu_peorid);
            // Unlike working(), the period uses " - " between start and end.
            pair4.value = train.getTraining_st() +" - "+train.getTraining_ed();
            pair4.type = TYPE_TRAINING;
            pair4.deep = 2;
            data.add(pair4);
        }

        return data;
    }

    /**
     * Returns up to three rows, each added only when its source value is non-empty: the school,
     * the graduation date and the faculty. majors is the caller's hr_edu_majors array.
     */
    private List<PairValueEntry> education(UserProfileEdu edu, Context context, String[] majors){
        List<PairValueEntry> data = new ArrayList<PairValueEntry>(3);
        if(edu != null){
            if(edu.getGrade_sch() != null && edu.getGrade_sch().length() > 0){
                PairValueEntry pair = new PairValueEntry();
                // Sch_type "U" labels the school as a university; any other type, null included,
                // uses the high-school label.
                if("U".equals(edu.getSch_type())){
                    pair.title = context.getString(R.string.hr_university);
                }else{
                    pair.title = context.getString(R.string.hr_height_school);
                }
                pair.value = edu.getGrade_sch();
                pair.type = TYPE_EDUCATION;
                data.add(pair);
            }

            if((edu.getGrade_month() != null && edu.getGrade_month().length() > 0) || (edu.getGrade_year() != null && edu.getGrade_year().length() > 0)){
                PairValueEntry pair = new PairValueEntry();
                pair.title = context.getString(R.string.hr_graduation);
                // The month is used only when non-empty. For example, month "3" and year "2010"
                // give "3/2010", and an empty month gives just "2010". Locale.ENGLISH keeps the
                // formatting independent of the device locale.
                pair.value = TextUtils.isEmpty(edu.getGrade_month()) ? edu.getGrade_year() : String.format(Locale.ENGLISH, "%s/%s", edu.getGrade_month(), edu.getGrade_year());
                pair.type = TYPE_EDUCATION;
                pair.deep = 2;
                data.add(pair);
            }

            if (edu.getFaculty() != null && edu.getFaculty().length() > 0){
                PairValueEntry pair = new PairValueEntry();
                pair.title = context.getString(R.string.hr_department);
                if(edu.getFaculty() != null && edu.getFaculty().trim().length() > 0){
                    // The faculty is a 1-based position in majors: "2" shows majors[1]. If the
                    // faculty is only whitespace, the row is added with its value unassigned.
                    pair.value = majors[Integer.parseInt(edu.getFaculty()) - 1];
                }
                pair.type = TYPE_EDUCATION;
                pair.deep = 2;
                data.add(pair);
            }

        }

        return  data;
    }

    /**
     * For a non-null member this always returns five rows. The name row keeps the default deep,
     * and the relation, job, living and age rows use deep 2. A null member gives an empty list.
     */
    private List<PairValueEntry> family(UserProfileFamily profileFamily, Context context){
        List<PairValueEntry> data = new ArrayList<PairValueEntry>(5);

        if(profileFamily != null){
            PairValueEntry pair1 = new PairValueEntry();
            pair1.title = context.getString(R.string.org_user_name);
            pair1.value = profileFamily.getName();
            pair1.type = TYPE_FAMILY;
            data.add(pair1);

            PairValueEntry pair = new PairValueEntry();
            pair.title = context.getString(R.string.hr_family_relay);
            String[] relations = context.getResources().getStringArray(R.array.hr_family_relatives);
            if(profileFamily.getRelation() != null && profileFamily.getRelation().trim().length() > 0){
                int relation = Integer.parseInt(profileFamily.getRelation());
                // Only positions 1 to relations.length set a value; otherwise the relation row
                // stays in the list with no value assigned.
                if(relation > 0 && relation <= relations.length) {
                    pair.value = relations[relation - 1];
                }
            }
            pair.deep = 2;
            pair.type = TYPE_FAMILY;
            data.add(pair);

            PairValueEntry pa = new PairValueEntry();
            pa.title = context.getString(R.string.hr_family_job);
            pa.value = profileFamily.getJob();
            pa.deep = 2;
            pa.type = TYPE_FAMILY;
            data.add(pa);

            PairValueEntry pa1 = new PairValueEntry();
            pa1.title = context.getString(R.string.hr_family_live);
            if(profileFamily.getLive() != null && profileFamily.getLive().trim().length() > 0){
                // "1" gives the living-together label and any other number gives the
                // not-living-together label. An empty live value leaves the row's value
                // unassigned.
                pa1.value = Integer.parseInt(profileFamily.getLive()) == 1 ? context.getString(R.string.hr_join_live) : context.getString(R.string.hr_no_live);
            }
            pa1.deep = 2;
            pa1.type = TYPE_FAMILY;
            data.add(pa1);

            PairValueEntry pa2 = new PairValueEntry();
            pa2.title = context.getString(R.string.hr_age);
            pa2.value = profileFamily.getAge();
            pa2.deep = 2;
            pa2.type = TYPE_FAMILY;
            data.add(pa2);

        }

        return data;
    }

    /**
     * Joins three labels as "type : name : level", each a 1-based position in its own string
     * array; a missing or non-positive code leaves its part empty. For example, type "1", language
     * "2" and an empty level give "<type 1> : <language 2> : ". A null record returns null.
     */
    private PairValueEntry language(UserProfileLang prolang, Context context){
        PairValueEntry data = null;
        if(prolang != null){
            String langTypeName = "", langName = "", langLevelName = "";
            if(prolang.getLang_type() != null && prolang.getLang_type().trim().length() > 0){
                int langAppCode = Integer.parseInt(prolang.getLang_type());
                if(langAppCode > 0) {
                    String[] langTypes = context.getResources().getStringArray(R.array.hr_language_type);

                    langTypeName = langTypes[langAppCode - 1];
                }
            }
            if(prolang.getLanguage() != null && prolang.getLanguage().trim().length() > 0){
                if(Integer.parseInt(prolang.getLanguage()) > 0){
                    String[] langNames = context.getResources().getStringArray(R.array.hr_language_name);
                    langName = langNames[Integer.parseInt(prolang.getLanguage()) - 1];
                }
            }
            if(prolang.getLang_lvl() != null && prolang.getLang_lvl().trim().length() > 0){
                if(Integer.parseInt(prolang.getLang_lvl()) > 0) {
                    String[] langLevelsName = context.getResources().getStringArray(R.array.hr_language_level);
                    langLevelName = langLevelsName[Integer.parseInt(prolang.getLang_lvl()) - 1];
                }
            }

            data = new PairValueEntry();
            data.title = context.getString(R.string.hr_language_skills);
            data.value = langTypeName +" : "+langName+" : "+langLevelName;
            data.type = TYPE_LANGUAGE;
        }
        return data;
    }

    /**
     * One row whose text comes from the record's own getTransport; a null record returns null.
     */
    private PairValueEntry transport(UserProfileTransport transport, Context context){
        PairValueEntry pair = null;
        if(transport != null){
            pair = new PairValueEntry();
            pair.title = context.getString(R.string.hr_inout_trans);
            pair.value = transport.getTransport(context);
            pair.type = TYPE_DETAIL_INFOR;
        }
        return  pair;
    }
    /**
     * Type "T" gets the telephone title and code. Every other type, "H" included, gets the
     * cell-phone title and CODE_MOBILE. removeTitle only sets extra to TYPE_HIDE_TITLE; the title
     * itself is still filled in.
     */
    private PairValueEntry phone(UserProfilePhone phone, Context context, boolean removeTitle) {
        PairValueEntry pair = null;
        if(phone != null){
            pair = new PairValueEntry();
            if("T".equals(phone.getType())) {
                pair.title = context.getString(R.string.hr_tel);
                pair.code = CODE_TELEPHONE;
            } else{
                pair.code = CODE_MOBILE;
                pair.title = context.getString(R.string.hr_cell_phone);
            }
            if(removeTitle){
                pair.extra = TYPE_HIDE_TITLE;
            }

            pair.value = phone.getPhone_num();
            pair.type = TYPE_TELEPHONE;
        }
        return pair;
    }

    /**
     * Called only after live_country was checked to be non-null and non-empty, because a switch on
     * a null String throws NullPointerException. "etc" and any unlisted code share the default
     * label.
     */
    private String getCountry(Context context){
        int country;
        switch (live_country){
            case "en":
                country =  R.string.hr_pri_contry_en;
                break;
            case "ch":
                country = R.string.hr_pri_contry_ch;
                break;
            case "jp":
                country = R.string.hr_pri_contry_jp;
                break;
            case "de":
                country = R.string.hr_pri_contry_de;
                break;
            case "es":
                country = R.string.hr_pri_contry_es;
                break;
            case "ko":
                country = R.string.hr_pri_contry_ko;
                break;
            case "vi":
                country = R.string.hr_pri_contry_vi;
                break;
            case "etc":
            default:
                country = R.string.hr_pri_contry_etc;
                break;
        }

        return context.getString(country);
    }

    /**
     * Tags put into an entry's code field so that rows such as department, position, phones,
     * weight, eyesight and health can be told apart by value rather than by title.
     */
    public static final int CODE_DEPARTMENT = 2001;
    public static final int CODE_POSITION = 2002;
    public static final int CODE_MOBILE = 2004;
    public static final int CODE_WEIGHT = 2005;
    public static final int CODE_EYESIGHT = 2006;
    public static final int CODE_HEALTH = 2007;
    public static final int CODE_REGISTRATION = 2008;
    public static final int CODE_TELEPHONE = 3003;

    /**
     * Together with no, cn identifies the profile in the photo request path.
     */
    public String getCn() {
        return cn;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }
}
