/*
 * Levels ranked by index from V at 5 down to L at 0, where a higher index is finer; getName(int)
 * maps an index back, giving null if unmatched.
 */
package com.taobao.tao.log;

public enum LogLevel {
	
	V("V", 5),//显示所有log。
	D("D", 4),
	I("I", 3),
	W("W", 2),
	E("E", 1),
	L("L", 0);//关闭文件的所有log

	private String name;
	private int index;

	private LogLevel(String name, int index){
		this.name = name;
		this.index = index;
	}

	public String getName(){
		return name;
	}
	
	protected int getIndex(){
		return index;
	}
	
	protected static String getName(int index){
		for (LogLevel c : LogLevel.values()) {
			if (c.getIndex() == index) {
				return c.name;
			}
		}
		return null;
	}
}
