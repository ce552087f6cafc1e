package com.quavinia.checker;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Capacities of single tracks, individual tracks and yards, and imposed consumptions.
 */
class CapacityTest extends ScenarioFixture {

	@Test
	void singleTrackMustNotHoldMoreTrainsThanCapacity() throws Exception {
		assertTrue(new SingleTrackCapacityConstraint(factory(VALID)).validate());
		String broken = with("T1;d2 10:00:00;EnterResource;ST1;;;", "T2;d2 10:00:00;EnterResource;ST1;;;");
		assertFalse(new SingleTrackCapacityConstraint(factory(broken)).validate());
	}

	@Test
	void trainsMustFitTrackLength() throws Exception {
		assertTrue(new TrackLengthConstraint(factory(VALID)).validate());
		// Two 200 m trains on the 300 m platform.
		String broken = with("T2;d1 10:30:00;EnterResource;P1;A1;;");
		assertFalse(new TrackLengthConstraint(factory(broken)).validate());
	}

	@Test
	void yardMustNotHoldMoreTrainsThanCapacity() throws Exception {
		assertTrue(new YardOverloadConstraint(factory(VALID)).validate());
		String broken = with("T1;d2 10:00:00;EnterResource;Y1;;;");
		assertFalse(new YardOverloadConstraint(factory(broken)).validate());
	}

	@Test
	void trackMustBeFreeDuringImposedConsumption() throws Exception {
		assertTrue(new ImposedConsumptionConstraint(factory(VALID)).validate());
		// P1 is consumed from d1 12:00:00 to d1 13:00:00.
		String broken = with("T2;d1 12:10:00;EnterResource;P1;A1;;", "T2;d1 12:20:00;ExitResource;P1;A1;;");
		assertFalse(new ImposedConsumptionConstraint(factory(broken)).validate());
	}
}
