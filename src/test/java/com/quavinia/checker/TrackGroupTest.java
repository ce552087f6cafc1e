package com.quavinia.checker;

import org.junit.jupiter.api.Test;

/**
 * Crossing of track groups.
 */
class TrackGroupTest extends ScenarioFixture {

	@Test
	void crossingMustLastTravelTime() throws Exception {
		// T1 leaves TG1 after three minutes, against travelTime 0:05:00.
		assertBreaks(TrackGroupUseConstraint::new,
				VALID.replace("T1;d1 10:00:00;ExitResource;TG1", "T1;d1 09:58:00;ExitResource;TG1"));
	}

	/**
	 * T2 enters TG1 through A1 one minute after T1, against headway 0:02:00.
	 */
	@Test
	void movesThroughSameGateMustKeepHeadway() throws Exception {
		// The valid solution also meets the imposed move on TG1 at d1 12:00:00.
		assertBreaks(TrackGroupConflictConstraint::new,
				with("T2;d1 09:56:00;EnterResource;TG1;A1;;", "T2;d1 10:01:00;ExitResource;TG1;B1;;"));
	}
}
