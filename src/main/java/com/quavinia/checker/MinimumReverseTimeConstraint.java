package com.quavinia.checker;

import com.quavinia.checker.bo.Event;
import com.quavinia.checker.bo.Fill;
import com.quavinia.checker.bo.TrackGroup;
import com.quavinia.checker.bo.Train;
import com.quavinia.checker.common.Datetime;
import com.quavinia.checker.common.Duration;
import com.quavinia.checker.common.ROADEFException;
import com.quavinia.checker.io.DAOFactory;
import com.quavinia.checker.io.ParametersDAO;
import com.quavinia.checker.io.TrainDAO;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Minimum Reverse Time constraint.
 */
public class MinimumReverseTimeConstraint implements Constraint {

    /** Factory to get DAOs from. */
    private DAOFactory factory;

    /**
     * Constructor.
     *
     * @param factory Factory to get DAOs from.
     */
    public MinimumReverseTimeConstraint(DAOFactory factory) {
        this.factory = factory;

    }

    /**
     * {@inheritDoc}
     */
    public boolean validate() throws ROADEFException {
        TrainDAO dao = factory.getTrainDAO();
        ParametersDAO parametersDAO = factory.getParametersDAO();
        Duration revTime = parametersDAO.getParameters().getRevTime();
        boolean valid = true;
        Logger logger = Logger.getLogger("logger");

        List<Train> trains = dao.loadAll();
        for (Train train : trains) {
            // A fresh state per train, carrying the required reverse time read once from the
            // parameters.
            IState current = new DefaultState(revTime);
            for (Fill fill : train.getFill()) {
                current = current.handle(fill, logger);
            }
            if (!current.isValid()) {
                //A train has an invalid fill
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

        /** Is the resource fill valid ? */
        private boolean valid;
        /** Needed reverse time on this resource*/
        Duration revTime;

        /**
         * Constructor
         *
         * @param revTime Required reverse time to check in this train fills.
         */
        public DefaultState(Duration revTime) {
            this.valid = true;
            this.revTime = revTime;
        }

        /**
         * Constructor
         *
         * @param valid Is the resource fill valid ?
         * @param revTime Required reverse time to check in this train fills.
         */
        public DefaultState(Duration revTime, boolean valid) {
            this.valid = valid;
            this.revTime = revTime;
        }

        /**
         * {@inheritDoc}
         */
        public IState handle(Fill fill, Logger logger) {
            //Assuming that the resource is reversible if it is not a track group
            if (fill.getEvent().equals(Event.EnterResource) && fill.getResource().getClass()
                    != TrackGroup.class && fill.getDate().getTime() != Datetime.MIN.getTime()) {
                return new ReversibleState(this.revTime, fill, this.valid);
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
     * Reversible state.
     */
    private class ReversibleState implements IState {

        /** Is the resource fill valid ? */
        private boolean valid;
        /** Begining fill. */
        private Fill begin;
        /** Required reverse time on this resource*/
        private Duration revTime;

        /**
         * Constructor.
         *
         * @param revTime Required reverse time to check in this train fills.
         * @param fill Begin fill.
         * @param valid Is the resource fill valid ?
         */
        public ReversibleState(Duration revTime, Fill fill, boolean valid) {
            this.begin = fill;
            this.valid = valid;
            this.revTime = revTime;
        }

        /**
         * {@inheritDoc}
         */
        public IState handle(Fill fill, Logger logger) {
            // A check is made only when both entry and exit gates are known; an empty gate on
            // either side returns to the default state with no check.
            if (fill.getEvent().equals(Event.ExitResource)) {
                // Entering and exiting through gates with the same first character counts as a
                // reversal; only the first character is compared.
                if (!this.begin.getGate().isEmpty() && !fill.getGate().isEmpty()
                        && this.begin.getGate().charAt(0) == fill.getGate().charAt(0)) {
                    int duration = fill.getDate().getTime() - this.begin.getDate().getTime();
                    // Check minimum reverse time
                    if (duration < this.revTime.getTime() && fill.getDate().getTime() != Datetime.MAX.getTime()) {
                        logger.log(Level.INFO, "Minimum reverse time error : " + fill.getTrain().getName()
                                + " minimum reverse time on " + this.begin.getResource().getName() + " at "
                                + this.begin.getDate().toString() + " shoud be " + this.revTime.toString() + " ("
                                + new Duration(duration).toString() + " found).");
                        this.valid = false;
                    }
                }
                // We've just met an ExitResource event, return to DefaultState
                return new DefaultState(this.revTime, this.valid);
            }

            // Events other than ExitResource, including entering another resource, keep the
            // original entry fill as the reference.
            return this;
        }

        /**
         * {@inheritDoc}
         */
        public boolean isValid() {
            return this.valid;
        }
    }
}
