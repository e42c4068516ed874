/*
 * Base for one log record field. Subclasses hold string values and format them into one line
 * joined by the field separator, with empty values shown as a dash. filter swaps reserved
 * delimiter text for substitutes so that value text does not collide with record and container
 * delimiters. getDefault(size) yields an all-placeholder line of a given width.
 */
package com.alipay.android.app.statistic.logfield;

import android.text.TextUtils;

import com.alipay.android.app.statistic.constants.StatisticConstants;
import com.alipay.android.app.statistic.formatter.ILogFormatter;

/**
 * 对象抽象类
 */
public abstract class LogField implements ILogFormatter{
	// 是否支持列表,默认是不支持的
	protected boolean isSupportArray = false;
	// 字段分隔符
	protected String fieldSeparator = StatisticConstants.FIELD_SEPARATOR[0];
	// 日志字段ID
	protected String id;
	//没有填充数据时默认填充
	protected String fieldValue = "-";

	protected LogField(String id) {
		this.id = id;
	}

	public boolean isSupportArray() {
		return isSupportArray;
	}
	
	/**
	 * LogArrayFieldContainer sorts fields by this value in ascending order.
	 */
	public int order(){//子类重写此方法,设置自己在数组中的位置,默认0
		return 0;
	}

	public String getId() {
		return id;
	}

	
	public String filter(String orign){
		// Null or empty input is returned unchanged. Each replace maps a delimiter constant's
		// index 0 form to its index 1 substitute: first the record markers, then the container
		// markers and separators, then the field separators.
		if(TextUtils.isEmpty(orign))return orign;
		String newStr = orign
		.replace(StatisticConstants.RECORD_START[0], StatisticConstants.RECORD_START[1])
		.replace(StatisticConstants.RECORD_END[0], StatisticConstants.RECORD_END[1])
		.replace(StatisticConstants.CONTAINER_START[0], StatisticConstants.CONTAINER_START[1])
		.replace(StatisticConstants.CONTAINER_END[0], StatisticConstants.CONTAINER_END[1])
		.replace(StatisticConstants.CONTAINER_SEPARATOR[0], StatisticConstants.CONTAINER_SEPARATOR[1])
		.replace(StatisticConstants.CONTAINER_ARRAY_SEPARATOR[0], StatisticConstants.CONTAINER_ARRAY_SEPARATOR[1])
		.replace(StatisticConstants.FIELD_SEPARATOR[0], StatisticConstants.FIELD_SEPARATOR[1])
		.replace(StatisticConstants.FIELD_SEPARATOR_ARRAY[0], StatisticConstants.FIELD_SEPARATOR_ARRAY[1]);
		
		return newStr;
	}

	protected String getDefault(int size){
		// Returns null for a zero or negative size. For size 3, the result is placeholder,
		// separator, placeholder, separator, placeholder: size placeholders with size-1
		// separators.
		if(size<=0)return null;
		
		StringBuilder sb=new StringBuilder(fieldValue);
		for(int i=0;i<size-1;i++){				
			sb.append(fieldSeparator).append(fieldValue);
		}
		return sb.toString();
	}

	/**
	 * 对每个字段进行格式化输出（按顺序依次格式化输出，以字段分隔符相隔）
	 * @param fields
	 * @return
	 */
	protected String format(String... fields){
		// A null or empty argument list returns null rather than an empty string.
		if(fields==null || fields.length==0)return null;
		
		// The first value passes only through getValue. Each later value also passes through
		// filter before being appended after a separator.
		StringBuilder sb=new StringBuilder(getValue(fields[0]));
		for(int i=1;i<fields.length;i++){				
			sb.append(fieldSeparator);
			sb.append(filter(getValue(fields[i])));
		}
		return sb.toString();
	}
	/**
	 * 如果字段的值为空,返回默认值
	 * @param s
	 * @return
	 */
	protected String getValue(String s){
		// Null and empty both map to the placeholder.
		if(TextUtils.isEmpty(s)){
			return fieldValue;
		}
		return s;
	}

	/**
	 * 获取默认值
	 * @return
	 */
	public abstract String getDefault();

	@Override
	public abstract String format();


}
