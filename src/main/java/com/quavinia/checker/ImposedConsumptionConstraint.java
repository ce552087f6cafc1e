/*
 * Checks that no train occupies a resource during any imposed consumption window. This covers each
 * imposed consumption whose resource's direct superclass is IndividualTrack. The resource's fills
 * are sorted by date and replayed, counting EnterResource and ExitResource events to know how many
 * trains are present between one event and the next. If trains are present over a gap that
 * overlaps the window, an error is logged and validate returns false.
 */
package com.quavinia.checker;

import com.quavinia.checker.bo.Event;
import com.quavinia.checker.bo.Fill;
import com.quavinia.checker.bo.ImposedConsumption;
import com.quavinia.checker.bo.IndividualTrack;
import com.quavinia.checker.common.Datetime;
import com.quavinia.checker.common.ROADEFException;
import com.quavinia.checker.io.DAOFactory;
import com.quavinia.checker.io.ImposedConsumptionDAO;

import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Constraint modelling imposed consumption of resources.
 */
public class ImposedConsumptionConstraint implements Constraint
{
    /**
     * Supplies the imposed consumption DAO; set once by the constructor.
     */
    private DAOFactory factory;

    /**
	 * Constructor.
	 * @param factory
	 */
    public ImposedConsumptionConstraint(DAOFactory factory)
    {
    	this.factory = factory;
    }

	/**
	 * Check constraint.
	 * @return
	 */
    public final boolean validate() throws ROADEFException {
        boolean valid = true;
        Logger logger = Logger.getLogger("logger");
        ImposedConsumptionDAO consumptionDAO = factory.getImposedConsumptionDAO();
        List<ImposedConsumption> consumptionList = consumptionDAO.loadAll();

        for (ImposedConsumption consumption : consumptionList) {
            // Only the direct superclass is compared, so neither IndividualTrack itself nor a
            // deeper subclass is checked.
            if (consumption.getResource().getClass().getSuperclass() == IndividualTrack.class) {
                List<Fill> fillList = consumption.getResource().getFill();
                // Date of the previous fill. Starting at Datetime.MIN opens the gap before the
                // first fill, though no train is counted there yet.
                Datetime prev = Datetime.MIN;
                int nbTrain = 0;

                Collections.sort(fillList, new SortFillByDate());
                for (Fill fill : fillList) {
                    // Tests the gap from prev to this fill, using the count from before this fill
                    // is applied. The gap overlaps the window when it starts before the end and
                    // ends after the start. Example with window 10–20: an Enter at 5 makes the
                    // count 1, then an Exit at 12 sees 1 > 0, 5 < 20 and 12 > 10, so it is an
                    // error.
                    if (nbTrain > 0 && prev.getTime() < consumption.getEnd().getTime()
                            && fill.getDate().getTime() > consumption.getBeg().getTime()) {
                        logger.log(Level.INFO, "Imposed consumption error : no train should be using " + consumption.getResource().getName() +
                                " between " + consumption.getBeg().toString() + " and " + consumption.getEnd().toString());
                        valid = false;
                        // One error per consumption is reported; the other consumptions are still
                        // checked.
                        break;
                    } else if (fill.getEvent().equals(Event.EnterResource)) {
                        ++nbTrain;
                    } else if (fill.getEvent().equals(Event.ExitResource)) {
                        --nbTrain;
                    }

                    // Events other than Enter and Exit only move this marker forward.
                    prev = fill.getDate();
                }
            }
        }

		return valid;
	}
}
