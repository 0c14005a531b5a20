/*
 * One leaderboard entry: a player name, a time, a date string, and flags for the newest entry and
 * for publication; @Expose marks the fields Gson serializes when exposure filtering is enabled.
 */
package com.garnofen.sopaletras.classes;

import cat.lib.utils.NumberToString;

import com.google.gson.annotations.Expose;

import java.util.Date;

public class Record {
	
	@Expose
	public String name = null;
	@Expose
	public int time = 0;
	@Expose
	public String data = null;
	@Expose
	public boolean last;
	@Expose
	public boolean published;

	public Record() {
		super();
	}

	public Record(String name, int time) {
		super();
		this.name = name;
		this.time = time;
		// Stamps the entry with the current date at creation time.
		data = NumberToString.toDateString(new Date());
	}
	public Record(String name, int time, String data) {
		super();
		this.name = name;
		this.time = time;
		this.data = data;
	}
	
}
