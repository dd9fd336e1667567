package quang.groupwarewidget.model.task;

import java.io.Serializable;

/** One received report: subject, comment count, writer, start and the last time it was read. */
public class TaskItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private String subject;
	private String comment;
	private String lastTime;
	private String username;
	private String begin;

	public String getSubject() {
		return subject;
	}

	public String getComment() {
		return comment;
	}

	public String getLastTime() {
		return lastTime;
	}

	public String getUsername() {
		return username;
	}

	public String getBegin() {
		return begin;
	}
}
