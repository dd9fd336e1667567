package tai.timecard.model;

/** The date heading (yyyyMMdd) above a day's cards in the month list. */
public class ViewTimeCardTitle extends Warper {
	private final String date;

	public ViewTimeCardTitle(String date) {
		this.date = date;
	}

	public String getDate() {
		return date;
	}
}
