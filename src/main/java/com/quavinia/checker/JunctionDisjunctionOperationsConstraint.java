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
 * Junction and disjunction operations constraint.
 */
public class JunctionDisjunctionOperationsConstraint implements Constraint {

    /** Factory to get DAOs from. */
    private DAOFactory factory;

    /**
     * Constructor.
     *
     * @param factory Factory to get DAOs from.
     */
    public JunctionDisjunctionOperationsConstraint(DAOFactory factory) {
        this.factory = factory;
    }

    /**
     * {@inheritDoc}
     */
    public final boolean validate() throws ROADEFException {
        // Each train is checked independently with a fresh state machine; one train's invalid fill
        // sets the overall result false but does not stop the loop, so every train's errors are
        // logged.
        TrainDAO dao = factory.getTrainDAO();
        boolean valid = true;
        Logger logger = Logger.getLogger("logger");

        List<Train> trains = dao.loadAll();
        for (Train train : trains) {
            // Validity travels from state to state through the constructors, so a failure recorded
            // in any state is still reported by whichever state ends the fill list.
            IState current = new DefaultState(factory);
            for (Fill fill : train.getFill()) {
                current = current.handle(fill, logger);
            }
            // Only the final state is asked; a train whose fills end inside a junction or on a
            // resource is judged only by the errors already logged.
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

        /** Factory to get DAOs from. */
        private DAOFactory factory;

        /**
         * Constructor
         *
         * @param factory Factory to get DAOs from.
         */
        public DefaultState(DAOFactory factory) {
            this.valid = true;
            this.factory = factory;
        }

        /**
         * Constructor
         *
         * @param valid Is the resource fill valid.
         * @param factory Factory to get DAOs from.
         */
        public DefaultState(DAOFactory factory, boolean valid) {
            this.valid = valid;
            this.factory = factory;
        }

        /**
         * {@inheritDoc}
         */
        public IState handle(Fill fill, Logger logger) {
            // Entering anything other than a track group opens a resource context; entering a
            // track group keeps the train in this state, so junction events there are reported as
            // errors.
            if (fill.getEvent().equals(Event.EnterResource) && fill.getResource().getClass()
                    != TrackGroup.class) {
                return new ResourceState(this.factory, this.valid);
            }

            // Outside a resource every junction or disjunction event is out of order; the state is
            // kept so later fills are still checked.
            if (fill.getEvent().equals(Event.BegJunction)) {
                logger.log(Level.INFO, "Junctions and disjunctions operations error : "
                        + fill.getTrain().getName() + " BegJunction event must occur after"
                        + " an EnterResource event on a resource at "
                        + fill.getDate().toString() + ".");
                this.valid = false;
            } else if (fill.getEvent().equals(Event.BegDisjunction)) {
                logger.log(Level.INFO, "Junctions and disjunctions operations error : "
                        + fill.getTrain().getName() + " BegDisjunction event must occur after "
                        + "an EnterResource event on a resource at "
                        + fill.getDate().toString() + ".");
                this.valid = false;
            } else if (fill.getEvent().equals(Event.EndJunction)) {
                logger.log(Level.INFO, "Junctions and disjunctions operations error : "
                        + fill.getTrain().getName() + " EndJunction event must occur after "
                        + "a BegJunction event at " + fill.getDate().toString() + ".");
                this.valid = false;
            } else if (fill.getEvent().equals(Event.EndDisjunction)) {
                logger.log(Level.INFO, "Junctions and disjunctions operations error : "
                        + fill.getTrain().getName() + " EndDisjunction event must occur after a "
                        + "BegDisjunction event at " + fill.getDate().toString() + ".");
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
     * Resource state.
     */
    private class ResourceState implements IState {

        /** Is the resource fill valid ? */
        private boolean valid;

        /** Factory to get DAOs from. */
        private DAOFactory factory;

        /**
         * Constructor
         *
         * @param factory Factory to get DAOs from.
         * @param valid Is the resource fill valid ?
         */
        public ResourceState(DAOFactory factory, boolean valid) {
            this.valid = valid;
            this.factory = factory;
        }

        /**
         * {@inheritDoc}
         */
        public IState handle(Fill fill, Logger logger) {
            // A begin event records its fill so the matching end can measure the elapsed time
            // against it.
            if (fill.getEvent().equals(Event.BegJunction)) {
                return new JunctionState(this.factory, fill, this.valid);
            } else if (fill.getEvent().equals(Event.BegDisjunction)) {
                return new DisjunctionState(this.factory, fill, this.valid);
            } else if (fill.getEvent().equals(Event.ExitResource)) {
                // Leaving the resource drops back to the default state; a junction begun but not
                // ended never reaches this branch, because the junction state consumes the next
                // fill.
                return new DefaultState(this.factory, this.valid);
            } else if (fill.getEvent().equals(Event.EndJunction)) {
                logger.log(Level.INFO, "Junctions and disjunctions operations error : "
                        + fill.getTrain().getName() + " EndJunction event " + "must occur after "
                        + "a BegJunction event at " + fill.getDate().toString() + ".");
                this.valid = false;
            } else if (fill.getEvent().equals(Event.EndDisjunction)) {
                logger.log(Level.INFO, "Junctions and disjunctions operations error : "
                        + fill.getTrain().getName() + " EndDisjunction event must occur after a "
                        + "BegDisjunction event on a maintenance facility at "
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
     * Junction state.
     */
    private class JunctionState implements IState {

        /** Is the resource fill valid ? */
        private boolean valid;
        /** Begining fill. */
        private Fill begin;
        /** Factory to get DAOs from. */
        private DAOFactory factory;

        /**
         * Constructor
         *
         * @param factory Factory to get DAOs from.
         * @param fill Begin fill.
         * @param valid Is the resource fill valid ?
         */
        public JunctionState(DAOFactory factory, Fill fill, boolean valid) {
            this.begin = fill;
            this.valid = valid;
            this.factory = factory;
        }

        /**
         * {@inheritDoc}
         */
        public IState handle(Fill fill, Logger logger) {
            if (fill.getEvent().equals(Event.EndJunction)) {
                // Elapsed time in the units of getTime(); for example a begin at 100 and an end at
                // 115 gives 15, which must equal the junction time exactly, not merely be at least
                // it.
                int duration = fill.getDate().getTime() - this.begin.getDate().getTime();

                // Check junction time.
                Duration junTime = this.factory.getParametersDAO().getParameters()
                        .getJunTime();
                if (duration != junTime.getTime()) {
                    logger.log(Level.INFO, "Junctions and disjunctions operations error : "
                            + fill.getTrain().getName() + " junction time at "
                            + fill.getDate().toString() + " should be "
                            + junTime.toString() + " ("
                            + new Duration(duration).toString() + " found).");
                    this.valid = false;
                }
            } else {
                // The fill right after BegJunction must be its EndJunction; any other event, even
                // ExitResource, is an error and that fill is not re-examined.
                logger.log(Level.INFO, "Junctions and disjunctions operations error : "
                        + fill.getTrain().getName() + " EndJunction event was expected "
                        + "at " + fill.getDate().toString() + ".");
                this.valid = false;
            }

            // After the end, or after the error, the train is back inside the resource, so another
            // junction or an exit may follow.
            return new ResourceState(this.factory, this.valid);
        }

        /**
         * {@inheritDoc}
         */
        public boolean isValid() {
            return this.valid;
        }
    }

    /**
     * Disjunction state.
     */
    private class DisjunctionState implements IState {

        /** Is the resource fill valid ? */
        private boolean valid;
        /** Begining fill. */
        private Fill begin;
        /** Factory to get DAOs from. */
        private DAOFactory factory;

        /**
         * Constructor
         *
         * @param factory Factory to get DAOs from.
         * @param fill Begin fill.
         * @param valid Is the resource fill valid ?
         */
        public DisjunctionState(DAOFactory factory, Fill fill, boolean valid) {
            this.begin = fill;
            this.valid = valid;
            this.factory = factory;
        }

        /**
         * {@inheritDoc}
         */
        public IState handle(Fill fill, Logger logger) {
            if (fill.getEvent().equals(Event.EndDisjunction)) {
                // Same exact-match rule as junctions, but against the disjunction time parameter.
                int duration = fill.getDate().getTime() - this.begin.getDate().getTime();

                // Check disjunction time.
                Duration disjTime = this.factory.getParametersDAO().getParameters()
                        .getDisjTime();
                if (duration != disjTime.getTime()) {
                    logger.log(Level.INFO, "Junctions and disjunctions operations error : "
                            + fill.getTrain().getName()
                            + " disjunction time at "
                            + fill.getDate().toString() + " should be "
                            + disjTime.toString() + " ("
                            + new Duration(duration).toString() + " found).");
                    this.valid = false;
                }
            } else {
                logger.log(Level.INFO, "Junctions and disjunctions operations error : "
                        + fill.getTrain().getName() + " EndDisjunction event was expected "
                        + "at " + fill.getDate().toString() + ".");
                this.valid = false;
            }

            // A mismatched event is consumed here as well; an ExitResource seen instead of
            // EndDisjunction leaves the train in the resource state.
            return new ResourceState(this.factory, this.valid);
        }

        /**
         * {@inheritDoc}
         */
        public boolean isValid() {
            return this.valid;
        }
    }
}
