/*
 * Reads a scenario archive and a solution file named on the command line through one DAO factory
 * that all constraints and costs share. Every constraint runs before any cost, and the costs are
 * summed whether or not the solution is valid. The verdict and the total are then printed. A
 * ROADEFException or UncheckedIOException during the checks prints only its message and ends the
 * process with status 1.
 */
package com.quavinia.checker;

import com.quavinia.checker.common.ROADEFException;
import com.quavinia.checker.io.DAOFactory;
import com.quavinia.checker.io.FlatFileDAOFactory;

import java.io.UncheckedIOException;

/**
 * Command-line start of the checker: validates a solution against a scenario and adds up its
 * costs.
 */
public class Checker {

	/**
	 * @param args
	 *            the scenario archive (zip) and the solution file (CSV)
	 */
	public static void main(String[] args) {
		if (args.length != 2) {
			System.err.println("Usage: java -jar checker.jar <scenario.zip> <solution.csv>");
			// Exits before the factory is built, so args[0] and args[1] are read only when both
			// exist.
			System.exit(1);
		}
		DAOFactory factory = new FlatFileDAOFactory(args[0], args[1]);
		Constraint[] constraints = { new SolutionConstraint(factory),
				new ResourceUseConstraint(factory),
				new EntranceConstraint(factory), new ExitConstraint(factory),
				new TransitionConstraint(factory),
				new TrackGroupUseConstraint(factory),
				new ResourceUseMinimumDurationConstraint(factory),
				new MinimumReverseTimeConstraint(factory),
				new JunctionDisjunctionOperationsConstraint(factory),
				new MaintenanceOperationsConstraint(factory),
				new MaintenanceResourcesCapacityConstraint(factory),
				new PlatformUseMaximumDurationConstraint(factory),
				new DepartureOrderConstraint(factory),
				new DepartureRequiredDBMConstraint(factory),
				new DepartureRequiredTBMConstraint(factory),
				new DepartureTrainCategoryCompatibilityConstraint(factory),
				new ResourceTrainCategoryCompatibilityConstraint(factory),
				new SingleTrackCapacityConstraint(factory),
				new TrackLengthConstraint(factory),
				new YardOverloadConstraint(factory),
				new ImposedConsumptionConstraint(factory),
				new TrackGroupConflictConstraint(factory),
				new TrainOrderOnIndividualTrackConstraint(factory),
				new TrainOrderAfterJunctionConstraint(factory),
				new ExitFromResourceAfterDisjunctionConstraint(factory) };
		Cost[] costs = { new UncoveredArrivalCost(factory),
				new UncoveredDeparturesCost(factory),
				new TrainReuseCost(factory),
				new JunctionDisjunctionCost(factory),
				new PreferredPlatformAssignementCost(factory),
				new PlatformUsageCost(factory), new OverMaintenanceCost(factory) };
		try {
			// Every constraint runs, even after one fails, so that each error is logged.
			boolean valid = true;
			for (Constraint constraint : constraints) {
				// validate() stands left of && so it is still called once valid is false; swapping
				// the operands would skip every constraint after the first failure.
				valid = constraint.validate() && valid;
			}
			float total = 0;
			for (Cost cost : costs) {
				total += cost.calculate();
			}
			System.out.println(valid ? "Solution is valid." : "Solution is not valid.");
			System.out.println("Total cost : " + total);
		} catch (ROADEFException | UncheckedIOException e) {
			System.err.println(e.getMessage());
			// Any other exception type escapes main with its stack trace.
			System.exit(1);
		}
	}
}
