package com.quavinia.checker;

import com.quavinia.checker.bo.Arrival;
import com.quavinia.checker.bo.Event;
import com.quavinia.checker.bo.Fill;
import com.quavinia.checker.bo.IndividualTrack;
import com.quavinia.checker.bo.JointArrDep;
import com.quavinia.checker.bo.JointArrDepEntry;
import com.quavinia.checker.bo.Train;
import com.quavinia.checker.common.Datetime;
import com.quavinia.checker.common.ROADEFException;
import com.quavinia.checker.io.ArrivalDAO;
import com.quavinia.checker.io.DAOFactory;
import com.quavinia.checker.io.IndividualTrackDAO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Train order on individual track constraint.
 * Checks that trains not assembled together do not enter or exit through the same gate at the same time,
 * and that the moves of trains on a track do not cross each other.
 *
 */
public class TrainOrderOnIndividualTrackConstraint implements Constraint {

    /**
     * Gives the track DAO, and also the arrival DAO that isAssembled fetches for each compared
     * pair.
     */
    private final DAOFactory factory;

    /**
     * Inner Movement of a train on a resource.
     * Contains origin and destination of movement and sides, and provide validation method.
     */
    private class Move implements Comparable<Move> {

        /**
         * Train making this move on the resource track.
         */
        private Train train;

        /**
         * Move beginning.
         */
        private Datetime beg;

        /**
         * Move end.
         */
        private Datetime end;

        /**
         * Side of beginning of move.
         */
        String originSide;

        /**
         * Side of end of move.
         */
        String destinationSide;

        public Move() {
        }

        public Train getTrain() {
            return train;
        }

        public void setTrain(Train train) {
            this.train = train;
        }

        public Datetime getBeg() {
            return beg;
        }

        public void setBeg(Datetime beg) {
            this.beg = beg;
        }

        public Datetime getEnd() {
            return end;
        }

        public void setEnd(Datetime end) {
            this.end = end;
        }

        public String getOriginSide() {
            return originSide;
        }

        public void setOriginSide(String originSide) {
            this.originSide = originSide;
        }

        public String getDestinationSide() {
            return destinationSide;
        }

        public void setDestinationSide(String destinationSide) {
            this.destinationSide = destinationSide;
        }

        /**
         * Check if data for the move is consistent.
         * Side must be A or B and all dates have to exist.
         */
        public boolean isValid() {
            // A move is dropped if it lacks its exit or origin side, or has a side other than "A"
            // or "B". detectConflict relies on every kept move having both sides set to "A" or
            // "B".
            if(beg != null && end != null && train != null && originSide != null && destinationSide != null) {
                if(!(originSide.equals("A") || originSide.equals("B")) || !(destinationSide.equals("A") || destinationSide.equals("B")))
                    return false;
                else
                    return true;
            } else {
                return false;
            }
        }

        /**
         * Compare 2 moves to sort them by date, ascending.
         */
        public int compareTo(Move other) {
            // Orders on begin date only. Moves starting at the same time compare as equal whatever
            // their train.
            if (this.beg.getTime() < other.beg.getTime()) {
                return -1;
            } else if (this.beg.getTime() > other.beg.getTime()) {
                return 1;
            }
            return 0;
        }
    }

    public TrainOrderOnIndividualTrackConstraint(DAOFactory factory) {
        this.factory = factory;
    }

