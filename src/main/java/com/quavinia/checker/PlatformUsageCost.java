package com.quavinia.checker;

import com.quavinia.checker.bo.Arrival;
import com.quavinia.checker.bo.Departure;
import com.quavinia.checker.bo.Event;
import com.quavinia.checker.bo.Fill;
import com.quavinia.checker.bo.Platform;
import com.quavinia.checker.bo.Train;
import com.quavinia.checker.common.ROADEFException;
import com.quavinia.checker.io.DAOFactory;
import com.quavinia.checker.io.TrainDAO;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 
 * Calculates the platform usage cost of the solution.
 *
 */
public class PlatformUsageCost implements Cost {

	/** Stores the data inputs */
	private final DAOFactory factory;

	/**
	 * Constructor of the class.
	 * 
	 * @param factory
	 *            DAOFactory to access data in the inputs
	 */
	public PlatformUsageCost(DAOFactory factory) {
		this.factory = factory;
	}

	/**
	 * Runs a fresh state machine over each train's fills in order. Each final state holds only
	 * that train's dwell penalty, because every train starts again from a zero score.
	 */
	public float calculate() throws ROADEFException {
		TrainDAO trainDAO = factory.getTrainDAO();
		IState state;
		float score = 0;
		Logger logger = Logger.getLogger("logger");

		List<Train> trainList = trainDAO.loadAll();

		for (Train train : trainList) {
			state = new DefaultState(factory);
			for (Fill fill : train.getFill()) {
				// The state objects are immutable holders of the score. The returned state must
				// replace the current one, or any penalty added on exit is lost.
				state = state.handle(fill, logger);
			}
			// A train whose fills end while it is still inside a platform adds the score it had
			// before it entered that platform. The unfinished visit adds nothing.
			score += state.getScore();
		}

		return score;
	}

	/**
	 * Defines the behavior of a state.
	 */
	private interface IState {
		/**
		 * This method handle the event occurring in the current state, updates
		 * the score if appropriate and returns the next state.
		 * @param fill
		 * 	  The Fill which triggers the event.
		 * @param logger
		 *    A logger to print the cost details.
		 * @return
		 *    If moving to a new state then the new state is returned otherwise
		 *    the same state is returned.
		 */
		public IState handle(Fill fill, Logger logger);

		/**
		 * @return
		 *    The score accumulated by the current state.
		 */
		public float getScore();
	}

	/** Default state (i.e. not associated with any platform). */
	private class DefaultState implements IState {

		/** Stores the data inputs of the problem */
		private final DAOFactory factory;
		/** Current score of the state */
		private final float score;

		/** 
		 * Constructor for the DefaultState class. 
		 * 
		 * @param factory
		 *     The data inputs of the problem.
		 */
		public DefaultState(DAOFactory factory) {
			this.factory = factory;
			this.score = 0;
		}

		/**
		 * Constructor for the DefaultState class.
		 * 
		 * @param factory
		 *     The data inputs of the problem.
		 * @param score
		 *     The score accumulated by the PlatformUsageCost so far.
		 */
		public DefaultState(DAOFactory factory, float score) {
			this.factory = factory;
			this.score = score;
		}

		/**
		 * Moves to a platform state when the train enters a platform.
		 */
		public IState handle(Fill fill, Logger logger) {
			// Only the exact Platform class matches here, because the check compares classes
			// rather than using instanceof. A subclass of Platform, or any other resource, leaves
			// the state unchanged.
			if (fill.getEvent().equals(Event.EnterResource) && fill.getResource().getClass() == Platform.class) {
				return new PlatformState(factory, fill, score);
			}
			return this;
		}

		/**
		 * Returns the amount of score accumulated so far in the 
		 * PlatformUsageCost i.e. the default state does not contribute to the score.
		 */
		@Override
		public float getScore() {
			return score;
		}
	}

	/** 
	 * Platform state (i.e. associated with a unique platform). 
	 */
	private class PlatformState implements IState {

		/** Stores the data inputs of the problem */
		private final DAOFactory factory;
		/** Stores the first fill that lead to this state */
		private final Fill begin;
		/** Current score of the state */
		private final float score;

		/**
		 * Constructor for the PlatformState class.
		 * 
		 * @param factory
		 *     The inputs of the problem.
		 * @param fill
		 *     The enter-in-a-platform fill that leads to this state.
		 * @param score
		 *     The accumulated score of the state.
		 */
		public PlatformState(DAOFactory factory, Fill fill, float score) {
			this.factory = factory;
			this.begin = fill;
			this.score = score;
		}

