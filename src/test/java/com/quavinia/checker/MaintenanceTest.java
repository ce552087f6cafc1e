package com.quavinia.checker;

import org.junit.jupiter.api.Test;

/**
 * Maintenance operations and the daily capacity of maintenance resources.
 */
class MaintenanceTest extends ScenarioFixture {

	@Test
	void maintenanceMustTakePlaceInFacility() throws Exception {
		// P1 is a platform, not a facility.
		assertBreaks(MaintenanceOperationsConstraint::new, with("T1;d1 10:10:00;BegMaintenance;P1;;D;"));
	}

	@Test
	void maintenancesStartedADayMustNotExceedMaximum() throws Exception {
		// Two operations start on day 2, against maxMaint 1.
		assertBreaks(MaintenanceResourcesCapacityConstraint::new,
				with("T1;d2 10:00:00;BegMaintenance;F1;;D;", "T2;d2 11:00:00;BegMaintenance;F1;;D;"));
	}
}
