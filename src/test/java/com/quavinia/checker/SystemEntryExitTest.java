/*
 * Each test removes or alters one line of the valid solution and checks that the matching entry,
 * exit, order or transition constraint rejects it.
 */
package com.quavinia.checker;

import org.junit.jupiter.api.Test;

/**
 * Entry in and exit from the system, event order and transitions between resources.
 */
class SystemEntryExitTest extends ScenarioFixture {

	@Test
	void eventsMustBeSortedByDate() throws Exception {
		assertBreaks(SolutionConstraint::new,
				VALID.replace("T1;d1 10:00:00;Arrival", "T1;d1 09:00:00;Arrival"));
	}

	@Test
	void arrivalTrainMustEnterSystemOnFirstTrackGroup() throws Exception {
		assertBreaks(EntranceConstraint::new, VALID.replace("T1;d1 09:55:00;EnterSystem;TG1;;;\n", ""));
	}

	@Test
	void departingTrainMustExitSystemOnLastTrackGroup() throws Exception {
		assertBreaks(ExitConstraint::new, VALID.replace("T1;d1 11:05:00;ExitSystem;TG1;;;\n", ""));
	}

	@Test
	void transitionMustGoThroughNeighbourGate() throws Exception {
		// P1's only gate, A1, faces TG1 B1, and gates.csv gives P1 no B1 gate.
		assertBreaks(TransitionConstraint::new, VALID.replace("EnterResource;P1;A1", "EnterResource;P1;B1"));
	}
}
