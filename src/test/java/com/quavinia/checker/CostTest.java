package com.quavinia.checker;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The seven costs, computed from the scenario's unit costs.
 */
class CostTest extends ScenarioFixture {

	@Test
	void trainWithoutScheduleCostsUncovCost() throws Exception {
		// Cuts the solution before T2's first line, so the initial train T2 has no schedule: one
		// uncovCost of 100.
		String noT2 = VALID.substring(0, VALID.indexOf("T2;"));
		assertEquals(100f, new UncoveredArrivalCost(factory(noT2)).calculate());
	}

	@Test
	void eachUncoveredDepartureCostsUncovCost() throws Exception {
		String noDeparture = VALID.replace("T1;d1 11:00:00;Departure;P1;;D1;\n", "");
		// Without D1's departure, both D1 and D2 are uncovered: 2 × 100.
		assertEquals(200f, new UncoveredDeparturesCost(factory(noDeparture)).calculate());
	}

	@Test
	void reuseNotServedCostsReuseCost() throws Exception {
		// A1-D1 is served, A1-D2 is not.
		assertEquals(200f, new TrainReuseCost(factory(VALID)).calculate());
	}

	@Test
	void junctionAndDisjunctionCostTheirUnitCosts() throws Exception {
		String assembled = with("T1;d1 10:10:00;BegJunction;P1;;T1;", "T1;d1 10:20:00;BegDisjunction;P1;;T1;");
		// One junction at 10 plus one disjunction at 20.
		assertEquals(30f, new JunctionDisjunctionCost(factory(assembled)).calculate());
	}

	@Test
	void departureOutOfPreferredPlatformsCostsPlatAsgCost() throws Exception {
		// P1 is preferred for A1 but not for D1.
		assertEquals(50f, new PreferredPlatformAssignementCost(factory(VALID)).calculate());
	}

	@Test
	void dwellAwayFromIdealCostsDwellCostPerSecond() throws Exception {
		// 3600 s on P1 against 1800 + 1200 s ideal, at 0.5 a second.
		assertEquals(300f, new PlatformUsageCost(factory(VALID)).calculate());
	}

	@Test
	void maintenanceCostsWhatRemains() throws Exception {
		// 4000 km at 0.01 for T1, and 50 h (180000 s) at 0.001 for T2.
		String maintained = with("T1;d1 10:10:00;BegMaintenance;P1;;D;", "T2;d3 10:00:00;BegMaintenance;Y1;;T;");
		// 40 + 180 = 220; the tolerance absorbs float rounding of the products.
		assertEquals(220f, new OverMaintenanceCost(factory(maintained)).calculate(), 0.01f);
	}
}
