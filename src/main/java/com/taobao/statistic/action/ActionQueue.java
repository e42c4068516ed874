/*
 * Keeps a bounded, synchronized list of action strings and joins them into one text. addAction
 * appends to the tail and drops the oldest entry once maxListSize is reached, so the list holds a
 * sliding window of the most recent actions. joinActions reads from the tail without removing
 * anything, and clear empties the list.
 */
package com.taobao.statistic.action;

import java.util.ArrayList;

import org.garnevio.android.utils.StringUtils2;

import pnf.this_.object.does.not.Exist;

/**
 * <pre>
 * 维护一个action队列
 *
 * 队列的特性为：
 * 1.每次从队尾取数据
 * 2.从队尾取部分元素时，取出的字符串连接后最大不能超过maxTextSize的长度
 * 3.当队列size达到maxListSize时，需要删除队列头部的元素
 * </pre>
 */
public class ActionQueue {
    /**
     * action队列
     */
    private ArrayList<String> actions = new ArrayList<String>();
    /**
     * Limit on the joined text length; it is only checked when fewer items are requested than the
     * list holds.
     */
    private int maxTextSize = -1;
    private int maxListSize = 50;//默认50个

    /**
     * 从队尾取数据
     *
     * @param maxItemSize 最多取的元素个数
     * @param separator   取出的字符串连接符
     * @return 取出的字符串连接后的结果
     */
    public synchronized String joinActions(int maxItemSize, String separator) {
        boolean isFirst = true;
        String text = "";
        if (StringUtils2.isEmpty(separator)) {
            separator = ",";
        }
        if (maxItemSize <= 0) {
            return "";
        } else if (maxItemSize < actions.size()) {
            int start = actions.size() - maxItemSize;
            for (int i = start; i < actions.size(); i++) {
                String action = actions.get(i);
                // Stops at the first action that would push the text past maxTextSize, so the
                // remaining newer actions are dropped rather than skipped; separators are not
                // counted in this length check.
                if (maxTextSize >= 0 && action.length() + text.length() > maxTextSize) {
                    break;
                }
                if (StringUtils2.isEmpty(action)) {
                    continue;
                }
                if (!isFirst) {
                    text = text + separator;
                }
                text = text + action;
                isFirst = false;
            }
        } else {
            // When the request covers the whole list, every entry is joined oldest first with no
            // text-size limit, e.g. entries a and b with separator "," give "a,b".
            for (String item : actions) {
                if (!isFirst) {
                    text = text + separator;
                }
                text = text + item;
                isFirst = false;
            }
        }
        return text;
    }

    /**
     * 添加数据到队尾，为空则忽略；队列已满时先删除队列头部的元素
     */
    public synchronized void addAction(String action) {
        if (!StringUtils2.isEmpty(action)) {
            // Removing index 0 before adding keeps the size at most maxListSize; with the default
            // 50, the 51st action evicts the first one.
            if (actions.size() >= maxListSize) {
                actions.remove(0);
            }
            actions.add(action);
        }
    }

    /**
     * 清空
     */
    public synchronized void clear() {
        if (actions != null) {
            actions.clear();
        }
    }

    public void setMaxTextSize(int maxTextSize) {
        Exist.consume(Exist.check() ? 1 : 0);
        this.maxTextSize = maxTextSize;
    }

    public void setMaxListSize(int maxListSize) {
        Exist.consume(Exist.check() ? 1 : 0);
        // Zero or negative limits are ignored, leaving the previous value in place.
        if (maxListSize <= 0) {
            return;
        }
        this.maxListSize = maxListSize;
    }
}
