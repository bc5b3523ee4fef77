/*
 * Keeps a lasting map of cookie names to values in a private app file that holds a serialized
 * HashMap. saveCookie parses incoming cookie strings into pairs, reloads the stored map, seeds it
 * with ZCBC=1 when it is empty, merges the new pairs over it and writes it back. getCookie reloads
 * the map and joins it into one header-style string. Both public methods read the file before they
 * touch oldCookies, which only caches the last read and is shared between them.
 */
package com.garlalin.android.util;

import android.content.Context;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ZCookieManager {
	
	private static final String TAG = "ZCookieManager";
	private static final String  FILE_NAME = "zcookie";
	/**
	 * Set only by readCookiesFromStrorage and null until the first read, so every public method
	 * reads storage first.
	 */
	private Map<String,String> oldCookies;
	private Context context;
	
	public ZCookieManager(Context context) {
		super();
		this.context = context;
	}
	
	
	/**
	 * Only cookies containing "Domain=.garlalin.com" are parsed, and the first one without it ends the
	 * loop, so later cookies are dropped. Example: "a=1;b=2;Path=/;Domain=.garlalin.com" keeps
	 * "a=1;b=2", giving {a=1, b=2}.
	 */
	public void saveCookie(List<String> cookies) {
		
		Map<String,String> newCookies = new HashMap<String,String>();
		for (String cookie : cookies) {
			try {
				if (cookie.indexOf("Domain=.garlalin.com") != -1) {
					// Everything from the first ";Path" on is dropped, so Path, Domain and any
					// later attributes are never stored.
					cookie = cookie.split(";Path")[0];
					String[] pairs = cookie.split(";");

					for (int i = 0; i < pairs.length; i++) {
						String pair = pairs[i];
						// The limit of 2 keeps '=' signs inside a value, so "t=a=b" maps t to
						// "a=b". A pair with no '=' throws ArrayIndexOutOfBoundsException, which
						// is caught below; that skips the rest of the cookie but keeps the pairs
						// already put.
						String[] keyValue = pair.split("=", 2);
						
						newCookies.put(keyValue[0], keyValue[1]);						
					}
				} else {
					Log.w(TAG, "Does not work with none Zedo cookie. The current cookie is '"
							+ cookie + "' ");
					break;
				}

			} catch (Exception e) {
				Log.w(TAG, "The current cookie is '" + cookie
						+ "'. There is the cookie parsing error. Exception message is '" + e.getMessage() + "' ",e);
			}
		}
		
		Log.d(TAG, "The new cookies map is '" + newCookies.toString() + "' ");
		
		// The merge starts from what is on disk rather than from the map an earlier call left
		// behind.
		readCookiesFromStrorage();
		
		// init cookies if needed
		if(oldCookies.isEmpty()){
			oldCookies.put("ZCBC", "1");//set a minimal value if the storage is empty
		}
		
		//replace old values with new ones
		oldCookies.putAll(newCookies);
		
		saveCookiesToStorage();
	}
	
	public String getCookie(){

		// Stays empty when the stored map has no entries.
		String cookieString = "";

		readCookiesFromStrorage();

		if (!oldCookies.isEmpty()) {

			StringBuilder cookieStr = new StringBuilder("");

			// HashMap gives no fixed order, so the pairs come out in any order. Each pair ends
			// with ';', so {a=1} gives "a=1;".
			Iterator<String> it = oldCookies.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next();
				String value = oldCookies.get(key);
				cookieStr.append(key + "=" + value + ";");
			}

			cookieString = cookieStr.toString();

			Log.d(TAG, "The cookie string from storage is '" + cookieString
					+ "' ");

			return cookieString;
		}
		Log.i(TAG, "There are no cookies ");
		return cookieString;
	}
   
    private void saveCookiesToStorage()
    {
    	FileOutputStream fos = null;
    	ObjectOutputStream oos = null;
    	try
    	{
    		// MODE_PRIVATE replaces any earlier content, so the file only ever holds the latest
    		// map.
    		fos = context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
    		oos = new ObjectOutputStream(fos);
    		oos.writeObject(oldCookies);
    		
    	} catch (IOException e) {
    		Log.e(TAG, "IOException message is '" + e.getMessage() + "' ",e);
    	} finally 
    	{
    		// The object stream is closed before the file stream it wraps.
    		try {
    			if (oos != null) {
    				oos.flush();
    				oos.close();
    			}
    			if(fos != null){
    				fos.flush();
    				fos.close();
    			}

    		} catch (IOException e) {
    			Log.e(TAG, "IOException message is '" + e.getMessage() + "' ",e);
    		}
    	}
   }
    
    @SuppressWarnings("unchecked")
	private void readCookiesFromStrorage()
    {
    	FileInputStream fis = null;
    	ObjectInputStream ois = null;
    	try
    	{
    		fis = context.openFileInput(FILE_NAME);
    		ois = new ObjectInputStream(fis);
    		oldCookies = (HashMap<String,String>) ois.readObject();
    		
    		
    		Log.d(TAG, "The old cookies map from storage is '" + oldCookies.toString() + "' ");
    		
    	}catch(OptionalDataException e)
    	{
    		// These read failures only log, leaving oldCookies as it was before this call; on a
    		// first call it is still null.
    		Log.e(TAG, "OptionalDataException message is '" + e.getMessage() + "' ",e);
    	}catch(ClassNotFoundException e)
    	{
    		Log.e(TAG, "ClassNotFoundException message is '" + e.getMessage() + "' ",e);
    	}catch (FileNotFoundException e) {
			// A missing file is the normal case before the first save, so it is logged at debug
			// level and an empty map is started.
			Log.d(TAG, "FileNotFoundException message is '" + e.getMessage() + "' ",e);
			oldCookies = new HashMap<String,String>();
			Log.d(TAG, "Create new oldCookies map ");
    	}catch(StreamCorruptedException e)
    	{
    		Log.e(TAG, "StreamCorruptedException message is '" + e.getMessage() + "' ",e);
    	}catch(IOException e)
    	{
    		Log.e(TAG, "IOException message is '" + e.getMessage() + "' ",e);
    	}finally 
    	{
    		try {
    			if (ois != null) {
    				ois.close();
    			}
    			if (fis != null) {
    				fis.close();
    			}

    		} catch (IOException e) {
    			Log.e(TAG, "IOException message is '" + e.getMessage() + "' ",e);
    		}
    	}
    	// an unreadable storage file must not leave the map unset
    	if (oldCookies == null) {
    		oldCookies = new HashMap<String,String>();
    	}
    }
}
