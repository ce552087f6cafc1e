/*
 * Represents a point in a week as a day number plus hour, minute and second. It can be built three
 * ways: field by field, from text such as "d2 08:15" or "d2 08:15:30", or from a count of seconds
 * measured from d1 00:00:00. Text is read one character at a time by a chain of state objects;
 * each state collects digits and stores its field when it sees the expected separator. add and
 * substract turn the value into seconds with getTime, apply the Duration's seconds, and rebuild
 * through the int constructor. The hour, minute and second setters reject values out of range;
 * setDay does not check its value.
 */
package com.quavinia.checker.common;

/**
 * This class contains all data linked to a specific date of a week.
 *
 */
public final class Datetime {

	/**
	 * These unit constants drive both the seconds conversion in getTime and the splitting in the
	 * int constructor, so they must stay consistent with each other.
	 */
	public static final int SECONDS_PER_MINUTE = 60;
	public static final int SECONDS_PER_HOUR = 3600;
	public static final int SECONDS_PER_DAY = 86400;
	
	public static final int MINUTES_PER_HOUR = 60;
	public static final int HOURS_PER_DAY = 24;
	
	public static final int DEFAULT_DAY = 1;
	public static final int DEFAULT_HOUR = 0;
	public static final int DEFAULT_MINUTE = 0;
	public static final int DEFAULT_SECOND = 0;

	/** Minimal limit for a date :  d1 00:00:00 */
	public static final Datetime MIN = new Datetime("d1 00:00:00");

	/** Maximal limit for a date :  d7 23:59:59 */
	public static final Datetime MAX = new Datetime("d7 23:59:59");
	
	/** between 1 and 7. */
	private int day;
	/** between 0 and 23. */
	private int hour;
	/** between 0 and 59. */
	private int minute;
	/** between 0 and 59. */
	private int second;

	/**
	 * Each handle call consumes one character and returns the state that will read the next one.
	 */
	private interface IState {
		public IState handle(String c);
	}

	/**
	 * Accepts only a leading "d"; any other first character throws.
	 */
	private class InitialState implements IState {

		private final Datetime date;

		public InitialState(Datetime date){
			this.date = date;
		}

		@Override
		public IState handle(String c) {
			IState next = null;
			if(c.matches("d")){
				next = new DayState(date);
			}
			else {
				throw new IllegalArgumentException();
			}
			return next;
		}
	}

	/**
	 * Collects the day digits until a space; the day is stored without a range check.
	 */
	private class DayState implements IState {

		private final Datetime date;
		private String val;

		public DayState(Datetime date){
			this.date = date;
			val = "";
		}

		@Override
		public IState handle(String c) {
			IState next = null;
			// An empty digit run, as in "d 08:00", makes Integer.parseInt throw
			// NumberFormatException when the separator arrives.
			if(c.matches("[0-9]")){
				val = val.concat(c);
				next = this;
			}
			else if (c.matches(" ")){
				date.setDay(Integer.parseInt(val));
				next = new HourState(date);
			}
			else {
				throw new IllegalArgumentException();
			}
			return next;
		}
	}
	
	/**
	 * Collects hour digits until ":"; if the "$" end marker arrives here, as for "d1 08", parsing
	 * throws.
	 */
	private class HourState implements IState {

		private final Datetime date;
		private String val;

