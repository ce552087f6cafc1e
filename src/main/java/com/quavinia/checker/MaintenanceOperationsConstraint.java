package com.quavinia.checker;

import com.quavinia.checker.bo.Event;
import com.quavinia.checker.bo.Facility;
import com.quavinia.checker.bo.Fill;
import com.quavinia.checker.bo.Train;
import com.quavinia.checker.common.Duration;
import com.quavinia.checker.common.ROADEFException;
import com.quavinia.checker.io.DAOFactory;
import com.quavinia.checker.io.TrainDAO;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Maintenance operations constraint.
 */
public class MaintenanceOperationsConstraint implements Constraint {

    /** Factory to get DAOs from. */
    private DAOFactory factory;

    /**
     * Constructor.
     *
     * @param factory Factory to get DAOs from.
     */
    public MaintenanceOperationsConstraint(DAOFactory factory) {
        this.factory = factory;
    }

    /**
     * {@inheritDoc}
     */
    public boolean validate() throws ROADEFException {
        // Trains are validated one by one; the overall result is false if any train ends invalid,
        // and all trains are still processed.
        TrainDAO dao = factory.getTrainDAO();
        boolean valid = true;
        Logger logger = Logger.getLogger("logger");

        List<Train> trains = dao.loadAll();
        for (Train train : trains) {
            // D and T counters start at zero per train and are handed on through every state, so
            // the at-most-one rule spans the whole fill list, not one facility visit.
            IState current = new DefaultState();
            for (Fill fill : train.getFill()) {
                current = current.handle(fill, logger);
            }
            if (!current.isValid()) {
                // A train has an invalid fill.
                valid = false;
            }
        }

        return valid;
    }

    /**
     * State of resource.
     */
    private interface IState {

        /**
         * Method called to handle a fill.
         *
         * @param fill Fill to handle.
         * @param logger Logger used to log validation errors.
         * @return next state.
         */
        IState handle(Fill fill, Logger logger);

        /**
         * Check if fills are valid.
         *
         * @return Return <code>true</code> if fills are valid,
         * <code>false</code> else.
         */
        boolean isValid();
    }

    /**
     * Default state of resource.
     */
    private class DefaultState implements IState {

        /** Is the train valid ? */
        private boolean valid;
        /** Maintenance D on this train. */
        private int maintenanceD;
        /** Maintenance T on this train. */
        private int maintenanceT;

        /**
         * Constructor.
         */
        public DefaultState() {
            this.maintenanceD = 0;
            this.maintenanceT = 0;
            this.valid = true;
        }

        /**
         * Constructor.
         *
         * @param d Number of D maintenance on this train.
         * @param t Number of T maintenance on this train.
         * @param valid Is this train valid.
         */
        public DefaultState(int d, int t, boolean valid) {
            this.maintenanceD = d;
            this.maintenanceT = t;
            this.valid = valid;
        }

        /**
         * {@inheritDoc}
         */
        public IState handle(Fill fill, Logger logger) {
            // Only entering a maintenance facility allows maintenance; any other resource keeps
            // this state and maintenance events there are errors.
            if (fill.getEvent().equals(Event.EnterResource) && fill.getResource().getClass()
                    == Facility.class) {
                return new FacilityState(this.maintenanceD, this.maintenanceT, this.valid);
            } else if (fill.getEvent().equals(Event.BegMaintenance)) {
                logger.log(Level.INFO, "Maintenance operations error : "
                        + fill.getTrain().getName() + " BegMaintenance event must "
                        + "occur after an EnterResource event on a "
                        + "maintenance facility at "
                        + fill.getDate().toString() + ".");
                this.valid = false;
            } else if (fill.getEvent().equals(Event.EndMaintenance)) {
                logger.log(Level.INFO, "Maintenance operations error : "
                        + fill.getTrain().getName() + " EndMaintenance event "
                        + "must occur after a BegMaintenance event "
                        + "on a maintenance facility at "
                        + fill.getDate().toString() + ".");
                this.valid = false;
            }

            return this;
        }

        /**
         * {@inheritDoc}
         */
        public boolean isValid() {
            return this.valid;
        }
    }

    /**
     * Maintenance facility state.
     */
    private class FacilityState implements IState {

        /** Is the resource fill valid ? */
        private boolean valid;
        /** Maintenance D on this train. */
        private int maintenanceD;
        /** Maintenance T on this train. */
        private int maintenanceT;

        /**
         * Constructor
         *
         * @param d Number of D maintenance on this train.
         * @param t Number of T maintenance on this train.
         * @param valid Is this train valid.
         */
        public FacilityState(int d, int t, boolean valid) {
            this.maintenanceD = d;
            this.maintenanceT = t;
            this.valid = valid;
        }

