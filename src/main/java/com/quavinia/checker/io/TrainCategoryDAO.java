package com.quavinia.checker.io;

import com.quavinia.checker.bo.TrainCategory;

import java.util.List;

/**
 * Interface définissant l'ensemble des méthodes d'encapsulation d'accès aux
 * catégories de train.
 */
public interface TrainCategoryDAO {

	/**
	 * Returns the named train category.
	 */
	TrainCategory loadByName(String name);
 
	/**
	 * Renvoie toutes les catégories d'un départ
	 * 
	 * @param name le nom du départ
	 * @return les catégories du départ
	 */
	List<TrainCategory> loadByDeparture(String name);

	/**
	 * Renvoie toutes les catégories d'une ressource
	 * 
	 * @param name le nom de la ressource
	 * @return les catégories de la ressource
	 */
	List<TrainCategory> loadByResource(String name);
}
