/*
 * Scores departures that no train serves, in two passes. First, each train's fill entries of kind
 * Departure are resolved by name through the departure DAO into a map from departure to train.
 * Then each departure the DAO holds that is missing from that map is logged and adds the uncovered
 * cost once.
 */
package com.quavinia.checker;

import com.quavinia.checker.bo.Departure;
import com.quavinia.checker.bo.Event;
import com.quavinia.checker.bo.Fill;
import com.quavinia.checker.bo.Parameters;
import com.quavinia.checker.bo.Train;
import com.quavinia.checker.common.ROADEFException;
import com.quavinia.checker.io.DAOFactory;
import com.quavinia.checker.io.DepartureDAO;
import com.quavinia.checker.io.TrainDAO;

import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class UncoveredDeparturesCost implements Cost {

	private final DAOFactory factory;

	public UncoveredDeparturesCost(DAOFactory factory) {
		this.factory = factory;
	}

	public float calculate() throws ROADEFException {
		// Departure declares no equals or hashCode, so this map matches by object identity. A
		// departure counts as covered only when loadByName and loadAll return the same instance.
		HashMap<Departure, Train> assigned = new HashMap<Departure, Train>();
		float score = 0;

		TrainDAO dao = factory.getTrainDAO();
		DepartureDAO departureDAO = factory.getDepartureDAO();
		Parameters params = factory.getParametersDAO().getParameters();

		Logger logger = Logger.getLogger("logger");

		List<Train> trainList = dao.loadAll();

		// fill the assigned list
		for (Train train : trainList) {
			for (Fill fill : train.getFill()) {
				if (fill.getEvent().equals(Event.Departure)) { // is a departure
					Departure dep = departureDAO.loadByName(fill.getComplement());
					// A complement that names no known departure is skipped instead of stopping
					// the run.
					if (dep != null) {
						assigned.put(dep, train);
					}
				}
			}
		}

		// check
		for (Departure dep : departureDAO.loadAll()) {
			Train train = assigned.get(dep);
			if (train == null) { // is uncovered departure
				logger.log(Level.INFO, new StringBuilder(
						"Uncovered departures cost : ").append(dep.getName())
						.append(" is uncovered. Score += ")
						.append(params.getUncovCost()).toString());

				score += params.getUncovCost();
			}
		}

		return score;
	}

}
