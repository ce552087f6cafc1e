/*
 * Adds a fixed penalty for each arrival or departure that uses a platform other than its preferred
 * ones. It reads every fill of the solution and looks up the arrival or departure named by the
 * fill's complement. It then checks the fill's resource against that event's preferred platforms.
 * Each mismatch adds the platform-assignment cost once to a float total.
 */
package com.quavinia.checker;

import com.quavinia.checker.bo.Arrival;
import com.quavinia.checker.bo.Departure;
import com.quavinia.checker.bo.Event;
import com.quavinia.checker.bo.Fill;
import com.quavinia.checker.bo.Parameters;
import com.quavinia.checker.common.ROADEFException;
import com.quavinia.checker.io.ArrivalDAO;
import com.quavinia.checker.io.DAOFactory;
import com.quavinia.checker.io.DepartureDAO;
import com.quavinia.checker.io.FillDAO;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 *
 * Calculates the preferred platform assignment cost of the solution.
 *
 */
public class PreferredPlatformAssignementCost implements Cost {

    private final DAOFactory factory;

    /**
     * Constructor for the class.
     *
     * @param factory
     * 		DAOFactory to access data in the inputs
     */
    public PreferredPlatformAssignementCost(DAOFactory factory) {
        this.factory = factory;
    }

    /**
     * Example: with a platform-assignment cost of 10, two arrivals and one departure on
     * non-preferred platforms give 30, and an empty fill list gives 0.
     */
    public float calculate() throws ROADEFException {
        FillDAO fillDAO;
        ArrivalDAO arrivalDAO;
        DepartureDAO departureDAO;
        Parameters parameters;
        float score = 0;
        Logger logger = Logger.getLogger("logger");

        fillDAO = factory.getFillDAO();
        arrivalDAO = factory.getArrivalDAO();
        departureDAO = factory.getDepartureDAO();
        parameters = factory.getParametersDAO().getParameters();

        /* For each arrival or departure, check if the assign platform is the preferred one or not */
        for (Fill fill : fillDAO.loadAll()) {
            if (fill.getEvent().equals(Event.Arrival)) {
                Arrival arr = arrivalDAO.loadByName(fill.getComplement());
                // A null lookup means the complement names no known arrival, so that fill adds
                // nothing instead of failing.
                if (arr != null) {
                    // The fill's resource is the platform compared, so a train placed on any
                    // listed preferred platform costs nothing here.
                    if (!arr.getPreferedPlatforms().contains(fill.getResource())) {
                        logger.log(Level.INFO, "Preferred platform assignement cost : " +
                                fill.getTrain().getName() +
                                " does not satify preferred platform (" + fill.getResource().getName() + ") assignment for "
                                + arr.getName() + ".  Score += " + parameters.getPlatAsgCost());
                        // Each mismatching fill adds the whole weight once, not scaled by time or
                        // distance.
                        score += parameters.getPlatAsgCost();
                    }
                }
            } else if (fill.getEvent().equals(Event.Departure)) {
                Departure dep = departureDAO.loadByName(fill.getComplement());
                // As with arrivals, an unknown departure name is skipped silently.
                if (dep != null) {
                    if (!dep.getPreferedPlatforms().contains(fill.getResource())) {
                        logger.log(Level.INFO, "Preferred platform assignement cost : " +
                                fill.getTrain().getName() +
                                " does not satify preferred platform (" + fill.getResource().getName() + ") assignment for "
                                + dep.getName() + ". Score += " + parameters.getPlatAsgCost());
                        score += parameters.getPlatAsgCost();
                    }
                }
            }
        }

        return score;
    }
}
