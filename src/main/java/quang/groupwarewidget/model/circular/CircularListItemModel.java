package quang.groupwarewidget.model.circular;

import java.io.Serializable;

/** One circular of the widget's list: kind (gubun), receipts read of all, end date while in progress. */
public class CircularListItemModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String subject;
	private String writer;
	private String enddate;
	private String gubun;
	private String rcvtotal;
	private String rcvcheck;
	private boolean progress;
	private boolean isread;

	public String getSubject() {
		return subject;
	}

	public String getWriter() {
		return writer;
	}

	public String getEnddate() {
		return enddate;
	}

	public String getGubun() {
		return gubun;
	}

	public String getRcvtotal() {
		return rcvtotal;
	}

	public String getRcvcheck() {
		return rcvcheck;
	}

	public boolean isProgress() {
		return progress;
	}

	public boolean isIsread() {
		return isread;
	}
}
