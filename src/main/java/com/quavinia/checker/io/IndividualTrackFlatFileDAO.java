package com.quavinia.checker.io;

import com.quavinia.checker.bo.IndividualTrack;

import java.util.ArrayList;
import java.util.List;

/**
 * Flat file implementation of {@link IndividualTrackDAO} for Individual Track business objects.
 */
public class IndividualTrackFlatFileDAO implements IndividualTrackDAO{

	/** The platformDAO used to interact with Platform business objects */
	private PlatformDAO platformDAO;

	/** The singleTrackDAO used to interact with SingleTrack business objects */
	private SingleTrackDAO singleTrackDAO;

	/** The maintenanceFacilityDAO used to interact with Facility business objects */
	private MaintenanceFacilityDAO maintenanceFacilityDAO;
    
	/**
	 * Default Constructor
	 * @param scenario
	 * @param solution
	 */
	public IndividualTrackFlatFileDAO(String scenario, String solution){
    }

    /**
     * Set the platformDAO
     * @param dao
     */
    public void setPlatformDAO(PlatformDAO dao){
    	// All three DAOs must be set before loadByName or loadAll is called.
    	this.platformDAO = dao;
    }

    /**
     * Set the singleTrackDAO
     * @param dao
     */
    public void setSingleTrackDAO(SingleTrackDAO dao){
    	this.singleTrackDAO = dao;
    }

    /**
     * Set the maintenanceFacilityDAO
     * @param dao
     */
    public void setMaintenanceFacilityDAO(MaintenanceFacilityDAO dao){
    	this.maintenanceFacilityDAO = dao;
    }

    /**
     * Load the Individual track with the given name <name>
     * @param name
     * @return
     */
	public IndividualTrack loadByName(String name) {

		// When a name exists in more than one source, the first match wins: maintenance facility,
		// then single track, then platform. Returns null if no source has it.
		IndividualTrack entity = null;

		// try maintenance facility
		entity = maintenanceFacilityDAO.loadByName(name);
		if(entity != null) {
			return entity;
		}

		// try single track
		entity = singleTrackDAO.loadByName(name);
		if(entity != null) {
			return entity;
		}

		// try platform
		entity = platformDAO.loadByName(name);
		if(entity != null) {
			return entity;
		}
		
		return entity;
		
	}

	/**
     * Load all the Individual tracks
     * @return
     */
	public List<IndividualTrack> loadAll() {

		List<IndividualTrack> list = new ArrayList<IndividualTrack>();

		// Uses the same order as loadByName. A name present in several sources appears once per
		// source.
		list.addAll(maintenanceFacilityDAO.loadAll());
		list.addAll(singleTrackDAO.loadAll());
		list.addAll(platformDAO.loadAll());

		return list;
	}
    
}
