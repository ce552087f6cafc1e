/*
 * Checks that trains assembled together leave in the order their joint departure expects, and that
 * each junction or disjunction names the trains expected at that point. A first pass over every
 * train's fills maps each train name to its assigned departure, and each departure name back to
 * its train. A second pass walks each train's fills once while keeping an ordered list of expected
 * train names. That list starts from the joint arrival or from the train alone, is reversed on
 * certain resource re-entries and is replaced at each end of assembly. At the first departure fill
 * it is compared with the joint departure's entries, and every failure is logged at INFO and makes
 * validate return false.
 */
package com.quavinia.checker;

import com.quavinia.checker.bo.Arrival;
import com.quavinia.checker.bo.Departure;
import com.quavinia.checker.bo.Event;
import com.quavinia.checker.bo.Fill;
import com.quavinia.checker.bo.JointArrDep;
import com.quavinia.checker.bo.JointArrDepEntry;
import com.quavinia.checker.bo.Parameters;
import com.quavinia.checker.bo.Train;
import com.quavinia.checker.common.Datetime;
import com.quavinia.checker.common.ROADEFException;
import com.quavinia.checker.io.ArrivalDAO;
import com.quavinia.checker.io.DAOFactory;
import com.quavinia.checker.io.DepartureDAO;
import com.quavinia.checker.io.TrainDAO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DepartureOrderConstraint implements Constraint {
    
    /**
     * Source of all DAOs and the parameters; validate reads everything afresh through it on each
     * call.
     */
    private final DAOFactory factory;
    
    public DepartureOrderConstraint(DAOFactory factory){
        this.factory = factory;
    }
    
    @Override
    public boolean validate() throws ROADEFException {
        
        // Stays true unless a check fails; a failure in one train never stops the other trains
        // from being checked.
        boolean valid = true;
        // If a train has several departure fills, the last one that loads wins here; likewise a
        // departure carried by several trains keeps the last train in covered.
        HashMap<String, Departure> assigned = new HashMap<>();
        HashMap<String, Train> covered = new HashMap<>();
        
        TrainDAO trainDAO = factory.getTrainDAO();
        ArrivalDAO arrivalDAO = factory.getArrivalDAO();
        DepartureDAO departureDAO = factory.getDepartureDAO();
        Logger logger = Logger.getLogger("logger");
        
        Parameters parameters = factory.getParametersDAO().getParameters();
        
        List<Train> trainList = trainDAO.loadAll();
                
        // @assigned (train -> dep)  
        // @covered (dep -> train)
        for (Train train : trainList) {
            for (Fill fill : train.getFill()) {
                if (fill.getEvent().equals(Event.Departure)) {
                    // Fills whose complement names no known departure are ignored, both here and
                    // in the order checks below.
                    Departure dep = departureDAO.loadByName(fill.getComplement());
                    if (dep != null) {
                        assigned.put(train.getName(), dep);
                        covered.put(dep.getName(), train);
                    }
                }
            }
        }
        
        // Assembly entries controls
        for (Train train : trainList) {
            
            // Expected train names in order; the departure check compares this list against the
            // joint departure's entries.
            ArrayList<String> assembledTrains = new ArrayList<>();
            // Date of the latest EndJunction or EndDisjunction; it stays null for a train with
            // neither, which skips the minimum assembly time check.
            Datetime lastAssemblyTime = null;
            // One iterator is shared by the arrival skip and the main scan, so fills consumed
            // while skipping are never examined again.
            Iterator<Fill> itr = train.getFill().iterator(); 
            
            Arrival arrival = train.getArrival();
            if (arrival != null) {
                JointArrDep joint = arrival.getJointArrDep();
                if (joint != null ) {
                    for (JointArrDepEntry entry : joint.getEntryList()) {
                        Arrival jointArrival = arrivalDAO.loadByName(entry.getArrDep());                        
                        // A joint arrival whose train has an empty fill list does not count toward
                        // the expected order.
                        if (!jointArrival.getTrain().getFill().isEmpty()) {
                            assembledTrains.add(jointArrival.getTrain().getName());
                        }
                    }
                    // si l'arrivée du train est une jointure, on passe directement à un Arrival dans 
                    // l'ensemble des fill du tarin
                    Fill fill;
                    // Consumes fills up to and including the first Arrival fill; if there is none,
                    // the iterator is left empty and nothing is checked for this train.
                    while (itr.hasNext()) {
                        fill = itr.next();
                        if (fill.getEvent().equals(Event.Arrival)) break;
                    }
                }
                else {
                    // An arrival without a joint means the train starts alone in the expected
                    // list.
                    assembledTrains.add(train.getName());
                }
            }
            else {
                // A train with no arrival also starts alone.
                assembledTrains.add(train.getName());
            }
            // Set only at the end of an iteration, so it holds the fill just before the current
            // one; the first scanned fill has no predecessor.
            Fill previous = null;
            while (itr.hasNext()) {
                Fill fill = itr.next();
                
                // contrôle des "detect" conformité de l'ordre de branchement des assemblages d'entrée par rapport à l'ordre de départ
                
                if (previous != null 
                        && previous.getEvent().equals(Event.ExitResource) 
                        && fill.getEvent().equals(Event.EnterResource)
                        && previous.getGate().length() >= 1
                        && fill.getGate().length() >= 1
                        && assembledTrains.size() > 1
                        && previous.getGate().substring(0, 1).equals(fill.getGate().substring(0, 1))) {
                    
                    /*
                        On renverse l'ordre de la liste assembledTrains.
                    */
                    ArrayList<String> reversed = new ArrayList<>();
                    // An ExitResource directly followed by an EnterResource, through gates sharing
                    // their first character while two or more trains are assembled, reverses the
                    // expected order; for example [A, B, C] becomes [C, B, A] by inserting each
                    // name at the front.
                    for (String t : assembledTrains) {
                        reversed.add(0, t);
                    }                    
                    assembledTrains = reversed;
                }
                
                // contrôle des joitures <AssmJ> et des disjointures <AssmD> d'entrée
                // la liste des trains attendue et celle du complément sont les mêmes
                if (fill.getEvent().equals(Event.BegJunction) 
                        || fill.getEvent().equals(Event.BegDisjunction)) {
                    
                    // The complement lists train names separated by '+', e.g. "A+B" gives [A, B];
                    // the comparison is by position, so [B, A] against an expected [A, B] fails.
                    ArrayList<String> compareList = new ArrayList<>(Arrays.asList(fill.getComplement().split("\\+")));    
                    boolean correct = true;
                    
                    if (compareList.size() == assembledTrains.size()) {
                        for (int i = 0; i < assembledTrains.size(); i++) {
                            if (!assembledTrains.get(i).equals(compareList.get(i))) {
                                correct = false;
                            }
                        }
                    }
                    else {
                        // A different number of names fails without comparing them.
                        correct = false;
                    }
                    
                    if (!correct) {
                        // Rebuilds the expected list in the same '+' form so the log shows both
                        // versions.
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < assembledTrains.size(); i++) {
                            sb.append(assembledTrains.get(i));
                            if (i != assembledTrains.size()-1) {
                                sb.append("+");
                            }
                        }
                        logger.log(Level.INFO, new StringBuilder("Departure order error : wrong assembled trains list")
                            .append(" for ")
                            .append(train.getName())
                            .append(" at ")
                            .append(fill.getDate().toString())
                            .append(" : ")
                            .append(fill.getComplement())
                            .append(" (")
                            .append(sb.toString())
                            .append(" expected).")
                            .toString()
                        );
                        valid = false;
                        // Stops scanning this train at the first mismatch, so its departure is not
                        // checked either.
                        break;
                    }
                }
                
                // contrôle des fins d'assemblage (EndJunction, EndDisjunction)
                if (fill.getEvent().equals(Event.EndJunction) 
                        || fill.getEvent().equals(Event.EndDisjunction)) {
                    // Once an assembly ends, its complement becomes the expected order for later
                    // junctions and for the departure.
                    assembledTrains = new ArrayList<>(Arrays.asList(fill.getComplement().split("\\+"))); 
                    lastAssemblyTime = fill.getDate();
                }
                
                // contrôle des départs
                if (fill.getEvent().equals(Event.Departure)) {
                    
                    // départ
                    Departure departure = departureDAO.loadByName(fill.getComplement());
                    if (departure != null) {
                        // Each joint entry that matches the current expected train advances this
                        // iterator by one train.
                        Iterator<String> it = assembledTrains.iterator();
                
                        // départ en joiture
                        JointArrDep joint = departure.getJointArrDep();
                        // Only joint departures are checked for order and minimum assembly time;
                        // an empty expected list skips both checks.
                        if (joint != null && it.hasNext()) {
                            String t = it.next();
                            boolean check = false;
                            // Walks the joint entries in order, tracking the departure assigned to
                            // the next expected train. Example: expected [A, B] with A on D1 and B
                            // on D2; entries [D1, D2] pass, [D1, X, D2] also pass if no train
                            // carries X, but [D2, D1] fails because the carried D2 comes first.
                            Departure dep = assigned.get(t);
                            for (JointArrDepEntry entry : departure.getJointArrDep().getEntryList()) {
                                if (dep != null) {
                                    // A match moves on to the next expected train; matching the
                                    // last one ends the walk as correct.
                                    if (entry.getArrDep().equals(dep.getName())) {
                                        if (it.hasNext()) {
                                            t = it.next();
                                            dep = assigned.get(t);
                                        }
                                        else {
                                            check = true;
                                            break;
                                        }
                                    }   
                                    else {
                                        // A non-matching entry fails only when some train carries
                                        // it; uncovered entries are skipped.
                                        Train other = covered.get(entry.getArrDep());
                                        if (other != null) {
                                            check = false;
                                            break;
                                        }
                                    }
                                }
                                else {
                                    logger.log(Level.INFO, new StringBuilder("Departure order error : ")
                                        .append(t)
                                        .append(" is not assigned to a departure.")
                                        .toString()
                                    );
                                    valid = false;
                                    // Marked as checked so the general order error below is not
                                    // logged as well.
                                    check = true;
                                    break;
                                }
                            }
                            // Reached when the entries ran out before every expected train
                            // matched, or when a carried entry came out of order.
                            if (!check) {
                                logger.log(Level.INFO, new StringBuilder("Departure order error : ")
                                    .append(joint.getName())
                                    .append(" order is not respected or is covered by")
                                    .append(" non assembled trains.")
                                    .toString()
                                );
                                valid = false;
                            }
                            
                            // contrôle minimum assembly time
                            if (lastAssemblyTime != null) {
                                // The getTime values are compared as plain numbers: an assembly
                                // ending at 100 and a departure at 130 give 30, which fails when
                                // the minimum is 45 in the same unit.
                                if (fill.getDate().getTime() - lastAssemblyTime.getTime() < 
                                        parameters.getMinAsbTime().getTime()) {
                                    logger.log(Level.INFO, new StringBuilder("Departure order error : ")
                                            .append(joint.getName())
                                            .append(" minimum assembly time is not respected.")
                                            .toString()
                                    );
                                    valid = false;
                                }
                            }
                        }  
                    }
                    // Only the first Departure fill of a train is examined; fills after it are
                    // never scanned.
                    break;
                }                
                previous = fill;
            }
        }
        return valid;
    }
}
