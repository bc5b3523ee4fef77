/*
 * Channel record whose every field is a string starting empty, with Arabic and English name and
 * description.
 */
package com.bridelio.model;

public class Channel 
{
	public String  c_id = "";
	public String  cname_ar = "";
	public String  cname_en = "";
	public String  cdesc_ar = "";
	public String  cdesc_en = "";
	public String  csortorder = "";
	public String  cisblocked = "";
	public String  cstream_url_HLS = "";
	public String  cstream_url_AdVastTag = "";
}
