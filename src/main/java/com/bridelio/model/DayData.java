/*
 * One day's program list, starting empty, with flags marking today or tomorrow.
 */
package com.bridelio.model;

import java.util.ArrayList;
import java.util.List;

public class DayData {

	public boolean isToday = false;
	public boolean isTomorrow = false;
	public int dayIndex;
	
	public List<Program> programList = new ArrayList<Program>() ;
	
}