    public boolean validate() throws ROADEFException {
        boolean valid = true;
        IndividualTrackDAO trackDAO = factory.getIndividualTrackDAO();
        Logger logger = Logger.getLogger("logger");

        for (IndividualTrack track : trackDAO.loadAll()) {
            // Both passes below need fills in date order. The first uses it to group same-time
            // fills, the second to build moves in ascending begin order.
            List<Fill> fillList = track.getFill();
            // Sort fills by date
            Collections.sort(fillList, new SortFillByDate());

            // Inner moves of each train on this track, if any
            ArrayList<Move> moveList = new ArrayList<Move>();

            // Verify if there are multiple move/stationing beginning/ending on the same side at the same time (assemblage versus crossing)
            for (int i = 0; i < fillList.size(); i++) {
                Fill f1 = fillList.get(i);
                // We process only trains assembled or crossed here, we break when the last train at this datetime was verified
                for (int j = i + 1; j < fillList.size(); j++) {
                    // Fills are in date order, so the scan stops at the first later fill. Only
                    // fills at the very same time are paired, each pair once.
                    Fill f2 = fillList.get(j);
                    if (f1.getDate().getTime() != f2.getDate().getTime())
                        break;

                    // Error : event of convergence/divergence on the same side at the same time but not assembled
                    if (f1.getEvent().equals(f2.getEvent()) && (f1.getEvent().equals(Event.EnterResource) || f1.getEvent().equals(Event.ExitResource))
                            && f1.getGate().equals(f2.getGate()) && !isAssembled(f1, f2)
                            && f1.getDate().getTime() != Datetime.MAX.getTime() && f1.getDate().getTime() != Datetime.MIN.getTime()) {
                        // Reached when two trains enter, or two exit, through the same gate string
                        // at the same time without being assembled. Fills dated Datetime.MAX or
                        // Datetime.MIN are never reported.
                        logger.log(Level.INFO, new StringBuilder("Train order on individual track error : ").append(f1.getTrain().getName()).append(" (")
                                .append(f1.getDate().toString()).append(" ").append(f1.getGate()).append(") is in conflict with ")
                                .append(f2.getTrain().getName()).append(" (").append(f2.getDate().toString()).append(" ").append(f2.getGate())
                                .append(") at ").append(track.getName()).append(".").toString());
                        valid = false;
                    }
                }
            }

            // Movement detection
            for (int i = 0; i < fillList.size(); i++) {
                Fill beg = fillList.get(i);
                Fill end = null;

                // Only entries start a move. Its end is the first later ExitResource of the same
                // Train object, compared by reference.
                if (beg.getEvent().equals(Event.EnterResource)) {
                    // Matching beginning and end of move
                    for (int j = i + 1; j < fillList.size(); j++) {
                        Fill fill = fillList.get(j);
                        if (fill.getTrain() == beg.getTrain() && fill.getEvent().equals(Event.ExitResource)) {
                            end = fill;
                            break;
                        }
                    }

                    // Create move if data is available
                    Move move = createMove(beg, end);
                    // An entry with no later exit gives a move without an end, which isValid
                    // rejects.
                    if (move.isValid()) {
                        moveList.add(move);
                    }
                }
            }

            // Find conflicts of direction
            for (int i = 0; i < moveList.size(); i++) {
                for (int j = i + 1; j < moveList.size(); j++) {
                    // The break below is strict, so a move beginning exactly when m1 ends is still
                    // compared.
                    Move m1 = moveList.get(i);
                    Move m2 = moveList.get(j);

                    // Moves are ordered by beginning, so no later move overlaps m1 : pass to next m1
                    if (m2.getBeg().getTime() > m1.getEnd().getTime())
                        break;

                    // Conflict detected
                    if (detectConflict(m1, m2)) {
                        logger.log(Level.INFO, new StringBuilder("Train order on individual track error : ").append(m1.getTrain().getName()).append(" (")
                                .append(m1.getBeg().toString()).append(" ").append(m1.getOriginSide()).append(" - ").append(m1.getEnd().toString())
                                .append(" ").append(m1.getDestinationSide()).append(") is in conflict with ").append(m2.getTrain().getName()).append(" (")
                                .append(m2.getBeg().toString()).append(" ").append(m2.getOriginSide()).append(" - ").append(m2.getEnd().toString())
                                .append(" ").append(m2.getDestinationSide()).append(") at ").append(track.getName()).append(".").toString());
                        valid = false;
                    }
                }
            }
        }
        return valid;
    }

    /**
     * Create Move data structure from fills
     *
     * @param beg Beginning fill
     * @param end End fill
     * @return move
     */
    private Move createMove(Fill beg, Fill end) {
        // Either fill may be null. The matching fields then stay null and isValid rejects the
        // move.
        Move move = new Move();
        if (beg != null) {
            move.setTrain(beg.getTrain());
            move.setBeg(beg.getDate());
            // The side is the first character of the gate, so "B3" gives "B". An empty gate leaves
            // no origin side.
            if (beg.getGate().length() >= 1)
                move.setOriginSide(beg.getGate().substring(0, 1));
        }
        if (end != null) {
            move.setEnd(end.getDate());
            // An empty exit gate takes the origin side, so the move is treated as leaving where it
            // came in.
            if (end.getGate().length() >= 1)
                move.setDestinationSide(end.getGate().substring(0, 1));
            else
                move.setDestinationSide(move.getOriginSide());
        }
        return move;
    }

