package com.quavinia.checker;

import com.quavinia.checker.common.ROADEFException;

/**
 * Feasibility rule of a solution; each error found is logged to the logger named "logger".
 */
public interface Constraint {

	/**
	 * Checks the rule on the whole solution.
	 * 
	 * @return true if the solution respects the rule, false otherwise
	 * @throws ROADEFException An error occurred while reading input files
	 */
	public boolean validate() throws ROADEFException;
}
