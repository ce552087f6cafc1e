package com.quavinia.checker;

import com.quavinia.checker.bo.Event;
import com.quavinia.checker.bo.Fill;
import com.quavinia.checker.bo.TrackGroup;
import com.quavinia.checker.bo.Train;
import com.quavinia.checker.common.Duration;
import com.quavinia.checker.common.ROADEFException;
import com.quavinia.checker.io.DAOFactory;
import com.quavinia.checker.io.TrainDAO;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Duration of track group use constraint.
 * 
 * This constraint is complex because we need to check sequences of fills. In fact, a transition through
 * a group is composed by 2 fill : entry and exit. There are multiple  possibilities of invalid fill data regarding
 * this constraint :
 * 1- entry and exit are too close
 * 2- entry and exit are too far
 * 3- entry and exit are on the same gate.
 * 4- there is an entry fill not directly followed by an exit fill
 * 5- there is an starting or ending event in the fill list on a group (but this is not the responsibility of this
 * constraint)
 * So we use design pattern State to check sequences.
 *
 */
public class TrackGroupUseConstraint implements Constraint {
    private DAOFactory factory;

    public TrackGroupUseConstraint(DAOFactory factory) {
        this.factory = factory;
    }

    /**
     * Runs every train's fills through the state machine and returns false if any train ends
     * invalid. All trains are still checked, so every error gets logged.
     */
    public boolean validate() throws ROADEFException {
        TrainDAO trainDAO = factory.getTrainDAO();
        boolean valid = true;
        Logger logger = Logger.getLogger("logger");

        List<Train> trainList = trainDAO.loadAll();
        for (Train train : trainList) {
            // A fresh state per train, so a group sequence never spans two trains.
            IState state = new DefaultState();
            for (Fill fill : train.getFill()) {
                // The returned state replaces the current one. DefaultState returns itself for
                // fills that do not open a group sequence.
                state = state.handle(fill, logger);
            }
            if (!state.isValid())
                valid = false;
        }
        return valid;
    }

    /**
     * States by which the train runs.
     * Method handle should be used after each fill.
     * Note that the beginning of each sequence is processed by the default state.
     */
    private interface IState {

        /**
         * Process behavior of the state.
         */
        IState handle(Fill fill, Logger logger);

        /**
         * Validity of the train in this state and previous states.
         */
        boolean isValid();
    }

    /**
     * Default state before any sequence.
     * Processes the first event of any sequence : Enter Event on a group.
     */
    private class DefaultState implements IState {
        /**
         * Validity of the train (true by default).
         */
        private boolean valid;

        public DefaultState() {
            valid = true;
        }

        public DefaultState(boolean valid) {
            this.valid = valid;
        }

        /**
         * The class test is exact, so a subclass of TrackGroup does not open a sequence. Exits and
         * entries on other resources leave the state unchanged.
         */
        public IState handle(Fill fill, Logger logger) {
            IState state;
            // New state if the fill event is EnterResource on a group
            if (fill.getEvent().equals(Event.EnterResource) && fill.getResource().getClass() == TrackGroup.class) {
                // The new state inherits the validity so far, so an earlier error keeps the train
                // invalid.
                state = new TrackGroupState(fill, valid);
            }
            // Same state for any other fill
            else {
                state = this;
            }
            return state;
        }

        public boolean isValid() {
            return valid;
        }
    }

    /**
     * State where the train runs on a group.
     * This state is different from default state because a fill event will be processed because
     * some errors are possible :
     * 1- entry and exit are too close
     * 2- entry and exit are too far
     * 3- entry and exit are on the same side.
     */
    private class TrackGroupState implements IState {
        /**
         * Fill of the enter event on the group.
         */
        private Fill begin;
        /**
         * Validity of the train on this group and in the past.
         */
        private boolean valid;

        public TrackGroupState(Fill fill, boolean valid) {
            begin = fill;
            this.valid = valid;
        }

        public IState handle(Fill fill, Logger logger) {
            IState state;

            // Any ExitResource closes the sequence. The travel time and entry gate are taken from
            // the entry fill.
            if (fill.getEvent().equals(Event.ExitResource)) {
                TrackGroup trackGroup = (TrackGroup) begin.getResource();
                // Errors 1 and 2
                int duration = fill.getDate().getTime() - begin.getDate().getTime();
                // The gap must equal the group travel time exactly. With entry at 100 and travel
                // time 60, an exit at 150 or 170 is reported and only 160 passes.
                if (duration != trackGroup.getTravelTime().getTime()) {
                    logger.log(Level.INFO, new StringBuilder("Duration of use of track groups error : ").append(fill.getTrain().getName()).append(" travel time on ")
                            .append(begin.getResource().getName()).append(" at ").append(begin.getDate().toString()).append(" shoud be ")
                            .append(trackGroup.getTravelTime().toString()).append(" (").append(new Duration(duration).toString()).append(" found).").toString());
                    valid = false;
                }

                // Error 3
                if (!begin.getGate().isEmpty() && !fill.getGate().isEmpty() && begin.getGate().charAt(0) == fill.getGate().charAt(0)) {
                    // Reached when both gates are non-empty and share their first character, the
                    // side. For example "A1" then "A2" is reported, while "A1" then "B1" passes.
                    logger.log(Level.INFO, new StringBuilder("Duration of use of track groups error : ").append(fill.getTrain().getName())
                            .append(" ExitResource event on ").append(begin.getResource().getName()).append(" at ").append(fill.getDate().toString())
                            .append(" sould occur on the opposite side (entry gate ").append(begin.getGate()).append(", exit gate ").append(fill.getGate())
                            .append(").").toString());
                    valid = false;
                }

                // Return to default state, keeping the validity
                state = new DefaultState(valid);
            }
            // Error 4
            else {
                // Exit event of a group must be the 2nd event after an entry (no other event is possible).
                logger.log(Level.INFO, new StringBuilder("Duration of use of track groups error : ").append(fill.getTrain().getName())
                        .append(" EnterResource event on ").append(begin.getResource().getName()).append(" at ").append(begin.getDate().toString())
                        .append(" must be followed by an ExitResource event").toString());
                // Any fill other than an exit right after the entry is reported, whatever its
                // event.
                valid = false;

                // Return to default state, keeping the validity, and let it handle this fill so
                // that an entry on another group starts its own sequence
                state = new DefaultState(valid).handle(fill, logger);
            }

            // Either branch leaves this group's sequence. The state returned keeps the validity,
            // so later sequences are still checked and the error is kept.
            return state;
        }

        public boolean isValid() {
            return valid;
        }
    }
}
