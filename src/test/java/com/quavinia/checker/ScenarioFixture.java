package com.quavinia.checker;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quavinia.checker.io.DAOFactory;
import com.quavinia.checker.io.FlatFileDAOFactory;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Function;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.io.TempDir;

/**
 * Small scenario held as CSV text, zipped with a solution into a temporary folder for each case.
 * T1 arrives as A1 through TG1 on P1 and leaves as D1; the initial train T2 stays in Y1.
 */
abstract class ScenarioFixture {

	/** File name then content of each CSV of the scenario archive. */
	private static final String[] SCENARIO = {
			"trackGroups.csv", "name;travelTime;headway\nTG1;0:05:00;0:02:00\n",
			"platforms.csv", "name;length\nP1;300\n",
			"prefPlat.csv", "arrDep;platform\nA1;P1\n",
			"yards.csv", "name;capacity\nY1;1\n",
			"singleTracks.csv", "name;length;capacity\nST1;400;1\n",
			"facilities.csv", "name;type;length\nF1;D;400\n",
			"gates.csv", "resource;side;index;neighbor;neighborSide;neighborIndex\n"
					+ "TG1;A;1;;;\nTG1;B;1;P1;A;1\nP1;A;1;TG1;B;1\n",
			"trainCategories.csv", "name;length;group;maxDBM;maxTBM;maintTimeD;maintTimeT\n"
					+ "C1;200;G1;5000;100:00:00;1:00:00;2:00:00\n",
			"compCatDep.csv", "departure;category\nD1;C1\n",
			// F1 takes no category.
			"compCatRes.csv", "resource;category\nTG1;C1\nP1;C1\nY1;C1\nST1;C1\n",
			"arrivals.csv", "name;train;arrTime;sequence;jointArrDep;linkedDep;category;idealDwell;maxDwell;remDBM;remTBM\n"
					+ "A1;T1;d1 10:00:00;SA1;;;C1;0:30:00;2:00:00;4000;80:00:00\n",
			// D2 is left uncovered and asks more DBM and TBM than T1 has.
			"departures.csv", "name;depTime;sequence;jointArrDep;idealDwell;maxDwell;reqDBM;reqTBM\n"
					+ "D1;d1 11:00:00;SD1;;0:20:00;2:00:00;1000;10:00:00\n"
					+ "D2;d2 08:00:00;SD1;;0:20:00;2:00:00;4500;90:00:00\n",
			"arrDepSequences.csv", "sequence;trackGroup;order\nSA1;TG1;1\nSD1;TG1;1\n",
			"jointArrDep.csv", "name;arrDep;position\nJ1;X;2\nJ1;Y;1\nJ1;Z;1\n",
			"reuses.csv", "arrival;departure\nA1;D1\nA1;D2\n",
			"initialTrains.csv", "name;category;resource;remDBM;remTBM\nT2;C1;Y1;3000;50:00:00\n",
			"imposedConsumptions.csv", "resource;beg;end;nb;originGate;destinationGate;entranceTime\n"
					+ "TG1;;;;A1;B1;d1 12:00:00\nP1;d1 12:00:00;d1 13:00:00;;;;\n",
			"parameters.csv", "name;value\njunTime;0:05:00\ndisjTime;0:05:00\nrevTime;0:15:00\n"
					+ "minAsbTime;0:10:00\njunCost;10\ndisjCost;20\nremDCost;0.01\nremTCost;0.001\n"
					+ "platAsgCost;50\ndwellCost;0.5\nreuseCost;200\nminResTime;0:10:00\n"
					+ "maxDwellTime;4:00:00\nmaxMaint;1\nnbDays;7\nuncovCost;100\n" };

	/** The shared valid solution, without its header line. */
	static final String VALID = "T1;d1 09:55:00;EnterSystem;TG1;;;\n"
			+ "T1;d1 09:55:00;EnterResource;TG1;A1;;\n"
			+ "T1;d1 10:00:00;ExitResource;TG1;B1;;\n"
			+ "T1;d1 10:00:00;EnterResource;P1;A1;;\n"
			+ "T1;d1 10:00:00;Arrival;P1;;A1;\n"
			+ "T1;d1 11:00:00;Departure;P1;;D1;\n"
			+ "T1;d1 11:00:00;ExitResource;P1;A1;;\n"
			+ "T1;d1 11:00:00;EnterResource;TG1;B1;;\n"
			+ "T1;d1 11:05:00;ExitResource;TG1;A1;;\n"
			+ "T1;d1 11:05:00;ExitSystem;TG1;;;\n"
			+ "T2;d1 00:00:00;EnterSystem;Y1;;;\n"
			+ "T2;d1 00:00:00;EnterResource;Y1;;;\n"
			+ "T2;d7 23:59:59;ExitResource;Y1;;;\n"
			+ "T2;d7 23:59:59;ExitSystem;Y1;;;\n";

	/**
	 * JUnit gives each test a fresh instance and an empty folder, so count starts again at 0.
	 */
	@TempDir
	Path dir;

	/**
	 * Numbers the files, so several factories in one test never overwrite each other.
	 */
	private int count;

	/**
	 * @return the valid solution followed by the given lines
	 */
	static String with(String... lines) {
		// The given lines follow the last line of VALID, each ending with a line break.
		return VALID + String.join("\n", lines) + "\n";
	}

	/**
	 * Asserts that the constraint holds on the valid solution and fails on the broken one.
	 */
	void assertBreaks(Function<DAOFactory, Constraint> constraint, String broken) throws Exception {
		// Checking the valid solution first shows that the failure comes from the added lines, not
		// from the fixture.
		assertTrue(constraint.apply(factory(VALID)).validate(), "valid solution");
		assertFalse(constraint.apply(factory(broken)).validate(), "broken solution");
	}

	/**
	 * Writes the scenario, less the entries named, and the solution, unless null, to new files,
	 * then loads them as Checker does.
	 */
	DAOFactory factory(String solution, String... without) throws IOException {
		count++;
		Path zip = dir.resolve("scenario" + count + ".zip");
		// Closing the streams finishes the archive before FlatFileDAOFactory reads it.
		try (OutputStream os = Files.newOutputStream(zip); ZipOutputStream zos = new ZipOutputStream(os)) {
			// SCENARIO holds name and content pairs, hence the step of 2; an odd length would
			// overrun.
			for (int i = 0; i < SCENARIO.length; i += 2) {
				// Leaving out an entry lets tests see how a missing scenario file is reported.
				if (List.of(without).contains(SCENARIO[i])) {
					continue;
				}
				zos.putNextEntry(new ZipEntry(SCENARIO[i]));
				zos.write(SCENARIO[i + 1].getBytes());
			}
		}
		Path csv = dir.resolve("solution" + count + ".csv");
		// With null, no file is written but its path is still passed on, so reading the solution
		// fails.
		if (solution != null) {
			Files.writeString(csv, "train;date;event;resource;gate;complement;comment\n" + solution);
		}
		// Built as in Checker.main, from the archive path and the solution path.
		return new FlatFileDAOFactory(zip.toString(), csv.toString());
	}
}
