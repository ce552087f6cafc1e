package com.quavinia.checker.bo;

import com.quavinia.checker.io.FillDAO;
import com.quavinia.checker.io.GateDAO;
import com.quavinia.checker.io.TrainCategoryDAO;

/**
 * A maintenance facility: an individual track where maintenance operations of its type take place.
 */
public class Facility extends IndividualTrack {

	/** Type of the maintenance operations done here, "D" or "T". */
	private String type;

	/**
	 * The DAOs pass straight to IndividualTrack; type stays null until setType is called.
	 */
	public Facility(GateDAO gateDAO, FillDAO fillDAO, TrainCategoryDAO categoryDAO) {
		super(gateDAO, fillDAO, categoryDAO);
	}

	public final String getType() {
		return type;
	}

	public final void setType(String type) {
		this.type = type;
	}
}
