/*
 * A platform is an IndividualTrack with no extra state. The DAO constructor passes the three DAOs
 * up so the inherited lists can load lazily.
 */
package com.quavinia.checker.bo;

import com.quavinia.checker.io.FillDAO;
import com.quavinia.checker.io.GateDAO;
import com.quavinia.checker.io.TrainCategoryDAO;

public class Platform extends IndividualTrack {

	public Platform() {
	}

	public Platform(GateDAO gateDAO, FillDAO fillDAO,
			TrainCategoryDAO categoryDAO) {
		super(gateDAO, fillDAO, categoryDAO);
	}
}
