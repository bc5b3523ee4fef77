/*
 * Adds a channel array to the shared error fields of Data.
 */
package com.bridelio.model;

public class ChannelData extends Data
{
	public Channel[] channels;
}
