package com.quavinia.checker;

import com.quavinia.checker.bo.Arrival;
import com.quavinia.checker.bo.Departure;
import com.quavinia.checker.bo.Event;
import com.quavinia.checker.bo.Fill;
import com.quavinia.checker.bo.Platform;
import com.quavinia.checker.bo.Train;
import com.quavinia.checker.common.Duration;
import com.quavinia.checker.common.ROADEFException;
import com.quavinia.checker.io.DAOFactory;
import com.quavinia.checker.io.TrainDAO;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 
 * Verifies if a train does not go over the predefined dwell time
 * constraint. Otherwise, the solution should be considered invalid. 
 *
 */
public class PlatformUseMaximumDurationConstraint implements Constraint {

	private DAOFactory factory;

	/**
	 * Constructor of the class.
	 * 
	 * @param factory
	 *            DAOFactory to access data in the inputs
	 */
	public PlatformUseMaximumDurationConstraint(DAOFactory factory) {
		this.factory = factory;
	}

	/**
	 * Checks every train, even after one has already failed, so that each violation is logged. The
	 * result is false if any train breaks a dwell limit.
	 */
	public boolean validate() throws ROADEFException {
		TrainDAO trainDAO = factory.getTrainDAO();
		IState state;
		boolean valid = true;
		Logger logger = Logger.getLogger("logger");

		List<Train> trainList = trainDAO.loadAll();

		for (Train train : trainList) {
			state = new DefaultState(factory);
			for (Fill fill : train.getFill()) {
				state = state.handle(fill, logger);
			}

			// A train whose fills end while it is still inside a platform is not checked for that
			// last visit.
			if (!state.isValid()) {
				valid = false;
			}
		}

		return valid;
	}

	/**
	 * Defines the behavior of a state.
	 */
	private interface IState {
		/**
		 * This method handle the event occurring in the current state, updates
		 * the validity of the constraint if appropriate and returns the next state.
		 * @param fill
		 * 	  The fill to handle.
		 * @param logger
		 *    A logger to print error message.
		 * @return
		 *    If moving to a new state then the new state is returned otherwise
		 *    the same state is returned.
		 */
		public IState handle(Fill fill, Logger logger);

		/**
		 * Returns the validity of the constraint.
		 */
		public boolean isValid();
	}

	/**
	 * Default state (i.e. a train not associated with any platform).
	 *
	 */
	private class DefaultState implements IState {

		/** Data inputs */
		private DAOFactory factory;
		/** Validity of the constraint so far */
		private boolean valid;

		/** 
		 * Constructor for the DefaultState class.
		 * 
		 * @param factory
		 *     Data inputs of the problem.
		 */
		public DefaultState(DAOFactory factory) {
			this.factory = factory;
			this.valid = true;
		}

		/**
		 * Constructor for the DefaultState class.
		 * 
		 * @param factory
		 *     Data inputs of the problem.
		 * @param valid
		 *     True if valid or false otherwise.
		 */
		public DefaultState(DAOFactory factory, boolean valid) {
			this.factory = factory;
			this.valid = valid;
		}

		/**
		 * The default state changes the state when a train have seen an enter-in-platform 
		 * event. 
		 */
		public IState handle(Fill fill, Logger logger) {
			// The class is compared exactly, as in the cost calculation, so only plain Platform
			// resources start the check.
			if (fill.getEvent().equals(Event.EnterResource) && fill.getResource().getClass() == Platform.class) {
				return new PlatformState(factory, fill, valid);
			}
			return this;
		}

		/**
		 * Returns the validity so far of the constraint.
		 */
		public boolean isValid() {
			return valid;
		}
	}

	/**
	 * Platform state in which a train is docked.
	 */
	private class PlatformState implements IState {

		/** Data inputs */
		private DAOFactory factory;
		/** Enter-in-a-platform fill */
		private Fill begin;
		/** Validity so far */
		private boolean valid;

		/**
		 * Constructor for the PlatformState class.
		 * 
		 * @param factory
		 *     The data inputs.
		 * @param fill
		 *     The fill which triggered the state.
		 * @param valid
		 *     The validity so far of the constraint.
		 */
		public PlatformState(DAOFactory factory, Fill fill, boolean valid) {
			this.factory = factory;
			this.begin = fill;
			this.valid = valid;
		}

