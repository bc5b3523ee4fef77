/*
 * Program entry holding Arabic and English copies of its texts and times; each getter picks the
 * Arabic copy only when the shared LocaleHelper locale has language code ar, and the English copy
 * otherwise.
 */
package com.bridelio.model;

import com.bridelio.helper.LocaleHelper;

import java.util.Locale;

public class Program {

	
	public String name_en = "";
	public String name_ar = "";
	public String name = "";
	
	public String synopsis_en = "";
	public String synopsis_ar = "";
	public String synopsis = "";

	public String schedule_description_en = "";
	public String schedule_description_ar = "";
	public String schedule_description = "";
	
	public String horary = "";
	
	public String start = "";
	public String finish = "";
	public String duration = "";

	
	public int day;
	
	public String formateddShowPlayingDate = "";
	
	public String startTime_ar = "";
	public String startTime_en = "";
	
	public String rangeTime_ar = "";
	public String rangeTime_en = "";
		
	public int hourStartHour = 0;	
	public int hourStartMin = 0;	
	
	public String getName(){
		// Reads the locale on every call, so a later setLocale changes what the same Program
		// returns; setLocale must have run first, because getLocale is null until then.
		Locale locale = LocaleHelper.getInstance().getLocale();
		if(locale.getLanguage().equals("ar"))
		 return name_ar; 
		
		return name_en;
	}
	
	public String getSynopsis(){
		Locale locale = LocaleHelper.getInstance().getLocale();
		if(locale.getLanguage().equals("ar"))
		 return synopsis_ar; 
		
		return synopsis_en;
	}
	
	public String getScheduleDescription(){
		Locale locale = LocaleHelper.getInstance().getLocale();
		if(locale.getLanguage().equals("ar"))
		 return schedule_description_ar; 
		
		return schedule_description_en;
	}
	
	public String getStartTime(){
		Locale locale = LocaleHelper.getInstance().getLocale();
		if(locale.getLanguage().equals("ar"))
		 return startTime_ar; 
		
		return startTime_en;
	}
	
	/**
	 * Same language choice as the other getters; a locale with language fr, for example, falls
	 * through to rangeTime_en.
	 */
	public String getRangeTime(){
		Locale locale = LocaleHelper.getInstance().getLocale();
		if(locale.getLanguage().equals("ar"))
		 return rangeTime_ar; 
		
		return rangeTime_en;
	}
}
