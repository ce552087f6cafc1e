/*
 * Holds one arrival's data: its train, time, ordered track-group sequence, preferred platforms,
 * dwell limits and the departure it links to. The setters keep the links to Train and Departure
 * two-way. Preferred platforms load lazily from the platform DAO, but only for objects made with
 * the DAO constructor; the no-arg constructor starts with an empty list.
 */
package com.quavinia.checker.bo;

import com.quavinia.checker.common.Datetime;
import com.quavinia.checker.common.Duration;
import com.quavinia.checker.io.PlatformDAO;

import java.util.ArrayList;
import java.util.List;

public class Arrival {

	private PlatformDAO platformDAO;

	private String name;
	private Train train;
	private Datetime arrTime;
	private ArrayList<ArrDepSequence> sequenceList;
	private ArrayList<Platform> prefPlat;
	private Duration idealDwell;
	private Duration maxDwell;
	private Departure linkedDep;
	JointArrDep jointArrDep;

	public Arrival() {
		prefPlat = new ArrayList<Platform>();
		sequenceList = new ArrayList<ArrDepSequence>();
	}

	/**
	 * Leaves prefPlat null, so the first call to getPreferedPlatforms or addPreferedPlatform fills
	 * it from loadCompatible(name). The name must be set before that call.
	 */
	public Arrival(PlatformDAO platformDAO) {
		this.platformDAO = platformDAO;
		sequenceList = new ArrayList<ArrDepSequence>();
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final Train getTrain() {
		return train;
	}

	public final void setTrain(Train train) {
		this.train = train;
		// The field is set first, and the call back happens only when the train does not already
		// point here, so the mutual calls end once both sides agree. Passing null clears only this
		// side.
		if ((train != null) && (train.getArrival() != this))
			train.setArrival(this);
	}

	public final Datetime getArrTime() {
		return arrTime;
	}

	public final void setArrTime(Datetime arrTime) {
		this.arrTime = arrTime;
	}

	public final List<ArrDepSequence> getArrSequence() {
		return sequenceList;
	}

	public final void addArrSequence(ArrDepSequence arrSequence) {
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

	public final Departure getLinkedDep() {
		return linkedDep;
	}

	public final void setLinkedDep(Departure linkedDep) {
		this.linkedDep = linkedDep;
		if ((linkedDep != null) && (linkedDep.getLinkedArr() != this))
			linkedDep.setLinkedArr(this);
	}

	public JointArrDep getJointArrDep() {
		return jointArrDep;
	}

	public void setJointArrDep(JointArrDep jointArrDep) {
		this.jointArrDep = jointArrDep;
	}
}
