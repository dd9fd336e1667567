package tai.resource.model;

import java.util.Date;

/**
 * A day's title row in the list view of a resource's reservations.
 */
public class ListResourceTitle implements ListResourceModel {
	private Date date;

	public ListResourceTitle(Date date) {
		this.date = date;
	}

	public Date getDate() {
		return date;
	}
}
