package com.quavinia.checker.bo;

import com.quavinia.checker.common.Duration;
import com.quavinia.checker.io.FillDAO;
import com.quavinia.checker.io.GateDAO;
import com.quavinia.checker.io.TrainCategoryDAO;

/**
 * Regroup all Tracks having identical properties (maintenance duration, penalties, etc.)
 *
 */
public class TrackGroup extends Resource {

	/** Travel time of this TrackGroup. */
	private Duration travelTime;
	
	/** Minimum temporal headway between two trains placed on this TrackGroup. */
	private Duration headway;

	/**
	 * Leaves travelTime and headway null until their setters are called; the other constructor
	 * does the same.
	 */
	public TrackGroup() {
        super();
	}

	/**
	 * Hands the three DAOs straight to Resource.
	 */
	public TrackGroup(GateDAO gateDAO, FillDAO fillDAO, TrainCategoryDAO categoryDAO) {
        super(gateDAO, fillDAO, categoryDAO);
    }

    /**
	 * @return the travelTime
	 */
	public final Duration getTravelTime() {
		return travelTime;
	}

	/**
	 * @param travelTime the travelTime to set
	 */
	public final void setTravelTime(Duration travelTime) {
		this.travelTime = travelTime;
	}

	/**
	 * @return the headway
	 */
	public final Duration getHeadway() {
		// Null unless setHeadway has been called.
		return headway;
	}

	/**
	 * @param headway the headway to set
	 */
	public final void setHeadway(Duration headway) {
		this.headway = headway;
	}
}
