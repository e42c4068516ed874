/*
 * Gathers log fields into containers keyed by field id and renders them as one record string.
 * Subclasses implement the public putField to choose an index and call the protected overloads. An
 * array-capable field reuses the container already stored under its id; any other field gets a
 * fresh single-field container that replaces the old one. The format method sorts the containers
 * and joins their text with the separator, between the start and end markers. Writes lock on this,
 * while format reads the map without locking.
 */
package com.alipay.android.app.statistic.record;

import android.text.TextUtils;

import com.alipay.android.app.statistic.constants.StatisticConstants;
import com.alipay.android.app.statistic.container.AbstractLogFieldContainer;
import com.alipay.android.app.statistic.container.LogArrayFieldContainer;
import com.alipay.android.app.statistic.container.LogFieldContainer;
import com.alipay.android.app.statistic.formatter.ILogFormatter;
import com.alipay.android.app.statistic.logfield.LogField;
import com.pnf.dex2jar;

import java.util.Arrays;
import java.util.HashMap;

/**
 * content内容， 主要是日志字段信息
 * 
 */
public abstract class LogRecord implements ILogFormatter {

	/**
	 * 记录开始标识符
	 */
	protected String defaultRecordStart = StatisticConstants.RECORD_START[0];

	/**
	 * 记录结束标识符
	 */
	protected String defaultRecordEnd = StatisticConstants.RECORD_END[0];

	/**
	 * 容器分隔符
	 */
	protected String defaultContainerSeparator = StatisticConstants.CONTAINER_SEPARATOR[0];

	/**
	 * 日志域容器
	 */
	protected HashMap<String, AbstractLogFieldContainer> fieldContainerMap = new HashMap<String, AbstractLogFieldContainer>();

	public abstract void putField(LogField logField);

	protected void putField(int i, LogField logField) {
		// Passing false means the field is always stored.
		putField(i,false,logField);
	}

	/**
	 * When ignoreLogField is true, an array-capable field only creates or keeps its container
	 * without adding itself, which reserves the slot. A non-array field is stored whatever the
	 * flag says.
	 */
	protected void putField(int i, boolean ignoreLogField, LogField logField) {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		synchronized (this) {
			// A null field or one with an empty id is dropped silently.
			if (logField == null || TextUtils.isEmpty(logField.getId())) {
				return;
			}
			String id = logField.getId();

			AbstractLogFieldContainer fieldContainer = null;
			if (fieldContainerMap.containsKey(id)) {
				fieldContainer = fieldContainerMap.get(id);
			}

			if (logField.isSupportArray()) {
				// The index applies only to a new container. An existing array container keeps its
				// original index and accumulates every field put into it.
				if (fieldContainer == null) {
					fieldContainer = new LogArrayFieldContainer(i);
				}
				if (!ignoreLogField) {
					fieldContainer.putField(logField);
				}
			} else {
				// Each put replaces the container, so the latest field and index win.
				fieldContainer = new LogFieldContainer(i);
				fieldContainer.putField(logField);
			}
			fieldContainerMap.put(id, fieldContainer);
		}
	}

	@Override
	public String format() {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		String result = null;
		// An empty map yields null rather than just the start and end markers.
		if (fieldContainerMap == null || fieldContainerMap.size() == 0) {
			return result;
		}

		AbstractLogFieldContainer[] containers = (AbstractLogFieldContainer[]) fieldContainerMap
				.values().toArray(new AbstractLogFieldContainer[0]);
		Arrays.sort(containers); // 容器按index升序排列

		StringBuilder buff = new StringBuilder();
		buff.append(defaultRecordStart);
		// The separator goes only between containers, so A, B and C give start A sep B sep C end;
		// the last container is written after the loop.
		for (int i = 0; i < containers.length - 1; i++) {
			buff.append(containers[i].format());
			buff.append(defaultContainerSeparator);
		}
		buff.append(containers[containers.length - 1].format());
		buff.append(defaultRecordEnd);

		result = buff.toString();

		return result;
	}

}
