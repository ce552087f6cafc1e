package com.quavinia.checker.bo;

import com.quavinia.checker.io.FillDAO;
import com.quavinia.checker.io.GateDAO;
import com.quavinia.checker.io.TrainCategoryDAO;

/**
 * A yard, holding at most capacity trains at once whatever their length.
 */
public class Yard extends Resource {

	/** Maximum number of trains in the yard at the same time. */
	private int capacity;

	/**
	 * Capacity stays 0 until setCapacity is called; with capacity 1, a second train entering
	 * overloads it.
	 */
	public Yard(GateDAO gateDAO, FillDAO fillDAO, TrainCategoryDAO categoryDAO) {
		super(gateDAO, fillDAO, categoryDAO);
	}

	public final int getCapacity() {
		return capacity;
	}

	public final void setCapacity(int capacity) {
		this.capacity = capacity;
	}
}
