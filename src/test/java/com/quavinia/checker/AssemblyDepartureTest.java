package com.quavinia.checker;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Junctions, disjunctions and the requirements of departures.
 */
class AssemblyDepartureTest extends ScenarioFixture {

	/** T1 leaves as D2, which asks more DBM and TBM than T1 has and takes no category. */
	private static final String ON_D2 = VALID.replace("Departure;P1;;D1", "Departure;P1;;D2");

	@Test
	void junctionMustLastJunctionTime() throws Exception {
		assertTrue(new JunctionDisjunctionOperationsConstraint(factory(VALID)).validate());
		String broken = VALID.replace("T1;d1 11:00:00;Departure",
				"T1;d1 10:10:00;BegJunction;P1;;T1;\nT1;d1 10:12:00;EndJunction;P1;;T1;\nT1;d1 11:00:00;Departure");
		assertFalse(new JunctionDisjunctionOperationsConstraint(factory(broken)).validate());
	}

	@Test
	void junctionMustListAssembledTrains() throws Exception {
		assertTrue(new DepartureOrderConstraint(factory(VALID)).validate());
		String broken = VALID.replace("T1;d1 11:00:00;Departure",
				"T1;d1 10:10:00;BegJunction;P1;;T2+T1;\nT1;d1 11:00:00;Departure");
		assertFalse(new DepartureOrderConstraint(factory(broken)).validate());
	}

	@Test
	void departureMustNotNeedMoreDBMThanRemains() throws Exception {
		assertTrue(new DepartureRequiredDBMConstraint(factory(VALID)).validate());
		assertFalse(new DepartureRequiredDBMConstraint(factory(ON_D2)).validate());
	}

	@Test
	void departureMustNotNeedMoreTBMThanRemains() throws Exception {
		assertTrue(new DepartureRequiredTBMConstraint(factory(VALID)).validate());
		assertFalse(new DepartureRequiredTBMConstraint(factory(ON_D2)).validate());
	}

	@Test
	void departureMustAcceptTrainCategory() throws Exception {
		assertTrue(new DepartureTrainCategoryCompatibilityConstraint(factory(VALID)).validate());
		assertFalse(new DepartureTrainCategoryCompatibilityConstraint(factory(ON_D2)).validate());
	}

	@Test
	void trainsJoinedFromSideAMustHaveEnteredInReverseOrder() throws Exception {
		assertTrue(new TrainOrderAfterJunctionConstraint(factory(VALID)).validate());
		String broken = with("T2;d1 10:01:00;EnterResource;P1;A1;;", "T1;d1 10:20:00;EndJunction;P1;;T1+T2;");
		assertFalse(new TrainOrderAfterJunctionConstraint(factory(broken)).validate());
	}

	@Test
	void trainsSplitTowardsSideAMustLeaveInOrder() throws Exception {
		assertTrue(new ExitFromResourceAfterDisjunctionConstraint(factory(VALID)).validate());
		String broken = with("T1;d1 10:20:00;BegDisjunction;P1;;T1+T2;", "T2;d1 10:50:00;ExitResource;P1;A1;;");
		assertFalse(new ExitFromResourceAfterDisjunctionConstraint(factory(broken)).validate());
	}
}
