package com.quavinia.checker.io;

import com.quavinia.checker.bo.Gate;

import java.util.List;

/**
 * Data Access Object used to interact with Gate business object.
 */
public interface GateDAO {
    
	/**
	 * Load all the gates covering gate named <name>
	 * @param name
	 * @return The list of all gates covering gate named <name>
	 */
	public List<Gate> loadNeighborsOf(String name);
	
}
