package com.quavinia.checker;

import org.junit.jupiter.api.Test;

/**
 * Capacities of single tracks, individual tracks and yards, and imposed consumptions.
 */
class CapacityTest extends ScenarioFixture {

	@Test
	void singleTrackMustNotHoldMoreTrainsThanCapacity() throws Exception {
		// Both trains enter ST1 at the same instant, against capacity 1.
		assertBreaks(SingleTrackCapacityConstraint::new,
				with("T1;d2 10:00:00;EnterResource;ST1;;;", "T2;d2 10:00:00;EnterResource;ST1;;;"));
	}

	@Test
	void trainsMustFitTrackLength() throws Exception {
		// Two 200 m trains on the 300 m platform.
		assertBreaks(TrackLengthConstraint::new, with("T2;d1 10:30:00;EnterResource;P1;A1;;"));
	}

	@Test
	void yardMustNotHoldMoreTrainsThanCapacity() throws Exception {
		// T2 stays in Y1 all week, so T1 makes two trains against capacity 1.
		assertBreaks(YardOverloadConstraint::new, with("T1;d2 10:00:00;EnterResource;Y1;;;"));
	}

	@Test
	void trackMustBeFreeDuringImposedConsumption() throws Exception {
		// P1 is consumed from d1 12:00:00 to d1 13:00:00.
		assertBreaks(ImposedConsumptionConstraint::new,
				with("T2;d1 12:10:00;EnterResource;P1;A1;;", "T2;d1 12:20:00;ExitResource;P1;A1;;"));
	}
}
