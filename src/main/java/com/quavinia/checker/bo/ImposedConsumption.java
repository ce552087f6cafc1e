/*
 * A fixed occupation of a resource by nb units from beg to end, with origin and destination gates
 * and an entrance time. YardOverloadConstraint adds nb to the yard count at beg and removes it at
 * end. So nb of 2 from 08:00 to 09:00 raises the count by two for that span.
 */
package com.quavinia.checker.bo;

import com.quavinia.checker.common.Datetime;

public class ImposedConsumption {

	Resource resource;
	Datetime beg;
	Datetime end;
	Integer nb;
	String originGate;
	String destinationGate;
	Datetime entranceTime;

	public Resource getResource() {
		return resource;
	}

	public void setResource(Resource resource) {
		this.resource = resource;
	}

	public Datetime getBeg() {
		return beg;
	}

	public void setBeg(Datetime beg) {
		this.beg = beg;
	}

	public Datetime getEnd() {
		return end;
	}

	public void setEnd(Datetime end) {
		this.end = end;
	}

	public Integer getNb() {
		return nb;
	}

	public void setNb(Integer nb) {
		this.nb = nb;
	}

	public String getOriginGate() {
		return originGate;
	}

	public void setOriginGate(String originGate) {
		this.originGate = originGate;
	}

	public String getDestinationGate() {
		return destinationGate;
	}

	public void setDestinationGate(String destinationGate) {
		this.destinationGate = destinationGate;
	}

	public Datetime getEntranceTime() {
		return entranceTime;
	}

	public void setEntranceTime(Datetime entranceTime) {
		this.entranceTime = entranceTime;
	}

}
