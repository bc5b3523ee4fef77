/*
 * Keeps one shared language choice: getInstance lazily builds a single instance, setLocale holds
 * the Locale in memory and saves its language code through Storage under a fixed key, and
 * getLanguage reads that saved code back.
 */
package com.bridelio.helper;

import java.util.Locale;

public class LocaleHelper {

	public static final String ARABIC_LANGUAGE = "ar";
	public static final String ENGLISH_LANGUAGE = "en";
	private static final String LANGUAGE = "LANGUAGE";
	
	private static LocaleHelper istance;
	private Storage storage;
	private Locale locale;
	
	private boolean changeLanguage;


	public LocaleHelper()
	{
		storage = Storage.getInstance();
		changeLanguage = false;
	}

	
	public boolean isChangeLanguage()
	{
		return changeLanguage;
	}
	public void setChangeLanguage(boolean changeLanguage)
	{
		this.changeLanguage = changeLanguage;
	}

	public static LocaleHelper getInstance()
	{
		if (istance == null)
		{
			istance = new LocaleHelper();
		}

		return istance;
	}
	
	public Locale getLocale()
	{
		// Stays null until setLocale runs, even if a language was saved earlier.
		return locale;
	}

	public void setLocale(Locale locale)
	{
		this.locale = locale;
		storage.putPreferencesString(LANGUAGE, locale.getLanguage());
	}
	
	public String getLanguage()
	{
		return storage.getPreferences(LANGUAGE);
	}

}