		/**
		 * Waits for an exit-from-the-platform event or an arrival/departure event.
		 * In the latter case, the state advance to a more specialized state, i.e. a
		 * platform-arrival or platform departure state, and score accumulated so far
		 * as well as the first fill (i.e. {@code begin}) leading to the current state
		 * are passed along. 
		 */
		public IState handle(Fill fill, Logger logger) {
			if (fill.getEvent().equals(Event.ExitResource)) {
				// Leaving a platform with no arrival or departure event adds no dwell cost.
				return new DefaultState(factory, score);
			} else if (fill.getEvent().equals(Event.Arrival)) {
				return new ArrivalState(factory, begin, score);
			} else if (fill.getEvent().equals(Event.Departure)) {
				return new DepartureState(factory, begin, fill, score);
			}
			// Further Arrival or Departure events after the first one have no effect in this
			// state, because the first such event already chose the next state.
			return this;
		}

		/**
		 * Returns the score so far accumulated; this state does not add to it
		 * because arrival/departure events are needed to calculate SD.
		 */
		public float getScore() {
			return score;
		}

	}

	/**
	 * Arrival state (i.e. a train have performed an arrival event on this platform).
	 */
	private class ArrivalState implements IState {

		/** Stores the data inputs of the problem */
		private final DAOFactory factory;
		/** Stores the first fill that lead to this state */
		private final Fill begin;
		/** Current score of the state */
		private float score;

		/**
		 * Constructor for the ArrivalState class.
		 * 
		 * @param factory
		 *     The data inputs of the problem.
		 * @param fill
		 *     The start point of the arrival state. The enter-in-a-platform event
		 *     triggered the previous state.
		 * @param score
		 *     The accumulated score of the state.
		 */
		public ArrivalState(DAOFactory factory, Fill fill, float score) {
			this.factory = factory;
			this.begin = fill;
			this.score = score;
		}

		/**
		 * Handles two types of events: ExitResource and Departure. 
		 * <ul>
		 *     <li> ExitResource : If the train exits the platform then
		 *     the amount of time it spent in the platform is calculated and 
		 *     compare to the ideal time and the SD is updated. Since the train
		 *     is done with the platform, the default platform state is returned
		 *     (with the new score).
		 *     <li> Departure : If the train perform a departure event on the
		 *     platform then the state advance to a more specialized 
		 *     arrival-departure state and the accumulated score and starting state
		 *     are passed along.
		 * </ul>
		 */
		public IState handle(Fill fill, Logger logger) {
			if (fill.getEvent().equals(Event.ExitResource)) {
				// The dwell time is measured from entering the platform to leaving it, not from
				// the arrival event. For example, entering at 1000 s and exiting at 1600 s gives a
				// dwell of 600.
				int duration = fill.getDate().getTime() - begin.getDate().getTime();
				Arrival arr = fill.getTrain().getArrival();

				if (arr != null) {
					float dwellCost = factory.getParametersDAO().getParameters().getDwellCost();
					// The penalty is symmetric, so staying too short or too long costs the same.
					// For example, a 600 s dwell against a 900 s ideal gives a difference of 300,
					// multiplied by dwellCost.
					float diffTime = Math.abs(duration - arr.getIdealDwell().getTime());
					score += dwellCost * diffTime;
					logger.log(Level.INFO, "Platform usage cost : " +
							fill.getTrain().getName() + " dwell time is " + duration + " s (ideal dwell time " +
							arr.getIdealDwell().getTime() + " s). Score += " + dwellCost + " * " +
							diffTime + " s. = " + dwellCost * diffTime);
				}
				return new DefaultState(factory, score);
			} else if (fill.getEvent().equals(Event.Departure)) {
				// A departure after an arrival on the same platform visit is scored once, against
				// the sum of both ideal dwells.
				return new ArrivalDepartureState(factory, begin, fill, score);
			}
			return this;
		}

		/**
		 * Returns the score so far accumulated.
		 */
		public float getScore() {
			return score;
		}
	}

	/** 
	 * Departure state (i.e. a train have performed an departure event on this platform). 
	 */
	private class DepartureState implements IState {

		/** Stores the data inputs of the problem */
		private final DAOFactory factory;
		/** Stores the first fill that lead to this state */
		private final Fill begin;
		/** Stores the second fill that lead to this state */
		private final Fill departure;
		/** Current score of the platform usage cost */
		private float score;

