/*
 * Checks, on every resource except exact TrackGroup instances, the order in which trains split by
 * a disjunction leave the resource. For each BegDisjunction fill, the code searches the resource's
 * later fills for the first ExitResource of each train named in the complement. Each pair of those
 * exits is then compared by the first letter of its gate and by time. Every conflicting pair is
 * logged and makes validate return false, and checking goes on.
 */
package com.quavinia.checker;

import com.quavinia.checker.bo.Event;
import com.quavinia.checker.bo.Fill;
import com.quavinia.checker.bo.Resource;
import com.quavinia.checker.bo.TrackGroup;
import com.quavinia.checker.common.ROADEFException;
import com.quavinia.checker.io.DAOFactory;
import com.quavinia.checker.io.ResourceDAO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Exit from resource after disjunction constraint.
 */
public class ExitFromResourceAfterDisjunctionConstraint implements Constraint {
	/**
	 * Supplies the resource DAO; set once by the constructor.
	 */
	private final DAOFactory factory;

	/**
	 * Constructor.
	 * @param factory
	 */
	public ExitFromResourceAfterDisjunctionConstraint(DAOFactory factory) {
		this.factory = factory;
	}
	
	/**
	 * Check constraint.
	 * @return
	 */
	@Override
	public boolean validate() throws ROADEFException {
		boolean valid = true;
		ResourceDAO resourceDAO = factory.getResourceDAO();
		Logger logger = Logger.getLogger("logger");

		for (Resource resource: resourceDAO.loadAll()) {
			// Only the exact TrackGroup class is skipped; its subclasses are checked.
			if (resource.getClass() != TrackGroup.class) {
				List<Fill> fillList = resource.getFill();
				// Sorted by date in place, so searching forward from the disjunction's index finds
				// each train's next exit after it.
				Collections.sort(fillList, new SortFillByDate());
				
				for (int i = 0; i < fillList.size(); ++i) {
					Fill disjunction = fillList.get(i);
					
					if (disjunction.getEvent().equals(Event.BegDisjunction)) {
						ArrayList<Fill> exitTimes = new ArrayList<Fill>();
						// The complement lists the trains joined by '+'. The plus is escaped
						// because split takes a regex, so "T1+T2+T3" gives three names.
						ArrayList<String> assembledTrains = new ArrayList<String>(Arrays.asList(disjunction.getComplement().split("\\+")));

						for (String train : assembledTrains) {
							// A name with no later ExitResource on this resource adds nothing, so
							// fewer exits than names may be compared.
							for (int j  = i + 1; j < fillList.size(); ++j) {
								Fill fill = fillList.get(j);

								if (fill.getTrain().getName().equals(train) && fill.getEvent().equals(Event.ExitResource)) {
									exitTimes.add(fill);
									break;
								}
							}
						}
						
						// Each pair j<k is compared once, with f1 listed earlier in the
						// complement; three exits give three pairs.
						for (int j = 0; j < exitTimes.size() - 1; ++j) {
							for (int k = j + 1; k < exitTimes.size(); ++k) {
								Fill f1 = exitTimes.get(j);
								Fill f2 = exitTimes.get(k);
								boolean correct = true;

								// Conflicts by gate letter: f1 leaving by B while f2 leaves by A;
								// both by A with f1 leaving later than f2; both by B with f1
								// leaving earlier than f2.
								if (f1.getGate().length() >= 1 && f2.getGate().length() >= 1) {
									if (f1.getGate().substring(0, 1).equals("B") && f2.getGate().substring(0, 1).equals("A")) {
										correct = false;
									}
									else if (f1.getGate().substring(0, 1).equals("A") && f2.getGate().substring(0, 1).equals("A") && f1.getDate().getTime() > f2.getDate().getTime()) {
										correct = false;
									}
									else if (f1.getGate().substring(0, 1).equals("B") && f2.getGate().substring(0, 1).equals("B") && f1.getDate().getTime() < f2.getDate().getTime()) {
										correct = false;
									}
								} else if (f1.getGate().length() == 0 && f2.getGate().length() >= 1) {
									// When f1 has no gate, only f2 leaving by A is a conflict.
									if (f2.getGate().substring(0, 1).equals("A")) {
										correct = false;
									}
								} else if (f1.getGate().length() >= 1 && f2.getGate().length() == 0) {
										// When f2 has no gate, only f1 leaving by B is a conflict;
										// two empty gates never conflict.
										if (f1.getGate().substring(0, 1).equals("B")) {
											correct = false;
										}
									}

								if (!correct) {
									logger.log(Level.INFO, "Exit from Resource after disjunction error : "
											+ f1.getTrain().getName() + " (" + f1.getDate().toString() + " "
											+ f1.getGate() + ") is in conflict with "
											+ f2.getTrain().getName() + " (" + f2.getDate().toString() + " "
											+ f2.getGate() + ") at " + resource.getName() + ".");
				                    // Does not stop, so all conflicting pairs on all resources are
				                    // logged.
				                    valid = false;
								}
							}
						}
					}
				}
			}
		}

		return valid;
	}
}
