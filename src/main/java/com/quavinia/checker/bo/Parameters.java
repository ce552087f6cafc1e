/*
 * Holds the global settings the checkers read: durations, per-item costs, counts and the number of
 * days. Both uncovered costs read uncovCost and add it once per empty train or uncovered
 * departure.
 */
package com.quavinia.checker.bo;

import com.quavinia.checker.common.Datetime;
import com.quavinia.checker.common.Duration;

public class Parameters {

	private Duration junTime;
	private Duration disjTime;
	private Duration revTime;
	private Duration minAsbTime;
	/**
	 * Float costs start at 0 and Duration fields at null until their setters run. A caller reading
	 * a Duration must handle null if the data never set it.
	 */
	private float junCost;
	private float disjCost;
	private float remDCost;
	private float remTCost;
	private float platAsgCost;
	private float dwellCost;
	private float reuseCost;
	private Duration minResTime;
	private Duration maxDwellTime;
	private int maxMaint;
	/**
	 * Defaults to the day of Datetime.MAX until setNbDays replaces it; no other field has an
	 * initialiser.
	 */
	private int nbDays = Datetime.MAX.getDay();
	/**
	 * Left unset it is 0, so uncovered trains and departures then add nothing to the score.
	 */
	private float uncovCost;

	public Duration getJunTime() {
		return junTime;
	}

	public void setJunTime(Duration junTime) {
		this.junTime = junTime;
	}

	public Duration getDisjTime() {
		return disjTime;
	}

	public void setDisjTime(Duration disjTime) {
		this.disjTime = disjTime;
	}

	public Duration getRevTime() {
		return revTime;
	}

	public void setRevTime(Duration revTime) {
		this.revTime = revTime;
	}

	public Duration getMinAsbTime() {
		return minAsbTime;
	}

	public void setMinAsbTime(Duration minAsbTime) {
		this.minAsbTime = minAsbTime;
	}

	public float getJunCost() {
		return junCost;
	}

	public void setJunCost(float junCost) {
		this.junCost = junCost;
	}

	public float getDisjCost() {
		return disjCost;
	}

	public void setDisjCost(float disjCost) {
		this.disjCost = disjCost;
	}

	public float getRemDCost() {
		return remDCost;
	}

	public void setRemDCost(float remDCost) {
		this.remDCost = remDCost;
	}

	public float getRemTCost() {
		return remTCost;
	}

	public void setRemTCost(float remTCost) {
		this.remTCost = remTCost;
	}

	public float getPlatAsgCost() {
		return platAsgCost;
	}

	public void setPlatAsgCost(float platAsgCost) {
		this.platAsgCost = platAsgCost;
	}

	public float getDwellCost() {
		return dwellCost;
	}

	public void setDwellCost(float dwellCost) {
		this.dwellCost = dwellCost;
	}

	public float getReuseCost() {
		return reuseCost;
	}

	public void setReuseCost(float reuseCost) {
		this.reuseCost = reuseCost;
	}

	public Duration getMinResTime() {
		return minResTime;
	}

	public void setMinResTime(Duration minResTime) {
		this.minResTime = minResTime;
	}

	public Duration getMaxDwellTime() {
		return maxDwellTime;
	}

	public void setMaxDwellTime(Duration maxDwellTime) {
		this.maxDwellTime = maxDwellTime;
	}

	public int getMaxMaint() {
		return maxMaint;
	}

	public void setMaxMaint(int maxMaint) {
		this.maxMaint = maxMaint;
	}

	public int getNbDays() {
		return nbDays;
	}

	public void setNbDays(int nbDays) {
		this.nbDays = nbDays;
	}

	public float getUncovCost() {
		return uncovCost;
	}

	public void setUncovCost(float uncovCost) {
		this.uncovCost = uncovCost;
	}
}
