package com.quavinia.checker.bo;

import com.quavinia.checker.common.Duration;

/**
 * Contains a category of train.
 *
 */
public class TrainCategory {
	private String name;
	/** Train's length. */
	private int length;
	
	/** Train's advance compared to its initial horary. */
	private int maxDBM;
	/** Train's late compared to its initial horary. */
	private Duration maxTBM;
	
	/** Group this category belongs to. */
	private String catGroup;
	/** Minimum duration between departure date and new floor start date. */
	private Duration maintTimeD;
	/** Minimum duration between the end of a track and the arrival time. */
	private Duration maintTimeT;

	/**
	 * All fields start null or zero; no setter checks its value.
	 */
	public TrainCategory() {
		super();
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
	 * @return the length
	 */
	public final int getLength() {
		return length;
	}

	/**
	 * @param length the length to set
	 */
	public final void setLength(int length) {
		// Any int is stored, including zero or negative values.
		this.length = length;
	}

	/**
	 * @return the maxDBM
	 */
	public final int getMaxDBM() {
		// An int, unlike the Duration maxTBM, matching Train's int remDBM and Duration remTBM.
		return maxDBM;
	}

	/**
	 * @param maxDBM the maxDBM to set
	 */
	public final void setMaxDBM(int maxDBM) {
		this.maxDBM = maxDBM;
	}

	/**
	 * @return the maxTBM
	 */
	public final Duration getMaxTBM() {
		return maxTBM;
	}

	/**
	 * @param maxTBM the maxTBM to set
	 */
	public final void setMaxTBM(Duration maxTBM) {
		this.maxTBM = maxTBM;
	}

	/**
	 * @return the catGroup
	 */
	public final String getCatGroup() {
		return catGroup;
	}

	/**
	 * @param catGroup the catGroup to set
	 */
	public final void setCatGroup(String catGroup) {
		this.catGroup = catGroup;
	}

	/**
	 * @return the maintTimeD
	 */
	public final Duration getMaintTimeD() {
		return maintTimeD;
	}

	/**
	 * @param maintTimeD the maintTimeD to set
	 */
	public final void setMaintTimeD(Duration maintTimeD) {
		this.maintTimeD = maintTimeD;
	}

	/**
	 * @return the maintTimeT
	 */
	public final Duration getMaintTimeT() {
		return maintTimeT;
	}

	/**
	 * @param maintTimeT the maintTimeT to set
	 */
	public final void setMaintTimeT(Duration maintTimeT) {
		this.maintTimeT = maintTimeT;
	}
}
