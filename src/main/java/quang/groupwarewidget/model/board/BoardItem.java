package quang.groupwarewidget.model.board;

import java.io.Serializable;

/** One post of the widget's board list. */
public class BoardItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private String subject;
	private String name;
	private String regdate;
	private String mcount;
	private boolean passwd;
	private boolean secret;
	private boolean isread;

	public String getSubject() {
		return subject;
	}

	public String getName() {
		return name;
	}

	public String getRegdate() {
		return regdate;
	}

	public String getMcount() {
		return mcount;
	}

	public boolean isPasswd() {
		return passwd;
	}

	public boolean isSecret() {
		return secret;
	}

	public boolean isIsread() {
		return isread;
	}
}
