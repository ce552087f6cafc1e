package com.quavinia.checker;

import com.quavinia.checker.bo.Fill;

import java.util.Comparator;

/**
 * Orders fills by ascending Datetime.getTime(); Integer.compare avoids the sign overflow that
 * subtraction could give.
 */
public class SortFillByDate implements Comparator<Fill> {

	/* (non-Javadoc)
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	@Override
	public int compare(Fill o1, Fill o2) {
		// Fills at the same instant compare as equal, so a stable sort keeps their file order.
		return Integer.compare(o1.getDate().getTime(), o2.getDate().getTime());
	}
}
