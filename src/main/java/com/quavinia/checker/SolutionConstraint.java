/*
 * Checks that each train's fill sequence is well formed: consecutive fills must not go back in
 * time, and every fill date must lie within Datetime.MIN and Datetime.MAX inclusive. Each
 * violation is logged at INFO and makes the result false without stopping the scan.
 */
package com.quavinia.checker;

import com.quavinia.checker.bo.Fill;
import com.quavinia.checker.bo.Train;
import com.quavinia.checker.common.Datetime;
import com.quavinia.checker.common.ROADEFException;
import com.quavinia.checker.io.DAOFactory;
import com.quavinia.checker.io.TrainDAO;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SolutionConstraint implements Constraint {

	private DAOFactory factory;

	public SolutionConstraint(DAOFactory factory) {
		this.factory = factory;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.quavinia.checker.Constraint#validate()
	 */
	@Override
	public boolean validate() throws ROADEFException {
		TrainDAO dao = factory.getTrainDAO();
		boolean valid = true;
		Logger logger = Logger.getLogger("logger");
		List<Train> trainList = dao.loadAll();
		for (Train train : trainList) {
			// prev is reset per train, so order is compared only within one train, and equal
			// consecutive dates pass.
			Fill prev = null;
			for (Fill fill : train.getFill()) {
				if (prev != null) {
					/* check the chronological order of events */
					if (fill.getDate().getTime() < prev.getDate().getTime()) {
						logger.log(
								Level.INFO,
								new StringBuilder("Error : ")
										.append(train.getName())
										.append(" events are not sorted by ")
										.append("transition time (")
										.append(fill.getDate().toString())
										.append(" event follows ")
										.append(prev.getDate().toString())
										.append(" event)").toString());
						valid = false;
					}
				}
				/* check that events are all into the planning horizon */
				if ((fill.getDate().getTime() > Datetime.MAX.getTime())
						|| (fill.getDate().getTime() < Datetime.MIN.getTime())) {
					logger.log(
							Level.INFO,
							new StringBuilder("Error : ")
									.append(train.getName())
									.append(" has an event outside ")
									.append("the planning horizon (")
									.append(fill.getDate().toString())
									.append(")").toString());
					valid = false;
				}
				// prev advances even after an error, so for dates 600, 500, 550 only 500 is
				// reported, because 550 is then compared with 500.
				prev = fill;
			}
		}
		return valid;
	}
}
