/*
 * Plain bean for one saved counter: the title typed when saving, the limit in force and the count
 * reached, which loading puts back on the counter screen.
 */
package com.Garbemex.TasbeehCounter;

/**
 * A saved counter: its name, its limit and its count.
 */
public class Counters {

	private String counterName;
	private int counterLimit;
	/**
	 * The count at save time; the load list row shows it after the title, as in "Evening, 5
	 * Times".
	 */
	private int counterCounts;

	public String getCounterName() {
		return counterName;
	}

	public void setCounterName(String counterName) {
		this.counterName = counterName;
	}

	public int getCounterLimit() {
		return counterLimit;
	}

	public void setCounterLimit(int counterLimit) {
		this.counterLimit = counterLimit;
	}

	public int getCounterCounts() {
		return counterCounts;
	}

	public void setCounterCounts(int counterCounts) {
		this.counterCounts = counterCounts;
	}

}
