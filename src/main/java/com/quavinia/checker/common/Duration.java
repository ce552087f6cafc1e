/*
 * Holds a length of time as hours, minutes and seconds, where hours have no upper bound. Text of
 * the form "H:MM" or "H:MM:SS" is parsed by a per-character state chain like the one in Datetime,
 * but without a day prefix. The int constructor and getTime convert between a Duration and a total
 * number of seconds. add and substract combine two Durations through those seconds and return a
 * new object rather than changing either operand.
 */
package com.quavinia.checker.common;

/**
 * This class represents a duration in hours, minutes and seconds.
 *
 */
public final class Duration {
	
	public static final int SECONDS_PER_MINUTE = 60;
	public static final int MINUTES_PER_HOUR = 60;
	
	public static final int DEFAULT_HOUR = 0;
	public static final int DEFAULT_MINUTE = 0;
	public static final int DEFAULT_SECOND = 0;

	/**
	 * Each handle call consumes one character and returns the state that will read the next one.
	 */
	private interface IState {
		public IState handle(String c);
	}

	/**
	 * Parsing starts here directly: hour digits are read until ":". A bare "5" reaches the "$" end
	 * marker in this state and throws.
	 */
	private class HourState implements IState {

		private final Duration duration;
		private String val;

		public HourState(Duration duration){
			this.duration = duration;
			val = "";
		}

		@Override
		public IState handle(String c) {
			IState next = null;
			if(c.matches("[0-9]")){
				val = val.concat(c);
				next = this;
			}
			else if (c.matches(":")){
				duration.setHour(Integer.parseInt(val));
				next = new MinuteState(duration);
			}
			else {
				throw new IllegalArgumentException();
			}
			return next;
		}
	}
	
	/**
	 * Accepts either "$" or ":", so seconds are optional and default to 0.
	 */
	private class MinuteState implements IState {

		private final Duration duration;
		private String val;

		public MinuteState(Duration duration){
			this.duration = duration;
			val = "";
		}

		@Override
		public IState handle(String c) {
			IState next = null;
			if(c.matches("[0-9]")){
				val = val.concat(c);
				next = this;
			}
			else if (c.matches("\\$")){
				duration.setMinute(Integer.parseInt(val));
				next = new EndState();
			}
			else if (c.matches(":")){
				duration.setMinute(Integer.parseInt(val));
				next = new SecondState(duration);
			}
			else {
				throw new IllegalArgumentException();
			}
			return next;
		}
	}
	
	private class SecondState implements IState {

		private final Duration duration;
		private String val;

		public SecondState(Duration duration){
			this.duration = duration;
			val = "";
		}

		@Override
		public IState handle(String c) {
			IState next = null;
			if(c.matches("[0-9]")){
				val = val.concat(c);
				next = this;
			}
			else if (c.matches("\\$")){
				duration.setSecond(Integer.parseInt(val));
				next = new EndState();
			}
			else {
				throw new IllegalArgumentException();
			}
			return next;
		}
	}
	
	/**
	 * Any character after the "$" end marker would throw here, though "$" is always the last
	 * character fed in.
	 */
	private class EndState implements IState {

		@Override
		public IState handle(String c) {
			throw new IllegalArgumentException();
		}
	}
	
	private int hour;
	
	/** between 0 and 59. */
	private int minute;
	
	/** between 0 and 59. */
	private int second;
	
	public Duration() {
		super();
		this.hour = DEFAULT_HOUR;
		this.minute = DEFAULT_MINUTE;
		this.second = DEFAULT_SECOND;
	}
	
	/** Parse String representation of a Duration. */
	public Duration(String duration){
		super();
		
		// The "$" sentinel lets MinuteState and SecondState know when the text has ended.
		String temp = duration.concat("$");

		IState state = new HourState(this);
		for(int i = 0; i < temp.length(); i ++){
			state = state.handle(Character.toString(temp.charAt(i)));
		}
	}
	
	/** Converts a number of seconds into a Duration. */
	public Duration(int duration) {
		super();
		// Rest must be set to 0.
		int rest = duration % SECONDS_PER_MINUTE;
		// Worked example for 9045: the second is 45, the next 1800 seconds give minute 30, and the
		// remaining 7200 give hour 2, so the result is 2:30:45.
		setSecond(rest);
		duration -= rest;
		
		rest = duration % (SECONDS_PER_MINUTE * MINUTES_PER_HOUR);
		setMinute(rest / SECONDS_PER_MINUTE);
		duration -= rest;
		
		// Hours take whatever is left, so 90000 seconds gives 25:00:00.
		setHour(duration / (SECONDS_PER_MINUTE * MINUTES_PER_HOUR));
	}

	/**
	 * @return the hour
	 */
	public int getHour() {
		return hour;
	}

	/**
	 * @param hour the hour to set
	 */
	public void setHour(int hour) {
		// No range check here, unlike the minute and second setters, so hours can exceed 23.
		this.hour = hour;
	}

	/**
	 * @return the minute
	 */
	public int getMinute() {
		return minute;
	}

	/**
	 * @param minute the minute to set
	 */
	public void setMinute(int minute) {
		if(minute < 0 || minute >= MINUTES_PER_HOUR){
			throw new IllegalArgumentException("Number of minutes for a duration should be between 0 an 59");
		}
		this.minute = minute;
	}

	/**
	 * @return the second
	 */
	public int getSecond() {
		return second;
	}

	/**
	 * @param second the second to set
	 */
	public void setSecond(int second) {
		if(second < 0 || second >= SECONDS_PER_MINUTE){
			throw new IllegalArgumentException("Number of seconds for a duration should be between 0 an 59");
		}
		this.second = second;
	}
	
	/** Return this Duration as a number of seconds. */
	public int getTime() {
		// The inverse of the int constructor; for example, 2:30:45 gives 7200 + 1800 + 45 = 9045.
		return SECONDS_PER_MINUTE * MINUTES_PER_HOUR * hour
				+ SECONDS_PER_MINUTE * minute
				+ second;
	}
	
	public Duration add(Duration duration){
		int time = this.getTime() + duration.getTime();
			
		return new Duration(time);
	}
	
	/**
	 * The result goes back through the int constructor, which calls setSecond with the remainder;
	 * a negative difference therefore throws IllegalArgumentException unless it is a whole number
	 * of minutes.
	 */
	public Duration substract(Duration duration){
		int time = this.getTime() - duration.getTime();
			
		return new Duration(time);
	}
	
	/** Returns this Duration as a String, with following format : "0:00:00"
	 * 	Minutes and seconds are formatted with 2 digits minimum. */
	@Override
	public String toString() {
		// The hour is printed unpadded, while minutes and seconds are padded to two digits; for
		// example, 2:05:07.
		return new StringBuilder().append(hour).append(":")
		.append((minute <10)?"0":"")
		.append(minute)
		.append(":")
		.append((second <10)?"0":"")
		.append(second).toString();
	}
}
