/*
 * Walks each train's fills in list order, pairing EnterResource with ExitResource events to check
 * that a train uses one resource at a time. previousEntry holds the currently open Enter fill, or
 * null between uses, and every fill seen while it is set must be on that same resource. Errors are
 * logged at INFO and only clear the returned flag, so checking goes on to the end.
 */
package com.quavinia.checker;

import com.quavinia.checker.bo.Event;
import com.quavinia.checker.bo.Fill;
import com.quavinia.checker.bo.Train;
import com.quavinia.checker.common.ROADEFException;
import com.quavinia.checker.io.DAOFactory;
import com.quavinia.checker.io.TrainDAO;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ResourceUseConstraint implements Constraint {

	private DAOFactory factory;

	public ResourceUseConstraint(DAOFactory factory) {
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
			// Reset per train, so an Enter left open at the end of one train's fills is not
			// reported and does not affect the next train.
			Fill previousEntry = null;
			for (Fill fill : train.getFill()) {
				/* while a resource is entered, events must occur on that same resource */
				if (previousEntry != null) {
					// Reference comparison: the resource objects must be the same instance, not
					// merely equal. For Enter R1 followed by Exit R2 this logs a mismatch, and the
					// Exit still closes the use.
					if (previousEntry.getResource() != fill.getResource()) {
						logger.log(
								Level.INFO,
								new StringBuilder("Use of a ressource error : ")
										.append(train.getName())
										.append(" event was espected on ")
										.append(previousEntry.getResource()
												.getName()).append(" (")
										.append(fill.getResource().getName())
										.append(" at ")
										.append(fill.getDate().toString())
										.append(" found).").toString());
						valid = false;
					}
				}

				if (fill.getEvent().equals(Event.EnterResource)) {
					/* an Enter event must follow a Exit one */
					if (previousEntry != null) {
						logger.log(
								Level.INFO,
								new StringBuilder("Use of a ressource error : ")
										.append(train.getName())
										.append(" ExitResource event expected")
										.append(" after EnterResource event at ")
										.append(previousEntry.getDate()
												.toString()).append(".")
										.toString());
						valid = false;
					}

					// After the error a second Enter replaces the open one, so later fills are
					// compared with the newer resource.
					previousEntry = fill;

				} else if (fill.getEvent().equals(Event.ExitResource)) {
					/* an Exit event must follow a Enter one */
					if (previousEntry == null) {
						logger.log(
								Level.INFO,
								new StringBuilder("Use of a ressource error : ")
										.append(train.getName())
										.append(" EnterResource event expected")
										.append(" before ExitResource event at ")
										.append(fill.getDate().toString())
										.append(".").toString());
						valid = false;
					}
					// Any Exit closes the open use, even after a logged error, so one missing
					// Enter does not cascade into later errors. Events that are neither Enter nor
					// Exit only get the resource check above.
					previousEntry = null;
				}
			}
		}
		return valid;
	}
}
