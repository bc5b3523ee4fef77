/*
 * Holds one process-wide wrapper around SharedPreferences, plus a start time that lives only in
 * memory. Every preference read or write goes through the preferences given to init, so
 * getInstance followed by init must come before any of them.
 */
package com.bridelio.helper;

import android.content.SharedPreferences;

/**
 * The app's preferences, one instance for the whole process. SplashActivity hands it the
 * SharedPreferences before anything reads it; the start time is kept in memory only.
 */
public class Storage {

	/**
	 * Created lazily on the first getInstance and kept for the life of the process.
	 */
	private static Storage istance;
	private SharedPreferences preferences;
	private long startTime;

	public static Storage getInstance() {
		if (istance == null) {
			istance = new Storage();
		}
		return istance;
	}

	public void init(SharedPreferences preferences) {
		this.preferences = preferences;
	}

	public String getPreferences(String key) {
		// Absent keys read as null here, false for booleans and 0 for longs.
		return preferences.getString(key, null);
	}

	public void putPreferencesString(String key, String value) {
		// commit writes synchronously before returning, so the value is on disk when the call
		// ends.
		preferences.edit().putString(key, value).commit();
	}

	public boolean getBooleanPreferences(String key) {
		return preferences.getBoolean(key, false);
	}

	public void putPreferencesBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	public long getLongPreferences(String key) {
		return preferences.getLong(key, 0);
	}

	public void putPreferencesLong(String key, long value) {
		preferences.edit().putLong(key, value).commit();
	}

	public void clearKeyPreference(String key) {
		preferences.edit().remove(key).commit();
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		// Not persisted: a new process starts with 0.
		this.startTime = startTime;
	}
}
