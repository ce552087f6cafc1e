/*
 * Presents track groups, yards and individual tracks as one pool of resources by delegating to the
 * three DAOs given through its setters, and keeps no cache of its own.
 */
package com.quavinia.checker.io;

import com.quavinia.checker.bo.Resource;

import java.util.ArrayList;
import java.util.List;

public class ResourceFlatFileDAO implements ResourceDAO {

	private YardDAO yardDAO;
	private TrackGroupDAO trackGroupDAO;
	private IndividualTrackDAO individualTrackDAO;

	public ResourceFlatFileDAO(String scenario, String solution) {
	}

	public void setYardDAO(YardDAO yardDAO) {
		this.yardDAO = yardDAO;
	}
	
	public void setTrackGroupDAO(TrackGroupDAO trackGroupDAO) {
		this.trackGroupDAO = trackGroupDAO;
	}

	public void setIndividualTrackDAO(IndividualTrackDAO individualTrackDAO) {
		this.individualTrackDAO = individualTrackDAO;
	}

	/**
	 * Recherche d'une ressource à partir de son nom.
	 * 
	 * @param name
	 *            le nom d'une ressource
	 * @return la ressource correspondante au nom du paramètre, null si
	 *         introuvable
	 */
	@Override
	public Resource loadByName(String name) {
		// Tries track groups, then yards, then individual tracks, and the first non-null result
		// wins. A name known to several sources therefore resolves to its track group, and an
		// unknown name returns null.
		Resource entity = null;
		entity = trackGroupDAO.loadByName(name);
		if (entity != null) {
			return entity;
		}
		entity = yardDAO.loadByName(name);
		if (entity != null) {
			return entity;
		}
		entity = individualTrackDAO.loadByName(name);
		if (entity != null) {
			return entity;
		}
		return entity;
	}

	@Override
	public List<Resource> loadAll() {
		// Joins the three lists in the same order as loadByName, without removing duplicates.
		ArrayList<Resource> list = new ArrayList<Resource>();
		list.addAll(trackGroupDAO.loadAll());
		list.addAll(yardDAO.loadAll());
		list.addAll(individualTrackDAO.loadAll());
		return list;
	}

}
