/*
 * Holds one opened mail (sender, recipients, subject, body, acl, date and attachments), filled by
 * fromJson from a server reply and read back through getters. fromJson walks the "mailview" array
 * and calls the setters. setTo and setCc also split their text into token lists, so those lists
 * match the raw text only when addresses go through the setters. Failures in fromJson are recorded
 * in errorCode rather than thrown, so callers check getErrorCode after parsing. Only From travels
 * through a Parcel.
 */
package com.Miraria.GlobalGroupware.mail.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;

import com.Miraria.GlobalGroupware.utils.ImgSrcTagReplacer;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MailviewModel implements Parcelable {

    /**
     * Error codes are negative; errorCode stays 0 when fromJson finishes without a caught failure.
     */
    public final static int ERROR_OUT_OF_MEMORY = -1;
    public final static int ERROR_JSON_PARSER = -2;

    private String acl;
    private String Subject;
    private String Contents;
    private String Tripcontents;

    private String To;
    private String From;

    private String Cc;


    private List<String> toTokens;
    private List<String> ccTokens;

    private String date;

    /**
     * A null acl comes back as "", so callers can compare it without a null check.
     */
    public String getAcl() {
        return acl == null ? "" : acl;
    }

    public void setAcl(String acl) {
        this.acl = acl;
    }

    public List<String> getToTokens() {
        return toTokens;
    }

    public void setToTokens(List<String> toTokens) {
        this.toTokens = toTokens;
    }

    public List<String> getCcTokens() {
        return ccTokens;
    }

    public void setCcTokens(List<String> ccTokens) {
        this.ccTokens = ccTokens;
    }

    private ArrayList<Mailviewlist> mailviewlist;
    private List<MailViewAttach> attachmentList;
    private int errorCode = 0;

    public String getTo() {
        return To;
    }

    public String getCc() {
        return Cc;
    }

    /**
     * Stores the raw text, then strips newlines and tabs and splits on commas. StringTokenizer
     * drops empty pieces and keeps spaces, so "a@x,, b@y" gives ["a@x", " b@y"]. A null argument
     * throws NullPointerException at replace after To has already been set.
     */
    public void setTo(String to) {
        To = to;

        String origin = to.replace("\n", "").replace("\t", "");
        toTokens = new ArrayList<>();

        StringTokenizer tokens = new StringTokenizer(origin, ",");
        while (tokens.hasMoreElements()) {
            String nextToken = (String) tokens.nextElement();
            toTokens.add(nextToken);
        }
    }

    /**
     * Splits the same way as setTo, into ccTokens; an empty string gives an empty list.
     */
    public void setCc(String cc) {
        Cc = cc;

        String origin = cc.replace("\n", "").replace("\t", "");
        ccTokens = new ArrayList<>();

        StringTokenizer tokens = new StringTokenizer(origin, ",");
        while (tokens.hasMoreElements()) {
            String nextToken = (String) tokens.nextElement();
            ccTokens.add(nextToken);
        }

    }

    public String getFrom() {
        return From;
    }

    public ArrayList<Mailviewlist> getMailviewlist() {
        return mailviewlist;
    }

    public void setMailviewlist(ArrayList<Mailviewlist> mailviewlist) {
        this.mailviewlist = mailviewlist;
    }

    public void setFrom(String from) {
        From = from;
    }

    public String getSubject() {
        return Subject;
    }

    public void setSubject(String Subject) {
        this.Subject = Subject;
    }

    public String getContents() {
        return Contents;
    }

    public void setContents(String Contents) {
        this.Contents = Contents;
    }

    public String getTripcontents() {
        return Tripcontents;
    }

    public void setTripcontents(String tripcontents) {
        Tripcontents = tripcontents;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<MailViewAttach> getAttachmentList() {
        return attachmentList;
    }

    public void setAttachmentList(List<MailViewAttach> attachmentList) {
        this.attachmentList = attachmentList;
    }

    /**
     * Starts with an empty attachment list. The Parcel constructor does not run this, so
     * attachmentList stays null on a recreated object.
     */
    public MailviewModel() {
        super();
        attachmentList = new ArrayList<>();
    }

    /**
     * Reads From only, and must stay in the same order as writeToParcel.
     */
    public MailviewModel(Parcel source) {
        From = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.From);
    }

    public static final String TYPE_SECURE = "Secure";
    public static final Parcelable.Creator<MailviewModel> CREATOR = new Parcelable.Creator<MailviewModel>() {
        @Override
        public MailviewModel createFromParcel(Parcel in) {
            return new MailviewModel(in);
        }

        @Override
        public MailviewModel[] newArray(int size) {
            return new MailviewModel[size];
        }
    };

    /**
     * Every element of "mailview" overwrites the same fields, so with several elements the last
     * one wins, and attachmentList is replaced rather than appended on each pass. The date comes
     * from parent, not from the JSON. Contents go through ImgSrcTagReplacer with ip before being
     * stored, while stripcontents is stored as received. If a step fails, fields set before it
     * keep their new values and only errorCode marks the failure.
     */
    public void fromJson(String data, MailListItemModel parent, String ip) {

        try {

            // Any text before the first "{" is cut off so that the parser sees an object. If there
            // is no "{", indexOf gives -1 and substring throws. The last catch then takes the
            // exception and sets errorCode to ERROR_JSON_PARSER.
            int realStartIdx = data.indexOf("{");
            String realJson = data.substring(realStartIdx, data.length());

            JSONObject jObjRoot = new JSONObject(realJson);

            JSONArray jsonArray = jObjRoot.getJSONArray("mailview");

            for (int i = 0; i < jsonArray.length(); ++i) {

                JSONObject job = jsonArray.getJSONObject(i);
                //Mail view
                setDate(parent.getDate());
                // Html.fromHtml turns markup and entities into plain text, e.g. "&lt;a@x&gt;"
                // becomes "<a@x>".
                setFrom(Html.fromHtml(job.getString("from")).toString());
                setTo(Html.fromHtml(job.getString("to")).toString());
                setCc(Html.fromHtml(job.getString("cc")).toString());
                setAcl(job.getString("acl"));
                setSubject(Html.fromHtml(job.getString("subject")).toString());

                String contentData = job.getString("contents");
                contentData = ImgSrcTagReplacer.replaceMatches(contentData, ip);
                setContents(contentData);
                setTripcontents(job.getString("stripcontents"));

                //Attach
                String attachmentStr = job.getString("file");
                // "file" holds JSON array text, such as [{"name":"a.pdf","link":"..."}], which is
                // parsed a second time here. Each entry needs both name and link, or getString
                // throws JSONException.
                JSONArray attach = new JSONArray(attachmentStr);
                attachmentList = new ArrayList<>();
                for (int j = 0; j < attach.length(); ++j) {
                    MailViewAttach atc = new MailViewAttach();
                    JSONObject attachJobj = attach.getJSONObject(j);

                    atc.setName(attachJobj.getString("name"));
                    atc.setLink(attachJobj.getString("link"));
                    attachmentList.add(atc);
                }
            }
        } catch (OutOfMemoryError noMemEx) {
            // OutOfMemoryError is an Error, not an Exception, so it needs its own catch. Without
            // it, a very large reply would escape this method instead of setting the error code.
            setErrorCode(ERROR_OUT_OF_MEMORY);
        } catch (JSONException e) {
            setErrorCode(ERROR_JSON_PARSER);
            e.printStackTrace();
        } catch (Exception e) {
            // Catches everything else, such as a missing "{" or a NullPointerException from null
            // data or parent. These are reported as a parser error without a stack trace.
            setErrorCode(ERROR_JSON_PARSER);
        }


    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
