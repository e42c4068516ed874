/*
 * Represents one node of a tree of trace settings. The node's type is fixed at construction, while
 * its xpath, ename, two boolean flags and a free key-value map can be changed later. A node is
 * linked to its parent and its children.
 */
package com.taobao.statistic.module.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TraceConfig {
    private String type;
    private String xpath;
    private String ename;
    private boolean isCollect;
    private boolean isH5;
    private TraceConfig parent;
    private final Map<String, Object> kvs = new HashMap<String, Object>();
    /**
     * addChild does not set the child's parent, so callers must also call setParent to link both
     * directions.
     */
    private final List<TraceConfig> children = new ArrayList<TraceConfig>();
    public TraceConfig(final String type) {
        super();
        this.type = type;
    }
    public String getType() {
        return type;
    }
    public String getXpath() {
        return xpath;
    }
    public void setXpath(String xpath) {
        this.xpath = xpath;
    }
    public String getEname() {
        return ename;
    }
    public void setEname(String ename) {
        this.ename = ename;
    }
    public boolean isCollectFlag() {
        return isCollect;
    }
    public void setCollect(boolean isCollect) {
        this.isCollect = isCollect;
    }
    /**
     * Returns the node's own map, so changes made through it alter this node.
     */
    public Map<String, Object> getKvs() {
        return kvs;
    }
    public void putKv(String key,Object value) {
        this.kvs.put(key, value);
    }
    public void addChild(final TraceConfig child) {
        if(child != null) {
            this.children.add(child);
        }
    }
    public TraceConfig getParent() {
        return parent;
    }
    public void setParent(TraceConfig parent) {
        this.parent = parent;
    }
    public boolean isH5Flag() {
        return isH5;
    }
    public void setH5(boolean isH5) {
        this.isH5 = isH5;
    }
    @Override
    public String toString() {
    	StringBuilder s = new StringBuilder();
    	s.append("type:").append(this.type).append(", xpath:").append(this.xpath).append(", ename:").append(this.ename);
        s.append(", isCollect:").append(this.isCollect).append(",isH5:").append(this.isH5).append(", kvs:").append(this.kvs);
    	return s.toString();
    }
}
