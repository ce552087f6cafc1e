/*
 * Computes a cost by scanning every fill once. Each BegJunction fill adds the junction cost
 * parameter and each BegDisjunction fill adds the disjunction cost, and every addition is logged
 * at INFO.
 */
package com.quavinia.checker;

import com.quavinia.checker.bo.Event;
import com.quavinia.checker.bo.Fill;
import com.quavinia.checker.bo.Parameters;
import com.quavinia.checker.common.ROADEFException;
import com.quavinia.checker.io.DAOFactory;
import com.quavinia.checker.io.FillDAO;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Cost corresponding to junction and disjunction of trains (rolling stock).
 */
public class JunctionDisjunctionCost implements Cost
{
    /**
     * Supplies the fill and parameters DAOs; set once by the constructor.
     */
    private final DAOFactory factory;

    /**
     * Constructor.
     * @param factory
     */
    public JunctionDisjunctionCost(DAOFactory factory)
    {
        this.factory = factory;
    }

    /**
     * Calculate cost value.
     * @return
     */
    public final float calculate() throws ROADEFException {
        FillDAO fillDAO = factory.getFillDAO();
        // Cost weights come from the parameters loaded through the DAO.
        Parameters parameters = factory.getParametersDAO().getParameters();
        float score = 0;
        Logger logger = Logger.getLogger("logger");

        // Charged per fill, so an operation recorded on several fills is charged once for each.
        // Example: junction cost 3 and disjunction cost 5, with two BegJunction fills and one
        // BegDisjunction fill, give 3 + 3 + 5 = 11.
        for(Fill fill : fillDAO.loadAll()) {
            if (fill.getEvent().equals(Event.BegJunction)){
                logger.log(Level.INFO, "Junction disjunction cost : " + fill.getTrain().getName() +
                        " has a junction at " + fill.getDate().toString() + ". Score += " + parameters.getJunCost());
                score += parameters.getJunCost();
            }
            else if (fill.getEvent().equals(Event.BegDisjunction))
            {
                logger.log(Level.INFO, "Junction disjunction cost : " + fill.getTrain().getName() +
                        " has a disjunction at " + fill.getDate().toString() + ". Score += " +
                        parameters.getDisjCost());
                score += parameters.getDisjCost();
            }
        }

        // Zero when no junction or disjunction fill exists.
        return score;
    }
}
