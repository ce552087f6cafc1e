package com.quavinia.checker.io;

import com.quavinia.checker.bo.Platform;

import java.util.List;

/**
 * Interface définissant l'ensemble des méthodes d'encapsulation d'accès aux
 * quais (platforms).
 */
public interface PlatformDAO {

	/**
	 * Returns the platform with this exact name, or null if none.
	 */
	Platform loadByName(String name);

	/**
	 * Returns a new list that callers may modify without touching the stored data.
	 */
	List<Platform> loadAll();

	/**
	 * Renvoie les quais compatibles avec le code donné.
	 * 
	 * @param depCode le code recherché
	 * @return les quais compatibles
	 */
	List<Platform> loadCompatible(String depCode);
}
