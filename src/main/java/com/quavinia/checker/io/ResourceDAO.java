package com.quavinia.checker.io;

import com.quavinia.checker.bo.Resource;

import java.util.List;

/**
 * Interface définissant l'ensemble des méthodes d'encapsulation d'accès aux
 * ressources.
 */
public interface ResourceDAO {

	/**
	 * Returns the named resource or null.
	 */
	Resource loadByName(String name);

	List<Resource> loadAll();
}
