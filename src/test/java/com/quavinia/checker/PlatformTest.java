package com.quavinia.checker;

import org.junit.jupiter.api.Test;

/**
 * Dwell and order of trains on platforms and other individual tracks.
 */
class PlatformTest extends ScenarioFixture {

	@Test
	void platformUseMustNotExceedMaximumDwell() throws Exception {
		// Five hours with neither arrival nor departure, against maxDwellTime 4:00:00.
		assertBreaks(PlatformUseMaximumDurationConstraint::new,
				with("T2;d2 00:00:00;EnterResource;P1;A1;;", "T2;d2 05:00:00;ExitResource;P1;A1;;"));
	}

	@Test
	void laterTrainOnSameSideMustLeaveFirst() throws Exception {
		// T2 enters P1 through A1 after T1 but leaves at 11:10, after T1 has left at 11:00.
		assertBreaks(TrainOrderOnIndividualTrackConstraint::new,
				with("T2;d1 10:10:00;EnterResource;P1;A1;;", "T2;d1 11:10:00;ExitResource;P1;A1;;"));
	}
}
