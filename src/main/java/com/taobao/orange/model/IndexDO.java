/*
 * Index parsed from JSON. isValid needs a non-blank appIndexVersion and cdn and a non-null
 * namespaces list, while versionIndexVersion may be blank. IndexCache keeps only a valid index
 * read from disk.
 */
package com.taobao.orange.model;

import com.taobao.orange.util.StringUtil;

import java.util.List;

/**
 * 配置索引：应用和版本两级索引的版本号、CDN地址和全部命名空间
 */
public class IndexDO {
    public String appIndexVersion;
    public String versionIndexVersion;
    /** CDN地址，命名空间的配置在 cdn/resourceId **/
    public String cdn;
    public String createTime;
    public List<NameSpaceDO> namespaces;

    public boolean isValid() {
        return !StringUtil.isBlank(appIndexVersion) && !StringUtil.isBlank(cdn) && namespaces != null;
    }

    @Override
    public String toString() {
        return "IndexDO{appIndexVersion=" + appIndexVersion + ", versionIndexVersion=" + versionIndexVersion
                + ", cdn=" + cdn + ", createTime=" + createTime + ", namespaces=" + namespaces + "}";
    }
}
