/*
 * One timed record that ties a train and a resource to an event kind, plus a gate and a free-text
 * complement. Yard fills drive the overload sweep through their event and date. For Departure
 * events, UncoveredDeparturesCost treats the complement as a departure name.
 */
package com.quavinia.checker.bo;

import com.quavinia.checker.common.Datetime;

public class Fill {

	private Datetime date;
	private Resource resource;
	private Train train;
	private Event event;
	private String gate;
	private String complement;
	
	public final Datetime getDate() {
		return date;
	}
	public final void setDate(Datetime date) {
		this.date = date;
	}
	public final Resource getResource() {
		return resource;
	}
	public final void setResource(Resource resource) {
		this.resource = resource;
	}
	public final Train getTrain() {
		return train;
	}
	public final void setTrain(Train train) {
		this.train = train;
	}
	public final Event getEvent() {
		return event;
	}
	public final void setEvent(Event event) {
		this.event = event;
	}
	public final String getGate() {
		return gate;
	}
	public final void setGate(String gate) {
		this.gate = gate;
	}
	public final String getComplement() {
		return complement;
	}
	public final void setComplement(String complement) {
		this.complement = complement;
	}
}
