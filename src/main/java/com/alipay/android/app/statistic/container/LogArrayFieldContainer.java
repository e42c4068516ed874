/*
 * Container that collects any number of LogField values and formats them as one bracketed list.
 * The fields are sorted by each field's order() in ascending order and joined by the array item
 * separator.
 */
package com.alipay.android.app.statistic.container;

import com.alipay.android.app.statistic.constants.StatisticConstants;
import com.alipay.android.app.statistic.logfield.LogField;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 列表容器：按字段的order排列,order小的在前,order越大,排的越后
 */
public class LogArrayFieldContainer extends AbstractLogFieldContainer {
	//字段分隔符
	protected String defaultItemSeparator = StatisticConstants.CONTAINER_ARRAY_SEPARATOR[0];
	protected List<LogField> logFields;
	public LogArrayFieldContainer(int index) {
		super(index);
	}

	@Override
	public void putField(LogField logField) {
		// The list is created on the first put, so format must handle a null list.
		if(logFields==null)logFields = new ArrayList<LogField>();
		
		logFields.add(logField);
	}

	@Override
	public String format() {
		// No fields yields the shared default of start marker, dash, end marker.
		if(logFields == null || logFields.size()==0) return getDefault();
		
		//sort
		Collections.sort(logFields, new Comparator<LogField>(){
			@Override
			public int compare(LogField o1, LogField o2) {
				// Sorts ascending by order(). Fields with equal order keep their insertion order
				// because Collections.sort is stable.
				return o1.order()-o2.order();
			}});
		StringBuilder sb = new StringBuilder();
		sb.append(defaultContainerStart);
		// Every item except the last is checked. If its text is nothing but commas and dashes,
		// such as "-,-,-" (which becomes "" after both replaces), it is left out together with its
		// separator. The last item is appended unchecked and without a trailing separator.
		for(int i=0;i<logFields.size()-1;i++){
			String temp = logFields.get(i).format();
			if(temp.replace(",", "").replace("-", "").length()!=0){//NOTE:剔除无用的信息
				sb.append(temp).append(defaultItemSeparator);			
			}
		}
		sb.append(logFields.get(logFields.size()-1).format());
		sb.append(defaultContainerEnd);
		return sb.toString();
	}


}
