/*
 * Checks that each chain of departures linked through arrivals can be run with the DBM a train has
 * left. Every departure fill that loads is mapped to its train. A chain starts only from a
 * departure whose train's arrival has no assigned linked departure. It then follows each
 * departure's linked arrival to the next train, subtracting each required DBM and resetting to the
 * category maximum wherever a BegMaintenance fill has complement "D". The first shortfall is
 * logged and ends that chain, while other chains are still checked.
 */
package com.quavinia.checker;

import com.quavinia.checker.bo.Arrival;
import com.quavinia.checker.bo.Departure;
import com.quavinia.checker.bo.Event;
import com.quavinia.checker.bo.Fill;
import com.quavinia.checker.bo.Train;
import com.quavinia.checker.common.ROADEFException;
import com.quavinia.checker.io.DAOFactory;
import com.quavinia.checker.io.DepartureDAO;
import com.quavinia.checker.io.TrainDAO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DepartureRequiredDBMConstraint implements Constraint {
    
    private DAOFactory factory;
    
    public DepartureRequiredDBMConstraint(DAOFactory factory){
        this.factory = factory;
    }
    
    @Override
    public final boolean validate() throws ROADEFException {
        
        // Keyed by Departure objects, so lookups depend on Departure equality; a train with
        // several departure fills appears under each of them.
        HashMap<Departure, Train> assigned = new HashMap<>();
        TrainDAO dao = factory.getTrainDAO();
        DepartureDAO departureDAO = factory.getDepartureDAO();
        boolean valid = true;
        Logger logger = Logger.getLogger("logger");
        
        List<Train> trainList = dao.loadAll();
        
        // @assigned
        for (Train train : trainList) {
            for (Fill fill : train.getFill()) {
                if (fill.getEvent().equals(Event.Departure)) {
                    Departure dep = departureDAO.loadByName(fill.getComplement());
                    if (dep != null) {
                        assigned.put(dep, train);
                    }
                }
            }
        }
        
        // contrôle de la DBM disponible pour les départs assignés
        for (Map.Entry<Departure, Train> entry : assigned.entrySet()) {
            
            // train qui transporte la mission
            Train train = entry.getValue();                
            
            // mission assignée au train
            Departure departure = entry.getKey();

            // la DBM restante initiale vaut celle du train
            int remDBM = train.getRemDBM(); 
            
            // on ne commence pas par le oremier départ s'il y a un départ précédent
            Arrival arrival = train.getArrival();
            if (arrival != null) {
                Departure linkedDep = arrival.getLinkedDep();
                if (linkedDep != null) {
                    // A departure whose train arrived from another assigned departure is reached
                    // while walking that earlier chain, so starting here too would count it twice.
                    Train prevTrain = assigned.get(linkedDep);
                    if (prevTrain != null) {
                        // on commencera lorsquue l'on atrrive au premier départ
                        // n'ayant pas assigné de train précédent
                        continue;
                    }
                }
            }
            
            // la maintenance peut réinitialiser cette DBM 
            for (Fill fill : train.getFill()) {
                if (fill.getEvent().equals(Event.BegMaintenance) 
                        && fill.getComplement().equals("D")) {
                    // A D maintenance anywhere among the train's fills resets the budget before
                    // the first departure is checked, whatever its position in the list.
                    remDBM = train.getCategory().getMaxDBM();
                }
            }
            
            while (departure != null) {
                // Example: 500 remaining and 300 required leaves 200; a next departure needing 250
                // then fails unless its train has a D maintenance restoring the maximum.
                if (remDBM < departure.getReqDBM()) {
                    logger.log(Level.INFO, new StringBuilder("Required DBM for a departure error : ")
                            .append(train.getName())
                            .append(" DBM is not sufficient for ")
                            .append(departure.getName())
                            .append(" (")
                            .append(departure.getReqDBM())
                            .append(" required, ")
                            .append(remDBM)
                            .append(" remaining).")
                            .toString()
                    );
                    valid = false;
                    break;
                }
                
                // What is left carries over to the next train in the chain.
                remDBM -= departure.getReqDBM();
                if (departure.getLinkedArr() != null) {
                    // The next train's last Departure fill becomes the next step; if it has none,
                    // or its name loads nothing, departure stays null and the chain ends.
                    train = departure.getLinkedArr().getTrain();
                    departure = null;
                    
                    for (Fill fill : train.getFill()) {
                        if (fill.getEvent().equals(Event.BegMaintenance)) {
                            if (fill.getComplement().equals("D")) {
                                remDBM = train.getCategory().getMaxDBM();
                            }
                        }
                        else if (fill.getEvent().equals(Event.Departure)) {
                            departure = departureDAO.loadByName(fill.getComplement());
                        }
                    }
                }
                else {
                    // No linked arrival ends the chain after this departure.
                    departure = null;
                }
            }
        }
        return valid;
    }

}
