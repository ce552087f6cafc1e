/*
 * Holds an order number and a track group; Arrival and Departure keep lists of these in the order
 * they are added.
 */
package com.quavinia.checker.bo;

public class ArrDepSequence {

	private int orderNumber;
	private TrackGroup trackGroup;

	public final int getOrderNumber() {
		return orderNumber;
	}

	public final void setOrderNumber(int orderNumber) {
		this.orderNumber = orderNumber;
	}

	public final TrackGroup getTrackGroup() {
		return trackGroup;
	}

	public final void setTrackGroup(TrackGroup trackGroup) {
		this.trackGroup = trackGroup;
	}
}
