package com.quavinia.checker.io;

import com.quavinia.checker.bo.SingleTrack;

import java.util.List;

/**
 * Interface définissant l'ensemble des méthodes d'encapsulation d'accès aux
 * voies uniques.
 */
public interface SingleTrackDAO {
 
	/**
	 * Returns the named single track or null.
	 */
	SingleTrack loadByName(String name);

	List<SingleTrack> loadAll();
}
