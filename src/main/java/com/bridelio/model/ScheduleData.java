/*
 * Adds a schedule array to the error fields inherited from Data.
 */
package com.bridelio.model;

public class ScheduleData extends Data 
{
	public  Schedule[] schedule;
}
