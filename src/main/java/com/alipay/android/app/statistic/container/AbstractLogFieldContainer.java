/*
 * Base for log containers that wrap one or more LogField values between the container start and
 * end markers. Each container carries an index so that a set of containers can be sorted by index
 * before formatting.
 */
package com.alipay.android.app.statistic.container;

import com.alipay.android.app.statistic.constants.StatisticConstants;
import com.alipay.android.app.statistic.formatter.ILogFormatter;
import com.alipay.android.app.statistic.logfield.LogField;

/**
 * 容器抽象类
 */
public abstract class AbstractLogFieldContainer implements ILogFormatter,Comparable<AbstractLogFieldContainer> {
	//默认对象开始标识
	protected static String defaultContainerStart = StatisticConstants.CONTAINER_START[0];
	//默认对象结束标识
	protected static String defaultContainerEnd = StatisticConstants.CONTAINER_END[0];
	//container 序号
	protected int index;
	public AbstractLogFieldContainer(int index){
		this.index = index;
	}
	
	public int getIndex(){
		return index;
	}
	
	/**
	 * 在没有值的时候,返回默认值
	 * @return
	 */
	public static String getDefault(){
		// With no fields, the result is the start marker, a single dash, then the end marker.
		return new StringBuilder(defaultContainerStart).append("-").append(defaultContainerEnd).toString();
	}
	
	/**
	 * 添加字段
	 * @param logField
	 */
	public abstract void putField(LogField logField);
	/**
	 * 格式Container
	 */
	public abstract String format();
	/**
	 * 比较两个对象的大小(按index比较,排序时需要用到)
	 */
	@Override
	public int compareTo(AbstractLogFieldContainer another) {
		// A null argument compares as equal (0). Otherwise the result is 1, -1 or 0 from comparing
		// the two indexes, so sorting puts lower indexes first.
		int ret=0;
		if(another==null){
		}else{
			if(getIndex()>another.getIndex()){
				ret=1;
			}else if(getIndex()<another.getIndex()){
				ret=-1;				
			}
		}
		return ret;
	}

}
