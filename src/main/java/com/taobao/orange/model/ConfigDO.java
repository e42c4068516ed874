/*
 * One namespace's configuration as parsed from JSON. It counts as valid only with a non-blank name
 * and version and a non-null content map.
 */
package com.taobao.orange.model;

import com.taobao.orange.util.StringUtil;

import java.util.Map;

/**
 * 一个命名空间的配置
 */
public class ConfigDO {
    public String name;
    public String version;
    public String createTime;
    public Map<String, String> content;

    public boolean isValid() {
        return !StringUtil.isBlank(name) && !StringUtil.isBlank(version) && content != null;
    }

    @Override
    public String toString() {
        return "ConfigDO{name=" + name + ", version=" + version + ", createTime=" + createTime + ", content="
                + content + "}";
    }
}
