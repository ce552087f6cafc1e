/*
 * Checks that no yard ever holds more trains than its capacity, by sweeping a timeline for each
 * yard. Fill entries become +1 for EnterResource and -1 for ExitResource. Each imposed consumption
 * on that yard adds +nb at its start and -nb at its end. The events are sorted and a running count
 * is kept. Every overload is logged and makes validate return false, but the sweep continues, so
 * all overloads are reported.
 */
package com.quavinia.checker;

import com.quavinia.checker.bo.Event;
import com.quavinia.checker.bo.Fill;
import com.quavinia.checker.bo.ImposedConsumption;
import com.quavinia.checker.bo.Yard;
import com.quavinia.checker.common.Datetime;
import com.quavinia.checker.common.ROADEFException;
import com.quavinia.checker.io.DAOFactory;
import com.quavinia.checker.io.ImposedConsumptionDAO;
import com.quavinia.checker.io.YardDAO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class YardOverloadConstraint implements Constraint {

	private DAOFactory factory;

	/**
	 * Events sort by time, then by balance ascending, so exits and removals at the same instant
	 * come before entries. A train leaving at 10:00 therefore frees its place for one arriving at
	 * 10:00.
	 */
	private class YardEvent implements Comparable<YardEvent> {
		private Datetime date;
		private int balance;

		public YardEvent(Datetime date, int modification) {
			this.date = date;
			this.balance = modification;
		}

		public Datetime getDate() {
			return date;
		}

		public int getBalance() {
			return balance;
		}

		public int compareTo(YardEvent y) {
			if (date.getTime() < y.date.getTime())
				return -1;
			else
			if (date.getTime() > y.date.getTime())
				return 1;

			if (balance < y.balance)
				return -1;
			else
			if (balance > y.balance)
				return 1;

			return 0;
		}
	}

	public YardOverloadConstraint(DAOFactory factory) {
		this.factory = factory;
	}

	public boolean validate() throws ROADEFException {
		boolean valid = true;

		YardDAO yardDAO = factory.getYardDAO();
		ImposedConsumptionDAO consumptionDAO = factory.getImposedConsumptionDAO();

		Logger logger = Logger.getLogger("logger");

		List<ImposedConsumption> consumptionList = consumptionDAO.loadAll();

		// for each yard
		for (Yard yard : yardDAO.loadAll()) {
			ArrayList<YardEvent> eventList = new ArrayList<YardEvent>();

			// fill event list
			for (Fill fill : yard.getFill()) {
				if (fill.getEvent().equals(Event.EnterResource))
					eventList.add(new YardEvent(fill.getDate(), 1));
				else
				if (fill.getEvent().equals(Event.ExitResource))
					eventList.add(new YardEvent(fill.getDate(), -1));
			}

			for (ImposedConsumption consumption : consumptionList) {
				// Matches by reference, so only consumptions holding this very yard object are
				// counted. A null nb throws NullPointerException when unboxed.
				if (consumption.getResource() == yard) {
					eventList.add(new YardEvent(consumption.getBeg(), consumption.getNb()));
					eventList.add(new YardEvent(consumption.getEnd(), -consumption.getNb()));
				}
			}

			Collections.sort(eventList);

			// check overloading
			int nbTrain = 0;
			for (YardEvent event : eventList) {
				nbTrain += event.getBalance();
				// Only increases are flagged, so a count that is already too high is not reported
				// again as trains leave. With capacity 2 and three entries at once, the third
				// entry brings the count to 3 and is logged.
				if (nbTrain > yard.getCapacity() && event.getBalance() > 0) {
					logger.log(Level.INFO, new StringBuilder(
							"Yard overload constraint : ").append(yard.getName())
							.append(" at ").append(event.getDate().toString())
							.append(" there are ").append(nbTrain)
							.append(" trains.").toString());
					valid = false;
				}
			}
		}

		return valid;
	}

}
