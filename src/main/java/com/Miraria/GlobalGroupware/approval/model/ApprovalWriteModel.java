/*
 * Holds what the user enters when drafting an approval: the route, the cc and referrer contacts,
 * the form, the subject, the document number and the comment, on top of the content and
 * attachments kept by WriteModel. The route is stored twice, as ApprovalFlowItem entries in line
 * and as their contacts in lineContacts; setLine and setLineContacts each rebuild the other list
 * so the two stay in step. toJsoner and the get...Jsoner methods turn this state into submit
 * objects, and the getStr... methods build display text.
 */
package com.Miraria.GlobalGroupware.approval.model;

import android.content.Context;
import android.text.TextUtils;

import com.Miraria.GlobalGroupware.AppSetting;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeAttribute;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;
import com.Miraria.GlobalGroupware.model.WriteModel;
import com.Miraria.GlobalGroupware.utils.Helper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ApprovalWriteModel extends WriteModel implements Serializable {
    /**
     * The class declares Serializable, so writing an instance needs every non-transient field type
     * to be serializable as well.
     */
    private static final long serialVersionUID = 1L;
    private ArrayList<ContactTreeModelItem> lineContacts;
    private ArrayList<ApprovalFlowItem> line;
    private ArrayList<ContactTreeModelItem> cc;
    private ArrayList<ContactTreeModelItem> preferrer;
    private ApprovalFormModel formModel;
    private String subject;
    private String sDocNo;
    private String comment;
    private String uuid;
    private String ctype = "html";
    /**
     * When true, setHtml keeps the html it is given instead of the form template.
     */
    private boolean bSave = false;
    private String callback;

    public ApprovalWriteModel() {
    }

    /**
     * The upload id is set only after generateUUID or setUuid has run; the route, cc and referrers
     * are not part of this object and come from the separate get...Jsoner methods.
     */
    public ApprovalSubmitJsoner toJsoner() {
        ApprovalSubmitJsoner jsoner = new ApprovalSubmitJsoner();
        if (uuid != null)
            jsoner.setUpload_id(uuid);
        jsoner.setsDocNo(getsDocNo());
        jsoner.setExistFileLists(getExistAttachments());
        jsoner.setSubject(getSubject());
        jsoner.setMaintext(getContent());
        jsoner.setComment(comment);
        return jsoner;
    }

    public void generateUUID() {
        // The id is "approval_" followed by the value of Helper.randInt(100, 999); for example, a
        // draw of 537 gives "approval_537".
        uuid = "approval" + "_" + Helper.randInt(100, 999);
    }

    /**
     * Returns an empty list when line is null, while getCcJsoner and getReferrerJsonr return null
     * in that case.
     */
    public List<FlowItemJsoner> getLineJsoner() {
        if (line != null) {
            List<FlowItemJsoner> mList = new ArrayList<>(line.size());
            for (ApprovalFlowItem item : line) {
                mList.add(item.toJsoner());
            }
            return mList;
        } else
            return new ArrayList<>(0);

    }

    public List<ReferrerJsoner> getCcJsoner() {
        if (cc != null) {
            List<ReferrerJsoner> mList = new ArrayList<>(cc.size());
            for (ContactTreeModelItem item : cc) {
                mList.add(new ReferrerJsoner(item));
            }
            return mList;
        } else
            return null;
    }

    public List<ReferrerJsoner> getReferrerJsonr() {
        if (preferrer != null) {
            List<ReferrerJsoner> mList = new ArrayList<>(preferrer.size());
            for (ContactTreeModelItem item : preferrer) {
                mList.add(new ReferrerJsoner(item));
            }
            return mList;
        } else
            return null;
    }

    /**
     * Needs at least two route entries whose first entry is the current user; it matches on the
     * entry's cn and userno against AppSetting, or else on its attributes' cn and userno. A
     * one-entry route returns false even if that entry is the user.
     */
    public boolean routeIsValid(Context context) {
        if (line != null && line.size() >= 2) {
            ApprovalFlowItem firstUser = line.get(0);
            AppSetting setting = AppSetting.getInstance(context);
            if (firstUser.getItem().getCn() != null && firstUser.getItem().getCn().equals(setting.getUserCn()) &&
                    firstUser.getItem().getUserno() != null && firstUser.getItem().getUserno().equals(setting.getUserNo()))
                return true;
            else if (firstUser.getItem().getAttributes() != null) {
                ContactTreeAttribute attribute = firstUser.getItem().getAttributes();
                if (attribute.getCn() != null && attribute.getUserno() != null &&
                        attribute.getCn().equals(setting.getUserCn()) && attribute.getUserno().equals(setting.getUserNo()))
                    return true;
            }
        }
        return false;
    }

    @Override
    public boolean canBeSaved() {
        if (line == null || line.size() < 2)
            return false;
        if (subject.length() > 0 && (getContent().length() > 0 || hasNote())) {
            return true;
        }
        return false;
    }

    /**
     * One entry is enough here, whereas canBeSaved and routeIsValid both need two.
     */
    public boolean haveLine() {
        if (line != null && line.size() > 0)
            return true;
        else
            return false;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * Joins each entry's text with " > " and cuts the trailing separator, so entries "A" and "B"
     * give "A > B"; a null or empty line gives "".
     */
    public String getStrLine() {
        if (line != null) {
            StringBuffer strBuffer = new StringBuffer();
            for (ApprovalFlowItem item : line) {
                strBuffer.append(item.getItem().getText() + " > ");
            }
            if (strBuffer.length() > 0) {
                strBuffer.delete(strBuffer.length() - 3, strBuffer.length());
            }
            return strBuffer.toString();
        } else
            return "";
    }

    /**
     * A group entry (isHaschild) shows as "[text]", and a person shows as "[groupname]text", with
     * an empty text dropped. For example, group "Sales" and a person "P" in group "Dev" give
     * "[Sales], [Dev]P". Person entries need non-null attributes.
     */
    public String getStrCc() {
        if (cc != null) {
            StringBuffer strBuffer = new StringBuffer();
            for (ContactTreeModelItem item : cc) {
                strBuffer.append(
                        (item.isHaschild() ? String.format(Locale.ENGLISH, "[%s]", item.getText()) : String.format(Locale.ENGLISH, "[%s]%s", item.getAttributes().getGroupname(), TextUtils.isEmpty(item.getText()) ? "" : item.getText())) + ", ");
            }
            if (strBuffer.length() > 0) {
                strBuffer.delete(strBuffer.length() - 2, strBuffer.length());
            }
            return strBuffer.toString();
        } else
            return "";
    }

    /**
     * Uses the same format as getStrCc, applied to preferrer.
     */
    public String getStrPreferrer() {
        if (preferrer != null) {
            StringBuffer strBuffer = new StringBuffer();
            for (ContactTreeModelItem item : preferrer) {
                strBuffer.append(
                        (item.isHaschild() ? String.format(Locale.ENGLISH, "[%s]", item.getText()) : String.format(Locale.ENGLISH, "[%s]%s", item.getAttributes().getGroupname(), TextUtils.isEmpty(item.getText()) ? "" : item.getText())) + ", ");
            }
            if (strBuffer.length() > 0) {
                strBuffer.delete(strBuffer.length() - 2, strBuffer.length());
            }
            return strBuffer.toString();
        } else
            return "";
    }

    public ArrayList<ContactTreeModelItem> getLineContacts() {
        return lineContacts;
    }

    /**
     * Stores lineList as given and wraps each contact in a new ApprovalFlowItem. An existing line
     * list is cleared in place, so a list passed to setLine earlier is emptied too. Unlike
     * setLine, this does not mark the last entry for "rcpt" forms, and a null argument leaves line
     * unchanged.
     */
    public void setLineContacts(ArrayList<ContactTreeModelItem> lineList) {
        this.lineContacts = lineList;
        if (this.lineContacts != null) {
            if (line != null)
                line.clear();
            else
                line = new ArrayList<>(lineContacts.size());
            for (ContactTreeModelItem item : lineList) {
                ApprovalFlowItem flowItem = new ApprovalFlowItem(item);
                line.add(flowItem);
            }
        }
    }

    public ArrayList<ApprovalFlowItem> getLine() {
        return line;
    }

    /**
     * For a form of type "rcpt", the last entry's department is set to R.id.rbReceived, so
     * formModel has to be set first for this to apply. lineContacts is then cleared in place and
     * refilled in the same order as line.
     */
    public void setLine(ArrayList<ApprovalFlowItem> line) {
        this.line = line;
        boolean rcpt = formModel == null ? false : "rcpt".equals(formModel.getType());
        if (rcpt && line != null && line.size() > 0) {
            line.get(line.size() - 1).setDepartment(R.id.rbReceived);
        }
        if (this.line != null) {
            if (lineContacts != null)
                lineContacts.clear();
            else
                lineContacts = new ArrayList<>(this.line.size());
            for (ApprovalFlowItem item : line) {
                lineContacts.add(item.getItem());
            }
        }

    }

    public ArrayList<ContactTreeModelItem> getCc() {
        return cc;
    }

    public void setCc(ArrayList<ContactTreeModelItem> cc) {
        this.cc = cc;
    }

    public ArrayList<ContactTreeModelItem> getPreferrer() {
        return preferrer;
    }

    public void setPreferrer(ArrayList<ContactTreeModelItem> preferrer) {
        this.preferrer = preferrer;
    }

    public ApprovalFormModel getFormModel() {
        return formModel;
    }

    public void setFormModel(ApprovalFormModel formModel) {
        this.formModel = formModel;
    }

    public String getsDocNo() {
        return sDocNo;
    }

    public void setsDocNo(String sDocNo) {
        this.sDocNo = sDocNo;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getCtype() {
        return ctype;
    }

    public void setCtype(String ctype) {
        this.ctype = ctype;
    }

    public boolean isbSave() {
        return bSave;
    }

    public void setbSave(boolean bSave) {
        this.bSave = bSave;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    /**
     * When bSave is false and the form has content, that content replaces the html argument;
     * setFormModel therefore has to run before setHtml for the template to apply.
     */
    @Override
    public void setHtml(String html) {
        if (bSave){

        } else if (formModel != null && !TextUtils.isEmpty(formModel.getContent())) {
            html = formModel.getContent();
        }
        super.setHtml(html);
    }
}
