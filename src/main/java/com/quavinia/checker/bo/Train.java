package com.quavinia.checker.bo;

import com.quavinia.checker.common.Duration;
import com.quavinia.checker.common.ROADEFException;
import com.quavinia.checker.io.FillDAO;

import java.util.ArrayList;
import java.util.List;

/**
 * Contains all data concerning one train.
 *
 */
public class Train {
	private String name;
	
	/** Advanced time compared to initial horaries. */
	private int remDBM;
	
	/** Late time compared to initial horaries. */
	private Duration remTBM;
	
	/** List of available fills for this Train. */
	private ArrayList<Fill> fillList;
	/** Limitation on resource compatibility. */
	private TrainCategory category;
	
	private Arrival arrival;
	private Departure departure;
	private Resource resource;
	private FillDAO fillDAO;

	/**
	 * Starts with an empty, already loaded fill list and no fillDAO, so getFill and addFill never
	 * reach a DAO.
	 */
	public Train() {
		super();
		fillList = new ArrayList<Fill>();
	}
	
	/**
	 * Leaves fillList null so the first getFill or addFill loads it through fillDAO by name; set
	 * the name before that call.
	 */
	public Train(FillDAO fillDAO) {
		super();
		this.fillList = null;
		this.fillDAO = fillDAO;
	}
	
	/**
	 * @return the name
	 */
	public final String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public final void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the remDBM
	 */
	public final int getRemDBM() {
		return remDBM;
	}

	/**
	 * @param remDBM the remDBM to set
	 */
	public final void setRemDBM(int remDBM) {
		this.remDBM = remDBM;
	}

	/**
	 * @return the remTBM
	 */
	public final Duration getRemTBM() {
		return remTBM;
	}

	/**
	 * @param remTBM the remTBM to set
	 */
	public final void setRemTBM(Duration remTBM) {
		this.remTBM = remTBM;
	}

	/**
	 * <b>Lazy loading !</b><br>
	 * Loads fill list if not already done. Otherwise, returns it directly.
	 * 
	 * @return the fill
	 * @throws ROADEFException 
	 */
	public final List<Fill> getFill() throws ROADEFException {
		// Loads only once; later calls return the same list, so fills stored through the DAO
		// afterwards are not seen here.
		if (fillList == null)
			fillList = new ArrayList<Fill>(fillDAO.loadByTrain(name));
		return fillList;
	}

	/**
	 * @param fill the fill to add
	 * @throws ROADEFException 
	 */
	public final void  addFill(Fill fill) throws ROADEFException {
		// Loading first means an added fill joins the stored fills instead of replacing them.
		if (fillList == null)
			fillList = new ArrayList<Fill>(fillDAO.loadByTrain(name));
		fillList.add(fill);
	}

	/**
	 * @return the category
	 */
	public final TrainCategory getCategory() {
		Arrival arr;
		Departure dep;
		Train prev;

		// When arrival, its linked departure and that departure's train are all set, the category
		// comes from that train, following the chain as far as it goes; the own category applies
		// only when a link is null.
		if((arr = getArrival()) != null
				&& (dep = arr.getLinkedDep()) != null
				&& (prev = dep.getTrain()) != null){
			return prev.getCategory();
		}
		return category;
	}

	/**
	 * @param category the category to set
	 */
	public final void setCategory(TrainCategory category) {
		this.category = category;
	}

	/**
	 * @return the arrival
	 */
	public final Arrival getArrival() {
		return arrival;
	}

	/**
	 * @param arrival the arrival to set
	 */
	public final void setArrival(Arrival arrival) {
		// Replacing an arrival does not clear the old arrival's link to this train.
		this.arrival = arrival;
		
		// Ensure bi-directionnal persistence
		if(arrival != null && arrival.getTrain() != this)
			arrival.setTrain(this);
	}

	/**
	 * @return the departure
	 */
	public final Departure getDeparture() {
		return departure;
	}

	/**
	 * @param departure the departure to set
	 */
	public final void setDeparture(Departure departure) {
		this.departure = departure;
		
		// Ensure bi-directionnal persistence
		if(departure != null && departure.getTrain() != this)
			departure.setTrain(this);
	}

	/**
	 * @return the resource
	 */
	public final Resource getResource() {
		return resource;
	}

	/**
	 * @param resource the resource to set
	 */
	public final void setResource(Resource resource) {
		this.resource = resource;
	}
}
