package tai.resource.model;

/**
 * A registration date's title row in the reservation management list.
 */
public class ScheduleTitle extends BaseSchedule {
	private String title;

	public ScheduleTitle(String date) {
		this.title = date;
	}

	public String getTitle() {
		return title;
	}
}
