/*
 * Visitor with one visit overload for each of five resource kinds; Java picks the overload from
 * the argument's static type.
 */
package com.quavinia.checker.bo;

public interface ResourceVisitor {

	public void visit(Facility facility);

	public void visit(Platform platform);
	
	public void visit(SingleTrack singleTrack);

	public void visit(TrackGroup trackGroup);

	public void visit(Yard yard);
}
