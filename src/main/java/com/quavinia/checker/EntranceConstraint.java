package com.quavinia.checker;

import com.quavinia.checker.bo.ArrDepSequence;
import com.quavinia.checker.bo.Event;
import com.quavinia.checker.bo.Fill;
import com.quavinia.checker.bo.Gate;
import com.quavinia.checker.bo.Platform;
import com.quavinia.checker.bo.Train;
import com.quavinia.checker.common.Datetime;
import com.quavinia.checker.common.ROADEFException;
import com.quavinia.checker.io.DAOFactory;
import com.quavinia.checker.io.TrainDAO;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Check the entrance in the system of each train, i.e., check the existence of
 * the Arrival event on the correct platform, if its occurs correctly, and check
 * the consistency of its entrance and exit on each track group of the train
 * arrival sequence.
 * 
 * This constraint class provide a single method: {@link #validate()}.
 * 
 */
public class EntranceConstraint implements Constraint {

	private final DAOFactory factory;

	/**
	 * Constructor of the checker, building the entrance in the system checker.
	 * 
	 * @param factory
	 *            The factory used to obtain the infrastructure and schedule
	 */
	public EntranceConstraint(final DAOFactory factory) {
		this.factory = factory;
	}

	/**
	 * Entry point of the constraint. Validate the constraint or not.
	 * 
	 * @return true if the constraint is true, false otherwise
	 */
	public final boolean validate() throws ROADEFException {
		final TrainDAO dao = factory.getTrainDAO();
		// Stays false once any train fails; each failure logs and moves to the next train, so
		// every train gets reported in one run.
		boolean valid = true;
		Logger logger = Logger.getLogger("logger");

		List<Train> trainList = dao.loadAll();

		/* For each train */
		for (Train train : trainList) {

			List<Fill> fillList = train.getFill();

			/* If there is no movement */
			if (fillList.isEmpty()) {
				// A train with no movements is skipped and does not make the result false.
				continue;
			}

			Iterator<Fill> itr = fillList.iterator();
			Fill fill = null;
			/* 
			 * The train has no initial resource, thus it enters the system
			 * through the track groups of its arrival sequence, each of them
			 * with an entrance and an exit event, and then reaches a platform.
			 */
			if (train.getResource() == null) {
				List<ArrDepSequence> arrDepSequenceList = 
						train.getArrival().getArrSequence();
				// The list is sorted in place by order, so the reads below see track groups in
				// path order; the sort must stay before the get(0) and before iterating.
				Collections.sort(arrDepSequenceList,
						new SortArrDepSequenceByOrder());
				ArrDepSequence sequence = null;
				Iterator<ArrDepSequence> itrSequence = arrDepSequenceList.iterator();
				
				/* The trains shall begin with an EnterSystem event  */
				if (!itr.hasNext()) {
					logger.log(Level.INFO, "Entrance in the system error : "
							+ train.getName() + " must begin by an EnterSystem "
							+ "event (schedule missing).");
					valid = false;
					continue;
				}
				fill = itr.next();

				// This takes the lowest-order track group after the sort; an arrival sequence must
				// hold at least one entry here, since get(0) on an empty list throws.
				sequence = train.getArrival().getArrSequence().get(0);
				if (!fill.getEvent().equals(Event.EnterSystem)) {
					logger.log(Level.INFO, "Entrance in the system error : "
							+ train.getName() + " must begin by an EnterSystem "
							+ "event (" + fill.getEvent().toString() 
							+ " found).");
					valid = false;
					continue;
				}
				
				/* The EnterSystem event shall occur on the first track 
				 * group at its path */
				if (fill.getResource() != sequence.getTrackGroup()) {
					logger.log(Level.INFO, "Entrance in the system error : "
							+ train.getName() + " EnterSystem event must occur "
							+ "on " + sequence.getTrackGroup().getName() + " ("
							+ fill.getResource().getName() + " found).");
					valid = false;
					continue;
				}
				
				/* For each item at the train sequence */
				boolean isSequenceValid = true;
				boolean firstTg = true;
				// The walk starts again from the first track group, so the schedule must read
				// EnterSystem, then EnterResource and ExitResource on that same group, then one
				// pair per later group.
				while (itrSequence.hasNext()) {
					sequence = itrSequence.next();

					/* The train should have an EnterResource event */
					if (!itr.hasNext()) {
						logger.log(Level.INFO, "Entrance in the system error : "
								+ train.getName() + " EnterResource event expected"
								+ " (schedule missing).");
						valid = false;
						isSequenceValid = false;
						break;
					}
					fill = itr.next();

					/* This EnterResource event should have the same track group */
					if (!fill.getEvent().equals(Event.EnterResource)) {
						logger.log(Level.INFO, "Entrance in the system error : "
								+ train.getName() + " EnterResource expected ("
								+ fill.getEvent().toString() + " at "
								+ fill.getDate().toString() + " found).");
						valid = false;
						isSequenceValid = false;
						break;
					}
						
					if (fill.getResource() != sequence.getTrackGroup()) {
						logger.log(Level.INFO, "Entrance in the system error : "
								+ train.getName() + " EnterResource event must "
								+ "occur on " + sequence.getTrackGroup().getName()
								+ " (" + fill.getResource().getName() + " at " 
								+ fill.getDate().toString() + " found).");
						valid = false;
						isSequenceValid = false;
						break;
					}
						
					/* For the first track group, verify the entrance gate */
					if (firstTg) {
							
						Gate entranceGate = null;
						for (Gate gate : fill.getResource().getGates()) {
							// A gate is matched on its side and index joined as text, so a side
							// printed as "A" with index 2 must appear in the schedule as "A2".
							if (fill.getGate().equals(gate.getSide()
									+ gate.getIndex())) {
								entranceGate = gate;
								break;
							}
						}
						if (entranceGate == null) {
							logger.log(Level.INFO,"Entrance in the system error : "
									+ train.getName() + " EnterResource event must"
									+ " define an existing gate on "
									+ sequence.getTrackGroup().getName());
							valid = false;
							isSequenceValid = false;
							break;
						}
						// A gate with no neighbour resource is a border of the system; only the
						// first track group is held to this, later groups may use any gate.
						if (entranceGate.getNeighborResource() != null) {
							logger.log(Level.INFO,"Entrance in the system error : "
									+ train.getName() + " has an incorrect "
									+ "gate at " + fill.getResource().getName() + " ("
									+ fill.getGate() + " is not an entrance of "
									+ "the system as it is connected with "
									+ entranceGate.getNeighborResource().getName() 
									+ ")");
							valid = false;
							isSequenceValid = false;
							break;
						}
							
					}
					// Cleared after the first pass so the entrance gate test runs only once per
					// train.
					firstTg = false;
						
					/* The train should have an ExitResource event */
					if (!itr.hasNext()) {
						logger.log(Level.INFO, "Entrance in the system error : "
								+ train.getName() + " ExitResource expected "
								+ "(schedule missing).");
						valid = false;
						isSequenceValid = false;
						break;
					}
					fill = itr.next();
					
					/* This ExitResource event should have the same track group */
					if (!fill.getEvent().equals(Event.ExitResource)) {
						logger.log(Level.INFO, "Entrance in the system error : "
								+ train.getName() + " ExitResource expected ("
								+ fill.getEvent().toString() + " at "
								+ fill.getDate().toString() + " found).");
						valid = false;
						isSequenceValid = false;
						break;
					}
						
					if (fill.getResource() != sequence.getTrackGroup()) {
						logger.log(Level.INFO, "Entrance in the system error : "
								+ train.getName() + " ExitResource event "
								+ "must occur on "
								+ sequence.getTrackGroup().getName()
								+ " (" + fill.getResource().getName() + " at " 
								+ fill.getDate().toString() + " found).");
						valid = false;
						isSequenceValid = false;
						break;
					}
						
				}
				
				// The break only leaves the sequence loop; this skip keeps a partly walked
				// schedule from being checked against the platform steps.
				if (!isSequenceValid) {
					continue;
				}
					
				/* The train should have an EnterResource event on one Platform*/
				if (!itr.hasNext()) {
					logger.log(Level.INFO, "Entrance in the system error : "
							+ train.getName() + " EnterResource on a platform "
							+ "expected (schedule missing).");
					valid = false;
					continue;
				}
				fill = itr.next();
				if (!fill.getEvent().equals(Event.EnterResource)) {
					logger.log(Level.INFO, "Entrance in the system error : "
							+ train.getName() + " EnterResource expected ("
							+ fill.getEvent().toString() + " at "
							+ fill.getDate().toString() + " found).");
					valid = false;
					continue;
				}
				
				// The exact class is compared, so an instance of a Platform subclass is rejected.
				if (fill.getResource().getClass() !=
						Platform.class) {
					logger.log(Level.INFO, "Entrance in the system error : "
							+ train.getName() + " Platform expected ("
							+ fill.getResource().getClass().getName() + " at "
							+ fill.getDate().toString() + " found).");
					valid = false;
					continue;
				}
									
				// Entry on the platform and the Arrival event must both fall on the scheduled
				// arrival time, compared to the second.
				if (train.getArrival().getArrTime().getTime() 
						!= fill.getDate().getTime()) {
					logger.log(Level.INFO, "Entrance in the system error : "
							+ train.getName() + " Entrance time on platform "
							+ "expected at " + train.getArrival().getArrTime().toString()
							+ " (" + fill.getDate().toString() + " found).");
					valid = false;
					continue;
				}
					
				if (!itr.hasNext()) {
					logger.log(Level.INFO, "Entrance in the system error : "
							+ train.getName() + " Arrival on a platform "
							+ "expected (schedule missing).");
					valid = false;
					continue;
				}
				fill = itr.next();
				if (!fill.getEvent().equals(Event.Arrival)) {
					logger.log(Level.INFO, "Entrance in the system error : "
							+ train.getName() + " Arrival expected ("
							+ fill.getEvent().toString() + " at "
							+ fill.getDate().toString() + " found).");
					valid = false;
					continue;
				}

				if (train.getArrival().getArrTime().getTime() 
						!= fill.getDate().getTime()) {
					logger.log(Level.INFO, "Entrance in the system error : "
							+ train.getName() + " Arrival time expected"
							+ " at " + train.getArrival().getArrTime().toString()
							+ " (" + fill.getDate().toString() + " found).");
					valid = false;
					continue;
				}
				
				// The Arrival complement must carry the name of the train's arrival.
				if (!train.getArrival().getName().equals(fill.getComplement())) {
					logger.log(Level.INFO, "Entrance in the system error : "
							+ train.getName() + " wrong Arrival complement "
							+ train.getArrival().getName()
							+ " expected (" + fill.getComplement()
							+ " found).");
					valid = false;
					continue;
				}
				
					
			/* Otherwise, the train is initially on a resource */	
			} else {

				/* The trains shall begin with an EnterSystem event */
				if (!itr.hasNext()) {
					logger.log(Level.INFO, "Entrance in the system error : "
							+ train.getName() + " must begin by an EnterSystem "
							+ "event (schedule missing).");
					valid = false;
					continue;
				}
				fill = itr.next();
				
				if (!fill.getEvent().equals(Event.EnterSystem)) {
					logger.log(Level.INFO, "Entrance in the system error : "
							+ train.getName() + " must begin by an EnterSystem "
							+ "event (" + fill.getEvent().toString() 
							+ " found).");
					valid = false;
					continue;
				}

				/* The EnterSystem event shall occur on the initial resource
				 * of the train */
				if (fill.getResource() != train.getResource()) {
					logger.log(Level.INFO, "Entrance in the system error : "
							+ train.getName() + " EnterSystem event must occur "
							+ "on " + train.getResource().getName() + " ("
							+ fill.getResource().getName() + " found).");
					valid = false;
					continue;
				}
					
				/* The EnterSystem event shall occur at date -Infinite */
				if (fill.getDate().getTime() != Datetime.MIN.getTime()) {
					logger.log(Level.INFO, "Entrance in the system error : "
							+ train.getName() + " EnterSystem event must occur "
							+ "at " + Datetime.MIN.toString() + " ("
							+ fill.getDate().toString() + " found).");
					valid = false;
					continue;
				}
					
				/* The train should have an EnterResource event */
				if (!itr.hasNext()) {
					logger.log(Level.INFO, "Entrance in the system error : "
							+ train.getName() + " EnterSystem event must be "
							+ "followed by an EnterResource event "
							+ "(schedule missing).");
					valid = false;
					continue;
				}
				fill = itr.next();
				
				if (!fill.getEvent().equals(Event.EnterResource)) {
					logger.log(Level.INFO, "Entrance in the system error : "
							+ train.getName() + " EnterSystem event must be "
							+ "followed by an EnterResource event "
							+ "(" + fill.getEvent().toString() 
							+ " found).");
					valid = false;
					continue;
				}
					
				/* This event should be on the same resource */
				if (fill.getResource() != train.getResource()) {
					logger.log(Level.INFO, "Entrance in the system error : "
							+ train.getName() + " first EnterResource event must "
							+ "occur on " + train.getResource().getName() 
							+ " (" + fill.getResource().getName() 
							+ " found).");
					valid = false;
					continue;
				}

				/* This event should be at -Infinite */
				if (fill.getDate().getTime() != Datetime.MIN.getTime()) {
					logger.log(Level.INFO, "Entrance in the system error : "
							+ train.getName() + " first EnterRessource event must "
							+ "occur at " + Datetime.MIN.toString() + " ("
							+ fill.getDate().toString() + " found).");
					// With no continue, a wrong date here still lets the trailing scan run for
					// this train.
					valid = false;
				}
					
			} // end of else (initial resource)
			/* After those checkings, the train shall not have any
			 * further Arrival event */
			while (itr.hasNext()) {
				fill = itr.next();
				if (fill.getEvent().equals(Event.Arrival)) {
					logger.log(Level.INFO, "Entrance in the system error : "
							+ train.getName() + " Arrival event unexpected "
							+ "at " + fill.getDate().toString());
					valid = false;
				}
			}
		} // for each train
		return valid;
	}
}
