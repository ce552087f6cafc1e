/*
 * Checks that, on every individual track, the summed length of the trains on it never exceeds the
 * track's own length. The fills of a track are sorted by date and swept once. Each entry adds the
 * train category's length and each exit subtracts it. The running total is tested whenever the
 * date moves on, and once more after the last fill.
 */
package com.quavinia.checker;

import com.quavinia.checker.bo.Event;
import com.quavinia.checker.bo.Fill;
import com.quavinia.checker.bo.IndividualTrack;
import com.quavinia.checker.common.Datetime;
import com.quavinia.checker.common.ROADEFException;
import com.quavinia.checker.io.DAOFactory;
import com.quavinia.checker.io.IndividualTrackDAO;

import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Track length constraint.
 * These tests require sort of fills by date, complexity is O(nlnn).
 *
 */
public class TrackLengthConstraint implements Constraint {
    private DAOFactory factory;

    public TrackLengthConstraint(DAOFactory factory) {
        this.factory = factory;
    }

    public boolean validate() throws ROADEFException {
        IndividualTrackDAO individualTrackDAO = factory.getIndividualTrackDAO();
        boolean valid = true;
        Logger logger = Logger.getLogger("logger");

        List<IndividualTrack> individualTrackList = individualTrackDAO.loadAll();
        for (IndividualTrack individualTrack : individualTrackList) {
            // Total length of trains on the individual track
            int length = 0;

            // Sort fills by date
            List<Fill> fillList = individualTrack.getFill();
            // Within one date the order of fills does not matter, because the total is only tested
            // once the date changes.
            Collections.sort(fillList, new SortFillByDate());

            Datetime prev = new Datetime();
            for (Fill fill : fillList) {
                // If cumulative length is greater that individual track length between 2 Datetimes
                if (prev.getTime() != fill.getDate().getTime() && length > individualTrack.getLength()) {
                    // The test runs only when this fill's date differs from the previous one, so
                    // all fills at one instant are netted first. For example, on a 400 m track, a
                    // 300 m train leaving while another 300 m train arrives at the same time is
                    // never counted as 600 m.
                    logger.log(Level.INFO, new StringBuilder("Track length error : ").append(individualTrack.getName()).append(" total length of trains (")
                            .append(length).append("m) exceeds its length (").append(individualTrack.getLength()).append("m) at ")
                            .append(prev.toString()).append(".").toString());
                    valid = false;
                }

                // Events other than EnterResource and ExitResource leave the total unchanged.
                if (fill.getEvent().equals(Event.EnterResource)) {
                    length += fill.getTrain().getCategory().getLength();
                } else if (fill.getEvent().equals(Event.ExitResource)) {
                    length -= fill.getTrain().getCategory().getLength();
                }
                prev = fill.getDate();
            }
            // If cumulative length is greater that individual track length at end of track
            if (length > individualTrack.getLength()) {
                // Catches an excess still present after the last fill, which the test inside the
                // loop never sees because no later date triggers it.
                logger.log(Level.INFO, new StringBuilder("Track length error : ").append(individualTrack.getName()).append(" total length of trains (")
                        .append(length).append(") exceeds its length (").append(individualTrack.getLength()).append(") at ")
                        .append(prev.toString()).append(".").toString());
                valid = false;
            }
        }
        return valid;
    }
}
