package com.quavinia.checker.io;

import com.quavinia.checker.bo.ImposedConsumption;

import java.util.List;

/**
 * Data Access Object used to interact with ImposedConsumption business object.
 */
public interface ImposedConsumptionDAO {
	
	/**
	 * Load all imposed consumption elements
	 * @return List of all imposed consumption elements
	 */
	public List<ImposedConsumption> loadAll();
	
}