        /**
         * {@inheritDoc}
         */
        public IState handle(Fill fill, Logger logger) {
            if (fill.getEvent().equals(Event.BegMaintenance)) {
                // The operation type must be exactly "D" or "T"; other values are logged but the
                // maintenance state is still entered so the end event is matched.
                if (!(fill.getComplement().equals("D") || fill.getComplement().equals("T"))) {
                    logger.log(Level.INFO, "Maintenance operations error : "
                            + fill.getTrain().getName()
                            + " has an unknown operation type at "
                            + fill.getDate().toString() + ": \""
                            + fill.getComplement() + "\".");
                    this.valid = false;
                }

                // Check if the operation type matches the facility type.
                if (fill.getResource().getClass() == Facility.class) {
                    Facility facility = (Facility) fill.getResource();
                    if (!facility.getType().equals(fill.getComplement())) {
                        logger.log(Level.INFO, "Maintenance operations error : "
                                + fill.getTrain().getName()
                                + " has an non consistent operation type "
                                + "(" + fill.getComplement() + ") at "
                                + fill.getDate().toString() + " (" + facility.getType()
                                + " expected).");
                        this.valid = false;
                    }
                }

                // Counters are not incremented here; counting happens on EndMaintenance, so a
                // begun but never ended operation is not counted.
                return new MaintenanceState(this.maintenanceD, this.maintenanceT, fill,
                        this.valid);
            } else if (fill.getEvent().equals(Event.ExitResource)) {
                return new DefaultState(this.maintenanceD, this.maintenanceT, this.valid);
            } else if (fill.getEvent().equals(Event.EndMaintenance)) {
                logger.log(Level.INFO, "Maintenance operations error : "
                        + fill.getTrain().getName() + " EndMaintenance event "
                        + "must occur after a BegMaintenance event at "
                        + fill.getDate().toString() + ".");
                this.valid = false;
            }

            return this;
        }

        /**
         * {@inheritDoc}
         */
        public boolean isValid() {
            return this.valid;
        }
    }

    /**
     * Maintenance state.
     */
    private class MaintenanceState implements IState {

        /** Is the resource fill valid ? */
        private boolean valid;
        /** Begin fill. */
        private Fill begin;
        /** Maintenance D on this train. */
        private int maintenanceD;
        /** Maintenance T on this train. */
        private int maintenanceT;

        /**
         * Constructor
         *
         * @param d Number of D maintenance on this train.
         * @param t Number of T maintenance on this train.
         * @param fill Begin fill.
         * @param valid Is this train valid.
         */
        public MaintenanceState(int d, int t, Fill fill, boolean valid) {
            this.begin = fill;
            this.maintenanceD = d;
            this.maintenanceT = t;
            this.valid = valid;
        }

        /**
         * {@inheritDoc}
         */
        public IState handle(Fill fill, Logger logger) {
            if (fill.getEvent().equals(Event.EndMaintenance)) {
                Duration expectedDuration = null;
                // Check maintenance operation type consistency between BegMaintenance and
                // EndMaintenance.
                if (fill.getComplement().equals("D") && fill.getComplement().equals(
                        this.begin.getComplement())) {
                    this.maintenanceD++;
                    if (this.maintenanceD > 1) {
                        logger.log(Level.INFO, "Maintenance operations error : "
                                + fill.getTrain().getName()
                                + " must not perform more than one"
                                + " operation of type D at "
                                + fill.getDate().toString());
                        this.valid = false;
                    } else {
                        // The expected duration comes from the train's category; it is set only
                        // for the first operation of a type, so repeats and mismatches skip the
                        // time check.
                        expectedDuration = fill.getTrain().getCategory().getMaintTimeD();
                    }
                } else if (fill.getComplement().equals("T") && fill.getComplement().equals(
                        this.begin.getComplement())) {

                    this.maintenanceT++;
                    if (this.maintenanceT > 1) {
                        logger.log(Level.INFO, "Maintenance operations error : "
                                + fill.getTrain().getName()
                                + " must not perform more than one"
                                + " operation of type T at "
                                + fill.getDate().toString());
                        this.valid = false;
                    } else {
                        expectedDuration = fill.getTrain().getCategory().getMaintTimeT();
                    }

                } else if (!fill.getComplement().equals(this.begin.getComplement())) {
                    logger.log(Level.INFO, "Maintenance operations error : "
                            + fill.getTrain().getName()
                            + " BegMaintenance event and EndMaintenance "
                            + "event don't have the same operation "
                            + "type at " + fill.getDate().toString()
                            + " (BegMaintenance \"" + this.begin.getComplement()
                            + "\" EndMaintenance \"" + fill.getComplement() + "\").");
                    this.valid = false;
                }

                // Check maintenance time.
                int duration = fill.getDate().getTime() - this.begin.getDate().getTime();
                if (expectedDuration != null && duration != expectedDuration.getTime()) {
                    logger.log(Level.INFO, "Maintenance operations error : "
                            + fill.getTrain().getName()
                            + " maintenance time at "
                            + fill.getDate().toString() + " should be "
                            + expectedDuration.toString() + " ("
                            + new Duration(duration).toString() + " found).");
                    this.valid = false;
                }

            } else {
                // Any event other than EndMaintenance right after a begin is an error and is
                // consumed without further checks.
                logger.log(Level.INFO, "Maintenance operations error : "
                        + fill.getTrain().getName()
                        + " EndMaintenance event expected" + " ("
                        + fill.getEvent().toString() + " at "
                        + fill.getDate().toString() + " found).");
                this.valid = false;
            }
            // The train always returns to the facility state, so another operation or an exit may
            // follow.
            return new FacilityState(this.maintenanceD, this.maintenanceT, this.valid);
        }

        /**
         * {@inheritDoc}
         */
        public boolean isValid() {
            return this.valid;
        }
    }
}
