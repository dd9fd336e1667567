package com.Miraria.GlobalGroupware.organization.model;

import java.util.List;

/** Staff increase and decrease by year: {"rows": [{year, total, workIn, workOut}]}. */
public class EmployDecreaseModel {
	private List<Row> rows;

	public List<Row> getRows() {
		return rows;
	}

	/** One year: the staff at its end, those who joined and those who left in it. */
	public static class Row implements Comparable<Row> {
		private int year;
		private int total;
		private String workIn;
		private String workOut;

		public int getYear() {
			return year;
		}

		public int getTotal() {
			return total;
		}

		public String getWorkIn() {
			return workIn;
		}

		public String getWorkOut() {
			return workOut;
		}

		/** By year. */
		@Override
		public int compareTo(Row other) {
			return year < other.year ? -1 : year == other.year ? 0 : 1;
		}
	}
}
