package com.quavinia.checker;

import com.quavinia.checker.bo.Event;
import com.quavinia.checker.bo.Fill;
import com.quavinia.checker.bo.Parameters;
import com.quavinia.checker.bo.Reuse;
import com.quavinia.checker.common.ROADEFException;
import com.quavinia.checker.io.DAOFactory;
import com.quavinia.checker.io.ReuseDAO;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Train reuse penalty cost.
 * Each reuse whose departure is not served by the train of its arrival adds the reuse cost.
 *
 */
public class TrainReuseCost implements Cost {

    private final DAOFactory factory;

    public TrainReuseCost(DAOFactory factory) {
        this.factory = factory;
    }

    /**
     * Adds the reuse cost once per unserved reuse. With no reuses the score is 0.
     */
    public float calculate() throws ROADEFException {
        ReuseDAO reuseDAO = factory.getReuseDAO();
        Parameters parameters = factory.getParametersDAO().getParameters();
        float score = 0;
        Logger logger = Logger.getLogger("logger");

        for (Reuse reuse : reuseDAO.loadAll()) {
            boolean satisfied = false;
            // The reuse is served if any Departure fill of the arrival's train has a complement
            // exactly equal to the departure name. Later fills cannot undo this.
            for (Fill fill : reuse.getArrival().getTrain().getFill()) {
                // Satisfied if the train of the arrival leaves as the departure of the reuse
                if (fill.getEvent().equals(Event.Departure) && fill.getComplement().equals(reuse.getDeparture().getName())) {
                    satisfied = true;
                }
            }
            if (!satisfied) {
                logger.log(Level.INFO, new StringBuilder("Train reuse cost : ").append(reuse.getArrival().getName()).append(" - ")
                        .append(reuse.getDeparture().getName()).append(" reuse is not satified.  Score += ").append(parameters.getReuseCost()).toString());
                // For example, 3 unserved reuses at a cost of 50 give 150.
                score += parameters.getReuseCost();
            }
        }

        return score;
    }
}
