package com.quavinia.checker.io;

import com.quavinia.checker.bo.JointArrDep;

/**
 * Data Access Object used to interact with JointArrDep business objects.
 */
public interface JointArrDepDAO {
	
	/**
	 * Load the JointArrDep business object with the given name
	 * @param name
	 * @return
	 */
	public JointArrDep loadByName(String name);
	
}
