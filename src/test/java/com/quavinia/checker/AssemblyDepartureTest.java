/*
 * Each test alters the shared valid solution and checks that one junction, disjunction or
 * departure constraint accepts the original and rejects the change.
 */
package com.quavinia.checker;

import org.junit.jupiter.api.Test;

/**
 * Junctions, disjunctions and the requirements of departures.
 */
class AssemblyDepartureTest extends ScenarioFixture {

	/** T1 leaves as D2, which asks more DBM and TBM than T1 has and takes no category. */
	private static final String ON_D2 = VALID.replace("Departure;P1;;D1", "Departure;P1;;D2");

	@Test
	void junctionMustLastJunctionTime() throws Exception {
		// Two minutes pass between BegJunction and EndJunction, against junTime 0:05:00.
		assertBreaks(JunctionDisjunctionOperationsConstraint::new, VALID.replace("T1;d1 11:00:00;Departure",
				"T1;d1 10:10:00;BegJunction;P1;;T1;\nT1;d1 10:12:00;EndJunction;P1;;T1;\nT1;d1 11:00:00;Departure"));
	}

	@Test
	void junctionMustListAssembledTrains() throws Exception {
		assertBreaks(DepartureOrderConstraint::new, VALID.replace("T1;d1 11:00:00;Departure",
				"T1;d1 10:10:00;BegJunction;P1;;T2+T1;\nT1;d1 11:00:00;Departure"));
	}

	@Test
	void departureMustNotNeedMoreDBMThanRemains() throws Exception {
		// D2 asks 4500 DBM and T1 arrives with 4000.
		assertBreaks(DepartureRequiredDBMConstraint::new, ON_D2);
	}

	@Test
	void departureMustNotNeedMoreTBMThanRemains() throws Exception {
		// D2 asks 90:00:00 TBM and T1 arrives with 80:00:00.
		assertBreaks(DepartureRequiredTBMConstraint::new, ON_D2);
	}

	@Test
	void departureMustAcceptTrainCategory() throws Exception {
		// compCatDep.csv lists D1 only, so D2 accepts no category, not even C1 of T1.
		assertBreaks(DepartureTrainCategoryCompatibilityConstraint::new, ON_D2);
	}

	@Test
	void trainsJoinedFromSideAMustHaveEnteredInReverseOrder() throws Exception {
		// T1 entered P1 through A1 at 10:00 and T2 at 10:01, yet the junction lists T1 first.
		assertBreaks(TrainOrderAfterJunctionConstraint::new,
				with("T2;d1 10:01:00;EnterResource;P1;A1;;", "T1;d1 10:20:00;EndJunction;P1;;T1+T2;"));
	}

	@Test
	void trainsSplitTowardsSideAMustLeaveInOrder() throws Exception {
		assertBreaks(ExitFromResourceAfterDisjunctionConstraint::new,
				with("T1;d1 10:20:00;BegDisjunction;P1;;T1+T2;", "T2;d1 10:50:00;ExitResource;P1;A1;;"));
	}
}
