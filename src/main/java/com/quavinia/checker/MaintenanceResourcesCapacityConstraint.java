/*
 * Counts how many BegMaintenance events start on each day, summed over every maintenance facility,
 * then checks each day against the configured maximum. Each day over the limit is logged at INFO,
 * and the result is false if any day is over.
 */
package com.quavinia.checker;

import com.quavinia.checker.bo.Event;
import com.quavinia.checker.bo.Facility;
import com.quavinia.checker.bo.Fill;
import com.quavinia.checker.bo.Parameters;
import com.quavinia.checker.common.ROADEFException;
import com.quavinia.checker.io.DAOFactory;
import com.quavinia.checker.io.MaintenanceFacilityDAO;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Maintenance resources capacity constraint.
 */
public class MaintenanceResourcesCapacityConstraint implements Constraint {

    /** Factory to get DAOs from. */
    private DAOFactory factory;

    /**
     * Constructor.
     *
     * @param factory Factory to get DAOs from.
     */
    public MaintenanceResourcesCapacityConstraint(DAOFactory factory) {
        this.factory = factory;
    }

    /**
     * {@inheritDoc}
     */
    public boolean validate() throws ROADEFException {
        MaintenanceFacilityDAO dao = factory.getMaintenanceFacilityDAO();
        Parameters parameters = this.factory.getParametersDAO().getParameters();
        int maxMaint = parameters.getMaxMaint();
        boolean valid = true;
        // One counter per day of the horizon. Day d maps to index d - 1, so every fill's day must
        // lie in 1..nbDays.
        int[] nbMaintenance = new int[parameters.getNbDays()];
        Logger logger = Logger.getLogger("logger");

        for (Facility facility : dao.loadAll()) {
            for (Fill fill : facility.getFill()) {
                // Only starts are counted, so a maintenance spanning midnight counts on its start
                // day alone.
                if (fill.getEvent().equals(Event.BegMaintenance)) {
                    nbMaintenance[fill.getDate().getDay() - 1]++;
                }
            }
        }

        // The loop runs from 1 so the logged day is 1-based: with maxMaint 2 and three starts on
        // day 3, index 2 holds 3 and day 3 is reported.
        for (int i = 1; i <= nbMaintenance.length; i++) {
            if (nbMaintenance[i - 1] > maxMaint) {
                logger.log(Level.INFO, "Capacity of maintenance resources : at most "
                        + maxMaint + " maintenance operations "
                        + "may start on day " + i + " ("
                        + nbMaintenance[i - 1] + " found).");
                // The loop does not stop at the first failure, so every over-limit day gets its
                // own log line.
                valid = false;
            }
        }

        return valid;
    }
}
