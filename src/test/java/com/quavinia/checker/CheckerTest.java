/*
 * Runs Checker in a child JVM on the compiled classes and the shipped example files, with stderr
 * merged into stdout, and checks its exit status and printed text.
 */
package com.quavinia.checker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The command-line program, run as a user runs it.
 */
class CheckerTest {

	@TempDir
	Path dir;

	private Process run(String solution) throws Exception {
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// The paths are relative, so the tests must run from the folder that holds target and
		// examples.
		return new ProcessBuilder(java, "-cp", "target/classes", Checker.class.getName(), "examples/scenario.zip",
				solution).redirectErrorStream(true).start();
	}

	@Test
	void shippedExampleIsValidWithItsCost() throws Exception {
		Process process = run("examples/solution.csv");
		// The output is read fully before waitFor, so the child cannot block on a full pipe.
		String output = new String(process.getInputStream().readAllBytes());
		assertEquals(0, process.waitFor());
		// 1000 for the uncovered D2, 0.5 * 600 s for the dwell of T1 on P1.
		assertTrue(output.contains("Solution is valid.\nTotal cost : 1300.0"), output);
	}

	@Test
	void malformedLineOrMissingFileIsReportedWithoutStackTrace() throws Exception {
		Path solution = dir.resolve("solution.csv");
		Files.writeString(solution, "header\nT9;d1 10:00:00;Arrival;P1;;A1;\n");
		// The second file is never written, so the failure comes from opening it.
		String[][] cases = { { solution.toString(), "(line 2) : T9 is not a train." },
				{ dir.resolve("none.csv").toString(), "none.csv (No such file or directory)" } };
		for (String[] c : cases) {
			Process process = run(c[0]);
			String output = new String(process.getInputStream().readAllBytes());
			assertNotEquals(0, process.waitFor());
			assertTrue(output.contains(c[1]), output);
			// Stack trace frames start with a tab and "at ".
			assertFalse(output.contains("\tat "), output);
		}
	}
}
