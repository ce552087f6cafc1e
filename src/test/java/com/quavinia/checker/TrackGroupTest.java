package com.quavinia.checker;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Crossing of track groups.
 */
class TrackGroupTest extends ScenarioFixture {

	@Test
	void crossingMustLastTravelTime() throws Exception {
		assertTrue(new TrackGroupUseConstraint(factory(VALID)).validate());
		String broken = VALID.replace("T1;d1 10:00:00;ExitResource;TG1", "T1;d1 09:58:00;ExitResource;TG1");
		assertFalse(new TrackGroupUseConstraint(factory(broken)).validate());
	}

	@Test
	void movesThroughSameGateMustKeepHeadway() throws Exception {
		// The valid solution also meets the imposed move on TG1 at d1 12:00:00.
		assertTrue(new TrackGroupConflictConstraint(factory(VALID)).validate());
		String broken = with("T2;d1 09:56:00;EnterResource;TG1;A1;;", "T2;d1 10:01:00;ExitResource;TG1;B1;;");
		assertFalse(new TrackGroupConflictConstraint(factory(broken)).validate());
	}
}
