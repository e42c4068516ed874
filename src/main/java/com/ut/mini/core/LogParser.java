package com.ut.mini.core;

import com.ut.mini.UTMCLogFieldsScheme;

import java.util.HashMap;
import java.util.Map;

/**
 * A log line is the UTMCLogFieldsScheme fields in order, joined by "||". Line breaks and "||" inside a
 * value are flattened, so a line stays one line.
 */
public class LogParser {
	private static final String SEPARATOR = "||";

	/**
	 * Null when the line does not hold exactly one value per field.
	 */
	public static Map<String, String> parseLog(String log) {
		String[] values = log.split("\\|\\|", -1);
		UTMCLogFieldsScheme[] fields = UTMCLogFieldsScheme.values();
		if (values.length != fields.length) {
			return null;
		}
		Map<String, String> result = new HashMap<String, String>();
		for (int i = 0; i < fields.length; i++) {
			result.put(fields[i].toString(), values[i]);
		}
		return result;
	}

	/**
	 * Missing fields are written empty.
	 */
	public static String formatLog(Map<String, String> fields) {
		StringBuilder line = new StringBuilder();
		for (UTMCLogFieldsScheme field : UTMCLogFieldsScheme.values()) {
			String value = fields.get(field.toString());
			if (field.ordinal() > 0) {
				line.append(SEPARATOR);
			}
			if (value != null) {
				line.append(value.replace('\n', ' ').replace('\r', ' ').replaceAll("\\|+", "|").replaceAll("\\|$", " "));
			}
		}
		return line.toString();
	}
}
