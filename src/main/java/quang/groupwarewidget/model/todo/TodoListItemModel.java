package quang.groupwarewidget.model.todo;

import java.io.Serializable;

/** One to-do of the widget's list. */
public class TodoListItemModel implements Serializable {
	/**
	 * Changing this breaks reading saved to-do files.
	 */
	private static final long serialVersionUID = 1L;

	private String subject;
	private String writer;
	private String termdate;

	public String getSubject() {
		return subject;
	}

	public String getWriter() {
		return writer;
	}

	public String getTermdate() {
		return termdate;
	}
}
