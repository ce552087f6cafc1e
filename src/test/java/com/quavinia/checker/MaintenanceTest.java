package com.quavinia.checker;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Maintenance operations and the daily capacity of maintenance resources.
 */
class MaintenanceTest extends ScenarioFixture {

	@Test
	void maintenanceMustTakePlaceInFacility() throws Exception {
		assertTrue(new MaintenanceOperationsConstraint(factory(VALID)).validate());
		String broken = with("T1;d1 10:10:00;BegMaintenance;P1;;D;");
		assertFalse(new MaintenanceOperationsConstraint(factory(broken)).validate());
	}

	@Test
	void maintenancesStartedADayMustNotExceedMaximum() throws Exception {
		assertTrue(new MaintenanceResourcesCapacityConstraint(factory(VALID)).validate());
		// Two operations start on day 2, against maxMaint 1.
		String broken = with("T1;d2 10:00:00;BegMaintenance;F1;;D;", "T2;d2 11:00:00;BegMaintenance;F1;;D;");
		assertFalse(new MaintenanceResourcesCapacityConstraint(factory(broken)).validate());
	}
}
