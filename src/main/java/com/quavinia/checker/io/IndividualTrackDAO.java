package com.quavinia.checker.io;

import com.quavinia.checker.bo.IndividualTrack;

import java.util.List;

/**
 * Data Access Object used to interact with Individual tracks business objects.
 */
public interface IndividualTrackDAO {

	/**
	 * Load the Individual track with the given name <name>
	 * @param name
	 * @return
	 */
	public IndividualTrack loadByName(String name);
	
	/**
	 * Load all the Individual tracks
	 * @return
	 */
	public List<IndividualTrack> loadAll();
	
}
