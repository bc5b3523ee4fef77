/*
 * Loads a TV channel list from a web service, then loads each channel's shows and a multi-day
 * schedule. Raw JSON responses are cached in Storage under today's date, so one fetch per day is
 * reused. When a request fails, returns empty or carries an error field, the code falls back to
 * the cache or to built-in placeholder data. buildChannelData must run first, because it sets the
 * today fields that buildData and every date check read. buildData then chains show loading into
 * buildScheduleMap and parseScheduleData, which turn schedule entries into per-day DayData lists
 * of Program rows with 12-hour time labels, reported through TaskInform callbacks.
 * getHourExtension needs setContext to have been called.
 */
package com.bridelio.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.bridelio.R;
import com.bridelio.TaskInform;
import com.bridelio.helper.AsyncHttpHelper;
import com.bridelio.helper.Storage;
import com.bridelio.model.Channel;
import com.bridelio.model.ChannelData;
import com.bridelio.model.DayData;
import com.bridelio.model.Program;
import com.bridelio.model.Schedule;
import com.bridelio.model.ScheduleData;
import com.bridelio.model.Show;
import com.bridelio.model.ShowData;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * A single instance, reached through getInstance, owns every cache map below, so all callers see
 * the same loaded data.
 */
@SuppressLint("SimpleDateFormat")
public class BridelioManager {
	
	
	/**
	 * Preference store holding cached JSON under "channel", "show_<id>" and "sched_<id>", plus the
	 * day keys that mark which date each cache belongs to.
	 */
	private Storage storage = Storage.getInstance();
	
	public static final String EN_LOCALE = "en";
	
	/**
	 * Created on first use by getInstance; the private constructor keeps other code from making
	 * more.
	 */
	private static BridelioManager istance;
	
	/**
	 * Placed after today's date and before the zone offset to form the schedule request's
	 * start_date, e.g. "<date>T00:00:00+0300".
	 */
	private static final String ZERO_HOUR = "T00:00:00";
	private static final String CHANNEL_URL = "http://api.tv-service.example/api/getChannels";
	private static final String SHOWS_URL = "http://api.tv-service.example/api/getshows";
	private static final String SCHEDULE_URL = "http://api.tv-service.example/api/getSchedule";
	/**
	 * Day count used by the placeholder schedule; it is a string, so it is read with
	 * Integer.valueOf.
	 */
	public static final String BRIDELIO_TOTAL_DAYS = "7";
	public static final String AM_EXTENSION = "AM";
	public static final String PM_EXTENSION = "PM";
	/**
	 * Channel ids kept as strings; onFinish maps their numeric values 1 to 4 to one TaskInform
	 * callback each.
	 */
	public static final String BRIDELIO_PLUS_CHANNEL_ID = "2";
	public static final String BRIDELIO_TV_CHANNEL_ID = "1";
	public static final String GHAN_AWI_CHANNEL_ID = "3";
	public static final String BRIDELIO_FUNOON_TV_CHANNEL_ID = "4";
	
	
	/**
	 * Read only by getHourExtension for the AM/PM strings, so it must be set before any schedule
	 * is parsed.
	 */
	private Context ctx;
	
	/**
	 * Today's local midnight with its zone offset, built in buildData and sent as start_date.
	 */
	private String sTodayZeroHour;
	
	/**
	 * Full "yyyy-MM-dd HH:mm:ss Z" text of the moment captured by the last buildChannelData call.
	 */
	private String sAllToday;
	
	/**
	 * Both this and sToday hold today's yyyy-MM-dd part; sToday is compared with stored day keys,
	 * and sTodayDate with schedule day keys.
	 */
	private String sTodayDate;
	
	private String sToday;
	
	/**
	 * Captured by buildChannelData; the zone offset and the "today or later" check are derived
	 * from it, so buildData relies on buildChannelData having run.
	 */
	private Date today;
	
	/**
	 * Zero-based weekday (0 is Sunday, as returned by parseDayIndex) mapped to the string resource
	 * id for its label.
	 */
	private Map<Integer, Integer> dayLabelMap = new HashMap<Integer, Integer>();
	
	/**
	 * Channels by c_id; the first entry for an id is kept, and resetAllData does not clear this
	 * map.
	 */
	private Map<String, Channel> channelMap = new HashMap<String, Channel>();
	
