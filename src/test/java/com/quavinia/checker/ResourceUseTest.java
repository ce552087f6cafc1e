package com.quavinia.checker;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Use of a resource between its entry and its exit.
 */
class ResourceUseTest extends ScenarioFixture {

	@Test
	void eventsMustStayOnEnteredResource() throws Exception {
		assertTrue(new ResourceUseConstraint(factory(VALID)).validate());
		String broken = VALID.replace("Arrival;P1;;A1", "Arrival;TG1;;A1");
		assertFalse(new ResourceUseConstraint(factory(broken)).validate());
	}

	@Test
	void resourceMustBeUsedForMinimumTime() throws Exception {
		assertTrue(new ResourceUseMinimumDurationConstraint(factory(VALID)).validate());
		String broken = with("T2;d2 10:00:00;EnterResource;ST1;;;", "T2;d2 10:05:00;ExitResource;ST1;;;");
		assertFalse(new ResourceUseMinimumDurationConstraint(factory(broken)).validate());
	}

	@Test
	void reversalMustLastMinimumReverseTime() throws Exception {
		assertTrue(new MinimumReverseTimeConstraint(factory(VALID)).validate());
		// 12 minutes respect the minimum resource time but not the reverse time.
		String broken = with("T2;d2 10:00:00;EnterResource;ST1;A1;;", "T2;d2 10:12:00;ExitResource;ST1;A1;;");
		assertFalse(new MinimumReverseTimeConstraint(factory(broken)).validate());
	}

	@Test
	void resourceMustAcceptTrainCategory() throws Exception {
		assertTrue(new ResourceTrainCategoryCompatibilityConstraint(factory(VALID)).validate());
		String broken = with("T2;d2 10:00:00;EnterResource;F1;;;");
		assertFalse(new ResourceTrainCategoryCompatibilityConstraint(factory(broken)).validate());
	}
}
