/*
 * One namespace entry of the index. IndexCache compares loadLevel with LEVEL_HIGH by exact,
 * case-sensitive equality to pick startup namespaces, and finds entries by name.
 */
package com.taobao.orange.model;

/**
 * 索引中的一个配置命名空间：版本、CDN资源id及其md5；loadLevel为HIGH的在启动时加载
 */
public class NameSpaceDO {
    public static final String LEVEL_HIGH = "HIGH";

    public String name;
    /** STANDARD，CUSTOM类型不由配置中心拉取 **/
    public String type;
    public String version;
    public String resourceId;
    public String md5;
    public String loadLevel;

    @Override
    public String toString() {
        return "NameSpaceDO{name=" + name + ", type=" + type + ", version=" + version + ", resourceId=" + resourceId
                + ", md5=" + md5 + ", loadLevel=" + loadLevel + "}";
    }
}
