package com.ut.mini.core;

import com.ut.mini.UTMCLogFieldsScheme;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stream rules from the server config, by event id: {"2101":"stm_c,stm_x"} sends an event to those
 * streams, "drop" discards it and "delay" keeps it for later. Events without a rule take the default
 * routing (apply gives null).
 */
public class LogFilter {
	private final Map<String, List<String>> rules = new HashMap<String, List<String>>();

	/**
	 * Replaces the rules; bad JSON leaves them unchanged.
	 */
	public synchronized void update(String json) {
		try {
			JSONObject object = new JSONObject(json);
			Map<String, List<String>> parsed = new HashMap<String, List<String>>();
			for (java.util.Iterator<String> keys = object.keys(); keys.hasNext();) {
				String eventId = keys.next();
				parsed.put(eventId, Arrays.asList(object.getString(eventId).split(",")));
			}
			rules.clear();
			rules.putAll(parsed);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public synchronized List<String> apply(Map<String, String> fields) {
		List<String> streams = rules.get(fields.get(UTMCLogFieldsScheme.EVENTID.toString()));
		return streams == null ? null : new ArrayList<String>(streams);
	}
}
