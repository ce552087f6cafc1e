/*
 * Orders ArrDepSequence objects by ascending getOrderNumber as a Comparator.
 */
package com.quavinia.checker;

import com.quavinia.checker.bo.ArrDepSequence;

import java.util.Comparator;

public class SortArrDepSequenceByOrder implements Comparator<ArrDepSequence> {

	/* (non-Javadoc)
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	@Override
	public int compare(ArrDepSequence o1, ArrDepSequence o2) {
		if (o1.getOrderNumber() < o2.getOrderNumber()) {
			return -1;
		}
		// Equal order numbers also fall through to 1.
		return 1;
	}
}
