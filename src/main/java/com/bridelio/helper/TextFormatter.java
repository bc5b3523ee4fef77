/*
 * Sets a TextView's size in scaled pixels only when the shared locale is Arabic; otherwise the
 * view keeps its current size.
 */
package com.bridelio.helper;

import android.util.TypedValue;
import android.widget.TextView;

import java.util.Locale;

public class TextFormatter
{
	public static final String ARABIAN_LANGUAGE = "ar";

	
	public static void formattedTextSize(TextView tv, float textSize)
	{
		Locale locale = LocaleHelper.getInstance().getLocale();

		if (locale.getLanguage().equals(ARABIAN_LANGUAGE))
		{
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		}
	}

	
}
