package com.quavinia.checker;

import com.quavinia.checker.common.ROADEFException;

/**
 * Part of the objective function of a solution.
 */
public interface Cost {

	/**
	 * Computes the value of this cost on the whole solution.
	 * 
	 * @return the cost value
	 * @throws ROADEFException An error occurred while reading input files
	 */
	public float calculate() throws ROADEFException;
}
