package com.quavinia.checker;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Entry in and exit from the system, event order and transitions between resources.
 */
class SystemEntryExitTest extends ScenarioFixture {

	@Test
	void eventsMustBeSortedByDate() throws Exception {
		assertTrue(new SolutionConstraint(factory(VALID)).validate());
		String broken = VALID.replace("T1;d1 10:00:00;Arrival", "T1;d1 09:00:00;Arrival");
		assertFalse(new SolutionConstraint(factory(broken)).validate());
	}

	@Test
	void arrivalTrainMustEnterSystemOnFirstTrackGroup() throws Exception {
		assertTrue(new EntranceConstraint(factory(VALID)).validate());
		String broken = VALID.replace("T1;d1 09:55:00;EnterSystem;TG1;;;\n", "");
		assertFalse(new EntranceConstraint(factory(broken)).validate());
	}

	@Test
	void departingTrainMustExitSystemOnLastTrackGroup() throws Exception {
		assertTrue(new ExitConstraint(factory(VALID)).validate());
		String broken = VALID.replace("T1;d1 11:05:00;ExitSystem;TG1;;;\n", "");
		assertFalse(new ExitConstraint(factory(broken)).validate());
	}

	@Test
	void transitionMustGoThroughNeighbourGate() throws Exception {
		assertTrue(new TransitionConstraint(factory(VALID)).validate());
		String broken = VALID.replace("EnterResource;P1;A1", "EnterResource;P1;B1");
		assertFalse(new TransitionConstraint(factory(broken)).validate());
	}
}
