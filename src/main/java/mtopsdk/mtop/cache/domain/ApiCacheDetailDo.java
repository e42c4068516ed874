/*
 * Groups one block's settings with the per-API cache entries under it; unlike the other cache
 * classes here, it is not Serializable.
 */
package mtopsdk.mtop.cache.domain;

import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * CacheBlock及下属Api的缓存配置的数据结构
 *
 */
public class ApiCacheDetailDo implements IMTOPDataObject {

    public ApiCacheBlockDo       cacheBlock;
    public Map<String, ApiCacheDo>   apiInfo;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ApiCacheDetailDo [");
        sb.append("cacheBlock=").append(cacheBlock);
        // A null map prints as "null".
        sb.append(",apiInfo=").append(apiInfo);
        sb.append("]");
        return sb.toString();
    }
}