		/**
		 * Constructor for DepartureState class.
		 * 
		 * @param factory
		 *     The data inputs.
		 * @param fill
		 *     The fill that lead to the current state, i.e.
		 *     an enter-in-a-platform event.
		 * @param departure
		 *     The fill that lead to the current state, i.e.
		 *     a departure event.
		 * @param score
		 *     The amount of score accumulated so far in the
		 *     platform usage cost.
		 */
		public DepartureState(DAOFactory factory, Fill fill, Fill departure, float score) {
			this.factory = factory;
			this.begin = fill;
			this.score = score;
			this.departure = departure;
		}

		/**
		 * Handles the exit-from-the-platform event and update the accumulated
		 * score of the state with the SD value of the platform usage cost.
		 */
		public IState handle(Fill fill, Logger logger) {
			if (fill.getEvent().equals(Event.ExitResource)) {
				int duration = fill.getDate().getTime() - begin.getDate().getTime();
				// The departure is looked up by the name stored in the departure fill. An unknown
				// name adds no cost.
				Departure dep = factory.getDepartureDAO().loadByName(departure.getComplement());
				if (dep != null) {
					float dwellCost = factory.getParametersDAO().getParameters().getDwellCost();
					float diffTime = Math.abs(duration - dep.getIdealDwell().getTime());
					score += dwellCost * diffTime;
					logger.log(Level.INFO, "Platform usage cost : " + fill.getTrain().getName()
							+ " dwell time is " + duration + " s (ideal dwell time " + dep.getIdealDwell().getTime()
							+ " s). Score += " + dwellCost + " * " + diffTime + " s = " + dwellCost * diffTime);
				}
				return new DefaultState(factory, score);
			}
			return this;
		}

		/**
		 * Returns the accumulated score of the platform usage cost.
		 */
		public float getScore() {
			return score;
		}
	}

	/** 
	 * Arrival-Departure state (i.e. a train have performed an arrival event
	 * followed by a departure event on this platform).
	 */
	private class ArrivalDepartureState implements IState {

		/** Stores the data inputs of the problem */
		private final DAOFactory factory;
		/** Stores the first fill that lead to the state */
		private final Fill begin;
		/** Stored the second fill that lead to the state */
		private final Fill departure;
		/** Score accumulated so far in the state */
		private float score;

		/**
		 * Constructor for the ArrivalDepartureState class.
		 * 
		 * @param factory
		 *    The data inputs.
		 * @param fill
		 *    The first fill that lead to the state, i.e.
		 *    an enter-in-a-platform event.
		 * @param departure
		 *    The second fill that lead to the state, i.e.
		 *    a departure event.
		 * @param score
		 *    The score accumulated in the state.
		 */
		public ArrivalDepartureState(DAOFactory factory, Fill fill, Fill departure, float score) {
			this.factory = factory;
			this.begin = fill;
			this.score = score;
			this.departure = departure;
		}

		/**
		 * Handles an exit-from-platform event. The SD value is calculated
		 * and updated. Then the default platform state is returned because the
		 * train have done with the current platform.
		 */
		public IState handle(Fill fill, Logger logger) {
			if (fill.getEvent().equals(Event.ExitResource)) {
				int duration = fill.getDate().getTime() - begin.getDate().getTime();
				Departure dep = factory.getDepartureDAO().loadByName(departure.getComplement());
				if (dep != null) {
					Arrival arr = fill.getTrain().getArrival();
					if (arr != null) {
						// The ideal dwell of a combined visit is the arrival ideal plus the
						// departure ideal. For example, 600 s plus 300 s gives 900 s.
						int idealDwell = (arr.getIdealDwell().getTime() + dep.getIdealDwell().getTime());
						float dwellCost = factory.getParametersDAO().getParameters().getDwellCost();
						float diffTime = Math.abs(duration - idealDwell);
						score += dwellCost * diffTime;
						logger.log(Level.INFO, "Platform usage cost : " + fill.getTrain().getName() +
								" dwell time is " + duration + " s (ideal dwell time " + idealDwell + " s). Score += " +
								dwellCost + " * " + diffTime + "s. = " + dwellCost * diffTime);
					}
				}
				return new DefaultState(factory, score);
			}
			return this;
		}

		/**
		 * Returns the score accumulated so far in the state.
		 */
		public float getScore() {
			return score;
		}
	}
}
