package com.quavinia.checker;

import com.quavinia.checker.bo.Event;
import com.quavinia.checker.bo.Fill;
import com.quavinia.checker.bo.Resource;
import com.quavinia.checker.bo.TrackGroup;
import com.quavinia.checker.common.ROADEFException;
import com.quavinia.checker.io.DAOFactory;
import com.quavinia.checker.io.ResourceDAO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Train order after junction constraint.
 * Test is effective on any resource which is not a track group.
 * Trains assembled by a junction must have entered the resource in an order consistent with
 * the sides of their entry gates.
 *
 */
public class TrainOrderAfterJunctionConstraint implements Constraint {

    private final DAOFactory factory;

    public TrainOrderAfterJunctionConstraint(DAOFactory factory) {
        this.factory = factory;
    }

    public boolean validate() throws ROADEFException {
        boolean valid = true;
        ResourceDAO resourceDAO = factory.getResourceDAO();
        Logger logger = Logger.getLogger("logger");

        for (Resource resource : resourceDAO.loadAll()) {
            // Track groups are skipped
            if (resource.getClass() == TrackGroup.class) {
                // Only the exact TrackGroup class is skipped.
                continue;
            }

            // Sort fills by date
            List<Fill> fillList = resource.getFill();
            // The backward scans below rely on lower indices holding fills no later than index i.
            Collections.sort(fillList, new SortFillByDate());

            for (int i = 0; i < fillList.size(); i++) {
                Fill junction = fillList.get(i);
                // Only EndJunction fills start a check. Their complement lists the assembled
                // trains.
                if (!junction.getEvent().equals(Event.EndJunction)) {
                    continue;
                }

                // Last EnterResource fill of each assembled train before the junction
                ArrayList<Fill> entryTimes = new ArrayList<Fill>();
                // Names of all trains assembled here
                ArrayList<String> assembledTrains = new ArrayList<String>(Arrays.asList(junction.getComplement().split("\\+")));

                // The complement is split on '+', so "T1+T2" gives T1 and T2. This order decides
                // which train is f1 in each pair below.
                for (String train : assembledTrains) {
                    // Initial position of assembled trains here
                    for (int j = i - 1; j >= 0; j--) {
                        // Scanning back from the junction finds each train's most recent entry. A
                        // train with no entry before it is left out of the pair test.
                        Fill fill = fillList.get(j);
                        if (fill.getTrain().getName().equals(train)
                                && fill.getEvent().equals(Event.EnterResource)) {
                            entryTimes.add(fill);
                            break;
                        }
                    }
                }

                // Test juction reversals
                for (int j = 0; j < entryTimes.size() - 1; j++) {
                    // Each pair is checked once, with f1 listed before f2. B then A is always
                    // wrong. Two A entries need f1 no earlier than f2, and two B entries need f1
                    // no later. A then B always passes. For example, both on A with f1 at 10 and
                    // f2 at 20 is reported.
                    for (int k = j + 1; k < entryTimes.size(); k++) {
                        Fill f1 = entryTimes.get(j);
                        Fill f2 = entryTimes.get(k);
                        // Pairs where either gate is empty are not checked. Only the first
                        // character, the side, is compared.
                        if (f1.getGate().length() >= 1 && f2.getGate().length() >= 1) {
                            boolean correct = true;
                            // f1 entered on B, f2 entered on A : wrong order
                            if (f1.getGate().substring(0, 1).equals("B") && f2.getGate().substring(0, 1).equals("A")) {
                                correct = false;
                            }
                            // f1 and f2 entered on A : f1 must not enter before f2
                            else if (f1.getGate().substring(0, 1).equals("A") && f2.getGate().substring(0, 1).equals("A")
                                    && f1.getDate().getTime() < f2.getDate().getTime()) {
                                correct = false;
                            }
                            // f1 and f2 entered on B : f1 must not enter after f2
                            else if (f1.getGate().substring(0, 1).equals("B") && f2.getGate().substring(0, 1).equals("B")
                                    && f1.getDate().getTime() > f2.getDate().getTime()) {
                                correct = false;
                            }

                            if (!correct) {
                                logger.log(Level.INFO, new StringBuilder("Train order after junction error : ").append(f1.getTrain().getName()).append(" (")
                                        .append(f1.getDate().toString()).append(" ").append(f1.getGate()).append(") is in conflict with ")
                                        .append(f2.getTrain().getName()).append(" (").append(f2.getDate().toString()).append(" ").append(f2.getGate())
                                        .append(") at ").append(resource.getName()).append(".").toString());
                                valid = false;
                            }
                        }
                    }
                }
            }
        }
        return valid;
    }
}
