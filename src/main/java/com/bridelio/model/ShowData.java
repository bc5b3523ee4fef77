package com.bridelio.model;

/**
 * Data Class as parsed JSON from Shows list
 */
public class ShowData  extends Data
{
	/**
	 * Stays null until assigned. The error fields come from Data.
	 */
	public Show[] shows;
}