		/**
		 * The platform state changes state in two cases:
		 * <ul>
		 *     <li> if the train exits the platform, the general maximum dwell time
		 *     is checked and it returns a DefaultState.
		 *     <li> if the train have initiated an arrival or departure procedure, 
		 *     then the state changes to either ArrivalState or DepartureState in which 
		 *     extra information are required.
		 * </ul>
		 */
		public IState handle(Fill fill, Logger logger) {
			if (fill.getEvent().equals(Event.ExitResource)) {
				// With no arrival or departure on this visit, only the global maximum from the
				// parameters applies. A duration equal to the maximum is still valid.
				int duration = fill.getDate().getTime() - begin.getDate().getTime();
				Duration maxDwellTime = factory.getParametersDAO().getParameters().getMaxDwellTime();

				if (duration > maxDwellTime.getTime()) {
					logger.log(Level.INFO, "Maximum duration of use of a platform error : "
							+ fill.getTrain().getName() + " maximum use duration of " + begin.getResource().getName()
							+ " at " + begin.getDate().toString()
							+ " shoud be " + maxDwellTime.toString()
							+ " (" + new Duration(duration).toString() + " found).");
					valid = false;
				}

				return new DefaultState(factory, valid);
			} else if (fill.getEvent().equals(Event.Arrival)) {
				// The arrival fill is kept so the error message can report the time of the
				// arrival.
				return new ArrivalState(factory, begin, fill, valid);
			} else if (fill.getEvent().equals(Event.Departure)) {
				return new DepartureState(factory, begin, fill, valid);
			}
			return this;
		}

		/**
		 * Returns whether the train have used its platform for a correct amount 
		 * of time or not.
		 */
		public boolean isValid() {
			return valid;
		}

	}

	/**
	 * Arrival state (i.e. a train have performed an arrival event on this platform).
	 */
	private class ArrivalState implements IState {

		/** Data inputs */
		private DAOFactory factory;
		/** Stores the first fill that lead to the state */
		private Fill begin;
		/** Stores the second fill that lead to the state */
		private Fill arrival;
		/** Validity of the constraint so far */
		private boolean valid;

		/**
		 * Constructor for ArrivalState class.
		 * 
		 * @param factory
		 *     The data inputs.
		 * @param fill
		 *     The fill that lead to the current state, i.e.
		 *     an enter-in-a-platform event.
		 * @param arrival
		 *     The fill that lead to the current state, i.e.
		 *     an arrival event.
		 * @param valid
		 *     The validity so far of the constraint.
		 */
		public ArrivalState(DAOFactory factory, Fill fill, Fill arrival, boolean valid) {
			this.factory = factory;
			this.begin = fill;
			this.arrival = arrival;
			this.valid = valid;
		}

		/**
		 * Handles an exit-from-platform event by checking the occupation time
		 * against the maximum dwell time of the train's arrival; a train without
		 * arrival makes the constraint invalid. A departure event leads to the
		 * arrival-departure state.
		 */
		public IState handle(Fill fill, Logger logger) {
			if (fill.getEvent().equals(Event.ExitResource)) {
				int duration = fill.getDate().getTime() - begin.getDate().getTime();
				// The arrival is read from the train itself rather than from the fill's
				// complement. A train without an arrival fails the check, even though it recorded
				// an arrival event.
				Arrival arr = fill.getTrain().getArrival();

				if (arr != null) {
					Duration maxDwellTime = arr.getMaxDwell();

					if (duration > maxDwellTime.getTime()) {
						logger.log(Level.INFO, "Maximum duration of use of a platform error : "
								+ fill.getTrain().getName() + " maximum use duration of " + begin.getResource().getName()
								+ " at " + begin.getDate().toString()
								+ " shoud be " + maxDwellTime.toString()
								+ " (" + new Duration(duration).toString() + " found).");
						valid = false;
					}
				} else {
					logger.log(Level.INFO, "Maximum duration of use of a platform error : "
							+ fill.getTrain().getName() + " is a train already present in the system, "
							+ "and therefore cannot be associated with an arrival "
							+ "at " + arrival.getDate().toString() + ".");
					valid = false;
				}

				return new DefaultState(factory, valid);
			} else if (fill.getEvent().equals(Event.Departure)) {
				return new ArrivalDepartureState(factory, begin, fill, arrival, valid);
			}
			return this;
		}

		/**
		 * Returns the state of the constraint : either valid or not depending on
		 * duration time of the train at the platform.
		 */
		public boolean isValid() {
			return valid;
		}

	}

	/**
	 * Departure state (i.e. a train have performed an departure event on this platform). 
	 */
	private class DepartureState implements IState {

		/** Data inputs */
		private DAOFactory factory;
		/** Stores the first fill that lead to this state */
		private Fill begin;
		/** Stores the second fill that lead to this state */
		private Fill departure;
		/** Validity of the constraint so far */
		private boolean valid;

		/**
		 * Constructor for the DepartureState class.
		 * 
		 * @param factory
		 *     The inputs of the problem.
		 * @param fill
		 *     The enter-in-a-platform fill that leads to this state.
		 * @param departure
		 *     The departure fill that leads to this state.
		 * @param valid
		 *     The validity so far of the constraint.
		 */
		public DepartureState(DAOFactory factory, Fill fill, Fill departure, boolean valid) {
			this.factory = factory;
			this.begin = fill;
			this.valid = valid;
			this.departure = departure;
		}

