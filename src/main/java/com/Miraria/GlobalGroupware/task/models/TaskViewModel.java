/*
 * Holds one viewed diary or report entry read from a server JSON reply and can turn it into a
 * DiaryWriteModel. parseJsonDiaryView and parseJsonReportView each take the first element of the
 * "data" array, pass its HTML through ImgSrcTagReplacer with a base URL, collect comments and
 * attachments (and, for reports, targets), and read the delete permission from "priv". Both return
 * null when a required key is missing or malformed, so callers get either a filled model or
 * nothing. The lists they set are empty rather than null when the reply carries the literal text
 * "null".
 */
package com.Miraria.GlobalGroupware.task.models;

import android.content.Context;

import com.Miraria.GlobalGroupware.utils.ImgSrcTagReplacer;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskViewModel {

    /**
     * Whether the current user may delete the entry, taken from priv.del in the reply.
     */
    private boolean del;
    private String id;
    /**
     * public1 holds the raw "public" value; convert treats only the exact string "y" as public.
     */
    private String day, localtime, username, subject, contents, groupname, category, public1;
    private String userNo, userCn;
    private String stat;
    private String begin;
    private String secure;
    /**
     * Filled only by parseJsonDiaryView and multiplied by 1000 in convert.
     */
    private long begin_ts;
    private String rday;
    private ArrayList<TaskViewAttachment> aFileDataObjectList;
    private ArrayList<DiaryCommentObject> DiaryCommentObjectList;
    private ArrayList<TargerObject> TargerObjectList;

    /**
     * Copies subject, raw contents, category, group name and id into a new DiaryWriteModel; the
     * public flag is true only for "y", so null or "n" both give false. Comments, targets, day and
     * rday are not carried over. Uses the contents field directly rather than getContents, so a
     * null or "null" body passes through unchanged.
     */
    public DiaryWriteModel convert(Context context) {
        DiaryWriteModel model = new DiaryWriteModel();
        model.setSubject(subject);
        model.setHtml(contents);
        model.setCategory(category);
        model.setGroup(groupname);
        model.setPublicFlag("y".equals(public1));
        model.setId(id);
        if (aFileDataObjectList != null) {
            // Appends to the list the new model already holds; the attachment objects themselves
            // are shared with this model, not duplicated.
            model.getAttachments().addAll(aFileDataObjectList);
        }
        // Example: begin_ts 1500 becomes 1500000; an entry parsed without begin_ts passes 0.
        model.setBegin(begin_ts * 1000);
        return model;
    }

    public TaskViewModel() {
    }

    public ArrayList<TaskViewAttachment> getaFileDataObjectList() {
        return aFileDataObjectList;
    }

    public void setaFileDataObjectList(ArrayList<TaskViewAttachment> aFileDataObjectList) {
        this.aFileDataObjectList = aFileDataObjectList;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getLocaltime() {
        return localtime;
    }

    public void setLocaltime(String localtime) {
        this.localtime = localtime;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getContents() {
        // Both null and the literal text "null" read as an empty string, so views never show the
        // word "null" as the body.
        if (contents == null || "null".equals(contents)) {
            return "";
        }
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getPublic1() {
        return public1;
    }

    public void setPublic1(String public1) {
        this.public1 = public1;
    }

    public String getBegin() {
        return begin;
    }

    public void setBegin(String begin) {
        this.begin = begin;
    }

    public ArrayList<DiaryCommentObject> getDiaryCommentObjectList() {
        return DiaryCommentObjectList;
    }

    public void setDiaryCommentObjectList(ArrayList<DiaryCommentObject> diaryCommentObjectList) {
        DiaryCommentObjectList = diaryCommentObjectList;
    }

    public ArrayList<TargerObject> getTargerObjectList() {
        return TargerObjectList;
    }

    public void setTargerObjectList(ArrayList<TargerObject> targerObjectList) {
        TargerObjectList = targerObjectList;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Parses a diary view reply. id, userCn, userNo, public, username, subject, contents,
     * groupname and begin_ts are optional, while day, category, begin, attachedFile and priv.del
     * are required. Any JSONException makes the whole method return null, so a reply without
     * "category" yields null even though earlier fields were already read.
     */
    public static TaskViewModel parseJsonDiaryView(String rs, String baseUrl) {
        TaskViewModel obj = new TaskViewModel();
        JSONObject jArray;
        try {
            jArray = new JSONObject(rs);
            // "data" is read as text and parsed again as an array; an empty array makes
            // getJSONObject(0) throw, so the method returns null.
            String dataString = jArray.getString("data");

            JSONArray jdata = new JSONArray(dataString);
            JSONObject jObjectData = jdata.getJSONObject(0);

            obj.setId(jObjectData.has("id") ? jObjectData.getString("id"): "");
            if (jObjectData.has("userCn")) {
                obj.setUserCn(jObjectData.getString("userCn"));
            }
            if (jObjectData.has("userNo")) {
                obj.setUserNo(jObjectData.getString("userNo"));
            }
            // public1 stays null when absent, which convert treats as not public.
            if(jObjectData.has("public")){
                obj.setPublic1(jObjectData.getString("public"));
            }
            obj.setDay(jObjectData.getString("day"));
            obj.setUsername(jObjectData.has("username") ? jObjectData.getString("username") : "");
            obj.setSubject(jObjectData.has("subject") ? jObjectData.getString("subject") : "");
            String content = jObjectData.has("contents") ? jObjectData.getString("contents") : "";
            // The HTML body goes through ImgSrcTagReplacer with baseUrl before it is stored; a
            // missing body is passed through as an empty string.
            content = ImgSrcTagReplacer.replaceMatches(content, baseUrl);
            obj.setContents(content);
            String groupname = "";
            if (jObjectData.has("groupname")) {
                groupname = jObjectData.getString("groupname");
            }
            // begin_ts stays 0 when absent.
            if (jObjectData.has("begin_ts")) {
                obj.setBegin_ts(jObjectData.getLong("begin_ts"));
            }
            obj.setGroupname(groupname);
            obj.setCategory(jObjectData.getString("category"));
            obj.setBegin(jObjectData.getString("begin"));
            ArrayList<DiaryCommentObject> alDiaryCommentObject = new ArrayList<DiaryCommentObject>();
            if(jObjectData.has("comment")){
                String commentString = jObjectData.getString("comment");
                // The comment value can be the literal text "null"; only otherwise is it parsed as
                // an array, each element read as text and mapped by Gson to a DiaryCommentObject.
                // A missing comment key also leaves an empty list.
                if (!commentString.equals("null")) {

                    JSONArray ajComment = new JSONArray(commentString);

                    Gson gson = new Gson();
                    for (int i = 0; i < ajComment.length(); i++) {
                        DiaryCommentObject diaryComment = gson.fromJson(ajComment.getString(i), DiaryCommentObject.class);
                        alDiaryCommentObject.add(diaryComment);
                    }
                }
            }

            ArrayList<TaskViewAttachment> alDiaryAttachmentObject = new ArrayList<TaskViewAttachment>();
            // attachedFile is required, so a missing key aborts parsing. Each attachment needs id,
            // orgname and size; download, filename and office are left unset.
            String attachString = jObjectData.getString("attachedFile");
            if (!attachString.equals("null")) {
                JSONArray ajAttach = new JSONArray(attachString);

                for (int i = 0; i < ajAttach.length(); i++) {
                    TaskViewAttachment attachment = new TaskViewAttachment();
                    JSONObject jObjAttach = ajAttach.getJSONObject(i);
                    String id = jObjAttach.getString("id");
                    String name = jObjAttach.getString("orgname");
                    int size = jObjAttach.getInt("size");
                    attachment.setFilesize(size);
                    attachment.setId(id);
                    attachment.setOrgname(name);
                    alDiaryAttachmentObject.add(attachment);
                }
            }
            obj.setaFileDataObjectList(alDiaryAttachmentObject);
            obj.setDiaryCommentObjectList(alDiaryCommentObject);

            // priv.del is read last and is required; a failure here still discards everything
            // parsed so far by returning null.
            boolean allowDelete = jArray.getJSONObject("priv").getBoolean("del");
            obj.setDel(allowDelete);

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return obj;
    }

    /**
     * Report variant of the diary parser: username, subject, contents, groupname, category, rday,
     * attachedFile and target are required, public, begin and begin_ts are not read, and the
     * target list is filled as well. The same null-on-any-JSON-error rule applies, and an empty
     * data array also yields null.
     */
    public static TaskViewModel parseJsonReportView(String rs, String baseUrl) {
        TaskViewModel obj = new TaskViewModel();
        JSONObject jArray;
        try {
            jArray = new JSONObject(rs);
            String dataString = jArray.getString("data");

            JSONArray jdata = new JSONArray(dataString);
            JSONObject jObjectData = jdata.getJSONObject(0);

            obj.setId(jObjectData.has("id") ? jObjectData.getString("id"): "");
            obj.setDay(jObjectData.getString("day"));
            if (jObjectData.has("userCn")) {
                obj.setUserCn(jObjectData.getString("userCn"));
            }
            if (jObjectData.has("userNo")) {
                obj.setUserNo(jObjectData.getString("userNo"));
            }
            obj.setUsername(jObjectData.getString("username"));
            obj.setSubject(jObjectData.getString("subject"));
            String content = jObjectData.getString("contents");
            // Unlike the diary parser, contents is required here, so a reply without it returns
            // null instead of an empty body.
            content = ImgSrcTagReplacer.replaceMatches(content, baseUrl);
            obj.setContents(content);
            obj.setGroupname(jObjectData.getString("groupname"));
            obj.setCategory(jObjectData.getString("category"));
            obj.setRday(jObjectData.getString("rday"));

            ArrayList<DiaryCommentObject> alDiaryCommentObject = new ArrayList<DiaryCommentObject>();
            if(jObjectData.has("comment")){
                String commentString = jObjectData.getString("comment");
                if (!commentString.equals("null")) {

                    JSONArray ajComment = new JSONArray(commentString);

                    Gson gson = new Gson();
                    for (int i = 0; i < ajComment.length(); i++) {
                        DiaryCommentObject diaryComment = gson.fromJson(ajComment.getString(i), DiaryCommentObject.class);
                        alDiaryCommentObject.add(diaryComment);
                    }
                }
            }

            ArrayList<TaskViewAttachment> alDiaryAttachmentObject = new ArrayList<TaskViewAttachment>();
            String attachString = jObjectData.getString("attachedFile");
            if (!attachString.equals("null")) {
                JSONArray ajAttach = new JSONArray(attachString);

                for (int i = 0; i < ajAttach.length(); i++) {
                    TaskViewAttachment attachment = new TaskViewAttachment();
                    JSONObject jObjAttach = ajAttach.getJSONObject(i);
                    String id = jObjAttach.getString("id");
                    String orgname = jObjAttach.getString("orgname");
                    int size = jObjAttach.getInt("size");
                    attachment.setId(id);
                    attachment.setFilesize(size);
                    attachment.setOrgname(orgname);
                    alDiaryAttachmentObject.add(attachment);
                }
            }

            ArrayList<TargerObject> alTargerObject = new ArrayList<TargerObject>();
            // target is required; the literal "null" gives an empty list. Each target keeps only
            // username and groupname, either of which may be absent and then stays null.
            String targerString = jObjectData.getString("target");
            if (!targerString.equals("null")) {
                JSONArray ajTarget = new JSONArray(targerString);

                for (int i = 0; i < ajTarget.length(); i++) {
                    TargerObject targerObject = new TargerObject();
                    JSONObject jObjTarget = ajTarget.getJSONObject(i);
                    if(jObjTarget.has("username")){
                        targerObject.setUsername(jObjTarget.getString("username"));
                    }
                    if(jObjTarget.has("groupname")){
                        targerObject.setGroupname(jObjTarget.getString("groupname"));
                    }

                    alTargerObject.add(targerObject);
                }
            }
            obj.setaFileDataObjectList(alDiaryAttachmentObject);
            obj.setDiaryCommentObjectList(alDiaryCommentObject);
            obj.setTargerObjectList(alTargerObject);

            // Read after all lists are set; a missing priv object or del flag still makes the
            // method return null.
            boolean allowDelete = jArray.getJSONObject("priv").getBoolean("del");
            obj.setDel(allowDelete);

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return obj;
    }

    public boolean isDel() {
        return del;
    }

    public void setDel(boolean del) {
        this.del = del;
    }

    public String getUserNo() {
        return userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public String getUserCn() {
        return userCn;
    }

    public void setUserCn(String userCn) {
        this.userCn = userCn;
    }

    /**
     * Set only by parseJsonDiaryView; a report view leaves it at 0.
     */
    public long getBegin_ts() {
        return begin_ts;
    }

    public void setBegin_ts(long begin_ts) {
        this.begin_ts = begin_ts;
    }

    /**
     * Set only by parseJsonReportView; a diary view leaves it null.
     */
    public String getRday() {
        return rday;
    }

    public void setRday(String rday) {
        this.rday = rday;
    }
}
