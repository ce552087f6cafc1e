/*
 * Scores trains that were never scheduled. calculate loads every train and the parameters through
 * the DAO factory. For each train whose fill list is empty, it logs the train name and adds the
 * uncovered cost once. The total is a float sum, so two empty trains with an uncovered cost of 500
 * give 1000.
 */
package com.quavinia.checker;

import com.quavinia.checker.bo.Parameters;
import com.quavinia.checker.bo.Train;
import com.quavinia.checker.common.ROADEFException;
import com.quavinia.checker.io.DAOFactory;
import com.quavinia.checker.io.TrainDAO;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class UncoveredArrivalCost implements Cost {

	private final DAOFactory factory;

	public UncoveredArrivalCost(DAOFactory factory) {
		this.factory = factory;
	}

	public float calculate() throws ROADEFException {
		float score = 0.0f;

		TrainDAO dao = factory.getTrainDAO();
		Parameters params = factory.getParametersDAO().getParameters();

		Logger logger = Logger.getLogger("logger");

		List<Train> trainList = dao.loadAll();

		// check
		for (Train train : trainList) {
			if (train.getFill().isEmpty()) { // has an uncovered arrival
				logger.log(Level.INFO, new StringBuilder(
						"Uncovered Arrival cost : ").append(train.getName())
						.append(" has an empty schedule. Score += ")
						.append(params.getUncovCost()).toString());

				score += params.getUncovCost();
			}
		}

		return score;
	}
}
