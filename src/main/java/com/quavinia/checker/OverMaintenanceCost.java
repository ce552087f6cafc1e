package com.quavinia.checker;

import com.quavinia.checker.bo.Arrival;
import com.quavinia.checker.bo.Departure;
import com.quavinia.checker.bo.Event;
import com.quavinia.checker.bo.Fill;
import com.quavinia.checker.bo.Parameters;
import com.quavinia.checker.bo.Train;
import com.quavinia.checker.common.Duration;
import com.quavinia.checker.common.ROADEFException;
import com.quavinia.checker.io.DAOFactory;
import com.quavinia.checker.io.DepartureDAO;
import com.quavinia.checker.io.TrainDAO;

import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 
 * Calculates the over-maintenance cost of the solution by summing 
 * the number of kilometer or hours remaining for each train at the
 * beginning of the maintenance.
 *
 */
public class OverMaintenanceCost implements Cost {

	private final DAOFactory factory;

	/**
	 * Constructor of the class.
	 * 
	 * @param factory
	 *            DAOFactory to access data in the inputs
	 */
	public OverMaintenanceCost(DAOFactory factory) {
		this.factory = factory;
	}

	/**
	 * Sums the remaining distance and time at each maintenance start over every train group. The
	 * distance total is weighted by getRemDCost and the time total, in seconds, by getRemTCost.
	 * The int sums can overflow if the totals get very large.
	 */
	public float calculate() throws ROADEFException {
		HashMap<Departure, Train> assigned;
		TrainDAO dao;
		DepartureDAO departureDAO;
		Parameters parameters;
		int sumRemDBM = 0;
		int sumRemTBM = 0;
		Logger logger = Logger.getLogger("logger");

		assigned = new HashMap<Departure, Train>();
		dao = factory.getTrainDAO();
		departureDAO = factory.getDepartureDAO();
		parameters = factory.getParametersDAO().getParameters();

		List<Train> trainList = dao.loadAll();

		/* Loads all train that have a departure requirement */
		for (Train train : trainList) {
			for (Fill fill : train.getFill()) {
				if (fill.getEvent().equals(Event.Departure)) {
					// A departure name with no matching departure is skipped, so a train counts as
					// assigned only through a departure that exists. If two trains name the same
					// departure, the last one in the list overwrites the first.
					Departure dep = departureDAO.loadByName(fill.getComplement());
					if (dep != null) {
						assigned.put(dep, train);
					}
				}

			}
		}

		/*
		 * Because the number of remaining KM (or hours) for a train depends on other train's KM (or hours),
		 * trains need to be dealt with groups. The group is the chain of trains linked through departures
		 * and their linked arrivals. This concept only make sense for arrival that
		 * have a dependency but it is dealt with the same way for any train.
		 */
		for (Train train : trainList) {
			int remDBM = train.getRemDBM();
			Departure departure = null;
			Duration remTBM = train.getRemTBM();
			/*
			 * To avoid some calculation costs, the first actions performed
			 * before looping on the fill of the trains is to check if the
			 * train is the first of its assigned group and ignore it if not.
			 */
			Arrival arrival = train.getArrival();
			// A train whose arrival is linked to a departure that some train holds is reached
			// later by walking the chain from its first train. Skipping it here means its
			// maintenance is never counted twice.
			if (arrival != null) {
				Departure linkedDep = arrival.getLinkedDep();
				if (linkedDep != null) {
					Train prevTrain = assigned.get(linkedDep);
					if (prevTrain != null) {
						continue;
					}
				}
			}

			/*
			 * At each maintenance of the train, the remaining KM (or time) is
			 * added to the cost and the matching counter is reset to the maximum
			 * of the train category. The last departure of the train is kept.
			 */
			for (Fill fill : train.getFill()) {
				// Only "D" and "T" complements reset a counter. Any other complement on a
				// maintenance fill is ignored, and continue skips the departure check for that
				// fill.
				if (fill.getEvent().equals(Event.BegMaintenance)) {
					if (fill.getComplement().equals("D")) {
						logger.log(Level.INFO, "Over maintenance cost : " +
								train.getName() + " has " + remDBM + " km remaining at " +
								fill.getDate().toString() + " maintenance. Score += " +
								parameters.getRemDCost() + " * " + remDBM + " km = " +
								parameters.getRemDCost() * remDBM);
						sumRemDBM += remDBM;
						remDBM = train.getCategory().getMaxDBM();
					} else if (fill.getComplement().equals("T")) {
						logger.log(Level.INFO, "Over maintenance cost : " +
								train.getName() + " has " + remTBM + " remaining at " +
								fill.getDate().toString() + " maintenance. Score += " +
								parameters.getRemTCost() + " * " + remTBM.getTime() + " s = " +
								parameters.getRemTCost() * remTBM.getTime());
						sumRemTBM += remTBM.getTime();
						remTBM = train.getCategory().getMaxTBM();
					}
					continue;
				} else if (fill.getEvent().equals(Event.Departure)) {
					// Only the last departure fill of the train is kept, and it is the one whose
					// requirement carries into the next link of the chain.
					departure = departureDAO.loadByName(fill.getComplement());
				}
			}
			/*
			 * While a departure is not null, the KM (and time) remaining for the train is updated
			 * based on the requirements of the departure, then the train of the linked arrival is handled.
			 */
			while (departure != null) {
				// The counters can go negative, because the subtraction has no floor. For example,
				// 100 km remaining minus a 150 km requirement leaves -50.
				remDBM -= departure.getReqDBM();
				remTBM = new Duration(remTBM.getTime() - departure.getReqTBM().getTime());
				if (departure.getLinkedArr() != null) {
					// The next train of the chain inherits the reduced counters. Its own getRemDBM
					// and getRemTBM values are not read.
					train = departure.getLinkedArr().getTrain();
					departure = null;
					// This pass mirrors the first-train loop, with one difference: departure is
					// reset to null beforehand, so the walk stops when this train has no departure
					// fill.
					for (Fill fill : train.getFill()) {
						if (fill.getEvent().equals(Event.BegMaintenance)) {
							if (fill.getComplement().equals("D")) {
								logger.log(Level.INFO, "Over maintenance cost : " +
										train.getName() + " has " + remDBM + " km remaining at " +
										fill.getDate().toString() + " maintenance. Score += " +
										parameters.getRemDCost() + " * " + remDBM + " km = " +
										parameters.getRemDCost() * remDBM);
								sumRemDBM += remDBM;
								remDBM = train.getCategory().getMaxDBM();
							} else if (fill.getComplement().equals("T")) {
								logger.log(Level.INFO, "Over maintenance cost : " +
										train.getName() + " has " + remTBM + " remaining at " +
										fill.getDate().toString() + " maintenance. Score += " +
										parameters.getRemTCost() + " * " + remTBM.getTime() + " s = " +
										parameters.getRemTCost() * remTBM.getTime());
								sumRemTBM += remTBM.getTime();
								remTBM = train.getCategory().getMaxTBM();
							}
							continue;
						} else if (fill.getEvent().equals(Event.Departure)) {
							departure = departureDAO.loadByName(fill.getComplement());
						}
					}
				} else {
					departure = null;
				}
			}
		}
		// Each int sum is widened to float when it is multiplied by its cost weight.
		return sumRemDBM * parameters.getRemDCost() + sumRemTBM * parameters.getRemTCost();
	}

}
