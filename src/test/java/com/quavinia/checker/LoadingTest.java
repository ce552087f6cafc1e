/*
 * Checks the loading layer directly, through the fixture's DAO factory and the value classes it
 * reads into. It covers which malformed input is rejected with which message or exception, how
 * dates and durations convert to seconds and back, and in what order joint entries come back.
 */
package com.quavinia.checker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quavinia.checker.bo.JointArrDepEntry;
import com.quavinia.checker.common.Datetime;
import com.quavinia.checker.common.Duration;
import com.quavinia.checker.common.ROADEFException;
import com.quavinia.checker.common.TreeMultiKeyMap;
import com.quavinia.checker.io.DAOFactory;

import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Reading of the solution lines and scenario files, dates, durations, the two-key map and joint
 * arrivals and departures.
 */
class LoadingTest extends ScenarioFixture {

	@Test
	void malformedSolutionLinesAreRejectedWithTheirLine() throws Exception {
		String[][] cases = { { "T1;d1 10:00:00;Arrival;P1;;A1", "6 column expected, 5 found." },
				{ "T9;d1 10:00:00;Arrival;P1;;A1;", "T9 is not a train." },
				{ "T1;d1 10:00:00;Arrival;P9;;A1;", "P9 is not a resource." },
				{ "T1;d1 10:00:00;Arrive;P1;;A1;", "Arrive is not a correct Event." },
				{ "T1;d1 10:00:00;Arrival;P1;C1;A1;", "C1 is not a correct Gate." },
				{ "T1;d1 25:00:00;Arrival;P1;;A1;", "d1 25:00:00 is not a correct Datetime." } };
		for (String[] c : cases) {
			DAOFactory factory = factory(VALID + c[0] + "\n");
			ROADEFException e = assertThrows(ROADEFException.class, () -> factory.getFillDAO().loadAll());
			assertTrue(e.getMessage().endsWith("(line 16) : " + c[1]), e.getMessage());
		}
	}

	@Test
	void missingFileFailsEveryLookup() throws Exception {
		// No solution file is written here, while each of the other three zips lacks one scenario
		// CSV; the missing solution fails with ROADEFException, the missing scenario files with
		// UncheckedIOException.
		DAOFactory noSolution = factory(null);
		DAOFactory noPlatforms = factory(VALID, "platforms.csv");
		DAOFactory noReuses = factory(VALID, "reuses.csv");
		DAOFactory noSingleTracks = factory(VALID, "singleTracks.csv");
		// The second lookup must fail too, not find an empty cache left by the first.
		for (int i = 0; i < 2; i++) {
			assertThrows(ROADEFException.class, () -> noSolution.getFillDAO().loadAll());
			assertThrows(UncheckedIOException.class, () -> noPlatforms.getPlatformDAO().loadByName("P1"));
			assertThrows(UncheckedIOException.class, () -> noReuses.getReuseDAO().loadAll());
			assertThrows(UncheckedIOException.class, () -> noSingleTracks.getSingleTrackDAO().loadByName("ST1"));
		}
	}

	@Test
	void twoKeyMapIsEmptyOnceItsLastPairIsRemoved() {
		TreeMultiKeyMap<String, String, Integer> map = new TreeMultiKeyMap<String, String, Integer>();
		map.put("a", "b", 1);
		map.remove("a", "b");
		assertTrue(map.isEmpty());
	}

	@Test
	void datetimeReadsAndPrintsItsTextForm() {
		Datetime date = new Datetime("d2 3:1:5");
		// Day 2 starts at 86400 s, then 3 h 1 min 5 s are added: 86400 + 10800 + 60 + 5 = 97265.
		// Fields of one digit are read, and they are printed padded.
		assertEquals(97265, date.getTime());
		assertEquals("d2 03:01:05", date.toString());
		// Seconds may be left out.
		assertEquals("d1 00:10:00", new Datetime("d1 00:10").toString());
		// 23:59:00 plus 90 s runs past midnight into day 2.
		assertEquals("d2 00:00:30", new Datetime("d1 23:59:00").add(new Duration("0:01:30")).toString());
		for (String bad : new String[] { "1 10:00:00", "d1 10", "d1 24:00:00", "d1 10:00:00:00", "d1 10:6a" }) {
			assertThrows(IllegalArgumentException.class, () -> new Datetime(bad), bad);
		}
	}

	@Test
	void durationReadsAndPrintsItsTextForm() {
		Duration duration = new Duration("1:02:05");
		// 3600 + 120 + 5 = 3725, and the hours are printed unpadded.
		assertEquals(3725, duration.getTime());
		assertEquals("1:02:05", duration.toString());
		// Hours may pass 23: "24:30" is 24 h 30 min, and 30 more minutes give 25:00:00.
		assertEquals("25:00:00", new Duration("24:30").add(new Duration("0:30:00")).toString());
		for (String bad : new String[] { "1", "0:60:00", "0:00:60", "d1 0:00", "1:00:00:00" }) {
			assertThrows(IllegalArgumentException.class, () -> new Duration(bad), bad);
		}
	}

	@Test
	void jointEntriesComeBackByPosition() throws Exception {
		List<String> names = new ArrayList<String>();
		// X comes first in the file but has position 2, so it comes back last.
		for (JointArrDepEntry entry : factory(VALID).getJointArrDepDAO().loadByName("J1").getEntryList()) {
			names.add(entry.getArrDep());
		}
		// Y and Z share position 1 and keep their file order.
		assertEquals(List.of("Y", "Z", "X"), names);
	}
}
