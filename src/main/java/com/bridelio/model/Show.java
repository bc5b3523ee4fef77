/*
 * Show record of plain string fields, all empty by default, with Arabic and English copies of
 * name, synopsis, schedule description and sharing texts.
 */
package com.bridelio.model;

public class Show {

	
	public String  show_id = "";
	public String  name_ar = "";
	public String  name_en = "";
	public String  synopsis_ar = "";
	public String  synopsis_en = "";
	public String  trailer_url = "";
	public String  schedule_description_ar = "";
	public String  schedule_description_en = "";
	public String  thumbnail = "";
	public String  thumbnail_landscape = "";
	public String  upcoming_program = "";
	
	/**
	 * Sharing fields: one link plus per-language texts, with a separate twitter text.
	 */
	public String  shared_link = "";
	public String  shared_twitter_text_ar = "";
	public String  shared_twitter_text_en = "";
	public String  shared_text_ar = "";
	public String  shared_text_en = "";
	public String  advertise = "";
}
