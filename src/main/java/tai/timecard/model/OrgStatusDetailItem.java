package tai.timecard.model;

/**
 * One status of a member's day in the organization status (Gson: status_list of OrgStatusItem):
 * the kind, its time, work, place and note, and whether it waits for approval (approval_txt in
 * color, #rrggbb) or has a memo.
 */
public class OrgStatusDetailItem {
	private String name;
	private String hour;
	private String work;
	private String etc;
	private String text;
	private boolean is_approval;
	private String approval_txt;
	private String color;
	private boolean is_memo;

	public String getName() {
		return name;
	}

	public String getHour() {
		return hour;
	}

	public String getWork() {
		return work;
	}

	public String getEtc() {
		return etc;
	}

	public String getText() {
		return text;
	}

	public boolean is_approval() {
		return is_approval;
	}

	public String getApproval_txt() {
		return approval_txt;
	}

	public String getColor() {
		return color;
	}

	public boolean is_memo() {
		return is_memo;
	}
}
