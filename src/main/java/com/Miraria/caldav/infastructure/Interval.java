package com.Miraria.caldav.infastructure;

/**
 * One sync interval choice of CaldavGlobalVar.getIntervals: a display name and its length in
 * minutes. toString gives the name, so it can back an ArrayAdapter directly.
 */
public class Interval {
	private final String name;
	private final int minutes;

	public Interval(String name, int minutes) {
		this.name = name;
		this.minutes = minutes;
	}

	public String getName() {
		return name;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Interval && ((Interval) o).minutes == minutes;
	}

	@Override
	public int hashCode() {
		return minutes;
	}

	@Override
	public String toString() {
		return name;
	}
}
