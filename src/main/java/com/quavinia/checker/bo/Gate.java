/*
 * Describes one gate of a resource by side and index, together with the gate it meets on a
 * neighbouring resource. The neighbour index is an Integer, so unlike index it can be null.
 * Unboxing a null neighbour index into an int throws.
 */
package com.quavinia.checker.bo;

public class Gate {

	private String side;
	private int index;
	private String neighborSide;
	private Integer neighborIndex;
	private Resource neighborResource;

	public final String getSide() {
		return side;
	}

	public final void setSide(String side) {
		this.side = side;
	}

	public final int getIndex() {
		return index;
	}

	public final void setIndex(int index) {
		this.index = index;
	}

	public final String getNeighborSide() {
		return neighborSide;
	}

	public final void setNeighborSide(String neighborSide) {
		this.neighborSide = neighborSide;
	}

	public final Integer getNeighborIndex() {
		return neighborIndex;
	}

	public final void setNeighborIndex(Integer neighborIndex) {
		this.neighborIndex = neighborIndex;
	}

	public Resource getNeighborResource() {
		return neighborResource;
	}

	public void setNeighborResource(Resource neighborResource) {
		this.neighborResource = neighborResource;
	}
}
