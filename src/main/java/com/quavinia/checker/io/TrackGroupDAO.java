package com.quavinia.checker.io;

import com.quavinia.checker.bo.TrackGroup;

import java.util.List;

/**
 * Interface définissant l'ensemble des méthodes d'encapsulation d'accès aux
 * groupes de voie.
 */
public interface TrackGroupDAO {

	/**
	 * Returns the named track group or null.
	 */
	TrackGroup loadByName(String name);

	List<TrackGroup> loadAll();
}
