/*
 * Holds one departure's data: time, ordered track-group sequence, preferred platforms, dwell
 * limits, reqDBM and reqTBM, compatible train categories, its linked arrival and its train. The
 * setters for the linked arrival and the train keep both directions in step. Preferred platforms
 * and compatible categories load lazily through the DAOs, but only when the object was built with
 * the DAO constructor.
 */
package com.quavinia.checker.bo;

import com.quavinia.checker.common.Datetime;
import com.quavinia.checker.common.Duration;
import com.quavinia.checker.io.PlatformDAO;
import com.quavinia.checker.io.TrainCategoryDAO;

import java.util.ArrayList;
import java.util.List;

public class Departure {

	private PlatformDAO platformDAO;
	private TrainCategoryDAO categoryDAO;

	private String name;
	private Datetime depTime;
	private ArrayList<ArrDepSequence> sequenceList;
	private ArrayList<Platform> prefPlat;
	private Duration idealDwell;
	private Duration maxDwell;
	private int reqDBM;
	private Duration reqTBM;
	private ArrayList<TrainCategory> compCatDep;
	private Arrival linkedArr;
	JointArrDep jointArrDep;
	private Train train;

	/**
	 * Starts both lazily loaded lists empty, so the DAOs are never consulted and only add calls
	 * fill these lists.
	 */
	public Departure() {
		prefPlat = new ArrayList<Platform>();
		sequenceList = new ArrayList<ArrDepSequence>();
		compCatDep = new ArrayList<TrainCategory>();
	}

	/**
	 * Leaves prefPlat and compCatDep null, so the first get or add on either list loads it by name
	 * from the matching DAO. setName must be called before that.
	 */
	public Departure(PlatformDAO platformDAO, TrainCategoryDAO categoryDAO) {
		this.platformDAO = platformDAO;
		sequenceList = new ArrayList<ArrDepSequence>();
		this.categoryDAO = categoryDAO;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final Datetime getDepTime() {
		return depTime;
	}

	public final void setDepTime(Datetime depTime) {
		this.depTime = depTime;
	}

	public final List<ArrDepSequence> getDepSequence() {
		return sequenceList;
	}

	public final void addDepSequence(ArrDepSequence arrSequence) {
		sequenceList.add(arrSequence);
	}

	public final List<Platform> getPreferedPlatforms() {
		if (prefPlat == null)
			prefPlat = new ArrayList<Platform>(platformDAO
					.loadCompatible(name));
		return prefPlat;
	}

	public final void addPreferedPlatform(Platform platform) {
		if (prefPlat == null)
			prefPlat = new ArrayList<Platform>(platformDAO
					.loadCompatible(name));
		prefPlat.add(platform);
	}

	public final Duration getIdealDwell() {
		return idealDwell;
	}

	public final void setIdealDwell(Duration idealDwell) {
		this.idealDwell = idealDwell;
	}

	public final Duration getMaxDwell() {
		return maxDwell;
	}

	public final void setMaxDwell(Duration maxDwell) {
		this.maxDwell = maxDwell;
	}

	public final int getReqDBM() {
		return reqDBM;
	}

	public final void setReqDBM(int reqDBM) {
		this.reqDBM = reqDBM;
	}

	public final Duration getReqTBM() {
		return reqTBM;
	}

	public final void setReqTBM(Duration reqTBM) {
		this.reqTBM = reqTBM;
	}

	public final List<TrainCategory> getCompCatDep() {
		if (compCatDep == null)
			compCatDep = new ArrayList<TrainCategory>(categoryDAO
					.loadByDeparture(name));
		return compCatDep;
	}

	/**
	 * Loads the stored categories before appending, so an add made before any get keeps those
	 * categories and puts the new one last.
	 */
	public final void addCompCatDep(TrainCategory trainCategory) {
		if (compCatDep == null)
			compCatDep = new ArrayList<TrainCategory>(categoryDAO
					.loadByDeparture(name));
		compCatDep.add(trainCategory);
	}

	public final Arrival getLinkedArr() {
		return linkedArr;
	}

	public final void setLinkedArr(Arrival linkedArr) {
		this.linkedArr = linkedArr;
		// setLinkedArr sets its field and then calls setLinkedDep. That call sees this departure
		// already linked back and stops, which ends the recursion.
		if ((linkedArr != null) && (linkedArr.getLinkedDep() != this))
			linkedArr.setLinkedDep(this);
	}

	public JointArrDep getJointArrDep() {
		return jointArrDep;
	}

	public void setJointArrDep(JointArrDep jointArrDep) {
		this.jointArrDep = jointArrDep;
	}

	public final Train getTrain() {
		return train;
	}

	public final void setTrain(Train train) {
		this.train = train;
		if ((train != null) && (train.getDeparture() != this))
			train.setDeparture(this);
	}
}
