/*
 * Checks that each train's schedule leaves the system in a legal way, reading every train's fill
 * list backwards from its last event. A train with a Departure fill must show these events in
 * reverse order: ExitSystem on the last track group of that departure's sequence, an
 * ExitResource/EnterResource pair on each track group of the sequence, an ExitResource on a
 * Platform, and the Departure itself. A train with no Departure fill must instead end with
 * ExitSystem preceded by ExitResource on the same resource, both at Datetime.MAX. Fills left
 * before the checked ones must hold no further Departure. A failure is logged at INFO and makes
 * validate return false, but the other trains are still checked.
 */
package com.quavinia.checker;

import com.quavinia.checker.bo.ArrDepSequence;
import com.quavinia.checker.bo.Departure;
import com.quavinia.checker.bo.Event;
import com.quavinia.checker.bo.Fill;
import com.quavinia.checker.bo.Gate;
import com.quavinia.checker.bo.Platform;
import com.quavinia.checker.bo.Resource;
import com.quavinia.checker.bo.Train;
import com.quavinia.checker.common.Datetime;
import com.quavinia.checker.common.ROADEFException;
import com.quavinia.checker.io.DAOFactory;
import com.quavinia.checker.io.DepartureDAO;
import com.quavinia.checker.io.TrainDAO;

