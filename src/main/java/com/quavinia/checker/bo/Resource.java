/*
 * Abstract base for the track resources, holding a name, a parking flag and three lists: gates,
 * fill records and compatible train categories. Objects made with the no-arg constructor start
 * with empty lists. Objects made with the DAO constructor start with null lists, and the first get
 * or add on each list loads it by name from its DAO. The add methods load before appending, so
 * stored entries are kept and the new one goes last.
 */
package com.quavinia.checker.bo;

import com.quavinia.checker.common.ROADEFException;
import com.quavinia.checker.io.FillDAO;
import com.quavinia.checker.io.GateDAO;
import com.quavinia.checker.io.TrainCategoryDAO;

import java.util.ArrayList;
import java.util.List;

public abstract class Resource {

	private GateDAO gateDAO;
	private FillDAO fillDAO;
	private TrainCategoryDAO categoryDAO;

	private String name;
	private boolean parking;
	private ArrayList<Gate> gateList;
	private ArrayList<Fill> fillList;
	private ArrayList<TrainCategory> compCatRes;

	public Resource() {
		gateList = new ArrayList<Gate>();
		fillList = new ArrayList<Fill>();
		compCatRes = new ArrayList<TrainCategory>();
	}

	public Resource(GateDAO gateDAO, FillDAO fillDAO,
			TrainCategoryDAO categoryDAO) {
		this.fillDAO = fillDAO;
		this.gateDAO = gateDAO;
		this.categoryDAO = categoryDAO;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final boolean isParking() {
		return parking;
	}

	public final void setParking(boolean parking) {
		this.parking = parking;
	}

	public final List<Gate> getGates() {
		if (gateList == null)
			gateList = new ArrayList<Gate>(gateDAO.loadNeighborsOf(name));
		return gateList;
	}

	public final void addGate(Gate gate) {
		if (gateList == null)
			gateList = new ArrayList<Gate>(gateDAO.loadNeighborsOf(name));
		gateList.add(gate);
	}

	/**
	 * The first call loads fills through loadByOccupation, which is where ROADEFException can
	 * arise. Later calls return the same list object, so changes made by callers persist.
	 */
	public final List<Fill> getFill() throws ROADEFException {
		if (fillList == null)
			fillList = new ArrayList<Fill>(fillDAO.loadByOccupation(name));
		return fillList;
	}

	public final void addFill(Fill fill) throws ROADEFException {
		if (fillList == null)
			fillList = new ArrayList<Fill>(fillDAO.loadByOccupation(name));
		fillList.add(fill);
	}

	public final List<TrainCategory> getCompCatRes() {
		if (compCatRes == null)
			compCatRes = new ArrayList<TrainCategory>(categoryDAO
					.loadByResource(name));
		return compCatRes;
	}

	public final void addCompCatRes(TrainCategory trainCategory) {
		if (compCatRes == null)
			compCatRes = new ArrayList<TrainCategory>(categoryDAO
					.loadByResource(name));
		compCatRes.add(trainCategory);
	}
}