		/**
		 * Handles an exit-from-platform event, which
		 * leads to a state change, namely the default state, because the train
		 * have done with the current platform.
		 */
		public IState handle(Fill fill, Logger logger) {
			if (fill.getEvent().equals(Event.ExitResource)) {
				int duration = fill.getDate().getTime() - begin.getDate().getTime();
				// An unknown departure name fails the check, which differs from the cost
				// calculation, where it is ignored.
				Departure dep = factory.getDepartureDAO().loadByName(departure.getComplement());

				if (dep != null) {
					Duration maxDwellTime = dep.getMaxDwell();

					if (duration > maxDwellTime.getTime()) {
						logger.log(Level.INFO, "Maximum duration of use of a platform error : "
								+ fill.getTrain().getName() + " maximum use duration of " + begin.getResource().getName()
								+ " at " + begin.getDate().toString()
								+ " shoud be " + maxDwellTime.toString()
								+ " (" + new Duration(duration).toString() + " found).");
						valid = false;
					}
				} else {
					logger.log(Level.INFO, "Maximum duration of use of a platform error : "
							+ fill.getTrain().getName() + " departure event is associated with "
							+ departure.getComplement() + " which is not a departure "
							+ "at " + departure.getDate().toString() + ".");
					valid = false;
				}

				return new DefaultState(factory, valid);
			}
			return this;
		}

		/**
		 * Returns the validity so far of the constraint.
		 */
		public boolean isValid() {
			return valid;
		}
	}

	/**
	 * Arrival-Departure state (i.e. a train have performed an arrival event
	 * followed by a departure event on this platform).
	 */
	private class ArrivalDepartureState implements IState {

		/** Data inputs */
		private DAOFactory factory;
		/** Stores the first fill that lead to the state */
		private Fill begin;
		/** Validity of the constraint so far */
		private boolean valid;
		/** Stores the departure fill that lead to the state */
		private Fill departure;
		/** Stores the arrival fill that lead to the state */
		private Fill arrival;

		/**
		 * Constructor for the ArrivalDepartureState class.
		 * 
		 * @param factory
		 *    The data inputs.
		 * @param fill
		 *    The first fill that lead to the state, i.e.
		 *    an enter-in-a-platform event.
		 * @param departure
		 *    The fill of the departure event.
		 * @param arrival
		 *    The fill of the arrival event.
		 * @param valid
		 *    The validity so far of the constraint.
		 */
		public ArrivalDepartureState(DAOFactory factory, Fill fill, Fill departure, Fill arrival, boolean valid) {
			this.factory = factory;
			this.begin = fill;
			this.valid = valid;
			this.departure = departure;
			this.arrival = arrival;
		}

		/**
		 * Handles an exit-from-platform event. The occupation time of the
		 * platform is checked against the larger of the maximum dwell times
		 * of the arrival and the departure.
		 */
		public IState handle(Fill fill, Logger logger) {
			if (fill.getEvent().equals(Event.ExitResource)) {
				int duration = fill.getDate().getTime() - begin.getDate().getTime();
				Departure dep = factory.getDepartureDAO().loadByName(departure.getComplement());

				if (dep != null) {
					Arrival arr = fill.getTrain().getArrival();

					if (arr != null) {
						Duration maxDwellTime;

						// The larger of the two limits applies. For example, a departure limit of
						// 1200 s and an arrival limit of 900 s allow up to 1200 s. If the two are
						// equal, the arrival limit is used.
						if (dep.getMaxDwell().getTime() > arr.getMaxDwell().getTime()) {
							maxDwellTime = dep.getMaxDwell();
						} else {
							maxDwellTime = arr.getMaxDwell();
						}

						if (duration > maxDwellTime.getTime()) {
							logger.log(Level.INFO, "Maximum duration of use of a platform error : "
									+ fill.getTrain().getName() + " maximum use duration of " +
									begin.getResource().getName()
									+ " at " + begin.getDate().toString()
									+ " shoud be " + maxDwellTime.toString()
									+ " (" + new Duration(duration).toString() + " found).");
							valid = false;
						}
					} else {
						logger.log(Level.INFO, "Maximum duration of use of a platform error : "
								+ fill.getTrain().getName() + " is a train already present in the system, "
								+ "and therefore cannot be associated with an arrival "
								+ "at " + arrival.getDate().toString() + ".");
						valid = false;
					}
				} else {
					logger.log(Level.INFO, "Maximum duration of use of a platform error : "
							+ fill.getTrain().getName() + " departure event is associated with "
							+ departure.getComplement() + " which is not a departure "
							+ "at " + departure.getDate().toString() + ".");
					valid = false;
				}

				return new DefaultState(factory, valid);
			}

			return this;
		}

		/**
		 * Returns the validity so far of the constraint.
		 */
		public boolean isValid() {
			return valid;
		}
	}
}