		public HourState(Datetime date){
			this.date = date;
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
				date.setHour(Integer.parseInt(val));
				next = new MinuteState(date);
			}
			else {
				throw new IllegalArgumentException();
			}
			return next;
		}
	}
	
	/**
	 * Accepts either "$" or ":", so the seconds part of the text is optional.
	 */
	private class MinuteState implements IState {

		private final Datetime date;
		private String val;

		public MinuteState(Datetime date){
			this.date = date;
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
				// When the text ends after the minutes, second keeps the field default of 0,
				// because this constructor never sets it.
				date.setMinute(Integer.parseInt(val));
				next = new EndState();
			}
			else if (c.matches(":")){
				date.setMinute(Integer.parseInt(val));
				next = new SecondState(date);
			}
			else {
				throw new IllegalArgumentException();
			}
			return next;
		}
	}
	
	private class SecondState implements IState {

		private final Datetime date;
		private String val;

		public SecondState(Datetime date){
			this.date = date;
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
				date.setSecond(Integer.parseInt(val));
				next = new EndState();
			}
			else {
				throw new IllegalArgumentException();
			}
			return next;
		}
	}
	
	/**
	 * Reached only by the "$" end marker, which is the last character fed in, so a normal parse
	 * never calls handle here.
	 */
	private class EndState implements IState {

		@Override
		public IState handle(String c) {
			throw new IllegalArgumentException();
		}
	}
	
	/**
	 * Defaults give d1 00:00:00, which is time 0.
	 */
	public Datetime() {
		super();
		this.day = DEFAULT_DAY;
		this.hour = DEFAULT_HOUR;
		this.minute = DEFAULT_MINUTE;
		this.second = DEFAULT_SECOND;
	}
	
	/** Parse String representation of a Datetime. */
	public Datetime(String date){
		super();
		
		// The appended "$" marks the end of input, so the last field is stored without extra
		// end-of-string handling.
		String temp = date.concat("$");

		IState state = new InitialState(this);
		// Each state is a non-static inner class that writes into this instance through the
		// reference it holds; validation happens inside the setters as fields are stored.
		for(int i = 0; i < temp.length(); i ++){
			state = state.handle(Character.toString(temp.charAt(i)));
		}
	}
	
	/** Converts an int into a Datetime. */
	public Datetime(int date) {
		super();
		// Rest must be set to 0.
		int rest = date % SECONDS_PER_MINUTE;
		// Worked example for 97530: the second is 30, 300 of the remaining seconds give minute 5,
		// 10800 give hour 3, and 86400 gives day 2, so the result is d2 03:05:30.
		setSecond(rest);
		date -= rest;
		
		rest = date % SECONDS_PER_HOUR;
		setMinute(rest / SECONDS_PER_MINUTE);
		date -= rest;
		
		rest = date % SECONDS_PER_DAY;
		setHour(rest / SECONDS_PER_HOUR);
		date -= rest;
		
		// Adding 1 makes time 0 map to day 1, matching the day - 1 in getTime.
		setDay(date / SECONDS_PER_DAY + 1);
	}

	/**
	 * @return the day
	 */
	public int getDay() {
		return day;
	}

	/**
	 * @param day the day to set
	 */
	public void setDay(int day) {
		this.day = day;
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
		if(hour < 0 || hour >= HOURS_PER_DAY){
			throw new IllegalArgumentException("Number of hours for a datetime should be between 0 an 23");
		}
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
			throw new IllegalArgumentException("Number of minutes for a datetime should be between 0 an 59");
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
	 * Adding a Duration longer than the rest of the week gives a day above 7, because the int
	 * constructor does not wrap days.
	 */
	public Datetime add(Duration duration){
		int time = this.getTime() + duration.getTime();
			
		return new Datetime(time);
	}

	public Datetime substract(Duration duration){
		int time = this.getTime() - duration.getTime();
			
		return new Datetime(time);
	}

	/**
	 * @param second the second to set
	 */
	public void setSecond(int second) {
		if(second < 0 || second >= SECONDS_PER_MINUTE){
			throw new IllegalArgumentException("Number of seconds for a datetime should be between 0 an 59");
		}
		this.second = second;
	}
	
	/** Return time of a Datetime as a int. */
	public int getTime() {
		// The inverse of the int constructor; for example, d2 03:05:30 gives 86400 + 10800 + 300 +
		// 30 = 97530.
		return SECONDS_PER_DAY * (day - 1)
				+ SECONDS_PER_HOUR * hour
				+ SECONDS_PER_MINUTE * minute
				+ second;
	}
	
	/** Returns this Datetime as a String, with following format : "d1 00:00:00"
	 * 	Hours, minutes and seconds are formatted with 2 digits minimum. */
	@Override
	public String toString() {
		// Only hour, minute and second are zero-padded; for example, day 2 at 3:05:30 prints as
		// "d2 03:05:30".
		return new StringBuilder("d")
		.append(day)
		.append(" ")
		.append((hour <10)?"0":"")
		.append(hour)
		.append(":")
		.append((minute <10)?"0":"")
		.append(minute)
		.append(":")
		.append((second <10)?"0":"")
		.append(second).toString();
	}
}