import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ExitConstraint implements Constraint
{
    /**
     * Source of the train and departure DAOs read by validate; set once by the constructor.
     */
    private DAOFactory factory;

    /**
	 * Constructeur.
	 * @param factory
	 */
    public ExitConstraint(DAOFactory factory)
    {
    	this.factory = factory;
    }

	/**
	 * Validation de la contrainte.
	 * @return
	 */
    public final boolean validate() throws ROADEFException {
        TrainDAO trainDAO = factory.getTrainDAO();
        DepartureDAO departureDAO = factory.getDepartureDAO();
        // Starts true and is only ever set to false, so one failure anywhere makes the whole
        // result false while later trains are still checked.
        boolean valid = true;
        // Rule breaches go to the logger named "logger" at INFO level and are not thrown; only the
        // DAOs may raise ROADEFException.
        Logger logger = Logger.getLogger("logger");

        // Each train's fill list is walked backwards below, so its last element is taken as the
        // train's final event.
        List<Train> trainList = trainDAO.loadAll();
        for (Train train: trainList) {
            List<Fill> fillList = train.getFill();
            // A train with no events has nothing to end, so it is neither checked nor counted as
            // an error.
            if (fillList.isEmpty())
            {
                continue;
            }

            // Stays null when the train has no Departure fill, which selects the Datetime.MAX
            // branch below.
            Departure departure = null;
            boolean isDepartureCorrect = true;
            // Only the first Departure fill is looked up: other events continue the scan and the
            // break after a Departure ends it. Any later Departure is caught by the uniqueness
            // scan at the end.
            for (Fill fill: fillList) {
                if (!fill.getEvent().equals(Event.Departure))
                {
                    continue;
                }
                else
                {
                    // The fill's complement holds the departure's name, resolved through the DAO.
                    departure = departureDAO.loadByName(fill.getComplement());
                    if (departure == null)
                    {
                        logger.log(Level.INFO, "Exit of the system error : " + train.getName() + " has an unknown " +
                                "departure" + " (" + fill.getComplement() + ").");
                        // With no departure there is no sequence to compare against, so the whole
                        // backward walk for this train is skipped.
                        isDepartureCorrect = false;
                        valid = false;
                    }
                }

                break;
            }
            // False only when the departure name failed to resolve.
            if (isDepartureCorrect) {
                // Starts past the last fill, so each previous() moves one event earlier. The same
                // iterator is shared by every stage below, so the stages must run in this order.
                ListIterator<Fill> itr = fillList.listIterator(fillList.size());
                Fill fill = null;
                if (departure != null) {
                    ArrDepSequence sequence = null;
                    List<ArrDepSequence> arrDepSequenceList = departure.getDepSequence();
                    // Sorted in place with SortArrDepSequenceByOrder, then read from the end so
                    // the last sequence element is matched against the train's latest events.
                    Collections.sort(arrDepSequenceList, new SortArrDepSequenceByOrder());
                    ListIterator<ArrDepSequence> itrSequence = arrDepSequenceList.listIterator(arrDepSequenceList.size());
                    // Vérification de la terminaison de train par une ExitSystem.
                    if (itr.hasPrevious()) {
                        // The train's last event must be ExitSystem on the track group of the last
                        // sequence element. Track groups are compared with !=, so the fill must
                        // refer to that very object.
                        fill = itr.previous();
                        // Reads the last element from getDepSequence() after the sort above.
                        sequence = departure.getDepSequence().get(departure.getDepSequence().size() - 1);
                        if (!fill.getEvent().equals(Event.ExitSystem)) {
                            logger.log(Level.INFO, "Exit of the system error : " + train.getName() + " must end with an ExitSystem " +
                                    "event (" + fill.getEvent().toString() + " found).");
                            valid = false;
                            continue;
                        } else if (fill.getResource() != sequence.getTrackGroup()) {
                            logger.log(Level.INFO, "Exit of the system error : " + train.getName() + " ExitSystem event must occur " +
                                    "on " + sequence.getTrackGroup().getName() + " (" + fill.getResource().getName() + " found).");
                            valid = false;
                            continue;
                        }
                    } else {
                        logger.log(Level.INFO, "Exit of the system error : " + train.getName() + " must end with an ExitSystem " +
                                "event (schedule missing).");
                        valid = false;
                        continue;
                    }

                    // Set false when the track-group walk breaks off, which skips the platform and
                    // Departure checks below.
                    boolean isSequenceValid = true;
                    // True only on the first pass, the last track group in the sequence, where the
                    // train leaves the system; only there is the exit gate checked.
                    boolean firstTg = true;
                    // Vérification de la présence d'une paire d'événements EnterResource, ExitResource sur chaque
                    // TG avec une gate d'entrée/sortie correcte sur le premier TG.
                    while (itrSequence.hasPrevious()) {
                        // Each pass consumes two fills, ExitResource and then EnterResource, on
                        // one track group. Example: sequence TG1, TG2 and fills Departure,
                        // ExitResource(platform), EnterResource TG1, ExitResource TG1,
                        // EnterResource TG2, ExitResource TG2, ExitSystem TG2. The first pass
                        // matches TG2's pair and the second TG1's pair.
                        sequence = itrSequence.previous();
                        if (itr.hasPrevious()) {
                            fill = itr.previous();
                            // Walking back, ExitResource comes before EnterResource. A wrong
                            // event, or a fill on another track group, ends the walk for this
                            // train.
                            if (!fill.getEvent().equals(Event.ExitResource)) {
                                logger.log(Level.INFO, "Exit of the system error : " + train.getName() + " ExitResource expected " +
                                        "(" + fill.getEvent().toString() + " at " + fill.getDate().toString() + " found).");
                                valid = false;
                                isSequenceValid = false;
                                break;
                            } else if (fill.getResource() != sequence.getTrackGroup()) {
                                logger.log(Level.INFO, "Exit of the system error : " + train.getName() + " ExitResource event must " +
                                        "occur on " + sequence.getTrackGroup().getName() + " (" + fill.getResource().getName() +
                                        " at " + fill.getDate().toString() + " found).");
                                valid = false;
                                isSequenceValid = false;
                                break;
                            }

                            if (firstTg)
                            {
                                Gate exitGate = null;

                                // The fill's gate text must equal some gate's getSide() +
                                // getIndex() on this resource; the first match is taken.
                                for (Gate gate : fill.getResource().getGates())
                                {
                                    if (fill.getGate().equals(gate.getSide() + gate.getIndex()))
                                    {
                                        exitGate = gate;
                                        break;
                                    }
                                }
                                // No gate of the resource carries that label, so the exit point is
                                // undefined.
                                if (exitGate == null)
                                {
                                    logger.log(Level.INFO, "Exit of the system error : " + train.getName() +
                                            " ExitResource event must" +
                                            " define an existing gate on " + sequence.getTrackGroup().getName());
                                    valid = false;
                                    isSequenceValid = false;
                                    break;
                                }
                                else
                                {
                                    // A gate with a neighbour resource leads further into the
                                    // network, so leaving the system through it is rejected. Only
                                    // a gate with no neighbour counts as an exit.
                                    if (exitGate.getNeighborResource() != null)
                                    {
                                        logger.log(Level.INFO, "Exit of the system error : " + train.getName() +
                                                " has an incorrect " +
                                                "gate at " + fill.getResource().getName() + " (" + fill.getGate() +
                                                " is not an entrance of " +
                                                "the system as it is connected with " +
                                                exitGate.getNeighborResource().getName() + ")");
                                        valid = false;
                                        isSequenceValid = false;
                                        break;
                                    }
                                }
                            }
                            // Cleared after the first pass, so the gate checks apply to the
                            // outermost track group only.
                            firstTg = false;

                            // Running out of fills here means this ExitResource has no matching
                            // EnterResource.
                            if (itr.hasPrevious()) {
                                fill = itr.previous();
                                if (!fill.getEvent().equals(Event.EnterResource)) {
                                    logger.log(Level.INFO, "Exit of the system error : " + train.getName() + " EnterResource expected " +
                                            "(" + fill.getEvent().toString() + " at " + fill.getDate().toString() + " found).");
                                    valid = false;
                                    isSequenceValid = false;
                                    break;
                                } else if (fill.getResource() != sequence.getTrackGroup()) {
                                    logger.log(Level.INFO, "Exit of the system error : " + train.getName() + " EnterResource event " +
                                            "must occur on " + sequence.getTrackGroup().getName() + " (" + fill.getResource().getName() +
                                            " at " + fill.getDate().toString() + " found).");
                                    valid = false;
                                    isSequenceValid = false;
                                    break;
                                }

                            } else {
                                logger.log(Level.INFO, "Exit of the system error : " + train.getName() + " EnterResource expected " +
                                        "(schedule missing).");
                                valid = false;
                                isSequenceValid = false;
                                break;
                            }
                        } else {
                            // There are more track groups in the sequence than fills left before
                            // them.
                            logger.log(Level.INFO, "Exit of the system error : " + train.getName() + " ExitResource event expected" +
                                    " (schedule missing).");
                            valid = false;
                            isSequenceValid = false;
                            break;
                        }
                    }

                    // Reached only when every track group had both its fills; the fills before
                    // them must be the platform exit and then the Departure.
                    if (isSequenceValid) {
                        // Dernier événement ExitResource : la plateforme.
                        if (itr.hasNext()) {
                            // Moves to the fill just before the earliest track group's
                            // EnterResource.
                            fill = itr.previous();
                            // The event before the track-group walk must be the platform's
                            // ExitResource. Its time must equal the departure time exactly, to the
                            // second.
                            if (!fill.getEvent().equals(Event.ExitResource)) {
                                logger.log(Level.INFO, "Exit of the system error : " + train.getName() + " ExitResource expected " +
                                        "(" + fill.getEvent().toString() + " at "  + fill.getDate().toString() + " found).");
                                valid = false;
                                isSequenceValid = false;
                                continue;
                            } else if (fill.getResource().getClass() != Platform.class) {
                                // Classes are compared with !=, so a resource whose class is a
                                // subclass of Platform is also rejected.
                                logger.log(Level.INFO, "Exit of the system error : " + train.getName() + " Platform expected " +
                                        "(" + fill.getResource().getClass().getName() + " at " + fill.getDate().toString() + " found).");
                                valid = false;
                                continue;
                            } else if (departure.getDepTime().getTime() != fill.getDate().getTime()) {
                                logger.log(Level.INFO, "Exit of the system error : " + train.getName() + " Departure time " +
                                        "expected at " + departure.getDepTime().toString() + " (" +
                                        fill.getDate().toString() + " found).");
                                valid = false;
                                continue;
                            }
                        } else {
                            logger.log(Level.INFO, "Exit of the system error : " + train.getName() + " ExitResource on a platform " +
                                    "expected (schedule missing).");
                            valid = false;
                            continue;
                        }

                        // Événement précédent : le départ de la plateforme.
                        if (itr.hasPrevious()) {
                            // The fill before the platform exit must be the Departure event
                            // itself, again with getTime() equal to the departure time.
                            fill = itr.previous();
                            if (!fill.getEvent().equals(Event.Departure)) {
                                logger.log(Level.INFO, "Exit of the system error : " + train.getName() + " Departure expected " +
                                        "(" + fill.getEvent().toString() + " at " + fill.getDate().toString() + " found).");
                                valid = false;
                                continue;
                            } else if (departure.getDepTime().getTime() != fill.getDate().getTime()) {
                                logger.log(Level.INFO, "Exit of the system error : " + train.getName() + " Departure time " +
                                        "expected at " + departure.getDepTime().toString() + " (" +
                                        fill.getDate().toString() + " found).");
                                valid = false;
                                continue;
                            }
                        } else {
                            logger.log(Level.INFO, "Exit of the system error : " + train.getName() + " Departure on a platform " +
                                    "expected (schedule missing).");
                            valid = false;
                            continue;
                        }
                    }
                } else {
                    // Kept so the closing ExitResource can be checked against the same resource,
                    // compared by identity.
                    Resource exitResource = null;

                    // Vérification de la terminaison de train par une ExitSystem.
                    if (itr.hasPrevious()) {
                        // A train with no Departure must still be in the system at the end: its
                        // last fill must be ExitSystem dated Datetime.MAX.
                        fill = itr.previous();
                        exitResource = fill.getResource();
                        if (!fill.getEvent().equals(Event.ExitSystem)) {
                            logger.log(Level.INFO, "Exit of the system error : " + train.getName() + " must end with an ExitSystem " +
                                    "event (" + fill.getEvent().toString() + " found).");
                            valid = false;
                            continue;
                        } else if (fill.getDate().getTime() != Datetime.MAX.getTime()) {
                            logger.log(Level.INFO, "Exit of the system error : " + train.getName() + " EnterSystem event must occur " +
                                    "occur at " + Datetime.MAX.toString() + " (" + fill.getDate().toString() + " found).");
                            valid = false;
                            continue;
                        }
                    } else {
                        logger.log(Level.INFO, "Exit of the system error : " + train.getName() + " must end with an ExitSystem " +
                                "event (schedule missing).");
                        valid = false;
                        continue;
                    }

                    // Vérification de la présence d'un événement ExitResource.
                    if (itr.hasPrevious()) {
                        // The fill before ExitSystem must be ExitResource on that same resource,
                        // also at Datetime.MAX, so the train leaves that resource only at that
                        // instant.
                        fill = itr.previous();
                        if (!fill.getEvent().equals(Event.ExitResource)) {
                            logger.log(Level.INFO, "Exit of the system error : " + train.getName() + " ExitSystem event must be " +
                                    "preceded by an ExitResource event (" + fill.getEvent().toString() + " found).");
                            valid = false;
                            continue;
                        } else if (fill.getResource() != exitResource) {
                            logger.log(Level.INFO, "Exit of the system error : " + train.getName() + " last exit event must " +
                                    "occur on " + exitResource.getName() + " (" + fill.getResource().getName() + " found).");
                            valid = false;
                            continue;
                        } else if (fill.getDate().getTime() != Datetime.MAX.getTime()) {
                            logger.log(Level.INFO, "Exit of the system error : " + train.getName() + " last ExitRessource event must " +
                                    "occur at " + Datetime.MAX.toString() + " (" + fill.getDate().toString() + " found).");
                            valid = false;
                            continue;
                        }
                    } else {
                        logger.log(Level.INFO, "Exit of the system error : " + train.getName() + " ExitSystem event must be " +
                                "preceded by an ExitResource event (schedule missing).");
                        valid = false;
                        continue;
                    }
                }


                // Vérification de l'unicité des Departure.
                while (itr.hasPrevious()) {
                    // Scans every fill still before the iterator position; any Departure there is
                    // an extra departure for this train. This scan does not stop at the first hit,
                    // so each extra Departure is logged.
                    fill = itr.previous();
                    if (fill.getEvent().equals(Event.Departure)) {
                        logger.log(Level.INFO, "Exit of the system error : " + train.getName() + " Departure event unexpected " +
                                "at " + fill.getDate().toString());
                        valid = false;
                    }
                }
            }
        }

		// True only if no train logged an error.
		return valid;
	}
}
