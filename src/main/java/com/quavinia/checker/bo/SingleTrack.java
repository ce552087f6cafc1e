package com.quavinia.checker.bo;

import com.quavinia.checker.io.FillDAO;
import com.quavinia.checker.io.GateDAO;
import com.quavinia.checker.io.TrainCategoryDAO;

/**
 * An individual track holding at most capacity trains at once.
 */
public class SingleTrack extends IndividualTrack {

	/** Maximum number of trains on the track at the same time. */
	private int capacity;

	/**
	 * Capacity stays 0 until setCapacity is called; with capacity 1, two trains entering together
	 * break it.
	 */
	public SingleTrack(GateDAO gateDAO, FillDAO fillDAO, TrainCategoryDAO categoryDAO) {
		super(gateDAO, fillDAO, categoryDAO);
	}

	public final int getCapacity() {
		return capacity;
	}

	public final void setCapacity(int capacity) {
		this.capacity = capacity;
	}
}
