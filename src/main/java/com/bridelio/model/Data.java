/*
 * Base carrying error text and its description, both empty by default.
 */
package com.bridelio.model;

public class Data {

	public String error = "";
	public String description_error = "";	
}
