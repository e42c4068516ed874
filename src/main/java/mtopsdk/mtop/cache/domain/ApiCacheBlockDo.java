/*
 * Describes a cache block as public fields giving its name, size and the compress, encrypt and
 * removable flags, and renders them as text for logging.
 */
package mtopsdk.mtop.cache.domain;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * CacheBlock结构
 *
 */
public class ApiCacheBlockDo implements Serializable, IMTOPDataObject {
    /**
     * Keep this value unchanged, or previously serialized instances can no longer be deserialized.
     */
    private static final long serialVersionUID = 1114863984110837587L;
    /**
     * 缓存空间名
     */
    public String             blockName;

    /**
     * 空间大小
     */
    public long               blockSize;

    /**
     * 是否需要压缩
     */
    public boolean            isCompress;

    /**
     * 是否需要加密
     */
    public boolean            isEncrypt;

    /**
     * 是否可被移除
     */
    public boolean            isRemovable;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The output starts with "ApiCacheBlock [" and separates fields with commas without
        // spaces, unlike the other cache classes here.
        sb.append("ApiCacheBlock [");
        sb.append("blockName=").append(blockName);
        sb.append(",blockSize=").append(blockSize);
        sb.append(",isCompress=").append(isCompress);
        sb.append(",isEncrypt=").append(isEncrypt);
        sb.append(",isRemovable=").append(isRemovable);
        sb.append("]");
        return sb.toString();
    }

}
