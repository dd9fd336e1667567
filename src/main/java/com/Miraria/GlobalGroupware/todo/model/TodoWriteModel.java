package com.Miraria.GlobalGroupware.todo.model;

import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;
import com.Miraria.GlobalGroupware.model.CloudAttachment;
import com.Miraria.GlobalGroupware.model.WriteModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Form state for adding or editing a todo. Dates are kept as year, zero-based month and day, for
 * the start ("f" for from) and the due date ("t" for to). buildData turns the model into the form
 * fields of the todo_write request.
 */
public class TodoWriteModel extends WriteModel {

	public static final String MODE_ADD = "add";
	public static final String MODE_EDIT = "edit";

	/**
	 * Takes the year, the one-based month and the day, e.g. 2024/03/05.
	 */
	private static final String DATE_FORMAT = "%d/%02d/%02d";

	private String writeMode = MODE_ADD;
	private String seqno;
	private String subject;
	private List<ContactTreeModelItem> toList;
	private List<ContactTreeModelItem> ccList;
	private int fYear, fMonth, fDay;
	private int tYear, tMonth, tDay;
	/**
	 * 1 for the first priority radio, 2 for the second and so on; 0 when none is chosen.
	 */
	private int priority;
	private boolean myTodo;

	/**
	 * Starts and ends today, with empty target and reader lists.
	 */
	public TodoWriteModel() {
		toList = new ArrayList<>(1);
		ccList = new ArrayList<>(1);
		Calendar calendar = Calendar.getInstance();
		setDateFrom(calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR));
		setDateTo(calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR));
	}

	/**
	 * Needs a non-blank subject, a body or a note, at least one target unless the todo is the
	 * user's own, and a due date not before the start date.
	 */
	@Override
	public boolean canBeSaved() {
		if (subject == null || subject.trim().length() == 0) {
			return false;
		}
		if ((getContent() == null || getContent().trim().length() == 0) && !hasNote()) {
			return false;
		}
		if (!myTodo && (toList == null || toList.isEmpty())) {
			return false;
		}
		return !getTo().before(getFrom());
	}

	/**
	 * seqno is sent only when editing. Targets and readers go out as "C<cn>_U<userno>" joined by
	 * commas; cloud attachments as talmelio1, talmelio2... each valued "path|name".
	 */
	public List<NameValuePair> buildData() {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("mode", writeMode));
		if (MODE_EDIT.equals(writeMode) && seqno != null) {
			data.add(new BasicNameValuePair("seqno", seqno));
		}
		data.add(new BasicNameValuePair("subject", subject));
		data.add(new BasicNameValuePair("contents", getContent()));
		data.add(new BasicNameValuePair("priority", Integer.toString(priority)));
		data.add(new BasicNameValuePair("startdate", String.format(DATE_FORMAT, fYear, fMonth + 1, fDay)));
		data.add(new BasicNameValuePair("termdate", String.format(DATE_FORMAT, tYear, tMonth + 1, tDay)));
		data.add(new BasicNameValuePair("mytodo", myTodo ? "1" : "0"));
		data.add(new BasicNameValuePair("target", myTodo ? "" : joinContacts(toList)));
		data.add(new BasicNameValuePair("reader", joinContacts(ccList)));
		int i = 1;
		for (CloudAttachment attachment : getCloudAttachments()) {
			data.add(new BasicNameValuePair("talmelio" + i, attachment.getPath() + "|" + attachment.getName()));
			i++;
		}
		return data;
	}

	private static String joinContacts(List<ContactTreeModelItem> contacts) {
		StringBuilder value = new StringBuilder();
		if (contacts != null) {
			for (ContactTreeModelItem item : contacts) {
				if (item.getAttributes() == null) {
					continue;
				}
				if (value.length() > 0) {
					value.append(',');
				}
				value.append("C").append(item.getAttributes().getCn()).append("_U").append(item.getAttributes().getUserno());
			}
		}
		return value.toString();
	}

	/**
	 * A null date (not parsed) leaves the start date as it is.
	 */
	public void setDateFrom(Date date) {
		if (date == null) {
			return;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		setDateFrom(calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR));
	}

	/**
	 * Month is zero-based as in Calendar.
	 */
	public void setDateFrom(int day, int month, int year) {
		fDay = day;
		fMonth = month;
		fYear = year;
	}

	/**
	 * A null date (not parsed) leaves the due date as it is.
	 */
	public void setDateTo(Date date) {
		if (date == null) {
			return;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		setDateTo(calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR));
	}

	public void setDateTo(int day, int month, int year) {
		tDay = day;
		tMonth = month;
		tYear = year;
	}

	/**
	 * The start date at midnight.
	 */
	public Calendar getFrom() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(fYear, fMonth, fDay, 0, 0, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}

	/**
	 * The due date at midnight.
	 */
	public Calendar getTo() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(tYear, tMonth, tDay, 0, 0, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}

	public int getfYear() {
		return fYear;
	}

	public int getfMonth() {
		return fMonth;
	}

	public int getfDay() {
		return fDay;
	}

	public int gettYear() {
		return tYear;
	}

	public int gettMonth() {
		return tMonth;
	}

	public int gettDay() {
		return tDay;
	}

	public String getWriteMode() {
		return writeMode;
	}

	public void setWriteMode(String writeMode) {
		this.writeMode = writeMode;
	}

	public String getSeqno() {
		return seqno;
	}

	public void setSeqno(String seqno) {
		this.seqno = seqno;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public List<ContactTreeModelItem> getToList() {
		return toList;
	}

	/**
	 * Null is kept as an empty list, since the form adds to the list it gets.
	 */
	public void setToList(List<ContactTreeModelItem> toList) {
		this.toList = toList != null ? toList : new ArrayList<ContactTreeModelItem>(1);
	}

	public List<ContactTreeModelItem> getCcList() {
		return ccList;
	}

	public void setCcList(List<ContactTreeModelItem> ccList) {
		this.ccList = ccList != null ? ccList : new ArrayList<ContactTreeModelItem>(1);
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public boolean isMyTodo() {
		return myTodo;
	}

	public void setMyTodo(boolean myTodo) {
		this.myTodo = myTodo;
	}
}
