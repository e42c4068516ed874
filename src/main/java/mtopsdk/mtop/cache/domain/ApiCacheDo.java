/*
 * Holds one API's cache settings, naming the block it belongs to by blockName and listing query
 * parameters to leave out, and derives a lookup key from api and v.
 */
package mtopsdk.mtop.cache.domain;

import java.io.Serializable;
import java.util.List;

import mtopsdk.common.util.StringUtils;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * API缓存结构
 *
 */
public class ApiCacheDo implements Serializable, IMTOPDataObject {

    /**
     * Keep fixed so that stored instances stay readable after the class is rebuilt.
     */
    private static final long serialVersionUID = -6169477447314447135L;

    /**
     * API名称
     */
    public String             api;

    /**
     * API版本
     */
    public String             v;

    /**
     * 作用域
     */
    public String             scope;

    /**
     * 所属缓存空间blockName
     */
    public String             blockName;

    /**
     * 排除query参数
     */
    public List<String>       excludeQueryList;

    /**
     * 离线操作特殊标记
     */
    public boolean            offlineOp;

    /**
     * 是否缓存
     */
    public boolean            cache;

    /**
     * A plain flag with no logic in this class; here it is only read back by toString.
     */
    public boolean            push;

    /**
     * 获取由API名称和版本拼接成的小写key
     *
     * @return 小写的API名称与版本拼接串
     */
    public String getKey() {
        // Uses api and v alone, so entries that differ only in scope, blockName or flags give the
        // same key.
        return StringUtils.concatStr2LowerCase(this.api, this.v);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ApiCacheDo [");
        sb.append("api=").append(api);
        sb.append(", v=").append(v);
        sb.append(", scope=").append(scope);
        sb.append(", blockName=").append(blockName);
        sb.append(", excludeQueryList=").append(excludeQueryList);
        sb.append(", offlineOp=").append(offlineOp);
        sb.append(", cache=").append(cache);
        sb.append(", push=").append(push);
        sb.append("]");
        return sb.toString();
    }
}
