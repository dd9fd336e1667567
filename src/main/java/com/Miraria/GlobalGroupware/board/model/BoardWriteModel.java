/*
 * Holds the fields of a board post being written and turns them into the form parameters sent to
 * the server, while canBeSaved decides whether enough has been entered. postData reads the
 * subject, flags, password and category from this class, and the content and cloud attachments
 * from WriteModel. The category is chosen by list index through setCateno(int), or by sequence
 * string, which getCateno turns back into the index that postData uses.
 */
package com.Miraria.GlobalGroupware.board.model;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.model.CloudAttachment;
import com.Miraria.GlobalGroupware.model.WriteModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BoardWriteModel extends WriteModel {
	private boolean secret;
	private boolean secure;
	private String subject;
	/**
	 * Index into the categories data list, not a server id; the constructor starts it at 0.
	 */
	private int cateno;
	private String password;
	private String mode;
	private Categories categories;
	private String catseq;
	private String seqno;
	public BoardWriteModel() {
		super();
		cateno = 0;
	}

	public List<NameValuePair> postData(String btype) {
		List<NameValuePair> postData = new ArrayList<NameValuePair>();
		postData.add(new BasicNameValuePair("btype", btype));
		if(mode != null)
			postData.add(new BasicNameValuePair("mode", mode));
		if(seqno != null)
			postData.add(new BasicNameValuePair("seqno", seqno));
		// Booleans are sent as "1" or "0".
		postData.add(new BasicNameValuePair("secure", secure ? "1" : "0"));
		postData.add(new BasicNameValuePair("secret", secret ? "1" :"0"));
		postData.add(new BasicNameValuePair("secret_pass", password));
		postData.add(new BasicNameValuePair("subject", subject));
		postData.add(new BasicNameValuePair("contents", getContent()));
		String cateSeq = null;
		// The index must lie inside the list; otherwise, or with no categories, "cateno" is still
		// added with a null value. For example, cateno 2 with three categories sends the third
		// item's seqno.
		if (categories != null && categories.getData() != null && cateno >= 0 && categories.getData().size() > cateno) {
			cateSeq = categories.getData().get(cateno).getSeqno();
		}
		postData.add(new BasicNameValuePair("cateno", cateSeq));
		// Cloud attachments are numbered from 1 as talmelio1, talmelio2, …, each with the value
		// "path|name".
		int i = 1;
		for (CloudAttachment ca : getCloudAttachments()) {
			postData.add(new BasicNameValuePair("talmelio" + i++, ca.getPath() + "|" + ca.getName()));
		}
		Log.showRequestData(postData);
		return postData;
	}

	@Override
	public boolean canBeSaved() {
		// Saving needs a non-blank subject and then either non-blank content or a note, since &&
		// binds tighter than ||.
		boolean result = getSubject() != null && getSubject().trim().length() > 0;
		if (result)
			result = getContent() != null && getContent().trim().length() > 0 || hasNote();
		return result;
	}

	public boolean isSecret() {
		return secret;
	}

	public void setSecret(boolean secret) {
		this.secret = secret;
	}

	public boolean isSecure() {
		return secure;
	}

	public void setSecure(boolean secure) {
		this.secure = secure;
	}
	
	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public void setCateno(int cateno) {
		this.cateno = cateno;
	}

	public void setCateno(String catseq) {
		this.catseq = catseq;
	}
	
	public int getCateno() {
		// Finds catseq with List.indexOf on a probe item, so the match depends on CategoryItem
		// equality. A miss stores -1 in cateno, and postData's range check then sends a null
		// category.
		CategoryItem item = new CategoryItem();
		item.setSeqno(catseq);
		if (categories != null)
			cateno = categories.getData().indexOf(item);
		return cateno;
	}
	
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setCategories(Categories categories) {
		this.categories = categories;
	}

	public Categories getCategories() {
		return categories;
	}

	public void setCatseq(String catseq) {
		this.catseq = catseq;
	}

	public void setSeqno(String seqno) {
		this.seqno = seqno;
	}
}
