package tai.timecard.model;

import java.util.List;

/** Reply of /ngw/timecard/org/status/: each member's statuses of the day. */
public class OrgStatusModel {
	private List<OrgStatusItem> rows;

	public List<OrgStatusItem> getRows() {
		return rows;
	}
}