	/**
	 * Per channel, shows by show_id; a non-empty map makes buildData report at once without
	 * loading.
	 */
	private Map<String, Map<String, Show>> showMapByChannel = new HashMap<String, Map<String, Show>>();
	
	/**
	 * Per channel, the days in display order; after parsing, the first two entries carry the today
	 * and tomorrow flags.
	 */
	private Map<String, List<DayData>> scheduleListByChannel = new HashMap<String, List<DayData>>();
	
	/**
	 * The same DayData objects as the list, keyed by yyyy-MM-dd, used to group schedule entries by
	 * day.
	 */
	private Map<String, Map<String, DayData>> scheduleMapByChannel = new HashMap<String, Map<String, DayData>>();
	
	/**
	 * Per channel, the day shown by default: today's DayData when the schedule has entries for
	 * today, otherwise an empty DayData.
	 */
	private Map<String, DayData> dayAdapterMap = new HashMap<String, DayData>();
	
	private BridelioManager() {
		dayLabelMap.put(0, R.string.day_sunday);
		dayLabelMap.put(1, R.string.day_monday);
		dayLabelMap.put(2, R.string.day_tuesday);
		dayLabelMap.put(3, R.string.day_wednesday);
		dayLabelMap.put(4, R.string.day_thursday);
		dayLabelMap.put(5, R.string.day_friday);
		dayLabelMap.put(6, R.string.day_sutarday);
	}
	
	/**
	 * Returns the same instance on every call, creating it on the first one.
	 */
	public static BridelioManager getInstance() {
		if (istance == null) {
			istance = new BridelioManager();
		}
		return istance;
	}
	
	public void setContext(Context ctx) {
		this.ctx = ctx;
	}
	
	public Map<Integer, Integer> getDayLabelMap() {
		return dayLabelMap;
	}
	
	/**
	 * Returns the internal map itself, so changes made by callers change the manager's state.
	 */
	public Map<String, Channel> getChannelMap() {
		return channelMap;
	}
	
	/**
	 * Null until buildScheduleMap, buildDummyData or resetAllData has created the channel's list.
	 */
	public List<DayData> getScheduleListByChannel(String channel_id) {
		return scheduleListByChannel.get(channel_id);
	}
	
	public Map<String, DayData> getDayAdapterMap() {
		return dayAdapterMap;
	}
	
