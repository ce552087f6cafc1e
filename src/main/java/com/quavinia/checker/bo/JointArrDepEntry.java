/*
 * Names an arrival or departure with its position. compareTo orders by position alone, so sorting
 * positions 3 and 1 gives 1 then 3, and equal positions compare as 0.
 */
package com.quavinia.checker.bo;

public class JointArrDepEntry implements Comparable<JointArrDepEntry> {

	String arrDep;
	int position;

	public String getArrDep() {
		return arrDep;
	}

	public void setArrDep(String arrDep) {
		this.arrDep = arrDep;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int compareTo(JointArrDepEntry j) {
		if (position < j.position)
			return -1;
		else
		if (position > j.position)
			return 1;

		return 0;
	}
}
