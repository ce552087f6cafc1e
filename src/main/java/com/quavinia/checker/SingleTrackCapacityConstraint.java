/*
 * Checks that no single track ever holds more trains than its capacity. Each track's fills are
 * ordered with SortFillByDate and replayed as a running count, +1 per EnterResource and -1 per
 * ExitResource. The count is compared with the capacity each time the date changes and once more
 * after the last fill.
 */
package com.quavinia.checker;

import com.quavinia.checker.bo.Event;
import com.quavinia.checker.bo.Fill;
import com.quavinia.checker.bo.SingleTrack;
import com.quavinia.checker.common.Datetime;
import com.quavinia.checker.common.ROADEFException;
import com.quavinia.checker.io.DAOFactory;
import com.quavinia.checker.io.SingleTrackDAO;

import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SingleTrackCapacityConstraint implements Constraint {

	private DAOFactory factory;

	public SingleTrackCapacityConstraint(DAOFactory factory) {
		this.factory = factory;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.quavinia.checker.Constraint#validate()
	 */
	@Override
	public boolean validate() throws ROADEFException {
		SingleTrackDAO singleTrackDAO = factory.getSingleTrackDAO();
		boolean valid = true;
		Logger logger = Logger.getLogger("logger");
		List<SingleTrack> singleTrackList = singleTrackDAO.loadAll();
		for (SingleTrack singleTrack : singleTrackList) {
			/* number of trains in the single track */
			int nbTrains = 0;
			List<Fill> fillList = singleTrack.getFill();
			/* sort events by chronology */
			Collections.sort(fillList, new SortFillByDate());
			Datetime prev = new Datetime();
			for (Fill fill : fillList) {
				/*
				 * Examine each change of date in the list of fill events of the
				 * single track
				 */
				if (prev.getTime() != fill.getDate().getTime()) {
					if (nbTrains > singleTrack.getCapacity()) {
						logger.log(
								Level.INFO,
								new StringBuilder(
										"Single track capacity error : ")
										.append(singleTrack.getName())
										.append(" number of trains (")
										.append(nbTrains)
										.append(") exceeds its capacity (")
										.append(singleTrack.getCapacity())
										.append(") at ")
										.append(prev.toString()).append(".")
										.toString());
						valid = false;
					}
				}
				if (fill.getEvent().equals(Event.EnterResource)) {
					nbTrains++;
				} else if (fill.getEvent().equals(Event.ExitResource)) {
					nbTrains--;
				}
				// prev keeps the date whose events are being accumulated, and that date is the one
				// named in the log.
				prev = fill.getDate();
			}
			// Covers the events of the last date, which no later date change would test.
			if (nbTrains > singleTrack.getCapacity()) {
				logger.log(
						Level.INFO,
						new StringBuilder("Single track capacity error : ")
								.append(singleTrack.getName())
								.append(" number of trains (")
								.append(nbTrains)
								.append(") exceeds its capacity (")
								.append(singleTrack.getCapacity()).append(") ")
								.append("at ").append(prev.toString())
								.append(".").toString());
				valid = false;
			}
		}
		return valid;
	}
}
