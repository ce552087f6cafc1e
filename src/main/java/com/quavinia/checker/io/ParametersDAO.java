package com.quavinia.checker.io;

import com.quavinia.checker.bo.Parameters;

/**
 * Interface définissant l'ensemble des méthodes d'encapsulation d'accès aux
 * valeurs des paramètres.
 */
public interface ParametersDAO {

	/**
	 * Returns the parameter set for the scenario, as read and kept by the implementation.
	 */
	Parameters getParameters();
}