    /**
     * Detect conflicts between 2 moves.
     * m1.getBeg().getTime() <= m2.getBeg().getTime() is true.
     *
     * @return True if moves conflict.
     */
    private boolean detectConflict(Move m1, Move m2) {

        // Starting the same time on the same side is considered as OK
        if (m1.getBeg().getTime() == m2.getBeg().getTime() && m1.getOriginSide().equals(m2.getOriginSide()))
            return false;

        // Requires m2 to begin no earlier than m1 begins and no later than it ends. Sides are only
        // "A" or "B", so each else branch means "B". For example, m1 A to A from 10 to 50 and m2 A
        // to A from 20 to 60 conflict, since m2 entered after m1 on the same side but leaves
        // later. Had m2 ended at 40, they would not conflict.
        if (m1.getOriginSide().equals("A")) {
            if (m1.getDestinationSide().equals("A")) {
                if (m2.getOriginSide().equals("A")) {
                    if (m2.getDestinationSide().equals("A")) {
                        if (m2.getEnd().getTime() > m1.getEnd().getTime())
                            return true;
                    } else
                        return true;
                } else if (m2.getDestinationSide().equals("A")) {
                    if (m2.getEnd().getTime() < m1.getEnd().getTime())
                        return true;
                }
            } else {
                if (m2.getOriginSide().equals("A")) {
                    if (!m2.getDestinationSide().equals("A") && m2.getEnd().getTime() < m1.getEnd().getTime())
                        return true;
                } else {
                    if (m2.getDestinationSide().equals("A"))
                        return true;
                    if (m2.getEnd().getTime() > m1.getEnd().getTime())
                        return true;
                }
            }
        } else {
            if (m1.getDestinationSide().equals("A")) {
                if (m2.getOriginSide().equals("A")) {
                    if (!m2.getDestinationSide().equals("A") || m2.getEnd().getTime() > m1.getEnd().getTime())
                        return true;
                } else if (m2.getDestinationSide().equals("A") && m2.getEnd().getTime() < m1.getEnd().getTime()) {
                    return true;
                }
            } else {
                if (m2.getOriginSide().equals("A")) {
                    if (!m2.getDestinationSide().equals("A") && m2.getEnd().getTime() < m1.getEnd().getTime())
                        return true;
                } else {
                    if (m2.getDestinationSide().equals("A"))
                        return true;
                    if (m2.getEnd().getTime() > m1.getEnd().getTime())
                        return true;
                }
            }
        }

        return false;
    }

    /**
     * Check if 2 fills are assembled
     *
     * @param f1 Fill 1
     * @param f2 Fill 2
     * @return True if the train of f2 is assembled with the train of f1 at f1
     * @throws ROADEFException if an arrival cannot be loaded
     */
    private boolean isAssembled(Fill f1, Fill f2) throws ROADEFException {
        // The arrival DAO is fetched on every call, once per same-time pair checked.
        ArrivalDAO arrivalDAO = factory.getArrivalDAO();
        ArrayList<String> assembledTrains = new ArrayList<String>();

        // Train of the first fill
        Train train = f1.getTrain();
        // Create main part of the assembly including main train
        Arrival arrival = train.getArrival();
        // Without an arrival or a joint arrival, the assembly holds only this train.
        if (arrival != null) {
            JointArrDep joint = arrival.getJointArrDep();
            if (joint != null) {
                for (JointArrDepEntry entry : joint.getEntryList()) {
                    Arrival jointArrival = arrivalDAO.loadByName(entry.getArrDep());
                    // N.B.: only trains with fills are part of this assembly
                    if (!jointArrival.getTrain().getFill().isEmpty()) {
                        assembledTrains.add(jointArrival.getTrain().getName());
                    }
                }
            } else {
                assembledTrains.add(train.getName());
            }
        } else {
            assembledTrains.add(train.getName());
        }

        // The last junction or disjunction before f1 gives the current assembly
        for (Fill fill : train.getFill()) {
            // Stops at f1 by reference, so only junctions and disjunctions strictly before f1
            // count. The last one replaces the assembly built from the arrival joint.
            if (fill == f1)
                break;
            if (fill.getEvent().equals(Event.EndJunction) || fill.getEvent().equals(Event.EndDisjunction)) {
                assembledTrains = new ArrayList<String>(Arrays.asList(fill.getComplement().split("\\+")));
            }
        }

        // Membership is by name and one-directional: only f2's train is looked up in f1's
        // assembly.
        if (assembledTrains.contains(f2.getTrain().getName()))
            return true;
        return false;
    }
}
