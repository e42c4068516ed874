/*
 * Container that holds at most one LogField and formats it between the container start and end
 * markers. putField and setLogField both replace the held field, so only the last one given is
 * printed.
 */
package com.alipay.android.app.statistic.container;

import com.alipay.android.app.statistic.logfield.LogField;

/**
 * 对象容器：只有一个对象时，按对象格式输出
 */
public class LogFieldContainer extends AbstractLogFieldContainer {
	private LogField logField;
	public LogFieldContainer(int index) {
		super(index);
	}
	public LogFieldContainer(int index,LogField logField) {
		super(index);
		this.logField = logField;
	}
	
	public LogField getLogField() {
		return logField;
	}

	public void setLogField(LogField logField) {
		this.logField = logField;
	}

	@Override
	public String format() {
		// No field yields the start marker, a dash and the end marker.
		if(logField==null)return AbstractLogFieldContainer.getDefault();
		return new StringBuilder(defaultContainerStart)
		.append(logField.format())
		.append(defaultContainerEnd)
		.toString();
	}

	@Override
	public void putField(LogField logField) {
		this.logField = logField;
	}




}
