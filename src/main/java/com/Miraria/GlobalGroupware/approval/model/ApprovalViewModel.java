/*
 * Holds one approval document for the view screen. parseJson fills it with Gson from the first
 * element of a response's "data" array, then adds the top-level wait and arbitrary flags and
 * rewrites image tags in maintext against the given host. Helper methods merge the three comment
 * lists into one list, merge linked documents and attached files into one IAttachment list, and
 * build the route text with the current step highlighted.
 */
package com.Miraria.GlobalGroupware.approval.model;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;

import com.Miraria.GlobalGroupware.utils.ImgSrcTagReplacer;
import com.Miraria.GlobalGroupware.views.IAttachment;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApprovalViewModel {
    /**
     * Gson fills these fields by reflection in parseJson, so each field name is the JSON key it
     * reads, and renaming a field stops it being filled; attachedDocus has no setter and gets its
     * value only this way.
     */
    private boolean arbitrary;
    private String subject;
    private String maintext;
    private String docuNo;
    private String drafter;
    private List<DocumentAttachedItem> attachedDocus;
    private int comment;//flag
    private int log;//flag
    private String dispType;
    private String formname;
    private List<AppViewCommentModel> commentInner;
    private List<AppViewCommentModel> commentRcpt;
    private List<AppViewCommentModel> commentEtc;
    /**
     * success starts true, and Gson builds the object through the implicit no-argument
     * constructor, so a response without a success key leaves it true.
     */
    private boolean success = true;
    private boolean wait;
    /**
     * step is compared with each line's getOrder in getStrLines to choose which name is
     * highlighted.
     */
    private int step;
    private List<AppViewLineItemModel> lines;
    private List<AppViewAttachedFile> attachedFiles;
    private PermissionResponse permissionResponse;


    public ApprovalWriteModel convert() {
        ApprovalWriteModel o = new ApprovalWriteModel();
        return o;
    }


    /**
     * Returns true as soon as any one of the three lists has an element; a null list counts as
     * empty.
     */
    public boolean haveComment() {
        if (commentInner != null && commentInner.size() > 0)
            return true;
        if (commentRcpt != null && commentRcpt.size() > 0)
            return true;
        if (commentEtc != null && commentEtc.size() > 0)
            return true;
        return false;

    }

    /**
     * Returns a new list each time, empty when all three sources are null, with commentInner
     * first, then commentRcpt, then commentEtc.
     */
    public List<AppViewCommentModel> getComments() {
        List<AppViewCommentModel> mList = new ArrayList<>();
        if (commentInner != null)
            mList.addAll(commentInner);
        if (commentRcpt != null)
            mList.addAll(commentRcpt);
        if (commentEtc != null)
            mList.addAll(commentEtc);
        return mList;

    }
    /**
     * Joins the non-empty line names with " > " and highlights the one whose order equals step.
     * Example: names "A" and "BB", with "BB" at the current step, give "A > BB". startI is 4 and
     * endI is 4 + 2 = 6, so the span covers 4..6.
     */
    public SpannableString getStrLines() {
        StringBuffer strBuffer = new StringBuffer();
        int startI = 0;
        int endI = 0;
        if (lines != null) {
            for (AppViewLineItemModel item : lines) {
                String eachName = item.getName();
                // Null or empty names are skipped entirely, so they neither appear in the text nor
                // shift the highlight offsets.
                if (eachName != null && !"".equals(eachName)) {
                    if (step == item.getOrder()) {
                        // Offsets are taken before the append, so startI is where this name begins
                        // in the final text; if several lines share the step order, the last one
                        // wins.
                        startI = strBuffer.length();
                        endI = startI + eachName.length();
                    }
                    strBuffer.append(eachName + " > ");
                }
            }
        }
        // Removes the " > " appended after the last name; the buffer is only non-empty after an
        // append, so it always ends with that separator here.
        if (strBuffer.length() > 0) {
            strBuffer.delete(strBuffer.length() - 3, strBuffer.length());
        }
        // When no line matches step, startI and endI stay 0 and the span 0..0 highlights nothing;
        // on an empty string the length test skips setSpan. When the last name matches, endI
        // equals the final length, which is why the test uses >=.
        SpannableString spanString = new SpannableString(strBuffer);
        // highlight the line item of the current step
        if (startI > -1 && spanString.length() > startI && spanString.length() >= endI)
            spanString.setSpan(new BackgroundColorSpan(Color.YELLOW), startI, endI, 0);
        return spanString;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isWait() {
        return wait;
    }

    public void setWait(boolean wait) {
        this.wait = wait;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getMaintext() {
        return maintext;
    }

    public void setMaintext(String maintext) {
        this.maintext = maintext;
    }

    public String getDocuNo() {
        return docuNo;
    }

    public void setDocuNo(String docuNo) {
        this.docuNo = docuNo;
    }

    public String getDrafter() {
        return drafter;
    }

    public void setDrafter(String drafter) {
        this.drafter = drafter;
    }

    public int getComment() {
        return comment;
    }

    public void setComment(int comment) {
        this.comment = comment;
    }

    public int getLog() {
        return log;
    }

    public void setLog(int log) {
        this.log = log;
    }

    public String getDispType() {
        return dispType;
    }

    public void setDispType(String dispType) {
        this.dispType = dispType;
    }

    public String getFormname() {
        return formname;
    }

    public void setFormname(String formname) {
        this.formname = formname;
    }

    public List<AppViewCommentModel> getCommentInner() {
        return commentInner;
    }

    public void setCommentInner(List<AppViewCommentModel> commentInner) {
        this.commentInner = commentInner;
    }

    public List<AppViewCommentModel> getCommentRcpt() {
        return commentRcpt;
    }

    public void setCommentRcpt(List<AppViewCommentModel> commentRcpt) {
        this.commentRcpt = commentRcpt;
    }


    public List<AppViewLineItemModel> getLines() {
        return lines;
    }

    public void setLines(List<AppViewLineItemModel> lines) {
        this.lines = lines;
    }

    public List<AppViewAttachedFile> getAttachedFiles() {
        return attachedFiles;
    }


    /**
     * Linked documents come before files, and a null list adds nothing, so the result is never
     * null.
     */
    public List<IAttachment> getAttachment() {
        List<IAttachment> attachments = new ArrayList<>();
        if (attachedDocus != null)
            attachments.addAll(attachedDocus);
        if (attachedFiles != null)
            attachments.addAll(attachedFiles);
        return attachments;
    }

    public void setAttachedFiles(List<AppViewAttachedFile> attachedFiles) {
        this.attachedFiles = attachedFiles;
    }

    /**
     * Returns null when "data" is empty or when the JSON cannot be read; only JSONException is
     * caught, so callers must check for null.
     */
    public static ApprovalViewModel parseJson(String res, String host) {
        Gson gson = new Gson();
        ApprovalViewModel resultStaff = null;
        try {
            JSONObject jObj = new JSONObject(
                    res);
            // "data" is read as a string and parsed again as an array; only its first element
            // becomes the model.
            String dataStr = jObj.getString("data");
            JSONArray arrDatas = new JSONArray(dataStr);
            if (arrDatas.length() > 0) {
                // wait and arbitrary come from the top-level object, not from the data element,
                // and are read only when data is non-empty; a missing key throws JSONException,
                // which the catch turns into a null result.
                boolean wait = jObj.getBoolean("wait");
                boolean arbitrary =  jObj.getBoolean("arbitrary");
                resultStaff = gson.fromJson(arrDatas.getString(0), ApprovalViewModel.class);
                resultStaff.setWait(wait);
                resultStaff.setArbitrary(arbitrary);
                // Runs after Gson has filled maintext, so the server text is what gets rewritten
                // with host.
                resultStaff.setMaintext(ImgSrcTagReplacer.replaceMatches(resultStaff.getMaintext(), host));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultStaff;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public List<AppViewCommentModel> getCommentEtc() {
        return commentEtc;
    }

    public void setCommentEtc(List<AppViewCommentModel> commentEtc) {
        this.commentEtc = commentEtc;
    }

    public boolean isArbitrary() {
        return arbitrary;
    }

    public void setArbitrary(boolean arbitrary) {
        this.arbitrary = arbitrary;
    }

    public PermissionResponse getPermissionResponse() {
        return permissionResponse;
    }

    public void setPermissionResponse(PermissionResponse permissionResponse) {
        this.permissionResponse = permissionResponse;
    }
}
