/*
 * Holds no members, and its private constructor blocks instances.
 */
package org.android.agoo.log;

/**
 * Agoo日志的静态入口；AgooLogger写文件时跳过本类的调用栈帧，以找到真正的调用者
 */
public final class AgooLog {

	private AgooLog() {
	}
}
