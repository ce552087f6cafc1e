package com.quavinia.checker.bo;

import com.quavinia.checker.io.FillDAO;
import com.quavinia.checker.io.GateDAO;
import com.quavinia.checker.io.TrainCategoryDAO;

/**
 * A resource made of one track, whose length bounds the trains standing on it.
 */
public abstract class IndividualTrack extends Resource {

	/** Length of the track. */
	private int length;

	/**
	 * Length stays 0 until setLength is called, with either constructor.
	 */
	public IndividualTrack() {
		super();
	}

	/**
	 * Hands the three DAOs straight to Resource.
	 */
	public IndividualTrack(GateDAO gateDAO, FillDAO fillDAO, TrainCategoryDAO categoryDAO) {
		super(gateDAO, fillDAO, categoryDAO);
	}

	public final int getLength() {
		return length;
	}

	/**
	 * The fixture's P1 has length 300, which two 200 m trains together exceed.
	 */
	public final void setLength(int length) {
		this.length = length;
	}
}
