/*
 * Checks that each train stays on a resource for at least the minimum resource time read from the
 * parameters DAO. A small state machine per train walks its fills in order: DefaultState waits for
 * a qualifying EnterResource, and ResourceState remembers it and measures the stay at the next
 * ExitResource before handing control back to a fresh DefaultState. The validity flag is passed
 * from state to state, so the final state reports whether any stay of that train was too short.
 */
package com.quavinia.checker;

import com.quavinia.checker.bo.Event;
import com.quavinia.checker.bo.Fill;
import com.quavinia.checker.bo.TrackGroup;
import com.quavinia.checker.bo.Train;
import com.quavinia.checker.common.Datetime;
import com.quavinia.checker.common.Duration;
import com.quavinia.checker.common.ROADEFException;
import com.quavinia.checker.io.DAOFactory;
import com.quavinia.checker.io.TrainDAO;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ResourceUseMinimumDurationConstraint implements Constraint {

	private DAOFactory factory;

	public ResourceUseMinimumDurationConstraint(DAOFactory factory) {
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
		Duration minResTime = factory.getParametersDAO().getParameters()
				.getMinResTime();
		boolean valid = true;
		Logger logger = Logger.getLogger("logger");
		List<Train> trainList = dao.loadAll();
		IState state;
		for (Train train : trainList) {
			// A new DefaultState per train keeps one train's open stay or failure from leaking
			// into the next.
			state = new DefaultState(minResTime);
			for (Fill fill : train.getFill()) {
				/* state transition */
				state = state.handle(fill, logger);
			}
			if (!state.isValid()) {
				valid = false;
			}
		}
		return valid;
	}

	/**
	 * handle returns the next state, possibly the same object, and isValid reports whether an
	 * error has been logged so far.
	 */
	private interface IState {
		IState handle(Fill fill, Logger logger);

		boolean isValid();
	}

	private class DefaultState implements IState {
		private boolean valid;
		Duration minResTime;

		public DefaultState(Duration minResTime) {
			this.valid = true;
			this.minResTime = minResTime;
		}

		public DefaultState(Duration minResTime, boolean valid) {
			this.valid = valid;
			this.minResTime = minResTime;
		}

		@Override
		public IState handle(Fill fill, Logger logger) {
			// A measured stay opens only on an Enter to a resource whose runtime class is not
			// exactly TrackGroup and whose date is not exactly Datetime.MIN. Other fills,
			// including Exits, leave this state unchanged.
			if (fill.getEvent().equals(Event.EnterResource)
					&& fill.getResource().getClass() != TrackGroup.class
					&& fill.getDate().getTime() != Datetime.MIN.getTime()) {
				return new ResourceState(minResTime, fill, valid);
			}
			return this;
		}

		@Override
		public boolean isValid() {
			return valid;
		}
	}

	private class ResourceState implements IState {
		private Fill begin;
		private boolean valid;
		Duration minResTime;

		public ResourceState(Duration minResTime, Fill fill, boolean valid) {
			this.begin = fill;
			this.valid = valid;
			this.minResTime = minResTime;
		}

		@Override
		public IState handle(Fill fill, Logger logger) {
			// The first Exit after the Enter closes the stay, whatever resource it names. Further
			// Enters seen in this state are ignored, so begin stays the first one.
			if (fill.getEvent().equals(Event.ExitResource)) {
				/* compute the staying duration */
				int duration = fill.getDate().getTime()
						- begin.getDate().getTime();
				/* if minimun ressource time is not satisfied */
				if (duration < minResTime.getTime()
						&& fill.getDate().getTime() != Datetime.MAX.getTime()) {
					// Example: with minResTime 300, an enter at 1000 and an exit at 1200 give 200
					// < 300, which is logged. An exit dated exactly Datetime.MAX is never
					// reported.
					logger.log(
							Level.INFO,
							new StringBuilder(
									"Minimum duration of use of a resource error : ")
									.append(fill.getTrain().getName())
									.append(" minimum resource time on ")
									.append(begin.getResource().getName())
									.append(" at ")
									.append(begin.getDate().toString())
									.append(" shoud be ")
									.append(minResTime.toString())
									.append(" (")
									.append(new Duration(duration).toString())
									.append(" found).").toString());
					valid = false;
				}
				// Returning a fresh DefaultState that carries the flag ends the stay, so a
				// following Enter opens a new one.
				return new DefaultState(minResTime, valid);
			}
			return this;
		}

		@Override
		public boolean isValid() {
			return valid;
		}
	}
}
