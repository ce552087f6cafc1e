/*
 * Kinds of event a Fill records; the checkers here test only EnterResource, ExitResource and
 * Departure.
 */
package com.quavinia.checker.bo;

public enum Event {
	Arrival,
	BegDisjunction,
	BegJunction,
	BegMaintenance,
	Departure,
	EndDisjunction,
	EndJunction,
	EndMaintenance,
	EnterResource,
	EnterSystem,
	ExitResource,
	ExitSystem
}
