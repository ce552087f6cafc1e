/*
 * Pairs an arrival with a departure. Unlike Arrival.setLinkedDep, these setters set only this
 * object and link nothing back.
 */
package com.quavinia.checker.bo;

public class Reuse {

	private Arrival arrival;
	private Departure departure;

	public final Arrival getArrival() {
		return arrival;
	}

	public final void setArrival(Arrival arrival) {
		this.arrival = arrival;
	}

	public final Departure getDeparture() {
		return departure;
	}

	public final void setDeparture(Departure departure) {
		this.departure = departure;
	}
}
