package com.quavinia.checker;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Dwell and order of trains on platforms and other individual tracks.
 */
class PlatformTest extends ScenarioFixture {

	@Test
	void platformUseMustNotExceedMaximumDwell() throws Exception {
		assertTrue(new PlatformUseMaximumDurationConstraint(factory(VALID)).validate());
		// Five hours with neither arrival nor departure, against maxDwellTime 4:00:00.
		String broken = with("T2;d2 00:00:00;EnterResource;P1;A1;;", "T2;d2 05:00:00;ExitResource;P1;A1;;");
		assertFalse(new PlatformUseMaximumDurationConstraint(factory(broken)).validate());
	}

	@Test
	void laterTrainOnSameSideMustLeaveFirst() throws Exception {
		assertTrue(new TrainOrderOnIndividualTrackConstraint(factory(VALID)).validate());
		String broken = with("T2;d1 10:10:00;EnterResource;P1;A1;;", "T2;d1 11:10:00;ExitResource;P1;A1;;");
		assertFalse(new TrainOrderOnIndividualTrackConstraint(factory(broken)).validate());
	}
}
