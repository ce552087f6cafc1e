/*
 * Checks that every departure carried by a train accepts that train's category. Each train's
 * Departure fills are resolved by name. A departure that loads, but whose compatible category list
 * does not contain the train's category, is logged and makes validate return false. Checking goes
 * on over all fills, so every mismatch is reported, and fills naming no known departure are
 * skipped.
 */
package com.quavinia.checker;

import com.quavinia.checker.bo.Departure;
import com.quavinia.checker.bo.Event;
import com.quavinia.checker.bo.Fill;
import com.quavinia.checker.bo.Train;
import com.quavinia.checker.common.ROADEFException;
import com.quavinia.checker.io.DAOFactory;
import com.quavinia.checker.io.DepartureDAO;
import com.quavinia.checker.io.TrainDAO;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DepartureTrainCategoryCompatibilityConstraint implements Constraint {
    
    private DAOFactory factory;
    
    public DepartureTrainCategoryCompatibilityConstraint(DAOFactory factory){
        this.factory = factory;
    }

    @Override
    public final boolean validate() throws ROADEFException {
        
        TrainDAO trainDAO = factory.getTrainDAO();  
        DepartureDAO departureDAO = factory.getDepartureDAO();
        // Stays true unless at least one mismatch is found; a mismatch never stops the scan.
        boolean valid = true;
        
        Logger logger = Logger.getLogger("logger");
        
        List<Train> trainList = trainDAO.loadAll();
        // contrôle de la compatibilité des départs assignés avec la catégorie des trains qui les transportent
        for (Train train : trainList) {
            for (Fill fill : train.getFill()) {
                if (fill.getEvent().equals(Event.Departure)) {
                    Departure dep = departureDAO.loadByName(fill.getComplement());
                    if (dep != null) {
                        // Membership is tested with contains on the compatible list, so the result
                        // rests on equality of the category objects.
                        if (!dep.getCompCatDep().contains(train.getCategory())) {
                            logger.log(Level.INFO, new StringBuilder("Departure - train category compatibility error : ")
                                    .append(train.getName())
                                    .append(" category (")
                                    .append(train.getCategory().getName())
                                    .append(") is not compatible with ")
                                    .append(dep.getName())
                                    .append(".")
                                    .toString()
                            );
                            valid = false;
                        }
                    }  
                }
            }
        }
        
        // False if any carried departure rejected its train's category.
        return valid;
    }

}
