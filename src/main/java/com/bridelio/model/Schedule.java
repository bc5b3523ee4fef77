/*
 * Schedule entry: show id, play date and duration, all as strings.
 */
package com.bridelio.model;

public class Schedule 
{
	public String show_id = "";
	public String show_playing_date = "";
	public String show_duration = "";
}
