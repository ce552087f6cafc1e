package com.quavinia.checker.io;

import com.quavinia.checker.bo.Reuse;

import java.util.List;

/**
 * Interface définissant l'ensemble des méthodes d'encapsulation d'accès aux
 * réutilisations de matières.
 */
public interface ReuseDAO {
 
	/**
	 * Charge l'ensemble des réutilisations (reuses).
	 * 
	 * @return L'ensemble des réutilisations.
	 */
	List<Reuse> loadAll();
}
