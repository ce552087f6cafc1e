/*
 * Checks, train by train, that each ExitResource fill is immediately followed by a fill that
 * matches the resource's gate graph. The fills are walked in list order with one piece of state,
 * the pending exit. An ExitResource sets it, and the very next fill is judged against it before it
 * is cleared. An EnterResource must come through the neighbour of the exit gate, and an ExitSystem
 * after a track group needs an existing exit gate. Any other event fails.
 */
package com.quavinia.checker;

import com.quavinia.checker.bo.Event;
import com.quavinia.checker.bo.Fill;
import com.quavinia.checker.bo.Gate;
import com.quavinia.checker.bo.TrackGroup;
import com.quavinia.checker.bo.Train;
import com.quavinia.checker.common.ROADEFException;
import com.quavinia.checker.io.DAOFactory;
import com.quavinia.checker.io.TrainDAO;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Transition constraint.
 * Every ExitResource event of a train must be followed by an EnterResource event through the
 * neighbouring gate, or by an ExitSystem event.
 *
 */
public class TransitionConstraint implements Constraint {
    private final DAOFactory factory;

    public TransitionConstraint(DAOFactory factory) {
        this.factory = factory;
    }

    public boolean validate() throws ROADEFException {
        TrainDAO dao = factory.getTrainDAO();
        boolean valid = true;
        Logger logger = Logger.getLogger("logger");

        List<Train> trainList = dao.loadAll();
        for (Train train : trainList) {
            // The pending exit is reset for each train, so it is never matched with another
            // train's fills. A train whose last fill is an ExitResource leaves it pending and
            // reports nothing.
            Fill previousExit = null;
            for (Fill fill : train.getFill()) {
                // With no pending exit, fills other than ExitResource are not checked.
                if (previousExit == null) {
                    if (fill.getEvent().equals(Event.ExitResource)) {
                        previousExit = fill;
                    }
                } else {
                    // EnterResource event : the exit gate and the entry gate must be neighbours
                    if (fill.getEvent().equals(Event.EnterResource)) {
                        // Check transition validity
                        boolean isTransitionCorrect = false;
                        // A gate is named by its side followed by its index. So a gate with side B
                        // and index 1 matches an exit gate written B1, and if its neighbour has
                        // side A and index 3 on resource Y, the entry fill must be A3 on Y. The
                        // resource test uses ==, so the entry must refer to the very object the
                        // gate returns.
                        for (Gate gate : previousExit.getResource().getGates()) {
                            if (previousExit.getGate().equals(gate.getSide() + gate.getIndex()) &&
                                    fill.getGate().equals(gate.getNeighborSide() + gate.getNeighborIndex()) &&
                                    fill.getResource() == gate.getNeighborResource()) {
                                isTransitionCorrect = true;
                                break;
                            }
                        }

                        if (!isTransitionCorrect) {
                            logger.log(Level.INFO, new StringBuilder("Transition error : ").append(train.getName()).append(" has an incorrect ")
                                    .append("transition from ").append(previousExit.getResource().getName()).append(" ").append(previousExit.getGate())
                                    .append(" to ").append(fill.getResource().getName()).append(" ").append(fill.getGate()).append(" at ")
                                    .append(fill.getDate().toString()).append(".").toString());
                            valid = false;
                        }
                    }
                    // ExitSystem event : after a track group, the exit gate must exist
                    else if (fill.getEvent().equals(Event.ExitSystem)) {
                        boolean isTransitionCorrect = false;
                        // An exit to the system is only checked when the resource left is a track
                        // group. After any other resource, an ExitSystem is accepted as it is.
                        if (previousExit != null && previousExit.getResource().getClass() == TrackGroup.class) {
                            Gate exitGate = null;
                            for (Gate gate : previousExit.getResource().getGates()) {
                                if (previousExit.getGate().equals(gate.getSide() + gate.getIndex())) {
                                    exitGate = gate;
                                    isTransitionCorrect = true;
                                    break;
                                }
                            }

                            if (!isTransitionCorrect) {
                                logger.log(Level.INFO, new StringBuilder("Transition error : ").append(train.getName()).append(" has an incorrect ")
                                        .append("gate at").append(previousExit.getResource().getName()).append(" (").append(previousExit.getGate())
                                        .append(" does ").append("not exist).").toString());
                                valid = false;
                            }
                        }
                    }
                    // Otherwise error
                    else {
                        // Any event other than EnterResource or ExitSystem right after an exit is
                        // an error, including another ExitResource.
                        logger.log(Level.INFO, new StringBuilder("Transition error : ").append(train.getName()).append(" EnterResource event expected")
                                .append(" after an ExitResource event at ").append(fill.getDate().toString()).append(" (").append(fill.getEvent().toString())
                                .append(" found).").toString());
                        valid = false;
                    }
                    // Clearing here consumes the follower, whatever its event. It is not reused as
                    // a new pending exit, so tracking resumes at the next ExitResource after it.
                    previousExit = null;
                }
            }
        }
        return valid;
    }
}
