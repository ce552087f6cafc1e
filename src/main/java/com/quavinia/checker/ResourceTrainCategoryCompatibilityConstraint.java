/*
 * Checks, for every resource loaded through the resource DAO, that each train filling it belongs
 * to one of the resource's compatible categories. It logs one INFO message per incompatible fill
 * and returns false if any were found.
 */
package com.quavinia.checker;

import com.quavinia.checker.bo.Fill;
import com.quavinia.checker.bo.Resource;
import com.quavinia.checker.bo.Train;
import com.quavinia.checker.common.ROADEFException;
import com.quavinia.checker.io.DAOFactory;
import com.quavinia.checker.io.ResourceDAO;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ResourceTrainCategoryCompatibilityConstraint implements Constraint {

	private DAOFactory factory;

	public ResourceTrainCategoryCompatibilityConstraint(DAOFactory factory) {
		this.factory = factory;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.quavinia.checker.Constraint#validate()
	 */
	@Override
	public boolean validate() throws ROADEFException {
		ResourceDAO dao = factory.getResourceDAO();
		boolean valid = true;
		Logger logger = Logger.getLogger("logger");
		List<Resource> resourceList = dao.loadAll();
		for (Resource resource : resourceList) {
			for (Fill fill : resource.getFill()) {
				Train train = fill.getTrain();
				// Membership uses the collection's contains, so the test goes by the category's
				// equals. A resource with no compatible categories rejects every train that fills
				// it.
				if (!resource.getCompCatRes().contains(train.getCategory())) {
					logger.log(
							Level.INFO,
							new StringBuilder(
									"Resource - train category compatibility error : ")
									.append(train.getName()).append(" (")
									.append(train.getCategory().getName())
									.append(") is not compatible with ")
									.append(resource.getName()).append(" at ")
									.append(fill.getDate().toString())
									.append(".").toString());
					// The flag is only lowered, never returned early, so every incompatible fill
					// of every resource is logged in one run.
					valid = false;
				}
			}
		}
		return valid;
	}
}
