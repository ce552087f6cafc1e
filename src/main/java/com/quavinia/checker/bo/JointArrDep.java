package com.quavinia.checker.bo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Arrivals or departures coupled together, each entry giving one of them and its position.
 */
public class JointArrDep {

	private String name;
	private ArrayList<JointArrDepEntry> entryList = new ArrayList<JointArrDepEntry>();

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	/**
	 * Entries in ascending position; the sort is stable, so equal positions keep the order they
	 * were added in.
	 */
	public final List<JointArrDepEntry> getEntryList() {
		// Sorts the stored list in place on each call and returns the field itself, so later adds
		// land unsorted until the next call.
		Collections.sort(entryList);
		return entryList;
	}

	/**
	 * Appends without checking for a duplicate arrival or departure.
	 */
	public final void addEntryList(JointArrDepEntry entry) {
		entryList.add(entry);
	}
}
