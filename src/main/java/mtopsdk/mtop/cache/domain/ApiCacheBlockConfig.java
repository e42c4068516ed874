/*
 * Carries one cache block's configuration as public fields, pairing its name and url with a nested
 * ApiCacheBlockDo, so Java serialization can persist it as a whole.
 */
package mtopsdk.mtop.cache.domain;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 缓存配置的数据结构
 *
 */
public class ApiCacheBlockConfig implements Serializable, IMTOPDataObject {

    /**
     * Keep this value fixed, or instances serialized earlier can no longer be deserialized.
     */
    private static final long    serialVersionUID = 8621545565265308289L;

    /**
     * CacheBlock name
     */
    public String                blockName;

    /**
     * CacheBlockConfig version
     */
    public long                  v;

    /**
     * CacheBlockConfig url
     */
    public String                url;

    /**
     * CacheBlockConfig 元数据
     */
    public ApiCacheBlockDo       cacheBlock;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ApiCacheBlockConfig [");
        sb.append("blockName=").append(blockName);
        sb.append(", v=").append(v);
        sb.append(", url=").append(url);
        // A null cacheBlock prints as "null"; otherwise the block's own toString output is nested
        // here.
        sb.append(", cacheBlock=").append(cacheBlock);
        sb.append("]");
        return sb.toString();
    }

}
