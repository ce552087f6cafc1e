package com.quavinia.checker.io;

import com.quavinia.checker.bo.Facility;

import java.util.List;

/**
 * Data Access Object used to interact with Maintenance Facility business objects.
 */
public interface MaintenanceFacilityDAO {
	
	/**
	 * Load the facility with the given name.
	 */
	public Facility loadByName(String name);
	
	/**
	 * Load all the facilities.
	 */
	public List<Facility> loadAll();
	
}
