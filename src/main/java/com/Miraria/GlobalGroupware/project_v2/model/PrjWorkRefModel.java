/*
 * Holds one record's fields as strings, plus a list of attached-file models, and builds the form
 * parameters for saving it. buildPostSaveRef reads the subject, the HTML from getHtml(), the ids
 * and the attachment lists inherited from WriteModel. It picks between an edit request keyed by cn
 * and rseq and an add request keyed by taseq. The large set of dept, name, rank and country fields
 * only pass through getters and setters; nothing in this class reads them. canBeSaved always
 * returns false for this type.
 */
package com.Miraria.GlobalGroupware.project_v2.model;

import com.Miraria.GlobalGroupware.model.CloudAttachment;
import com.Miraria.GlobalGroupware.model.WriteModel;
import com.Miraria.GlobalGroupware.project_v2.RequestManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PrjWorkRefModel extends WriteModel {
    /**
     * Sent as the taseq parameter only when buildPostSaveRef adds a new record, never when
     * editing.
     */
    private String taseq;
    /**
     * Joined after cn as "cn_rseq" to form the rseq parameter when editing; it is not sent on its
     * own.
     */
    private String rseq;
    /**
     * Prefix of the edit key built in buildPostSaveRef; cn "3" with rseq "15" gives "3_15".
     */
    private String cn;
    private String subject;
    private String content;
    private String create_date;
    private String update_date;
    private String time_zone;
    private String userno;
    private String ucn;
    /**
     * A single string, separate both from the file_list models and from the WriteModel attachment
     * list that decides upload_id when saving.
     */
    private String files;
    /**
     * Not used by buildPostSaveRef, which sends the pseq passed in as its argument instead.
     */
    private String pseq;
    private String pcn;
    private String country_zone;
    /**
     * The fields with o, n, s and f prefixes repeat the dept, name and rank pattern; each is a
     * plain string passed through its getter and setter with no checks or conversion.
     */
    private String dept;
    private String name;
    private String rank;
    private String sdept;
    private String sname;
    private String srank;
    private String fdept;
    private String fname;
    private String frank;
    private String odept;
    private String oname;
    private String orank;
    private String osdept;
    private String osname;
    private String osrank;
    private String ofdept;
    private String ofname;
    private String ofrank;
    private String ndept;
    private String nname;
    private String nrank;
    private String nsdept;
    private String nsname;
    private String nsrank;
    private String nfdept;
    private String nfname;
    private String nfrank;
    private String country;
    private String dcountry;
    private String ocountry;
    private String odcountry;
    private String ncountry;
    private String ndcountry;
    private String mime;
    private String mcn;
    private String mchecksum;
    /**
     * Kept as a string, not a boolean; it is stored and returned exactly as given.
     */
    private String is_read;
    private String notify_type;
    private String creator;
    /**
     * File models held for this record; buildPostSaveRef decides upload_id from
     * getFilesAttachment(), not from this list.
     */
    private List<PrjTicketAttachFileModel> file_list;

    /**
     * Builds the save request parameters in a fixed order: pseq, subject, content, then either
     * rseq (editing) or mode and taseq (adding), then upload_id, then one talmeLioList key per
     * cloud attachment. The pseq argument, not the pseq field, supplies the first value. A new
     * list is made on each call, so callers may change the result freely.
     */
    public List<NameValuePair> buildPostSaveRef(boolean editing, String pseq) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("pseq", pseq));
        params.add(new BasicNameValuePair("subject", getSubject()));
        // Content comes from getHtml() inherited from WriteModel, not from this class's content
        // getter.
        params.add(new BasicNameValuePair("content", getHtml()));

        // The editing flag picks the branch: true sends only the combined key, false sends
        // mode=add with taseq and no rseq at all.
        if (editing) {
            // Locale.ENGLISH keeps the formatting independent of the device locale. A null cn or
            // rseq is printed as the text "null", e.g. cn null and rseq "15" give "null_15".
            String rseq_cn = String.format(Locale.ENGLISH, "%s_%s", cn, rseq);
            params.add(new BasicNameValuePair("rseq", rseq_cn));
        } else {
            params.add(new BasicNameValuePair("mode", "add"));
            params.add(new BasicNameValuePair("taseq", getTaseq()));
        }

        // upload_id is the id of the files' upload (RequestManager.uploadId) only when file
        // attachments exist. Without them the key is still sent, with an empty value.
        if (getFilesAttachment().size() > 0) {
            params.add(new BasicNameValuePair("upload_id", RequestManager.uploadId));
        } else {
            params.add(new BasicNameValuePair("upload_id", ""));
        }

        // cloud talmelio attachment
        int idx = 1;
        // Cloud attachments become numbered keys starting at 1: talmeLioList1, talmeLioList2, and so
        // on. Each value is the path and name joined by "|". For example, path "/docs" and name
        // "a.txt" give "/docs|a.txt".
        for (CloudAttachment cloudAttachment : getCloudAttachments()) {
            // With no cloud attachments, no talmeLioList key is sent at all, unlike upload_id,
            // which is always present.
            params.add(new BasicNameValuePair("talmeLioList" + idx, cloudAttachment.getPath() + "|" + cloudAttachment.getName()));
            idx++;
        }

        return params;
    }

    public String getTaseq() {
        return taseq;
    }

    public void setTaseq(String taseq) {
        this.taseq = taseq;
    }

    public String getRseq() {
        return rseq;
    }

    public void setRseq(String rseq) {
        this.rseq = rseq;
    }

    public String getCn() {
        return cn;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    @Override
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getUpdate_date() {
        return update_date;
    }

    public void setUpdate_date(String update_date) {
        this.update_date = update_date;
    }

    public String getTime_zone() {
        return time_zone;
    }

    public void setTime_zone(String time_zone) {
        this.time_zone = time_zone;
    }

    public String getUserno() {
        return userno;
    }

    public void setUserno(String userno) {
        this.userno = userno;
    }

    public String getUcn() {
        return ucn;
    }

    public void setUcn(String ucn) {
        this.ucn = ucn;
    }

    public String getFiles() {
        return files;
    }

    public void setFiles(String files) {
        this.files = files;
    }

    public String getPseq() {
        return pseq;
    }

    public void setPseq(String pseq) {
        this.pseq = pseq;
    }

    public String getPcn() {
        return pcn;
    }

    public void setPcn(String pcn) {
        this.pcn = pcn;
    }

    public String getCountry_zone() {
        return country_zone;
    }

    public void setCountry_zone(String country_zone) {
        this.country_zone = country_zone;
    }

    public String getDept() {
        return dept;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getSdept() {
        return sdept;
    }

    public void setSdept(String sdept) {
        this.sdept = sdept;
    }

    public String getSname() {
        return sname;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }

    public String getSrank() {
        return srank;
    }

    public void setSrank(String srank) {
        this.srank = srank;
    }

    public String getFdept() {
        return fdept;
    }

    public void setFdept(String fdept) {
        this.fdept = fdept;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getFrank() {
        return frank;
    }

    public void setFrank(String frank) {
        this.frank = frank;
    }

    public String getOdept() {
        return odept;
    }

    public void setOdept(String odept) {
        this.odept = odept;
    }

    public String getOname() {
        return oname;
    }

    public void setOname(String oname) {
        this.oname = oname;
    }

    public String getOrank() {
        return orank;
    }

    public void setOrank(String orank) {
        this.orank = orank;
    }

    public String getOsdept() {
        return osdept;
    }

    public void setOsdept(String osdept) {
        this.osdept = osdept;
    }

    public String getOsname() {
        return osname;
    }

    public void setOsname(String osname) {
        this.osname = osname;
    }

    public String getOsrank() {
        return osrank;
    }

    public void setOsrank(String osrank) {
        this.osrank = osrank;
    }

    public String getOfdept() {
        return ofdept;
    }

    public void setOfdept(String ofdept) {
        this.ofdept = ofdept;
    }

    public String getOfname() {
        return ofname;
    }

    public void setOfname(String ofname) {
        this.ofname = ofname;
    }

    public String getOfrank() {
        return ofrank;
    }

    public void setOfrank(String ofrank) {
        this.ofrank = ofrank;
    }

    public String getNdept() {
        return ndept;
    }

    public void setNdept(String ndept) {
        this.ndept = ndept;
    }

    public String getNname() {
        return nname;
    }

    public void setNname(String nname) {
        this.nname = nname;
    }

    public String getNrank() {
        return nrank;
    }

    public void setNrank(String nrank) {
        this.nrank = nrank;
    }

    public String getNsdept() {
        return nsdept;
    }

    public void setNsdept(String nsdept) {
        this.nsdept = nsdept;
    }

    public String getNsname() {
        return nsname;
    }

    public void setNsname(String nsname) {
        this.nsname = nsname;
    }

    public String getNsrank() {
        return nsrank;
    }

    public void setNsrank(String nsrank) {
        this.nsrank = nsrank;
    }

    public String getNfdept() {
        return nfdept;
    }

    public void setNfdept(String nfdept) {
        this.nfdept = nfdept;
    }

    public String getNfname() {
        return nfname;
    }

    public void setNfname(String nfname) {
        this.nfname = nfname;
    }

    public String getNfrank() {
        return nfrank;
    }

    public void setNfrank(String nfrank) {
        this.nfrank = nfrank;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getDcountry() {
        return dcountry;
    }

    public void setDcountry(String dcountry) {
        this.dcountry = dcountry;
    }

    public String getOcountry() {
        return ocountry;
    }

    public void setOcountry(String ocountry) {
        this.ocountry = ocountry;
    }

    public String getOdcountry() {
        return odcountry;
    }

    public void setOdcountry(String odcountry) {
        this.odcountry = odcountry;
    }

    public String getNcountry() {
        return ncountry;
    }

    public void setNcountry(String ncountry) {
        this.ncountry = ncountry;
    }

    public String getNdcountry() {
        return ndcountry;
    }

    public void setNdcountry(String ndcountry) {
        this.ndcountry = ndcountry;
    }

    public String getMime() {
        return mime;
    }

    public void setMime(String mime) {
        this.mime = mime;
    }

    public String getMcn() {
        return mcn;
    }

    public void setMcn(String mcn) {
        this.mcn = mcn;
    }

    public String getMchecksum() {
        return mchecksum;
    }

    public void setMchecksum(String mchecksum) {
        this.mchecksum = mchecksum;
    }

    public String getIs_read() {
        return is_read;
    }

    public void setIs_read(String is_read) {
        this.is_read = is_read;
    }

    public String getNotify_type() {
        return notify_type;
    }

    public void setNotify_type(String notify_type) {
        this.notify_type = notify_type;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public List<PrjTicketAttachFileModel> getFile_list() {
        return file_list;
    }

    public void setFile_list(List<PrjTicketAttachFileModel> file_list) {
        this.file_list = file_list;
    }

    /**
     * Always false for this record type, whatever its fields hold.
     */
    @Override
    public boolean canBeSaved() {
        return false;
    }
}
