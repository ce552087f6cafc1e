/*
 * Detects conflicting movements through each track group. For every group it builds a list of Move
 * objects, one per imposed consumption on that group and one per train entry, each holding a date
 * plus origin and destination gates split into a side letter and an index. Moves are sorted by
 * date, and each pair whose dates lie within headway plus travel time goes to detectConflict; a
 * conflict is logged and clears the result. A train's entry is skipped when it is assembled with a
 * train already entering at the same date, so a coupled group yields one move.
 */
package com.quavinia.checker;

import com.quavinia.checker.bo.Arrival;
import com.quavinia.checker.bo.Event;
import com.quavinia.checker.bo.Fill;
import com.quavinia.checker.bo.ImposedConsumption;
import com.quavinia.checker.bo.JointArrDep;
import com.quavinia.checker.bo.JointArrDepEntry;
import com.quavinia.checker.bo.TrackGroup;
import com.quavinia.checker.bo.Train;
import com.quavinia.checker.common.Datetime;
import com.quavinia.checker.common.ROADEFException;
import com.quavinia.checker.io.ArrivalDAO;
import com.quavinia.checker.io.DAOFactory;
import com.quavinia.checker.io.ImposedConsumptionDAO;
import com.quavinia.checker.io.TrackGroupDAO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TrackGroupConflictConstraint implements Constraint {

	private final DAOFactory factory;

	/**
	 * A single crossing of a track group: who, when, entry gate and exit gate. createMove may
	 * build incomplete instances, and isValid decides whether one takes part in the check.
	 */
	private class Move implements Comparable<Move> {

		private String train;
		private Datetime date;
		String originSide;
		Integer originInd;
		String destinationSide;
		Integer destinationInd;

		public Move() {
		}

		/**
		 * @return the train
		 */
		public String getTrain() {
			return train;
		}

		/**
		 * @param train
		 *            the train to set
		 */
		public void setTrain(String train) {
			this.train = train;
		}

		/**
		 * @return the date
		 */
		public Datetime getDate() {
			return date;
		}

		/**
		 * @param date
		 *            the date to set
		 */
		public void setDate(Datetime date) {
			this.date = date;
		}

		/**
		 * @return the originSide
		 */
		public String getOriginSide() {
			return originSide;
		}

		/**
		 * @param originSide
		 *            the originSide to set
		 */
		public void setOriginSide(String originSide) {
			this.originSide = originSide;
		}

		/**
		 * @return the originInd
		 */
		public Integer getOriginInd() {
			return originInd;
		}

		/**
		 * @param originInd
		 *            the originInd to set
		 */
		public void setOriginInd(Integer originInd) {
			this.originInd = originInd;
		}

		/**
		 * @return the destinationSide
		 */
		public String getDestinationSide() {
			return destinationSide;
		}

		/**
		 * @param destinationSide
		 *            the destinationSide to set
		 */
		public void setDestinationSide(String destinationSide) {
			this.destinationSide = destinationSide;
		}

		/**
		 * @return the destinationInd
		 */
		public Integer getDestinationInd() {
			return destinationInd;
		}

		/**
		 * @param destinationInd
		 *            the destinationInd to set
		 */
		public void setDestinationInd(Integer destinationInd) {
			this.destinationInd = destinationInd;
		}

		/**
		 * Both gates need a side of exactly "A" or "B" and a parsed index. The train name may be
		 * null and is not checked.
		 */
		public boolean isValid() {
			if (date == null || originSide == null || originInd == null
					|| destinationSide == null || destinationInd == null) {
				return false;
			}

			if ((!originSide.equals("A") && !originSide.equals("B"))
					|| (!destinationSide.equals("A") && !destinationSide
							.equals("B"))) {
				return false;
			}
			return true;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.lang.Comparable#compareTo(java.lang.Object)
		 */
		@Override
		public int compareTo(Move other) {
			// Ordering uses the date only, so equal dates compare as 0. Collections.sort is stable
			// and keeps such moves in insertion order, with imposed consumptions first.
			if (this.date.getTime() < other.date.getTime()) {
				return -1;
			} else if (this.date.getTime() > other.date.getTime()) {
				return 1;
			}
			return 0;
		}
	}

	public TrackGroupConflictConstraint(DAOFactory factory) {
		this.factory = factory;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.quavinia.checker.Constraint#validate()
	 */
	@Override
	public boolean validate() throws ROADEFException {
		boolean valid = true;
		TrackGroupDAO trackGroupDAO = factory.getTrackGroupDAO();
		Logger logger = Logger.getLogger("logger");
		List<TrackGroup> trackGroupList = trackGroupDAO.loadAll();
		for (TrackGroup trackGroup : trackGroupList) {
			List<Fill> fillList = trackGroup.getFill();
			// Sorting in place lets entries be visited by date and lets the Exit search below look
			// only forward.
			Collections.sort(fillList, new SortFillByDate());
			// simultaneous holds the Enter fills that share the date of its first element, so that
			// assembled trains entering together can be detected.
			LinkedList<Fill> simultaneous = new LinkedList<Fill>();
			ArrayList<Move> moveList = new ArrayList<Move>();
			ImposedConsumptionDAO consumptionDAO = factory
					.getImposedConsumptionDAO();
			List<ImposedConsumption> consumptionList = consumptionDAO
					.loadAll();
			for (ImposedConsumption consumption : consumptionList) {
				// Identity comparison: a consumption counts only if its resource is this very
				// TrackGroup instance. Consumptions are reloaded for each group.
				if (consumption.getResource() == trackGroup) {
					Move move = createMove(consumption);
					if (move.isValid()) {
						moveList.add(move);
					}
				}
			}

			for (int i = 0; i < fillList.size(); i++) {
				Fill beg = fillList.get(i);
				Fill end = null;
				// Only Enter fills start a move, and their Exits are found by the forward search
				// below.
				if (beg.getEvent().equals(Event.EnterResource)) {
					if (simultaneous.isEmpty()) {
						simultaneous.add(beg);
					} else {
						// With the list sorted, a later date means the previous simultaneous group
						// is over, and beg starts a new one.
						if (simultaneous.getFirst().getDate().getTime() < beg
								.getDate().getTime()) {
							simultaneous.clear();
							simultaneous.add(beg);
						} else if (!isAssembled(beg, simultaneous)) {
							simultaneous.add(beg);
						} else {	// beg must not be taken into account because it is assembled with a train already in simultaneous
							continue;
						}
					}
					// The first ExitResource of the same train after beg is its end. If none
					// exists, end stays null, the move gets no destination, and isValid drops it.
					for (int j = i + 1; j < fillList.size(); j++) {
						Fill fill = fillList.get(j);
						if (fill.getTrain() == beg.getTrain()
								&& fill.getEvent().equals(
										Event.ExitResource)) {
							end = fill;
							break;
						}
					}
					Move move = createMove(beg, end);
					if (move.isValid()) {
						moveList.add(move);
					}
				}
			}

			// Sorting by date lets the inner loop stop early.
			Collections.sort(moveList);
			// window equals the opposite-side threshold in detectConflict, the largest gap it can
			// treat as a conflict. It is at least the same-side headway when travel time is not
			// negative.
			int window = trackGroup.getHeadway().getTime()
					+ trackGroup.getTravelTime().getTime();
			for (int i = 0; i < moveList.size(); i++) {
				for (int j = i + 1; j < moveList.size(); j++) {
					Move m1 = moveList.get(i);
					Move m2 = moveList.get(j);

					// Later moves are no earlier than m2, so every further j is also too far from
					// m1.
					if (m2.getDate().getTime() - m1.getDate().getTime() > window) {
						break;
					}
					// Each unordered pair is examined once, with m1 the earlier or same-time move.
					if (detectConflict(m1, m2, trackGroup)) {
						logger.log(
								Level.INFO,
								new StringBuilder(
										"Track group conflict constraint : ")
										.append(m1.getTrain()).append(" (")
										.append(m1.getDate().toString())
										.append(" ")
										.append(m1.getOriginSide())
										.append(m1.getOriginInd())
										.append(" - ")
										.append(m1.getDestinationSide())
										.append(m1.getDestinationInd())
										.append(") is in conflict with ")
										.append(m2.getTrain()).append(" (")
										.append(m2.getDate().toString())
										.append(" ")
										.append(m2.getOriginSide())
										.append(m2.getOriginInd())
										.append(" - ")
										.append(m2.getDestinationSide())
										.append(m2.getDestinationInd())
										.append(") at ")
										.append(trackGroup.getName())
										.append(".").toString());
						valid = false;
					}
				}
			}
		}
		return valid;
	}

	/**
	 * Decides whether beg's train travels coupled with a train already in fillList. It first
	 * collects the trains it is joined with: the trains of the joint arrivals listed on its
	 * arrival, or only its own name when there is no arrival or no joint. The result is true when
	 * any fill in fillList belongs to a train of that name set.
	 */
	private boolean isAssembled(Fill beg, List<Fill> fillList)
			throws ROADEFException {

		ArrivalDAO arrivalDAO = factory.getArrivalDAO();
		ArrayList<String> assembledTrains = new ArrayList<String>();
		Train train = beg.getTrain();

		Arrival arrival = train.getArrival();
		if (arrival != null) {
			JointArrDep joint = arrival.getJointArrDep();
			if (joint != null) {
				for (JointArrDepEntry entry : joint.getEntryList()) {
					Arrival jointArrival = arrivalDAO.loadByName(entry.getArrDep());
					// Joint trains that have no fill at all are left out of the set.
					if (!jointArrival.getTrain().getFill().isEmpty())
						assembledTrains.add(jointArrival.getTrain().getName());
				}
			} else {
				assembledTrains.add(train.getName());
			}
		} else {
			assembledTrains.add(train.getName());
		}

		// Only fills before beg in the train's own list matter. Each EndJunction or EndDisjunction
		// replaces the set, so the last one before beg decides, and a complement of "T1+T2" yields
		// T1 and T2.
		for (Fill fill : train.getFill()) {
			if (fill == beg) {
				break;
			}
			if (fill.getEvent().equals(Event.EndJunction)
					|| fill.getEvent().equals(Event.EndDisjunction)) {
				assembledTrains = new ArrayList<String>(Arrays.asList(fill
						.getComplement().split("\\+")));
			}
		}

		for (Fill fill : fillList) {
			if (assembledTrains.contains(fill.getTrain().getName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Compares two moves by their gate indexes. When both start on the same side, their paths
	 * cross if the origin order and destination order disagree or the origins are equal, and that
	 * counts as a conflict when their dates are less than the headway apart. When they start on
	 * opposite sides, m1's origin is compared with m2's destination, and the threshold is travel
	 * time plus headway.
	 */
	private boolean detectConflict(Move m1, Move m2, TrackGroup trackGroup) {

		if (m1.getOriginSide().equals(m2.getOriginSide())) {
			// Example: A1 to B4 against A3 to B2 gives 1 < 3 and 4 >= 2, so the paths cross, and a
			// date gap under the headway is a conflict.
			if (m1.getOriginInd() < m2.getOriginInd()) {
				if (m1.getDestinationInd() >= m2.getDestinationInd()
						&& Math.abs(m1.getDate().getTime()
								- m2.getDate().getTime()) < trackGroup
								.getHeadway().getTime()) {
					return true;
				}
			} else if (m1.getOriginInd() > m2.getOriginInd()) {
				if (m1.getDestinationInd() <= m2.getDestinationInd()
						&& Math.abs(m1.getDate().getTime()
								- m2.getDate().getTime()) < trackGroup
								.getHeadway().getTime()) {
					return true;
				}
			} else if (Math.abs(m1.getDate().getTime() - m2.getDate().getTime()) < trackGroup
					.getHeadway().getTime()) {
				// Equal origin indexes share the gate, so only the time gap matters.
				return true;
			}
		} else {
			// Example: A1 to B4 against B2 to A3 gives 1 < 3 and 4 >= 2, a conflict if the dates
			// are less than travel time plus headway apart.
			if (m1.getOriginInd() < m2.getDestinationInd()) {
				if (m1.getDestinationInd() >= m2.getOriginInd()
						&& Math.abs(m1.getDate().getTime()
								- m2.getDate().getTime()) < trackGroup
								.getTravelTime().getTime()
								+ trackGroup.getHeadway().getTime()) {
					return true;
				}
			} else if (m1.getOriginInd() > m2.getDestinationInd()) {
				if (m1.getDestinationInd() <= m2.getOriginInd()
						&& Math.abs(m1.getDate().getTime()
								- m2.getDate().getTime()) < trackGroup
								.getTravelTime().getTime()
								+ trackGroup.getHeadway().getTime()) {
					return true;
				}
			} else if (Math.abs(m1.getDate().getTime() - m2.getDate().getTime()) < trackGroup
					.getTravelTime().getTime() + trackGroup.getHeadway().getTime()) {
				// Equal indexes here mean m1 starts at the gate where m2 ends, so only the time
				// gap matters.
				return true;
			}
		}
		return false;
	}

	/**
	 * A gate string is split into a one-character side and an integer index, so "B12" gives side B
	 * and index 12. A null fill, a gate shorter than two characters, or a suffix that does not
	 * parse leaves the matching fields null, and isValid then rejects the move.
	 */
	private Move createMove(Fill beg, Fill end) {
		Move move = new Move();
		if (beg != null) {
			move.setDate(beg.getDate());
			move.setTrain(beg.getTrain().getName());
			if (beg.getGate().length() >= 2) {
				move.setOriginSide(beg.getGate().substring(0, 1));
				// A parse failure is swallowed, and the index stays null.
				try {
					int originInd = Integer
							.parseInt(beg.getGate().substring(1));
					move.setOriginInd(originInd);
				} catch (Exception e) {
				}
			}
		}
		if (end != null) {
			if (end.getGate().length() >= 2) {
				move.setDestinationSide(end.getGate().substring(0, 1));
				try {
					int destinationInd = Integer.parseInt(end.getGate()
							.substring(1));
					move.setDestinationInd(destinationInd);
				} catch (Exception e) {
				}
			}
		}
		return move;
	}

	/**
	 * Uses the same gate splitting as the fill version, taking the consumption's entrance time as
	 * the date and a fixed label in place of a train name. That label appears in conflict
	 * messages.
	 */
	private Move createMove(ImposedConsumption consumption) {
		Move move = new Move();
		move.setTrain("Imposed consumption");
		move.setDate(consumption.getEntranceTime());
		if (consumption.getOriginGate().length() >= 2) {
			move.setOriginSide(consumption.getOriginGate().substring(0, 1));
			try {
				int originInd = Integer.parseInt(consumption.getOriginGate()
						.substring(1));
				move.setOriginInd(originInd);
			} catch (Exception e) {
			}
		}
		if (consumption.getDestinationGate().length() >= 2) {
			move.setDestinationSide(consumption.getDestinationGate().substring(
					0, 1));
			try {
				int destinationInd = Integer.parseInt(consumption
						.getDestinationGate().substring(1));
				move.setDestinationInd(destinationInd);
			} catch (Exception e) {
			}
		}
		return move;
	}
}
