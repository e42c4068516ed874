/*
 * Public-field holder for one log entry's identifiers, type, tag, format, content array, level,
 * length and timestamp.
 */
package com.taobao.tao.log;

public class TLogEntity {

    public String clientID;
    public String serverID;
    public String type;
    public String tag;
    public String format;
    public Object[] content;
    public LogLevel logLevel;
    public int length;
    public long timestamp;

}
