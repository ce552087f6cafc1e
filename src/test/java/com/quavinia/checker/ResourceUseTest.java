package com.quavinia.checker;

import org.junit.jupiter.api.Test;

/**
 * Use of a resource between its entry and its exit.
 */
class ResourceUseTest extends ScenarioFixture {

	@Test
	void eventsMustStayOnEnteredResource() throws Exception {
		// The arrival is put on TG1 while T1 stands on P1.
		assertBreaks(ResourceUseConstraint::new, VALID.replace("Arrival;P1;;A1", "Arrival;TG1;;A1"));
	}

	@Test
	void resourceMustBeUsedForMinimumTime() throws Exception {
		// Five minutes on ST1, against minResTime 0:10:00.
		assertBreaks(ResourceUseMinimumDurationConstraint::new,
				with("T2;d2 10:00:00;EnterResource;ST1;;;", "T2;d2 10:05:00;ExitResource;ST1;;;"));
	}

	@Test
	void reversalMustLastMinimumReverseTime() throws Exception {
		// 12 minutes respect the minimum resource time but not the reverse time.
		assertBreaks(MinimumReverseTimeConstraint::new,
				with("T2;d2 10:00:00;EnterResource;ST1;A1;;", "T2;d2 10:12:00;ExitResource;ST1;A1;;"));
		// An exit through no gate ends the first use, so the second is timed from its own entry.
		assertBreaks(MinimumReverseTimeConstraint::new,
				with("T2;d2 10:00:00;EnterResource;ST1;A1;;", "T2;d2 11:00:00;ExitResource;ST1;;;",
						"T2;d2 12:00:00;EnterResource;ST1;A1;;", "T2;d2 12:05:00;ExitResource;ST1;A1;;"));
	}

	@Test
	void resourceMustAcceptTrainCategory() throws Exception {
		// F1 accepts no category, so T2 of category C1 may not enter it.
		assertBreaks(ResourceTrainCategoryCompatibilityConstraint::new,
				with("T2;d2 10:00:00;EnterResource;F1;;;"));
	}
}