	/**
	 * Records today, then reuses the stored channel JSON if it was fetched today; otherwise it
	 * requests the list. The success, error-field, empty-response, failure and exception paths
	 * each end in onFinishLoadChannelsTask.
	 */
	public void buildChannelData(final TaskInform inform) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", new Locale(EN_LOCALE));
        df.setTimeZone(TimeZone.getDefault());
        today = Calendar.getInstance().getTime();
        sAllToday = df.format(today);
        // Splitting on spaces gives date, time and zone, e.g. "<date> 14:05:00 +0300" leaves the
        // date part at index 0.
        String splitted[] = sAllToday.split(" ");
        sTodayDate = splitted[0];
        sToday = splitted[0];
        String dKey = storage.getPreferences("dayKey");
        // A stored dayKey equal to today means the cached list is from today, so no request is
        // made.
        if (dKey != null && sToday.equals(dKey)) {
        	reloadOldChannelData(inform);
        }
        else {
	        try {
	        	AsyncHttpHelper.get(CHANNEL_URL, null, new AsyncHttpResponseHandler() {
	                @Override
	                public void onSuccess(String data) {
	                    Log.e("channel  data", data);
	                    if (data != null && data.length() != 0) {
	                    	ChannelData channelData = new Gson().fromJson(data, ChannelData.class);
	                    	// A non-empty error field is handled like a failed request and falls
	                    	// back to the stored list.
	                    	if (channelData.error != null && channelData.error.length() > 0) {
	                    		reloadOldChannelData(inform);
	                    	}
	                    	else {
	                    		// Day key and raw JSON are stored before parsing, so a later call
	                    		// the same day reads this response instead of fetching.
	                    		storage.putPreferencesString("dayKey", sToday);
	                    		storage.putPreferencesString("channel", data);
	                    		parseChannelData(channelData);
	                    		inform.onFinishLoadChannelsTask();
	                    	}
	                    }
	                    else {
	                    	Log.e("BridelioManager", "Null response Channel Service");
	                    	reloadOldChannelData(inform);
	                    }
	                }
	                
	                @Override
	                public void onFailure(Throwable error) {
	                    Log.e("BridelioManager onFailure Channel Response:" , 
	                    	error.getLocalizedMessage() + " " + error.getMessage());
	                    // The user is notified and the error is tracked, then the stored or
	                    // placeholder list is loaded so the finish callback still fires.
	                    inform.printCnxError();
	                    trackError(error, inform);
	                    reloadOldChannelData(inform);
	                }
	             });
	    	} catch (Exception e) {
	    		Log.e("BridelioManager Error Channel Response:", e.getMessage());
	    		trackError(e, inform);
	    		reloadOldChannelData(inform);
	    	}
        }
	}
	
	/**
	 * Uses the last stored channel JSON, whatever day it came from, or four built-in channels when
	 * nothing was ever stored; either way it signals that the channel task has finished.
	 */
	private void reloadOldChannelData(TaskInform inform) {
		String data = storage.getPreferences("channel");
		if (data == null) {
    		buildDummyChannelData();
    	}
    	else {
    		ChannelData channelData = new Gson().fromJson(data, ChannelData.class);
    		parseChannelData(channelData);
    	}
		inform.onFinishLoadChannelsTask();
	}
	
	/**
	 * Adds only ids that are not already present, so a channel loaded earlier keeps its object
	 * across reloads.
	 */
	private void parseChannelData(ChannelData channelData) {
		Channel[] channels = channelData.channels;
		for (int i = 0; i < channels.length; i++) {
			Channel channel = channels[i];
			if (channelMap.get(channel.c_id) == null) {
				channelMap.put(channel.c_id, channel);
			}
		}
	}

	/**
	 * Placeholder list for the four known channel ids with name and HLS stream only; other Channel
	 * fields keep their defaults.
	 */
	private void buildDummyChannelData() {
		Channel c1 = new Channel();
		c1.c_id = BRIDELIO_TV_CHANNEL_ID;
		c1.cname_en = "Channel One";
		c1.cstream_url_HLS = "http://stream.tv-service.example/i/channel_one/master.m3u8";
		channelMap.put(c1.c_id, c1);
		
		Channel c2 = new Channel();
		c2.c_id = BRIDELIO_PLUS_CHANNEL_ID;
		c2.cname_en = "Channel Two";
		c2.cstream_url_HLS = "http://stream.tv-service.example/i/channel_two/master.m3u8";
		channelMap.put(c2.c_id, c2);
		
		Channel c3 = new Channel();
		c3.c_id = GHAN_AWI_CHANNEL_ID;
		c3.cname_en = "Channel Three";
		c3.cstream_url_HLS = "http://stream.tv-service.example/i/channel_three/master.m3u8";
		channelMap.put(c3.c_id, c3);
		
		Channel c4 = new Channel();
		c4.c_id = BRIDELIO_FUNOON_TV_CHANNEL_ID;
		c4.cname_en = "Channel Four";
		c4.cstream_url_HLS = "http://cdn.tv-service.example/channel_four/playlist.m3u8";
		channelMap.put(c4.c_id, c4);
		
	}

	/**
	 * Loads one channel's shows and schedule and reports through onFinish. When shows are already
	 * in memory it reports at once; otherwise it first creates the empty show map, because
	 * parseShowData looks that map up rather than creating it.
	 */
	public void buildData(final String channelId, final String totalDays, final TaskInform inform) {
		Map<String, Show> showMap = showMapByChannel.get(channelId);
		if (showMap != null && !showMap.isEmpty()) {
			onFinish(channelId, inform, true);
		}
		else {
			showMap = new HashMap<String, Show>();
			showMapByChannel.put(channelId, showMap);
			
			// Formats only today's zone offset, e.g. "+0300", for the start_date of the schedule
			// request.
			SimpleDateFormat df2 = new SimpleDateFormat("Z", new Locale(EN_LOCALE));
	        df2.setTimeZone(TimeZone.getDefault());
	        String zone = df2.format(today);
	        sTodayZeroHour = sToday + ZERO_HOUR + zone;
	        
			Log.w("FECHA", "d: " + sTodayZeroHour);
			String dayKey = storage.getPreferences("dayKey_" + channelId);
			// Shows fetched today are reused from storage, and useLocalData true makes the
			// schedule come from storage too, so both requests are skipped.
			if (dayKey != null && sToday.equals(dayKey)) {
				String mDatas = storage.getPreferences("show_" + channelId);
				parseShowData(mDatas, channelId, inform);
				buildScheduleMap(channelId, totalDays, inform, true);
			}
			else {
				try {
					HashMap<String, String> paramMap = new HashMap<String, String>();
					paramMap.put("channel_id", channelId);
					RequestParams params = new RequestParams(paramMap);				
					AsyncHttpHelper.get(SHOWS_URL, params, new AsyncHttpResponseHandler() {
	                    @Override
	                    public void onSuccess(String data) {
	                    	if (data != null && data.length() != 0) {
	                    		ShowData showData = new Gson().fromJson(data, ShowData.class);
	                    		if (showData.error != null && showData.error.length() > 0) {
	                    			reloadOlShowdData(channelId, totalDays, inform);
	                    		}
	                    		else {
	                				// Clears this channel's old day key, shows and schedule before
	                				// storing the new day's shows, so a stored schedule from
	                				// another day is not read with them.
	                				cleanSharedKeys(channelId);
	                				storage.putPreferencesString("dayKey_" + channelId, sToday);
		            				storage.putPreferencesString("show_" + channelId, data);
			            			parseShowData(showData, channelId, inform);
			            			// useLocalData false makes buildScheduleMap request the
			            			// schedule from the network.
			            			buildScheduleMap(channelId, totalDays, inform, false);
	                    		}
	                    	}
	                    	else {
	                    		Log.e("BridelioManager", "Null response Show Service");
	                    		reloadOlShowdData(channelId, totalDays, inform);
	                    	}
	                    }
	            
	                    @Override
	                    public void onFailure(Throwable error) {
	                        Log.e("BridelioManager onFailure Response:" , 
	                        	error.getLocalizedMessage() + " " + error.getMessage());
	                        inform.printCnxError();
	                        trackError(error, inform);
	                        reloadOlShowdData(channelId, totalDays, inform);
	                    }
	                 });
		    	} catch (Exception e) {
		    		Log.e("BridelioManager Error Response:", e.getMessage());
		    		trackError(e, inform);
		    		reloadOlShowdData(channelId, totalDays, inform);
		    	}
			}
		}
	}

	/**
	 * Fallback for shows: with nothing stored, the channel gets placeholder days and reports with
	 * showDelay true; otherwise the stored shows are parsed and the schedule is read from storage.
	 */
	private void reloadOlShowdData(final String channelId, final String totalDays,
			final TaskInform inform) {
		String data = storage.getPreferences("show_" + channelId);
		if (data == null) {
			cleanSharedKeys(channelId);
			buildDummyData(channelId, inform);
			onFinish(channelId, inform, true);
		}
		else {
			parseShowData(data, channelId, inform);
			buildScheduleMap(channelId, totalDays, inform, true);
		}
	}
	
	/**
	 * Dispatches by numeric channel id to the matching TaskInform callback; ids outside 1 to 4
	 * trigger no callback, and a non-numeric id makes Integer.valueOf throw NumberFormatException.
	 */
	private void onFinish(String channelId, TaskInform inform, boolean showDelay) {
		int iChannelId = Integer.valueOf(channelId);
        switch (iChannelId) {
        	case 1: {
        		inform.onFinishAlwataTvTask(showDelay);
        		break;
        	}
        	case 2: {
        		inform.onFinishAlwataPlusTask(showDelay);
        		break;
        	}
        	case 3: {
        		inform.onFinishGhanAwiTask(showDelay);
        		break;
        	}
        	case 4: {
        		inform.onFinishFunnonTVTask(showDelay);
        		break;
        	}
        }
	}
	
	private void parseShowData(String data, String channelId, final TaskInform inform) {
		ShowData showData = new Gson().fromJson(data, ShowData.class);
		parseShowData(showData, channelId, inform);
	}
	
	/**
	 * The first show for each show_id is kept; the channel's map must already exist.
	 */
	private void parseShowData(ShowData showData, String channelId, final TaskInform inform) {
		Map<String, Show> showMap = showMapByChannel.get(channelId);
		Show[] shows = showData.shows;
		for (int i = 0; i < shows.length; i++) {
			Show show = shows[i];
			if (showMap.get(show.show_id) == null) {
				showMap.put(show.show_id, show);
			}
		}
	}
	
	/**
	 * Creates the channel's empty day map and list, then fills them from the network or, when
	 * useLocalData is true, from storage. A non-empty map means the schedule was already built, so
	 * it reports immediately.
	 */
	private void buildScheduleMap(final String channelId, final String totalDays, 
			final TaskInform inform, boolean useLocalData) {
		Map<String, DayData> scheduleMap = scheduleMapByChannel.get(channelId);
		if (scheduleMap != null && !scheduleMap.isEmpty()) {
			onFinish(channelId, inform, true);
		}
		else {
			scheduleMap = new HashMap<String, DayData>();
			scheduleMapByChannel.put(channelId, scheduleMap);
			List<DayData> scheduleList = new ArrayList<DayData>();
			scheduleListByChannel.put(channelId, scheduleList);
			if (!useLocalData) {
				try {
					HashMap<String, String> paramMap = new HashMap<String, String>();
					paramMap.put("channel_id", channelId);
					paramMap.put("start_date", sTodayZeroHour);
					paramMap.put("total_days", totalDays);
					RequestParams params = new RequestParams(paramMap);				
					AsyncHttpHelper.get(SCHEDULE_URL, params, new AsyncHttpResponseHandler() {
	                    @Override
	                    public void onSuccess(String data) {
	                		if (data != null && data.length() != 0) {
	                			Log.e("scheduleData:  chanel:id: " + channelId, data);
	                			ScheduleData scheduleData = new Gson().fromJson(data, ScheduleData.class);
	                			if (scheduleData.error != null && scheduleData.error.length() > 0) {
	                    			reloadOlSheduleData(channelId, totalDays, inform);
	                    		}
	                			else {
	                    			// Only an error-free schedule is stored, and showDelay false
	                    			// marks it as freshly fetched data.
	                    			storage.putPreferencesString("sched_" + channelId, data);
	                    			parseScheduleData(scheduleData, channelId, totalDays, inform, false);
	                			}
	                		}
	                		else {
	                			Log.e("BridelioManager", "Null response Schedule Service");
	                			reloadOlSheduleData(channelId, totalDays, inform);
	                		}
	                    }
	            
	                    @Override
	                    public void onFailure(Throwable error) {
	                        Log.e("BridelioManager onFailure Response:" , 
	                        	error.getLocalizedMessage() + " " + error.getMessage());
	                        inform.printCnxError();
	                        trackError(error, inform);
	                        reloadOlSheduleData(channelId, totalDays, inform);
	                    }
	                });
		    	} 
				catch (Exception e) {
		    		Log.e("BridelioManager Error Response:", e.getMessage());
		    		trackError(e, inform);
		    		reloadOlSheduleData(channelId, totalDays, inform);
		    	}
			}
			else {
				reloadOlSheduleData(channelId, totalDays, inform);
			}
		}
	}
	
	/**
	 * Fallback for schedules, mirroring reloadOlShowdData: a stored schedule is parsed with
	 * showDelay true, and placeholder days are built when nothing is stored.
	 */
	private void reloadOlSheduleData(final String channelId, final String totalDays, 
			final TaskInform inform) {
		String data = storage.getPreferences("sched_" + channelId);
		if (data == null) {
			cleanSharedKeys(channelId);
			buildDummyData(channelId, inform);
			onFinish(channelId, inform, true);
		}
		else {
			parseScheduleData(data, channelId, totalDays, inform, true);
		}
	}
	
	private void parseScheduleData(String data, String channelId, final String totalDays, 
			final TaskInform inform, boolean showDelay) {
		ScheduleData scheduleData = new Gson().fromJson(data, ScheduleData.class);
		parseScheduleData(scheduleData, channelId, totalDays, inform, showDelay);
	}

	/**
	 * Groups schedule entries by local calendar day and drops days before today. Each day's
	 * DayData goes into both the channel's map and its list in first-seen order; the list is then
	 * padded to totalDays and its first two entries are flagged.
	 */
	private void parseScheduleData(ScheduleData scheduleData, String channelId, 
			final String totalDays, final TaskInform inform, boolean showDelay) {
		
		Map<String, DayData> scheduleMap = scheduleMapByChannel.get(channelId);
		List<DayData> scheduleList = scheduleListByChannel.get(channelId);
		
		SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", new Locale(EN_LOCALE));
    	df1.setTimeZone(TimeZone.getDefault());
    	
    	storage.getPreferences("dayKey_" + channelId);
    	
    	// The day before today, so that a week with no entries is padded from today.
    	int actualIndex = parseDayIndex(sToday, inform) - 1;
    	
		Schedule[] schedules = scheduleData.schedule;
		for (int i = 0; i < schedules.length; i++) {
			Schedule schedule = schedules[i];
			try {
				// Parsing and reformatting in the default zone turns the service timestamp into
				// local time, so an entry can fall on a different day key than its raw text shows.
				Date formattedShowPlayingDate = df1.parse(schedule.show_playing_date);
				String sFormattedShowPlayingDate = df1.format(formattedShowPlayingDate);
				String splitted[] = sFormattedShowPlayingDate.split(" ");
				String dayKey = splitted[0];
				// Entries whose local day is before today are skipped.
				if (isEqualOrGreaterThanActualDate(dayKey, inform)) {
					DayData dayData = scheduleMap.get(dayKey);
					if (dayData == null) {
						dayData = new DayData();
						dayData.isToday = false;
						dayData.dayIndex = parseDayIndex(dayKey, inform);
						scheduleMap.put(dayKey, dayData);
						scheduleList.add(dayData);
						// Holds the weekday of the most recently created day, which the padding
						// below continues from.
						actualIndex = dayData.dayIndex;
						if (sTodayDate.equals(dayKey)) {
							//Today's data is the channel's default
							dayAdapterMap.put(channelId, dayData);
						}
					}
					Program program = new Program();
					program.formateddShowPlayingDate = sFormattedShowPlayingDate;
					// Keeps "HH:mm" of the local time, e.g. "21:30:00" becomes "21:30".
					program.start = parseStartDate(splitted[1]);
					program.duration =  schedule.show_duration;
					Map<String, Show> showMap = showMapByChannel.get(channelId);
					Show show = showMap.get(schedule.show_id);
					// An entry with an unknown show_id still gets a Program, with its name,
					// synopsis and description fields left unset.
					if (show != null) {
						program.name_en = show.name_en;
						program.name_ar = show.name_ar;
						program.synopsis_en = show.synopsis_en;
						program.synopsis_ar = show.synopsis_ar;
						program.schedule_description_en = show.schedule_description_en;
						program.schedule_description_ar = show.schedule_description_ar;
					}
					fillRangeTimeDayData(program, inform);
					dayData.programList.add(program);
				}
			} 
			catch (ParseException e) {
				trackError(e, inform);
			}
		}
		
		//TO set a data adapter  per channel
		DayData dayAdapter = dayAdapterMap.get(channelId);
		// Without any entry for today, the channel still gets an empty default day.
		if (dayAdapter == null) {
			 dayAdapter = new DayData();
			 dayAdapterMap.put(channelId, dayAdapter);
		}
		
		int iTotalDays = Integer.valueOf(totalDays);
		//Pad the list with empty days up to the requested total
		if (scheduleList.size() < iTotalDays) {
			// E.g. totalDays 7 and entries on three days starting Wednesday (index 3) leave
			// actualIndex at 5, so four empty days with indices 6, 0, 1 and 2 are appended.
			int toComplete = iTotalDays - scheduleList.size();
			for (int i = 1; i <= toComplete; i++) {
				DayData dayData = new DayData();
				dayData.dayIndex = (actualIndex + i) % 7;
				scheduleList.add(dayData);
			}
		}
		
		// The flags go by position, not by date: the first day in the list is marked today and the
		// second tomorrow.
		scheduleList.get(0).isToday = true;
		scheduleList.get(1).isTomorrow = true;
		
		// showDelay is false only when the data has just arrived from the network.
		onFinish(channelId, inform, showDelay);
	}
	
	/**
	 * Replaces the channel's show map, day map, day list and default day with empty ones.
	 */
	private void resetChannelData(String channel_id) {
		showMapByChannel.put(channel_id, new HashMap<String, Show>());
		scheduleMapByChannel.put(channel_id, new HashMap<String, DayData>());
		scheduleListByChannel.put(channel_id, new ArrayList<DayData>());
		dayAdapterMap.put(channel_id, new DayData());
	}

	/**
	 * Placeholder schedule of seven empty days starting at today's weekday, e.g. a Friday (5)
	 * gives indices 5, 6, 0, 1, 2, 3, 4. Because the show map stays empty, a later buildData call
	 * tries to load again.
	 */
	private void buildDummyData(String channelId, final TaskInform inform) {
		resetChannelData(channelId);
		int actualIndex = parseDayIndex(sToday, inform);
		int iTotalDays = Integer.valueOf(BRIDELIO_TOTAL_DAYS);
		for (int i = actualIndex; i < actualIndex + iTotalDays; i++) {
			
			DayData dummyDayData = new DayData();
			dummyDayData.dayIndex = (i % 7);
			if (i == actualIndex) {
				dummyDayData.isToday = true;
			}
			if (i == (actualIndex + 1)) {
				dummyDayData.isTomorrow = true;
			}
			List<DayData> sList = scheduleListByChannel.get(channelId);
			sList.add(dummyDayData);
		}
	}
	
	/**
	 * Discards all per-channel shows and schedules but keeps channelMap, and seeds empty
	 * containers for the four known ids so that a later buildData reloads each channel.
	 */
	public void resetAllData() {
		showMapByChannel = new HashMap<String, Map<String,Show>>();
		scheduleMapByChannel = new HashMap<String, Map<String,DayData>>();
		scheduleListByChannel = new HashMap<String, List<DayData>>();
		dayAdapterMap = new HashMap<String, DayData>();
		resetChannelData(BRIDELIO_TV_CHANNEL_ID);
		resetChannelData(BRIDELIO_PLUS_CHANNEL_ID);
		resetChannelData(GHAN_AWI_CHANNEL_ID);
		resetChannelData(BRIDELIO_FUNOON_TV_CHANNEL_ID);
	}
	
	
	/**
	 * Takes "HH:mm:ss" and joins its first two fields into "HH:mm".
	 */
	private String parseStartDate(String startTime) {
		String splitted[] = startTime.split(":");
		return splitted[0] + ":" + splitted[1];
	}
	
	@SuppressLint("SimpleDateFormat")
	private int parseDayIndex(String day, TaskInform inform) {
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", new Locale(EN_LOCALE));
    	formatter.setTimeZone(TimeZone.getDefault());
		Date date = null;
		try {
			date = formatter.parse(day);
		} 
		catch (ParseException e) {
			trackError(e, inform);
		}
		int index = 0;
		if (date != null) {
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			index = c.get(Calendar.DAY_OF_WEEK);
			index--; //to make it zero based
		}
		return index;
	}
	
	/**
	 * Removes the channel's day key, shows and schedule from storage, so the next load must fetch
	 * or fall back to placeholders.
	 */
	private void cleanSharedKeys(String channelId) {
		storage.clearKeyPreference("dayKey_" + channelId);
		storage.clearKeyPreference("show_" + channelId);
		storage.clearKeyPreference("sched_" + channelId);
	}
	
	/**
	 * Works out start and end clock times from the local timestamp plus the duration in minutes.
	 * It stores the start hour and minute and builds 12-hour labels in both languages. Parsing
	 * stops before the trailing zone offset; the timestamp was already formatted in the default
	 * zone.
	 */
	private void fillRangeTimeDayData(Program program, TaskInform inform) {
		String showPlayingDate = program.formateddShowPlayingDate;
		int iDuration = Integer.valueOf(program.duration);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale(EN_LOCALE));
		sdf.setTimeZone(TimeZone.getDefault());
		String hourStart;
		String hourEnd;
		try {
			Date dateStart = sdf.parse(showPlayingDate);
			Calendar cal = Calendar.getInstance();
			cal.setTime(dateStart);
			// E.g. a 22:30 start with duration 90 ends at 00:00 the next day, giving the English
			// range "10:30 PM - 12:00 AM" with the suffix strings.
			cal.add(Calendar.MINUTE, iDuration);
			Date dateEnd = cal.getTime();
			String sDateStart = sdf.format(dateStart);
			String sDateEnd = sdf.format(dateEnd);
			String hhStart = sDateStart.split(" ")[1];
			String hhEnd =  sDateEnd.split(" ")[1];
			// Cutting at the last colon drops the seconds: "22:30:00" becomes "22:30".
			int p1 = hhStart.lastIndexOf(":");
			hourStart = hhStart.substring(0, p1).trim();
			int p2 = hhEnd.lastIndexOf(":");
			hourEnd = hhEnd.substring(0, p2).trim();
			program.hourStartHour = Integer.valueOf(hourStart.split(":")[0]);
			program.hourStartMin = Integer.valueOf(hourStart.split(":")[1]);
		} 
		catch (ParseException e) {
			trackError(e, inform);
			// When parsing fails, both ends show midnight.
			hourStart = "00:00";
			hourEnd = "00:00";
			program.hourStartHour = 0;
			program.hourStartMin = 0;
		}
		
		program.startTime_ar = convertTime(hourStart, "ar");
		program.startTime_en = convertTime(hourStart, "en");
		program.rangeTime_ar = program.startTime_ar + " - " + convertTime(hourEnd, "ar");
		program.rangeTime_en = program.startTime_en + " - " + convertTime(hourEnd, "en");
	}
	
	/**
	 * Converts "HH:mm" to 12-hour form: hour 0 becomes 12 with AM, 1 to 11 keep their number with
	 * AM, 12 stays 12 with PM, and 13 to 23 lose 12 with PM. E.g. "00:15" gives "12:15", "09:05"
	 * gives "9:05" and "18:45" gives "6:45", each followed by the localised suffix.
	 */
	private String convertTime(String inHour, String language) {
		String outHour;
		String[] hourData = inHour.split(":");
		int hour = Integer.valueOf(hourData[0]);
		if (hour < 12) {
			if (hour == 0) {
				hourData[0] = "12";
			}
			outHour = (hour == 0 ? hourData[0] : String.valueOf(hour)) + ":" + hourData[1] + " " + getHourExtension(AM_EXTENSION, language);
		}
		else if (hour == 12) {
			outHour = "12:" + hourData[1] + " " + getHourExtension(PM_EXTENSION, language);
		}
		else {
			int hourVal = hour - 12;
			outHour = String.valueOf(hourVal) + ":" + hourData[1] + 
					" " + getHourExtension(PM_EXTENSION, language);
		}
		return outHour;
	}
	
	/**
	 * Returns the Arabic string resource for "ar" and the English one for any other language; any
	 * extension other than AM counts as PM.
	 */
	public String getHourExtension(String extension, String language) 
	{
		if (language.equals("ar")) {
			return extension.equals(AM_EXTENSION) ? 
					ctx.getResources().getString(R.string.am_arabic_extension)
					: ctx.getResources().getString(R.string.pm_arabic_extension);
		}
		else {
			return extension.equals(AM_EXTENSION) ?
					ctx.getResources().getString(R.string.am_english_extension)
					: ctx.getResources().getString(R.string.pm_english_extension);
		}
			
	}
	
	/**
	 * Compares whole days: today is formatted to yyyy-MM-dd and parsed back, dropping its time of
	 * day, so any key for today or later passes. A parse failure is tracked and gives false.
	 */
	private boolean isEqualOrGreaterThanActualDate(String sDayKey, TaskInform inform) {
		boolean result = false;
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd", new Locale(EN_LOCALE));
		df.setTimeZone(TimeZone.getDefault());
		String sToday = df.format(today);
		Date dToday;
		try {
			dToday = df.parse(sToday);
			Date dDateX = df.parse(sDayKey);
			if (dDateX.after(dToday) || dDateX.equals(dToday)) {
				result = true;
			}
		} 
		catch (ParseException e) {
			trackError(e, inform);
		}
		return result;
	}
	
	/**
	 * Every error is handed to the caller's TaskInform for tracking.
	 */
	private void trackError(Throwable t, TaskInform inform) {
    	inform.trackError(t);
	}
}
