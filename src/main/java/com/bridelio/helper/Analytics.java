/*
 * Holds only public string constants, grouped into screen titles, category names with their
 * labels, button action names and network names. It has no methods or mutable state, so what each
 * value means is set by whatever code reads it.
 */
package com.bridelio.helper;

public class Analytics
{
	/**
	 * Screen title values, one distinct literal each, from About through Channel 4.
	 */
	public static final String INFO_SCREEN = "About";
	public static final String TUTOR_SCREEN = "How it works";
	public static final String SCHEDULE_SCREEN = "Schedule";
	public static final String SETTINGS_SCREEN = "Settings";
	public static final String HOME_SCREEN = "Home";
	public static final String CHANNEL_1_SCREEN = "Channel 1";
	public static final String CHANNEL_2_SCREEN = "Channel 2";
	public static final String CHANNEL_3_SCREEN = "Channel 3";
	public static final String CHANNEL_4_SCREEN = "Channel 4";
	
	

	public static final String APPLICATION_CATEGORY = "Application";
	public static final String APPLICATION_LOAD_TIME = "Load time";
	
	/**
	 * Channel category followed by one label per language and per channel name; the rating
	 * category and rating label below share the same text.
	 */
	public static final String CHANNEL_CATEGORY = "Channel";
	public static final String ARABIC_LABEL = "Arabic";
	public static final String ENGLISH_LABEL = "English";
	public static final String BRIDELIO_LABEL = "Bridelio Tv";
	public static final String BRIDELIO_PLUS_LABEL = "Bridelio Plus";
	public static final String GHAN_AWI_LABEL = "Ghanawi";
	public static final String FUNOON_TV_LABEL = "Funoon Tv";
	
	public static final String LANG_CATEGORY = "Language";
 
	public static final String RATE_CATEGORY = "Rating";
	public static final String RATE_LABEL = "Rating";
	
	/**
	 * Button category and its action names, kept apart from the network names that follow.
	 */
	public static final String BUTTONS_CATEGORY = "Buttons";
	public static final String ACTION_SETUP = "Classic setup";
	public static final String ACTION_SELECT = "Select";
	public static final String ACTION_SHOW = "Show name";
	public static final String ACTION_CLICK = "Click";
	
	public static final String FACEBOOK_NETWORK = "Facebook";
	public static final String TWITTER_NETWORK = "Twitter";
	public static final String WHATSUP_NETWORK = "WhatsUp";
	
	

	
	
}
