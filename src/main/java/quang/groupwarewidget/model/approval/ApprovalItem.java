/*
 * Carries one approval document entry as a flat set of text fields, filled by Gson from JSON and
 * stored with Java serialization inside ApprovalListItemModel. Every getter and setter only reads
 * or writes its own field, with no checks or conversion. Gson binds each JSON key to the field
 * with exactly that name, so keys that differ only in letter case fill different fields.
 */
package quang.groupwarewidget.model.approval;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ApprovalItem implements Serializable{
	/**
	 * Fixed at 1 so files written by ApprovalListItemModel.saveToFile can still be read after
	 * fields are added or removed; changing it makes existing files fail to load, and loadFromFile
	 * then returns null.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Every field is a String, so values are kept as the text received and nothing is parsed here;
	 * a key absent from the input leaves its field null, and callers of these getters must allow
	 * for that.
	 */
	private String cn;
	private String no;
	private String sepcode;
	private String formcode;
	private String formname;
	private String type;
	private String part;
	private String id;
	private String docuNo;
	
	private String draftStation;
	private String draftStationEng;
	private String draftStationShort;
	private String draftStationCountry;
	/**
	 * The lowercase draftday is a separate field from draftDay further down; getDraftday and
	 * setDraftday use this one.
	 */
	private String draftday;
	private String closeday;
	private String drafter;
	private String drafterEng;
	private String drafterShort;
	private String drafterCountry;
	/**
	 * The lowercase lastday is separate from lastDay further down; each is bound to its own key
	 * and has its own getter and setter.
	 */
	private String lastday;
	/**
	 * Because public is a Java keyword it cannot be a field name, so the annotation binds the JSON
	 * key "public" to this field; the accessors use the name public1.
	 */
	@SerializedName("public") private String public1;
	private String priority;
	private String secure;
	private String parallel;
	private String preservation;
	private String expire;
	
	private String line;
	private String step;
	private String refer;
	private String view;
	private String text;
	private String linkCn;
	private String link;
	private String comment;
	private String log;
	private String sewonSubNo;
	
    private String callback;
    /**
     * Bound to the key "draftDay"; getDraftDay and setDraftDay read and write this field, not
     * draftday.
     */
    private String draftDay;
    private String subject;
    private String isCloseday;
    private String lastDay;
    
    private String drafter2;
    /**
     * A different field from draftStation above, bound to its own key, so a value given under one
     * name never appears through the other's getter.
     */
    private String drafterStation;
    private String drafterStation2;


	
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
	
	public String getSepcode() {
		return sepcode;
	}
	
	public void setSepcode(String sepcode) {
		this.sepcode = sepcode;
	}
	
	public String getFormcode() {
		return formcode;
	}
	
	public void setFormcode(String formcode) {
		this.formcode = formcode;
	}

	public String getFormname(){
		return formname;
	}
	
	public void setFormname(String formname){
		this.formname = formname;
	}
	
	public String getType() {
		return type;
	}
	
	public void setType(String type) {
		this.type = type;
	}
	
	public String getPart() {
		return part;
	}
	
	public void setPart(String part) {
		this.part = part;
	}
	
	public String getDocuNo() {
		return docuNo;
	}
	
	public void setDocuNo(String docuNo) {
		this.docuNo = docuNo;
	}
	
	public String getDraftStation() {
		return draftStation;
	}
	
	public void setDraftStation(String draftStation) {
		this.draftStation = draftStation;
	}
	
	public String getDraftStationEng() {
		return draftStationEng;
	}
	
	public void setDraftStationEng(String draftStationEng) {
		this.draftStationEng = draftStationEng;
	}
	
	public String getDraftStationShort() {
		return draftStationShort;
	}
	
	public void setDraftStationShort(String draftStationShort) {
		this.draftStationShort = draftStationShort;
	}
	
	public String getDraftStationCountry() {
		return draftStationCountry;
	}
	
	public void setDraftStationCountry(String draftStationCountry) {
		this.draftStationCountry = draftStationCountry;
	}
	
	/**
	 * Returns the camel-case draftDay field; a response that sends only "draftday" leaves this
	 * null.
	 */
	public String getDraftDay() {
		return draftDay;
	}
	
	public void setDraftDay(String draftDay) {
		this.draftDay = draftDay;
	}
	
	public String getCloseday() {
		return closeday;
	}
	
	public void setCloseday(String closeday) {
		this.closeday = closeday;
	}
	
	public String getDrafter() {
		return drafter;
	}
	
	public void setDrafter(String drafter) {
		this.drafter = drafter;
	}
	
	public String getDrafterEng() {
		return drafterEng;
	}
	
	public void setDrafterEng(String drafterEng) {
		this.drafterEng = drafterEng;
	}
	
	public String getDrafterShort() {
		return drafterShort;
	}
	
	public void setDrafterShort(String drafterShort) {
		this.drafterShort = drafterShort;
	}
	
	public String getDrafterCountry() {
		return drafterCountry;
	}
	
	public void setDrafterCountry(String drafterCountry) {
		this.drafterCountry = drafterCountry;
	}
	
	public String getLastday() {
		return lastday;
	}
	
	public void setLastday(String lastday) {
		this.lastday = lastday;
	}
	
	/**
	 * Returns the value that came under the JSON key "public".
	 */
	public String getPublic1() {
		return public1;
	}
	
	public void setPublic1(String public1) {
		this.public1 = public1;
	}
	
	public String getPriority() {
		return priority;
	}
	
	public void setPriority(String priority) {
		this.priority = priority;
	}
	
	public String getSecure() {
		return secure;
	}
	
	public void setSecure(String secure) {
		this.secure = secure;
	}
	
	
	public String getParallel() {
		return parallel;
	}
	
	public void setParallel(String parallel) {
		this.parallel = parallel;
	}
	
	public String getPreservation() {
		return preservation;
	}
	
	public void setPreservation(String preservation) {
		this.preservation = preservation;
	}
	
	public String getExpire() {
		return expire;
	}
	
	public void setExpire(String expire) {
		this.expire = expire;
	}
	
	public String getLine() {
		return line;
	}
	
	public void setLine(String line) {
		this.line = line;
	}
	
	public String getStep() {
		return step;
	}
	
	public void setStep(String step) {
		this.step = step;
	}
	
	public String getRefer() {
		return refer;
	}
	
	public void setRefer(String refer) {
		this.refer = refer;
	}
	
	public String getView() {
		return view;
	}
	
	public void setView(String view) {
		this.view = view;
	}
	
	public String getText() {
		return text;
	}
	
	public void setText(String text) {
		this.text = text;
	}
	
	public String getLinkCn() {
		return linkCn;
	}
	
	public void setLinkCn(String linkCn) {
		this.linkCn = linkCn;
	}
	
	public String getLink() {
		return link;
	}
	
	public void setLink(String link) {
		this.link = link;
	}
	
	public String getComment() {
		return comment;
	}
	
	public void setComment(String comment) {
		this.comment = comment;
	}
	
	public String getLog() {
		return log;
	}
	
	public void setLog(String log) {
		this.log = log;
	}
	
	public String getSewonSubNo() {
		return sewonSubNo;
	}
	
	public void setSewonSubNo(String sewonSubNo) {
		this.sewonSubNo = sewonSubNo;
	}
	
	public String getCallback() {
		return callback;
	}
	
	public void setCallback(String callback) {
		this.callback = callback;
	}
	
	/**
	 * Returns the lowercase draftday field, which stays null when the input has only the
	 * camel-case key.
	 */
	public String getDraftday() {
		return draftday;
	}
	
	public void setDraftday(String draftday) {
		this.draftday = draftday;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}
	
	public String getIsCloseday() {
		return isCloseday;
	}

	public void setIsCloseday(String isCloseday) {
		this.isCloseday = isCloseday;
	}

	/**
	 * Returns the camel-case lastDay field; getLastday returns the lowercase one.
	 */
	public String getLastDay() {
		return lastDay;
	}

	public void setLastDay(String lastDay) {
		this.lastDay = lastDay;
	}

	public String getDrafter2() {
		return drafter2;
	}

	public void setDrafter2(String drafter2) {
		this.drafter2 = drafter2;
	}

	public String getDrafterStation() {
		return drafterStation;
	}

	public void setDrafterStation(String drafterStation) {
		this.drafterStation = drafterStation;
	}

	public String getDrafterStation2() {
		return drafterStation2;
	}

	public void setDrafterStation2(String drafterStation2) {
		this.drafterStation2 = drafterStation2;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
