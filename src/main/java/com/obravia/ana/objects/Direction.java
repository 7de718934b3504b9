/*
 * Holds four display strings for one route step. Each string starts empty rather than null, so a
 * getter returns null only after a setter was given null.
 */
package com.obravia.ana.objects;

/**
 * One step of a route (Google directions step)
 */
public class Direction {

	/**
	 * The empty-string defaults let callers show or join these values before any setter runs, with
	 * no null check.
	 */
	private String instructions = "";
	private String kilometers = "";
	private String duration = "";
	private String maneuver = "";

	public String getInstructions() {
		return instructions;
	}

	public void setInstructions(String instructions) {
		this.instructions = instructions;
	}

	public String getKilometers() {
		return kilometers;
	}

	public void setKilometers(String kilometers) {
		this.kilometers = kilometers;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getManeuver() {
		return maneuver;
	}

	public void setManeuver(String maneuver) {
		this.maneuver = maneuver;
	}
}
