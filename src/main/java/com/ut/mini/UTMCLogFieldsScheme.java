package com.ut.mini;

/**
 * The fields of a log line, in the order LogParser writes them; the name is the field key.
 */
public enum UTMCLogFieldsScheme {
	APPKEY, APPVERSION, CHANNEL, UTDID, OS, USERNICK, USERID, RECORD_TIMESTAMP, PAGE, EVENTID, ARG1, ARG2, ARG3, ARGS
}
